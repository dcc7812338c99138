/*
 * Keeps per-player errand state for villager givers as saved world data: which errand each player
 * holds from each giver, and the world day each giver's last errand was paid in. offer() derives
 * today's errand from a seed built from the giver's UUID and the day. accept() stores that same
 * offer as an Active entry with zero progress. onKill() advances hunt errands, while bring errands
 * are measured from the inventory by progress(). complete() takes the items, grants rewards and
 * moves the giver into the finished map, which holds off new offers until the next day. Every
 * mutation is followed by method_80 so it is written out by method_75 and read back by fromNbt.
 */
package com.garnovel.svrquests.villager;

import com.garnovel.svrquests.ServerConfig;
import com.garnovel.svrquests.quest.reward.QuestReward;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_124;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1646;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_18;
import net.minecraft.class_1937;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_4139;
import net.minecraft.class_5819;
import net.minecraft.class_7225;
import net.minecraft.class_7923;

/**
 * Which errands are out, on whom, and what has been done about them -
 * persistent world state.
 *
 * <p>Progress for hunt errands is counted as the kills happen; bring errands
 * read the items the player is carrying at the moment the villager is asked.
 * An accepted errand the villager has since stopped offering still pays out.
 */
public final class ErrandBook extends class_18 {

    private static final String KEY = "svrquests_errands";

    /**
     * One accepted errand: the errand id, the amount required, and the kills counted so far;
     * progress only grows for HUNT errands, since BRING progress is read from the inventory each
     * time.
     */
    public record Active(class_2960 errand, int count, int progress) {}

    /** What an errand this villager would give this player, and for how many. */
    public record Offer(Errand errand, int count) {}

    /** player -> giver -> errand in hand. */
    private final Map<UUID, Map<UUID, Active>> active = new HashMap<>();

    /** player -> giver -> the world day it was last completed, or they keep giving one another errands. */
    private final Map<UUID, Map<UUID, Long>> finished = new HashMap<>();

    public static ErrandBook get(class_3218 world) {
        // Whatever world is passed, the book is always fetched from the server's
        // class_1937.field_25179 world under KEY, so every dimension shares one set of errands; it
        // is created empty if absent and otherwise loaded through fromNbt.
        return world.method_8503().method_3847(class_1937.field_25179).method_17983()
            .method_17924(new class_18.class_8645<>(ErrandBook::new, ErrandBook::fromNbt, null), KEY);
    }

    /** The minecraft day, counted from the time of day. */
    private static long day(class_1937 world) {
        // floorDiv rather than plain division keeps negative times on the earlier day: 50000 gives
        // day 2, and -1 gives day -1 rather than 0.
        return Math.floorDiv(world.method_8532(), 24000L);
    }

    /**
     * Null when the player holds no errand from this giver, including when the player has never
     * had one.
     */
    public Active active(class_3222 player, class_1297 giver) {
        Map<UUID, Active> mine = active.get(player.method_5667());
        return mine == null ? null : mine.get(giver.method_5667());
    }

    /**
     * The errand this villager has for this player today, if any. Deterministic
     * per villager and day, so asking again does not buy a better errand -
     * visiting another villager does.
     */
    public Offer offer(class_3222 player, class_1309 giver) {
        if (ErrandLoader.all().isEmpty() || active(player, giver) != null) return null;
        long today = day(giver.method_37908());
        Long done = finished.getOrDefault(player.method_5667(), Map.of()).get(giver.method_5667());
        // Only a completion on this same day blocks an offer; one finished yesterday leaves the
        // giver free to offer again.
        if (done != null && done == today) return null; // one task a day, not two

        List<Errand> candidates = new ArrayList<>();
        int total = 0;
        for (Errand e : ErrandLoader.all().values()) {
            if (e.offeredBy(giver)) { candidates.add(e); total += e.weight(); }
        }
        if (candidates.isEmpty()) return null;
        // Map.copyOf in ErrandLoader gives no fixed iteration order, so sorting by id keeps the
        // weighted roll mapping to the same errand on every run.
        candidates.sort(Comparator.comparing(e -> e.id().toString()));

        UUID id = giver.method_5667();
        // Multiplication binds before XOR, so the seed is msb ^ (lsb * 31) ^ (today * constant);
        // the same giver on the same day always yields the same chance roll, pick and count, for
        // every player.
        class_5819 random = class_5819.method_43049(id.getMostSignificantBits() ^ id.getLeastSignificantBits() * 31 ^ today * -7046029254386353131L);
        // Not every visit - a villager with something ready for you every time
        // is a vending machine, and ServerConfig.villagers.errandChance says how often
        if (random.method_43058() >= ServerConfig.get().villagers.errandChance) return null;
        // Weighted pick: with weights 3 and 1, total is 4, rolls 0 to 2 land on the first errand
        // and roll 3 on the second.
        int roll = random.method_43048(total);
        // Fallback, used only if the loop never drives roll below zero.
        Errand pick = candidates.get(candidates.size() - 1);
        for (Errand e : candidates) {
            roll -= e.weight();
            if (roll < 0) { pick = e; break; }
        }
        // Uniform in min..max inclusive: min 2 and max 5 give 2 + a value from 0 to 3, so 2 to 5.
        int count = pick.min() + random.method_43048(pick.max() - pick.min() + 1);
        return new Offer(pick, count);
    }

