/*
 * Runs a quest-giving mob whose name, look, gear and behavior flags come from an NpcDefinition,
 * found through NpcLoader by the id held in the DEFINITION tracked value. apply copies a
 * definition into tracked values, which the getters read back, and into plain fields that gate the
 * goals registered in method_5959. With follow on, FollowLeader and leader pick and keep one
 * eligible player, and catchUp moves the NPC when that player is far off. Every 40th method_5773
 * call sends an NPC with no leader back to its nearest anchor through goHome. Loading re-applies
 * the definition, so its values override the saved flags.
 */
package com.garnovel.svrquests.npc;

import com.garnovel.svrquests.dialogue.DialogueManager;
import com.garnovel.svrquests.quest.QuestBook;

import java.util.EnumSet;
import java.util.UUID;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1308;
import net.minecraft.class_1314;
import net.minecraft.class_1347;
import net.minecraft.class_1352;
import net.minecraft.class_1361;
import net.minecraft.class_1366;
import net.minecraft.class_1376;
import net.minecraft.class_1394;
import net.minecraft.class_1399;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5132;
import net.minecraft.class_5134;
import net.minecraft.class_7923;
import net.minecraft.class_8111;

/**
 * The quest giver body.
 */
public class NpcEntity extends class_1314 {

    /**
     * Tracked values registered on this class, seeded in method_5693, rewritten by apply and read
     * by the getters below; DEFINITION holds the definition id as text and is empty when none has
     * been applied.
     */
    private static final class_2940<String> DEFINITION =
            class_2945.method_12791(NpcEntity.class, class_2943.field_13326);
    private static final class_2940<String> TEXTURE =
            class_2945.method_12791(NpcEntity.class, class_2943.field_13326);
    private static final class_2940<Boolean> SLIM =
            class_2945.method_12791(NpcEntity.class, class_2943.field_13323);
    /**
     * npcScale turns zero or a negative stored value into 1.
     */
    private static final class_2940<Float> SCALE =
            class_2945.method_12791(NpcEntity.class, class_2943.field_13320);
    /**
     * Stores an enum constant name; look() falls back to PLAYER when the text matches no constant.
     */
    private static final class_2940<String> LOOK =
            class_2945.method_12791(NpcEntity.class, class_2943.field_13326);
    /**
     * Entity or block id as text, empty in player mode; see lookId(NpcDefinition).
     */
    private static final class_2940<String> LOOK_ID =
            class_2945.method_12791(NpcEntity.class, class_2943.field_13326);
    private static final class_2940<String> SKIN_PLAYER =
            class_2945.method_12791(NpcEntity.class, class_2943.field_13326);

    /**
     * Starts true and stays true after loading when the saved data lacks the NpcInvulnerable key.
     */
    private boolean invulnerable = true;
    /**
     * hostile, wander and follow are plain fields, not tracked values; only apply sets hostile and
     * follow, and neither is saved, so after a load they return only when the definition is found
     * and re-applied.
     */
    private boolean hostile;
    private boolean wander;
    private boolean follow;

    /** Who it is walking to, so it does not switch players. */
    private UUID following;

    /**
     * Counts method_5773 calls so the home check runs on every 40th one.
     */
    private int homeCheck;

    public NpcEntity(class_1299<? extends class_1314> type, class_1937 level) {
        super(type, level);
        method_5971();
    }

    /**
     * Base attribute values handed to FabricDefaultAttributeRegistry in SvrQuestsNpcs.register for
     * every NPC of this type.
     */
    public static class_5132.class_5133 createAttributes() {
        return class_1308.method_26828()
                .method_26868(class_5134.field_23716, 20.0)
                .method_26868(class_5134.field_23719, 0.3)
                .method_26868(class_5134.field_23718, 1.0)
                .method_26868(class_5134.field_23721, 2.0);
    }

