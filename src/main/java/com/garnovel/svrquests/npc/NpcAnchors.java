package com.garnovel.svrquests.npc;

import com.garnovel.svrquests.SvrQuests;
import com.garnovel.svrquests.data.QuestLoader;
import com.garnovel.svrquests.quest.Quest;
import com.garnovel.svrquests.quest.QuestBook;
import com.garnovel.svrquests.quest.QuestProgress;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import net.minecraft.class_1297;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2902;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * Places an anchored npc where it belongs, and takes it away when it shouldn't be there.
 *
 * <p>The upkeep runs for the players online and only looks at anchors near one of them.</p>
 */
public final class NpcAnchors
{

    /**
     * An npc meant to stand somewhere counts as already in attendance anywhere within this of
     * its anchor, so one that has moved a little is not mistaken for a missing one and
     * duplicated.
     */
    private static final double OCCUPIED_RADIUS = 6.0;

    /**
     * How far around its anchor a wandering npc still counts as standing there.
     */
    public static final double APPROACH_RADIUS = 64.0;

    private NpcAnchors() {}

    // -------------------------------------------------------------------

    /**
     * Reconciles the world against the anchored npcs, for every player currently online.
     *
     * <p>Only anchors in a player's dimension and within 64 blocks of that player are
     * considered.</p>
     *
     * @return How many of them were placed
     */
    public static int tickNearPlayers(MinecraftServer server)
    {
        // Nothing to place without definitions or without a player to place them near, so the
        // whole walk is skipped and nothing is logged.
        if (NpcLoader.all().isEmpty() || server.method_3760().method_14571().isEmpty())
        {
            return 0;
        }

        int placed = 0;

        // The same anchor can be visited once per nearby player; a second visit finds the npc the
        // first placed inside the occupied reach and does not place it twice.
        for (var player : server.method_3760().method_14571())
        {
            class_3218 world = player.method_51469();

            class_2960 here = world.method_27983().method_29177();

            for (NpcDefinition npc : NpcLoader.all().values())
            {
                for (NpcDefinition.Anchor anchor : npc.anchors())
                {
                    if (!here.equals(anchor.dimension()))
                    {
                        continue;
                    }

                    // Squared distance, so it is compared against 64 squared (4096) without taking
                    // a root.
                    double distanceSq = player.method_19538().method_1025(anchor.pos());

                    // 64 blocks, squared
                    if (distanceSq > 4096.0)
                    {
                        continue;
                    }

                    // Not wanted for this player: make sure it is gone, and never spawn it.
                    if (!wanted(player, npc))
                    {
                        // Cleared near the anchor only when no other player within 64 blocks of it
                        // still wants it; the pass for a player who does keeps it standing.
                        if (world.method_18456().stream().noneMatch(other ->
                            other.method_19538().method_1025(anchor.pos()) <= 4096.0 && wanted(other, npc)))
                        {
                            removeHere(world, npc, anchor);
                        }

                        continue;
                    }

                    // Only a fresh spawn counts toward the total; reapplying the definition or
                    // removing duplicates does not.
                    if (spawn(world, npc, anchor))
                    {
                        placed++;
                    }
                }
            }
        }

        if (placed > 0)
        {
            SvrQuests.LOGGER.info("Placed {} anchored npc(s)", placed);
        }

        return placed;
    }