    /** Take what the villager offers. Returns false if nothing is on offer. */
    public boolean accept(class_3222 player, class_1309 giver) {
        // Recomputing the offer with the same seed yields exactly the errand and count the player
        // was shown, as long as it is still the same day.
        Offer offer = offer(player, giver);
        if (offer == null) return false;
        active.computeIfAbsent(player.method_5667(), k -> new HashMap<>())
            .put(giver.method_5667(), new Active(offer.errand().id(), offer.count(), 0));
        // Called after each change to the maps here so the book is written out with the world.
        method_80();
        return true;
    }

    /**
     * HUNT errands report the stored kill count; BRING errands count every matching item in all
     * inventory slots at the moment of asking, so dropping items lowers progress. An errand whose
     * definition is no longer loaded reports 0.
     */
    public int progress(class_3222 player, Active errand) {
        Errand def = ErrandLoader.get(errand.errand());
        if (def == null) return 0;
        if (def.kind() == Errand.Kind.HUNT) return errand.progress();

        class_1792 item = class_7923.field_41178.method_10223(def.target());
        int held = 0;
        for (int slot = 0; slot < player.method_31548().method_5439(); slot++) {
            class_1799 stack = player.method_31548().method_5438(slot);
            if (stack.method_31574(item)) held += stack.method_7947();
        }
        return held;
    }

    public boolean ready(class_3222 player, class_1297 giver) {
        Active errand = active(player, giver);
        return errand != null && ErrandLoader.get(errand.errand()) != null
            && progress(player, errand) >= errand.count();
    }

    /**
     * Pay it in. Takes the items, gives the rewards, raises your standing
     * with the villager, and settles the errand for today.
     */
    public boolean complete(class_3222 player, class_1297 giver) {
        Active errand = active(player, giver);
        Errand def = errand == null ? null : ErrandLoader.get(errand.errand());
        // Surplus progress is allowed; only errand.count() items are taken below.
        if (def == null || progress(player, errand) < errand.count()) return false;

        if (def.kind() == Errand.Kind.BRING) {
            class_1792 item = class_7923.field_41178.method_10223(def.target());
            int owed = errand.count();
            // Takes from slots in order until the debt is paid: owing 10 with stacks of 6 and 8
            // empties the first stack and leaves 4 in the second.
            for (int slot = 0; slot < player.method_31548().method_5439() && owed > 0; slot++) {
                class_1799 stack = player.method_31548().method_5438(slot);
                if (stack.method_31574(item)) {
                    int taken = Math.min(owed, stack.method_7947());
                    stack.method_7934(taken);
                    owed -= taken;
                }
            }
        }
        for (QuestReward reward : def.rewards()) reward.grant(player);
        // A villager you have done a favour for prices you more kindly - reputation as economy.
        if (def.favour() > 0 && giver instanceof class_1646 v) {
            // Only when the errand grants a positive favour and the giver is a class_1646.
            v.method_21651().method_19072(player.method_5667(), class_4139.field_18426, def.favour());
        }

        // The map for this player exists because active() found an errand in it above.
        active.get(player.method_5667()).remove(giver.method_5667());
        // Recording today here is what makes offer() refuse this giver until the next day.
        finished.computeIfAbsent(player.method_5667(), k -> new HashMap<>())
            .put(giver.method_5667(), day(giver.method_37908()));
        method_80();

        player.method_7353(class_2561.method_43469("errand.svrquests.done", def.describe(errand.count()))
            .method_27692(class_124.field_1065), false);
        return true;
    }

    /**
     * Abandoning records no finished day, so the giver can offer again at once, and on the same
     * day that is the same deterministic offer.
     */
    public boolean abandon(class_3222 player, class_1297 giver) {
        Map<UUID, Active> mine = active.get(player.method_5667());
        if (mine == null || mine.remove(giver.method_5667()) == null) return false;
        method_80();
        return true;
    }