    @Override
    protected void method_5959() {
        // FollowLeader sits at 1 and the wander goal at 5, so following takes precedence over
        // wandering when both could run.
        field_6201.method_6277(0, new class_1347(this));
        field_6201.method_6277(1, new FollowLeader());
        field_6201.method_6277(5, new WanderIfAllowed(this, 0.6));
        field_6201.method_6277(6, new class_1361(this, class_1657.class, 8.0F));
        field_6201.method_6277(7, new class_1376(this));

        // Hostile NPCs fight in melee and strike back at whoever hurt them.
        field_6201.method_6277(2, new class_1366(this, 1.0, false) {
            @Override
            public boolean method_6264() {
                // Checked both when starting and when continuing, so a later apply with hostile
                // off stops an attack already under way.
                return hostile && super.method_6264();
            }

            @Override
            public boolean method_6266() {
                return hostile && super.method_6266();
            }
        });
        // This goal sits in field_6185 rather than field_6201, and only its start is gated, so
        // once running it follows the parent's own continue rule.
        field_6185.method_6277(1, new class_1399(this) {
            @Override
            public boolean method_6264() {
                return hostile && super.method_6264();
            }
        });
    }

    @Override
    protected void method_5693(class_2945.class_9222 builder) {
        super.method_5693(builder);
        // With DEFINITION empty, definitionId returns null, so leader, goHome and method_5992 all
        // do nothing until a definition is applied.
        builder.method_56912(DEFINITION, "");
        builder.method_56912(TEXTURE, NpcDefinition.DEFAULT_TEXTURE.toString());
        builder.method_56912(SLIM, false);
        builder.method_56912(SCALE, 1.0F);
        builder.method_56912(LOOK, NpcDefinition.Look.PLAYER.name());
        builder.method_56912(LOOK_ID, "");
        builder.method_56912(SKIN_PLAYER, "");
    }

    /** Pushes a definition's presentation and rules into the entity. */
    public void apply(NpcDefinition definition) {
        // Tracked values are written first, then the name, then the plain behavior fields; apply
        // may run again at any time, such as from method_5749.
        field_6011.method_12778(DEFINITION, definition.id().toString());
        field_6011.method_12778(TEXTURE, definition.texture().toString());
        field_6011.method_12778(SLIM, definition.slim());
        field_6011.method_12778(SCALE, definition.scale());
        field_6011.method_12778(LOOK, definition.look().name());
        field_6011.method_12778(LOOK_ID, lookId(definition));
        field_6011.method_12778(SKIN_PLAYER, definition.skinPlayer());
        method_5665(definition.name());
        method_5880(definition.showName());

        invulnerable = definition.invulnerable();
        hostile = definition.hostile();
        wander = definition.wander();
        follow = definition.follow();
        if (!wander && !follow) {
            // Stand still.
            method_5942().method_6340();
        }
        // Each apply replaces every hand and armor slot, so gear left out of the definition clears
        // that slot.
        wear(definition.gear());
        if (hostile) {
            // Clear any earlier target.
            method_5980(null);
        }
    }

    /** Which resource a definition points to, as its synced storage form. Empty for player mode. */
    private static String lookId(NpcDefinition definition) {
        // Entity or block mode with a null id stores "", which lookId() later reads back as null.
        return switch (definition.look()) {
            case ENTITY -> definition.entity() == null ? "" : definition.entity().toString();
            case BLOCK -> definition.block() == null ? "" : definition.block().toString();
            case PLAYER -> "";
        };
    }

    /**
     * Unknown or blank ids give an empty stack, which clears that slot rather than keeping older
     * gear.
     */
    private void wear(NpcDefinition.Gear gear) {
        method_6122(class_1268.field_5808, stackOf(gear.mainHand()));
        method_6122(class_1268.field_5810, stackOf(gear.offHand()));
        method_5673(class_1304.field_6169, stackOf(gear.head()));
        method_5673(class_1304.field_6174, stackOf(gear.chest()));
        method_5673(class_1304.field_6172, stackOf(gear.legs()));
        method_5673(class_1304.field_6166, stackOf(gear.feet()));
        // Gear never drops.
        for (class_1304 slot : class_1304.values()) {
            method_5946(slot, 0.0F);
        }
    }

    private static class_1799 stackOf(String id) {
        // Trims before parsing, so " minecraft:stick " resolves; null, blank, unparsable or ids
        // absent from field_41178 all give the empty stack.
        if (id == null || id.isBlank()) return class_1799.field_8037;
        class_2960 parsed = class_2960.method_12829(id.trim());
        if (parsed == null || !class_7923.field_41178.method_10250(parsed)) return class_1799.field_8037;
        return new class_1799(class_7923.field_41178.method_10223(parsed));
    }