    /**
     * Spawns the npc at the anchor unless it is already standing there.
     *
     * <p>Copies found near the anchor get the current definition applied, and duplicates
     * among them are removed. A following npc found in any world counts as present.</p>
     *
     * @return True when the npc was placed; false when it was already there
     */
    private static boolean spawn(class_3218 world, NpcDefinition npc, NpcDefinition.Anchor anchor)
    {
        class_243 pos = anchor.pos();

        // A box, not a sphere: with a reach of 6 the search covers 12 blocks on each axis, corners
        // included.
        class_238 around = new class_238(pos, pos).method_1014(occupiedReach(npc, anchor));

        List<NpcEntity> standing = world.method_8390(NpcEntity.class,
            around, entity -> npc.id().equals(entity.definitionId()));

        // Found by identity rather than by place: a follower may be far from its anchor
        // because it is following somebody.
        if (standing.isEmpty() && npc.follow())
        {
            // Every loaded world is walked here, so this search costs more than the box query and
            // only runs for followers that have none near the anchor.
            for (class_3218 other : world.method_8503().method_3738())
            {
                for (var candidate : other.method_27909())
                {
                    if (candidate instanceof NpcEntity entity && npc.id().equals(entity.definitionId()))
                    {
                        entity.apply(npc);

                        // Returns on the first follower found; further copies elsewhere are left
                        // as they are.
                        return false;
                    }
                }
            }
        }

        if (!standing.isEmpty())
        {
            // Apply rather than merely skip: the definition may have changed since the npc
            // already here was given it.
            standing.forEach(entity -> entity.apply(npc));

            // Keep one; an npc is one person.
            for (int index = 1; index < standing.size(); index++)
            {
                // The first entity the query returned is the one kept; the rest are discarded.
                standing.get(index).method_31472();
            }

            if (standing.size() > 1)
            {
                SvrQuests.LOGGER.info(
                    "Removed {} duplicate(s) of {}", standing.size() - 1, npc.id());
            }

            return false;
        }

        // A null result means no entity could be made, so nothing is placed and nothing is
        // counted.
        NpcEntity summoned = SvrQuestsNpcs.NPC.method_5883(world);

        if (summoned == null)
        {
            return false;
        }

        class_243 at = placed(world, anchor);
        // Yaw is set on position, head and body alike so the npc faces the anchor's direction from
        // its first tick rather than turning into it.
        summoned.method_5808(at.field_1352, at.field_1351, at.field_1350, anchor.yaw(), 0.0F);
        summoned.method_5847(anchor.yaw());
        summoned.method_5636(anchor.yaw());

        summoned.apply(npc);

        world.method_8649(summoned);

        return true;
    }

    /**
     * How far around the anchor is treated as already occupied.
     *
     * <p>Never less than {@link #OCCUPIED_RADIUS}, and - for a wandering npc - at least
     * {@link #APPROACH_RADIUS}, so one that has wandered off its anchor is not read as absent
     * and spawned again.</p>
     */
    public static double occupiedReach(NpcDefinition npc, NpcDefinition.Anchor anchor)
    {
        // The extra 2 blocks cover a spawn made at the edge of the radius; for example a radius of
        // 10 gives a reach of 12, and a radius of 3 still gives 6.
        double reach = Math.max(OCCUPIED_RADIUS, anchor.radius() + 2.0);

        // A wandering npc is searched for across at least 64 blocks, so one radius-0 anchor still
        // finds it 50 blocks away.
        return npc.wander() ? Math.max(reach, APPROACH_RADIUS) : reach;
    }

    // -------------------------------------------------------------------

    /** The position a newly placed npc takes. An exact anchor is used as written. */
    private static class_243 placed(class_3218 world, NpcDefinition.Anchor anchor)
    {
        if (anchor.exact())
        {
            return anchor.pos();
        }

        class_243 centre = anchor.pos();
        double radius = anchor.radius();

        // A new generator per call; placement need not be repeatable.
        Random random = new Random();

        // A random spot within the radius, set on the surface there; falls back to the
        // anchor itself when no attempt finds a fitting surface.
        for (int attempt = 0; attempt < 12; attempt++)
        {
            double angle = random.nextDouble() * Math.PI * 2.0D;
            // The square root spreads points evenly over the disc's area; without it they would
            // bunch near the centre.
            double reach = Math.sqrt(random.nextDouble()) * radius;

            double x = centre.field_1352 + Math.cos(angle) * reach;
            double z = centre.field_1350 + Math.sin(angle) * reach;

            // The heightmap gives the first block above solid ground at that column, ignoring
            // leaves, so the npc stands on the surface rather than at the anchor's height.
            class_2338 ground = world.method_8598(
                class_2902.class_2903.field_13203, class_2338.method_49637(x, centre.field_1351, z));

            // Too far above the anchor is ceiling; too far below is a cliff below the spot.
            if (Math.abs(ground.method_10264() - centre.field_1351) <= Math.max(4.0D, radius))
            {
                // Only the height is taken from the surface; x and z keep their fractional values.
                return new class_243(x, ground.method_10264(), z);
            }
        }

        // After 12 failed tries the npc goes to the anchor itself, even if that spot is inside
        // terrain.
        return centre;
    }

