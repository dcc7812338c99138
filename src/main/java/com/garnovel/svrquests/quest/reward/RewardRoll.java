package com.garnovel.svrquests.quest.reward;

import com.garnovel.svrquests.quest.Quest;
import com.garnovel.svrquests.quest.QuestProgress;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_3222;

/**
 * Turning a quest's rewards into something that can be shown and paid out.
 *
 * A random reward is rolled once and the roll is kept on the player's progress, so it is not
 * rerolled later. A choice group is rolled when the player picks an option.
 */
public final class RewardRoll {

    private RewardRoll() {}

    /**
     * Rolls every random reward this player has not rolled yet and reports whether anything was
     * rolled. A saved roll always wins over a fresh one.
     */
    public static boolean resolve(class_3222 player, Quest quest, QuestProgress progress) {
        boolean rolled = false;
        List<QuestReward> rewards = quest.rewards();
        for (int index = 0; index < rewards.size(); index++) {
            // Only top-level ranged rewards are rolled here. Options inside a choice are rolled in
            // choose, once picked, and an existing roll is never replaced.
            if (rewards.get(index) instanceof Ranged ranged && ranged.random() && progress.roll(index) == null) {
                progress.setRoll(index, roll(player, ranged));
                rolled = true;
            }
        }
        return rolled;
    }

    /** An amount of a random reward, drawn uniformly from its range. */
    private static int roll(class_3222 player, Ranged ranged) {
        int low = Math.min(ranged.min(), ranged.max());
        int high = Math.max(ranged.min(), ranged.max());
        // The bound is inclusive. For 2..5, the bound passed is 4, giving 0..3, and the result is
        // 2..5. The min/max swap above keeps a backwards range from giving a negative bound.
        return low + player.method_59922().method_43048(high - low + 1);
    }

    /** The group the player has yet to choose between, or {@code null} once none is outstanding. */
    public static String outstandingChoice(Quest quest, QuestProgress progress) {
        for (QuestReward reward : quest.rewards()) {
            // The first unpicked group in reward order is reported, so groups are offered one at a
            // time.
            if (reward instanceof RewardChoice choice && progress.rewardChoice(choice.group()) == null) {
                return choice.group();
            }
        }
        return null;
    }

    /**
     * Records the player's pick for one of the quest's choice groups and rolls any random reward
     * within the taken option. The reward itself is not paid here. Only a completed quest accepts
     * a pick.
     *
     * @return whether a pick was taken
     */
    public static boolean choose(class_3222 player, Quest quest, QuestProgress progress, String group, int option) {
        if (progress.status() != QuestProgress.Status.COMPLETE) {
            return false;
        }
        List<QuestReward> rewards = quest.rewards();
        for (int index = 0; index < rewards.size(); index++) {
            // Groups are matched by name and only the first choice with that name is handled; a
            // later choice with the same name is never reached.
            if (!(rewards.get(index) instanceof RewardChoice choice) || !choice.group().equals(group)) {
                continue;
            }
            // The option index is checked before the already-chosen check, so an out-of-range pick
            // returns false and records nothing.
            if (option < 0 || option >= choice.options().size()) {
                return false;
            }
            // A choice is made once. Taking two options of one group is taking them for free.
            if (progress.rewardChoice(group) != null) {
                return false;
            }
            progress.setRewardChoice(group, option);
            if (choice.options().get(option) instanceof Ranged ranged && ranged.random()) {
                // The roll is stored under the choice's own index, which is the index grantAll and
                // describe read for the picked option.
                progress.setRoll(index, roll(player, ranged));
            }
            return true;
        }
        return false;
    }

    /** Pays the whole quest out, trusting the rolls and choices already recorded on the progress. */
    public static void grantAll(class_3222 player, Quest quest, QuestProgress progress) {
        List<QuestReward> rewards = quest.rewards();
        for (int index = 0; index < rewards.size(); index++) {
            QuestReward reward = rewards.get(index);
            if (reward instanceof RewardChoice choice) {
                Integer picked = progress.rewardChoice(choice.group());
                // A stored pick outside the current options pays nothing for that choice rather
                // than throwing.
                if (picked != null && picked >= 0 && picked < choice.options().size()) {
                    grantOne(player, choice.options().get(picked), progress.roll(index));
                }
            } else {
                grantOne(player, reward, progress.roll(index));
            }
        }
    }

    private static void grantOne(class_3222 player, QuestReward reward, Integer rolled) {
        if (reward instanceof Ranged ranged && ranged.random()) {
            // A random reward with no recorded roll pays its min.
            ranged.grant(player, rolled != null ? rolled : ranged.min());
        } else {
            reward.grant(player);
        }
    }

    /** The detail lines shown for a quest's rewards: each reward's line over its rolled amount. */
    public static List<class_2561> describe(Quest quest, QuestProgress progress) {
        List<class_2561> lines = new ArrayList<>();
        List<QuestReward> rewards = quest.rewards();
        for (int index = 0; index < rewards.size(); index++) {
            QuestReward reward = rewards.get(index);
            // With no progress, nothing counts as rolled or picked, so ranges and unpicked choices
            // are shown.
            Integer rolled = progress != null ? progress.roll(index) : null;
            if (reward instanceof RewardChoice choice) {
                Integer picked = progress != null ? progress.rewardChoice(choice.group()) : null;
                if (picked != null && picked >= 0 && picked < choice.options().size()) {
                    lines.add(class_2561.method_43469("reward.svrquests.chosen",
                            line(choice.options().get(picked), rolled)));
                } else {
                    // An unpicked choice shows its label and the options to weigh, where a random
                    // option is shown as its range rather than one rolled number.
                    lines.add(reward.describe());
                    // Each option shows its own describe(), which is its range when it is random.
                    choice.options().forEach(option -> lines.add(class_2561.method_43469("reward.svrquests.option",
                            option.describe())));
                }
            } else {
                lines.add(line(reward, rolled));
            }
        }
        return lines;
    }

    private static class_2561 line(QuestReward reward, Integer rolled) {
        // A recorded roll is only used for a ranged reward; for any other reward it is ignored.
        if (rolled != null && reward instanceof Ranged ranged) {
            return ranged.describe(rolled);
        }
        return reward.describe();
    }
}