    /** Walks after the followed player, jumping close when far behind. */
    private final class FollowLeader extends class_1352 {
        private class_3222 target;
        private int recheck;

        FollowLeader() {
            method_6265(EnumSet.of(class_1352.class_4134.field_18405, class_1352.class_4134.field_18406));
        }

        @Override
        public boolean method_6264() {
            // Starts only with follow on, off the method_8608 side, and with the leader more than
            // 3 blocks away (9 squared); it continues while beyond 2 blocks (4 squared), so it
            // halts near the player and restarts only once they move off again.
            if (!follow || method_37908().method_8608()) return false;
            target = leader();
            return target != null && method_5858(target) > 9.0;
        }

        @Override
        public boolean method_6266() {
            // Compared by identity with a fresh leader() result, so a new or lost leader ends this
            // run.
            return target != null
                    && target == leader()
                    && method_5858(target) > 4.0;
        }

        @Override
        public void method_6269() {
            // Zero makes the first method_6268 call decrement to -1 and act at once instead of
            // waiting 10 calls.
            recheck = 0;
        }

        @Override
        public void method_6270() {
            method_5942().method_6340();
        }

        @Override
        public void method_6268() {
            // Looking at the target happens on every call; path or position changes only on every
            // 10th.
            method_5988().method_6226(target, 10.0F, method_5978());
            if (--recheck > 0) return;
            recheck = 10;

            // Beyond 24 blocks (576 squared) the NPC is moved beside the player; nearer, it paths
            // there at speed 1.1.
            if (method_5858(target) > 24.0 * 24.0) {
                catchUp(target);
            } else {
                method_5942().method_6335(target, 1.1);
            }
        }
    }

    /** The one player this NPC follows, or null. */
    private class_3222 leader() {
        // Any failure here, such as no definition or a level that is not a class_3218, also
        // forgets the stored player.
        class_2960 id = definitionId();
        NpcDefinition definition = id == null ? null : NpcLoader.get(id);
        if (definition == null || !(method_37908() instanceof class_3218 serverLevel)) {
            following = null;
            return null;
        }
        // A kept leader needs only to be alive, not method_7325, in this level, within 64 blocks
        // (4096 squared) and still allowed by follows; a player 50 blocks away is kept but could
        // never be picked up fresh.
        if (following != null) {
            class_3222 current = serverLevel.method_8503().method_3760().method_14602(following);
            if (current != null && current.method_5805() && !current.method_7325()
                    && current.method_37908() == serverLevel && method_5858(current) < 64.0 * 64.0
                    && definition.follows(current)) {
                return current;
            }
            following = null;
        }
        class_3222 best = null;
        // New leaders are taken only within 12 blocks (144 squared); the nearest living, eligible
        // player wins.
        double nearest = 12.0 * 12.0;
        for (class_3222 player : serverLevel.method_18456()) {
            double d = method_5858(player);
            // The comparison is strict, so a player at exactly 12 blocks is skipped, and on a tie
            // the earlier player in the list wins.
            if (d < nearest && player.method_5805() && !player.method_7325() && definition.follows(player)) {
                nearest = d;
                best = player;
            }
        }
        // Storing the UUID rather than the player lets the next call look the player up again
        // through the server's player list.
        following = best == null ? null : best.method_5667();
        return best;
    }