    /**
     * Whether the npc should be present for this player now.
     *
     * <p>An always-here npc ({@link NpcDefinition.Life#ALWAYS}) is wanted unconditionally.
     * The rest depend on how this player is progressing, so they are read off their quest
     * data.</p>
     */
    public static boolean wanted(class_3222 player, NpcDefinition npc)
    {
        NpcDefinition.Life life = npc.life();

        if (!life.conditional())
        {
            return true;
        }

        // Quest data is looked up through the player's current world.
        QuestBook book = QuestBook.get(player.method_51469());

        Map<class_2960, QuestProgress> mine = book.of(player.method_5667());

        if (life.whileChapter() != null)
        {
            // Present while any of the chapter's quests is outstanding.
            boolean inService = false;

            for (Map.Entry<class_2960, QuestProgress> entry : mine.entrySet())
            {
                // Progress for a quest whose definition is no longer loaded is skipped rather than
                // counted.
                Quest quest = QuestLoader.get(entry.getKey());

                if (quest != null && life.whileChapter().equals(quest.chapter())
                    && entry.getValue().status().outstanding())
                {
                    inService = true;

                    break;
                }
            }

            // A chapter condition with no outstanding quest hides the npc before the until-quest
            // is even looked at; both conditions must allow it.
            if (!inService)
            {
                return false;
            }
        }

        if (life.untilQuest() != null)
        {
            QuestProgress untilProgress = mine.get(life.untilQuest());

            // Only a claimed quest ends the npc's presence; a completed but unclaimed one, or none
            // at all, keeps it.
            if (untilProgress != null && untilProgress.status() == QuestProgress.Status.CLAIMED)
            {
                return false;
            }
        }

        return true;
    }

    /** Removes an anchored npc from the area around its anchor. */
    private static void removeHere(class_3218 world, NpcDefinition npc, NpcDefinition.Anchor anchor)
    {
        class_243 pos = anchor.pos();

        class_238 around = new class_238(pos, pos).method_1014(occupiedReach(npc, anchor));

        // Every copy with this id in the box is discarded, not just one.
        world.method_8390(NpcEntity.class, around,
                entity -> npc.id().equals(entity.definitionId()))
            .forEach(class_1297::method_31472);
    }

    // -------------------------------------------------------------------

    /**
     * Removes loaded copies of the npcs whose definitions were removed.
     *
     * <p>Without it, an npc whose definition is gone keeps standing in the world. Only
     * entities in loaded chunks are looked at.</p>
     *
     * @return How many were taken
     */
    public static int removeLoaded(MinecraftServer server, Set<class_2960> removed)
    {
        List<NpcEntity> doomed = new ArrayList<>();

        for (class_3218 world : server.method_3738())
        {
            for (var entity : world.method_27909())
            {
                if (entity instanceof NpcEntity npc && removed.contains(npc.definitionId()))
                {
                    doomed.add(npc);
                }
            }
        }

        // Discarded after the walk, not during it, so the entities are not changed while
        // being iterated.
        doomed.forEach(class_1297::method_31472);

        return doomed.size();
    }

    /**
     * Applies the current definition to npcs that are loaded.
     *
     * @return How many were touched
     */
    public static int refreshLoaded(MinecraftServer server)
    {
        int touched = 0;

        for (class_3218 world : server.method_3738())
        {
            for (var entity : world.method_27909())
            {
                if (!(entity instanceof NpcEntity npc))
                {
                    continue;
                }

                class_2960 id = npc.definitionId();

                // An npc without an id, or whose definition is not loaded, is left untouched and
                // not counted.
                NpcDefinition definition = id == null ? null : NpcLoader.get(id);

                if (definition != null)
                {
                    npc.apply(definition);

                    touched++;
                }
            }
        }

        return touched;
    }
}