    /** Counts a kill towards every matching hunt errand the player has. */
    public void onKill(class_3222 player, class_1299<?> type) {
        Map<UUID, Active> mine = active.get(player.method_5667());
        if (mine == null || mine.isEmpty()) return;
        // Entity types are compared by registry id against each errand's target.
        class_2960 id = class_7923.field_41177.method_10221(type);

        // One kill counts once toward each matching errand, so hunt errands from several givers
        // for the same target all advance together.
        for (var entry : mine.entrySet()) {
            Active errand = entry.getValue();
            Errand def = ErrandLoader.get(errand.errand());
            if (def == null || def.kind() != Errand.Kind.HUNT || !def.target().equals(id)) continue;
            // Progress stops at count; further kills neither change it nor send a message.
            if (errand.progress() >= errand.count()) continue;

            Active next = new Active(errand.errand(), errand.count(), errand.progress() + 1);
            // Replacing the value through the entry does not change the map's structure, so it is
            // allowed during this iteration.
            entry.setValue(next);
            method_80();
            player.method_7353(class_2561.method_43469("errand.svrquests.progress",
                def.describe(errand.count()), next.progress(), next.count()), true);
        }
    }

    /** Fills {errand}, {errand_progress} and {errand_reward} for this player and giver. */
    public void placeholders(class_3222 player, class_1309 giver,
            Map<String, class_2561> out) {
        // An accepted errand takes precedence over an offer; if its definition has vanished,
        // nothing is filled and no offer is shown.
        Active errand = active(player, giver);
        if (errand != null) {
            Errand def = ErrandLoader.get(errand.errand());
            if (def != null) {
                out.put("errand", def.describe(errand.count()));
                out.put("errand_progress", class_2561.method_43470(
                    Math.min(progress(player, errand), errand.count()) + "/" + errand.count()));
                out.put("errand_reward", def.describeRewards());
            }
            return;
        }
        Offer offer = offer(player, giver);
        if (offer != null) {
            out.put("errand", offer.errand().describe(offer.count()));
            out.put("errand_progress", class_2561.method_43470("0/" + offer.count()));
            out.put("errand_reward", offer.errand().describeRewards());
        }
    }

    // -- persistence ---------------------------------------------------------

    @Override
    public class_2487 method_75(class_2487 nbt, class_7225.class_7874 registries) {
        // One entry per player found in either map, each holding an active list and a finished
        // list of giver-keyed records.
        class_2499 players = new class_2499();
        for (UUID player : union()) {
            class_2487 entry = new class_2487();
            entry.method_25927("player", player);

            class_2499 running = new class_2499();
            active.getOrDefault(player, Map.of()).forEach((giver, errand) -> {
                class_2487 e = new class_2487();
                e.method_25927("giver", giver);
                e.method_10582("errand", errand.errand().toString());
                e.method_10569("count", errand.count());
                e.method_10569("progress", errand.progress());
                running.add(e);
            });
            entry.method_10566("active", running);

            class_2499 done = new class_2499();
            finished.getOrDefault(player, Map.of()).forEach((giver, day) -> {
                class_2487 e = new class_2487();
                e.method_25927("giver", giver);
                e.method_10544("day", day);
                done.add(e);
            });
            entry.method_10566("finished", done);

            players.add(entry);
        }
        nbt.method_10566("players", players);
        return nbt;
    }

    /**
     * Players who only have finished days, or only active errands, must still be saved.
     */
    private Set<UUID> union() {
        Set<UUID> all = new HashSet<>(active.keySet());
        all.addAll(finished.keySet());
        return all;
    }

    /**
     * Reverses method_75; missing lists read as empty, so an empty tag gives an empty book.
     */
    private static ErrandBook fromNbt(class_2487 nbt, class_7225.class_7874 registries) {
        ErrandBook book = new ErrandBook();
        class_2499 players = nbt.method_10554("players", 10);

        for (int i = 0; i < players.size(); i++) {
            class_2487 entry = players.method_10602(i);
            UUID player = entry.method_25926("player");

            class_2499 running = entry.method_10554("active", 10);
            for (int r = 0; r < running.size(); r++) {
                class_2487 e = running.method_10602(r);
                class_2960 errand = class_2960.method_12829(e.method_10558("errand"));
                // An errand id that does not parse is dropped; an id that parses but no longer has
                // a loaded definition is kept and ignored by the lookups.
                if (errand == null) continue;
                book.active.computeIfAbsent(player, k -> new HashMap<>())
                    .put(e.method_25926("giver"), new Active(errand, e.method_10550("count"), e.method_10550("progress")));
            }

            class_2499 done = entry.method_10554("finished", 10);
            for (int d = 0; d < done.size(); d++) {
                class_2487 e = done.method_10602(d);
                book.finished.computeIfAbsent(player, k -> new HashMap<>())
                    .put(e.method_25926("giver"), e.method_10537("day"));
            }
        }
        return book;
    }
}