    /** Far behind: move the NPC beside the player, or path there when no free spot is found. */
    private void catchUp(class_3222 player) {
        // Up to 24 random spots around the player's block are tried before falling back to
        // pathing.
        for (int attempt = 0; attempt < 24; attempt++) {
            class_2338 spot = player.method_24515().method_10069(
                    method_59922().method_43048(7) - 3, method_59922().method_43048(5) - 2,
                    method_59922().method_43048(7) - 3);
            // Spots that method_19771 places within 1.5 of the player's own block are skipped so
            // the NPC does not land on the player.
            if (spot.method_19771(player.method_24515(), 1.5)) continue;
            boolean solidBelow = method_37908().method_8320(spot.method_10074())
                    .method_26206(method_37908(), spot.method_10074(), class_2350.field_11036);
            // Shifts the current box by the distance from the NPC to the spot's center, giving the
            // box it would fill standing there.
            class_238 box = method_5829().method_989(
                    spot.method_10263() + 0.5 - method_23317(), spot.method_10264() - method_23318(),
                    spot.method_10260() + 0.5 - method_23321());
            // A spot is taken only when the block below has a solid top face and the shifted box
            // is free.
            if (solidBelow && method_37908().method_8587(this, box)) {
                method_5808(spot.method_10263() + 0.5, spot.method_10264(), spot.method_10260() + 0.5,
                        method_36454(), method_36455());
                method_5942().method_6340();
                return;
            }
        }
        // Every candidate blocked: let pathfinding find the way instead.
        method_5942().method_6335(player, 1.2);
    }

    @Override
    public void method_5773() {
        super.method_5773();
        // Runs only for following NPCs, off the method_8608 side, on every 40th call; e.g.
        // homeCheck 40, 80 and 120 pass.
        if (!follow || method_37908().method_8608() || (++homeCheck % 40) != 0) return;
        if (leader() != null) return;
        goHome();
    }

    /**
     * Back to the closest anchor in this dimension. Near enough already leaves it where it is;
     * with no anchor here or an unloaded one, the NPC is removed.
     */
    private void goHome() {
        class_2960 id = definitionId();
        NpcDefinition definition = id == null ? null : NpcLoader.get(id);
        // With no definition or no anchors the NPC stays where it is and is never removed here.
        if (definition == null || definition.anchors().isEmpty()) return;
        class_2960 here = method_37908().method_27983().method_29177();
        NpcDefinition.Anchor home = null;
        double nearest = Double.MAX_VALUE;
        for (NpcDefinition.Anchor a : definition.anchors()) {
            // Anchors in other dimensions score MAX_VALUE and can never win the strict comparison,
            // so if every anchor is elsewhere home stays null and the NPC is removed.
            double d = a.dimension().equals(here) ? a.pos().method_1025(method_19538()) : Double.MAX_VALUE;
            if (d < nearest) {
                nearest = d;
                home = a;
            }
        }
        if (home == null) {
            method_31472();
            return;
        }
        // The allowance is squared to match the squared distance; e.g. an occupied reach of 6
        // gives 10, so anything within 100 squared stays put.
        double reach = NpcAnchors.occupiedReach(definition, home) + 4.0;
        if (nearest <= reach * reach) return;
        class_2338 at = class_2338.method_49638(home.pos());
        // Shifting block x and z right by 4 gives chunk coordinates, e.g. x 37 gives chunk 2; a
        // loaded chunk means a move to the anchor with its yaw and pitch 0, otherwise removal.
        if (method_37908().method_8393(at.method_10263() >> 4, at.method_10260() >> 4)) {
            method_5808(home.pos().field_1352, home.pos().field_1351, home.pos().field_1350, home.yaw(), 0.0F);
            method_5942().method_6340();
        } else {
            method_31472();
        }
    }

    /** Whether it is walking to someone. */
    public boolean isFollowing() {
        return following != null;
    }

    public NpcDefinition.Look look() {
        try {
            return NpcDefinition.Look.valueOf(field_6011.method_12789(LOOK));
        } catch (IllegalArgumentException ignored) {
            return NpcDefinition.Look.PLAYER;
        }
    }

    /** The entity or block this NPC is costumed as, or null when it keeps the player model. */
    public class_2960 lookId() {
        String raw = field_6011.method_12789(LOOK_ID);
        return raw == null || raw.isEmpty() ? null : class_2960.method_12829(raw);
    }

    /** A real player whose skin this NPC borrows, or blank for the fixed texture. */
    public String skinPlayer() {
        return field_6011.method_12789(SKIN_PLAYER);
    }

    public boolean hostile() {
        return hostile;
    }

    public class_2960 definitionId() {
        String raw = field_6011.method_12789(DEFINITION);
        return raw == null || raw.isEmpty() ? null : class_2960.method_12829(raw);
    }

    public class_2960 textureId() {
        // Text that fails to parse falls back to the default texture instead of returning null.
        class_2960 id = class_2960.method_12829(field_6011.method_12789(TEXTURE));
        return id == null ? NpcDefinition.DEFAULT_TEXTURE : id;
    }

    public boolean slim() {
        return field_6011.method_12789(SLIM);
    }

    public float npcScale() {
        float scale = field_6011.method_12789(SCALE);
        return scale <= 0 ? 1.0F : scale;
    }

    public boolean wanders() {
        return wander;
    }

    @Override
    public class_1269 method_5992(class_1657 player, class_1268 hand) {
        // Only a class_3222 on the non-method_8608 side gets past this check.
        if (method_37908().method_8608() || !(player instanceof class_3222 serverPlayer)) {
            return class_1269.field_5812;
        }
        class_2960 id = definitionId();
        if (id != null) {
            // The talk is recorded whenever an id is set, even when its definition is no longer
            // loaded or no dialogue follows.
            QuestBook.get(serverPlayer.method_51469()).onTalk(serverPlayer, id);
        }
        NpcDefinition definition = id == null ? null : NpcLoader.get(id);
        // The dialogue is chosen per player.
        class_2960 dialogue = definition == null ? null : definition.dialogueFor(serverPlayer);
        if (dialogue != null) {
            DialogueManager.open(serverPlayer, dialogue, id);
        }
        // field_21466 is returned whether or not a dialogue opened.
        return class_1269.field_21466;
    }

    @Override
    public boolean method_5679(class_1282 source) {
        // While invulnerable, every source without the field_44869 tag yields true; with the flag
        // off, the parent decides.
        if (invulnerable && !source.method_49708(class_8111.field_44869)) {
            return true;
        }
        return super.method_5679(source);
    }

    @Override
    public boolean method_17326() {
        return true;
    }

    @Override
    protected boolean method_27071() {
        return false;
    }

    @Override
    public boolean method_5974(double distanceSq) {
        return false;
    }

    @Override
    public boolean method_5810() {
        return false;
    }

    @Override
    protected void method_6087(class_1297 entity) {
        // Never pushes other entities.
    }

    @Override
    public class_2561 method_5477() {
        class_2561 custom = method_5797();
        // Falls back to the parent's name when no custom name is set.
        return custom != null ? custom : super.method_5477();
    }

    @Override
    public void method_5652(class_2487 nbt) {
        // Only the definition id and two flags are written; everything else is rebuilt from the
        // definition on load.
        super.method_5652(nbt);
        class_2960 id = definitionId();
        if (id != null) {
            nbt.method_10582("Definition", id.toString());
        }
        nbt.method_10556("NpcInvulnerable", invulnerable);
        nbt.method_10556("NpcWander", wander);
    }

    @Override
    public void method_5749(class_2487 nbt) {
        super.method_5749(nbt);
        invulnerable = !nbt.method_10545("NpcInvulnerable") || nbt.method_10577("NpcInvulnerable");
        wander = nbt.method_10577("NpcWander");
        // Flags are read first so apply can override them; an id whose definition is not loaded is
        // still kept in DEFINITION, so it is saved again and method_5749 can resolve it on a later
        // load.
        if (nbt.method_10545("Definition")) {
            class_2960 id = class_2960.method_12829(nbt.method_10558("Definition"));
            NpcDefinition definition = id == null ? null : NpcLoader.get(id);
            if (definition != null) {
                apply(definition);
            } else if (id != null) {
                field_6011.method_12778(DEFINITION, id.toString());
            }
        }
    }

    /** Random wander that gives up cleanly when the definition turns it off. */
    private static final class WanderIfAllowed extends class_1394 {
        private final NpcEntity npc;

        private WanderIfAllowed(NpcEntity npc, double speed) {
            super(npc, speed);
            this.npc = npc;
        }

        @Override
        public boolean method_6264() {
            // wanders() is read on every start and continue check, so an apply that turns wander
            // off ends a walk in progress.
            return npc.wanders() && super.method_6264();
        }

        @Override
        public boolean method_6266() {
            return npc.wanders() && super.method_6266();
        }
    }
}
