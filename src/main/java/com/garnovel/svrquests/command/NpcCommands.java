/*
 * Registers the npc command tree for spawning, listing, placing and clearing NpcEntity instances
 * whose settings come from definitions held by NpcLoader. spawn creates a fresh entity, positions
 * and turns it, applies the chosen definition and only then adds it to the world. place asks
 * NpcAnchors to place NPCs near players and refresh loaded ones, and clear removes NpcEntity
 * instances around the source position. Definition ids are suggested from the loader's keys at the
 * time of typing.
 */
package com.garnovel.svrquests.command;

import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.garnovel.svrquests.npc.NpcAnchors;
import com.garnovel.svrquests.npc.NpcDefinition;
import com.garnovel.svrquests.npc.NpcEntity;
import com.garnovel.svrquests.npc.NpcLoader;
import com.garnovel.svrquests.npc.SvrQuestsNpcs;

import net.minecraft.class_1297;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2172;
import net.minecraft.class_2232;
import net.minecraft.class_2277;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;

/** Spawn and inspect the mod's NPC entities. */
public final class NpcCommands {

    private NpcCommands() {}

    private static final SuggestionProvider<class_2168> DEFINITIONS =
            (ctx, builder) -> class_2172.method_9270(NpcLoader.all().keySet(), builder);

    static LiteralArgumentBuilder<class_2168> build() {
        return class_2170.method_9247("npc")
                .then(class_2170.method_9247("spawn")
                        .then(class_2170.method_9244("npc", class_2232.method_9441())
                                .suggests(DEFINITIONS)
                                .executes(ctx -> spawn(ctx, ctx.getSource().method_9222()))
                                .then(class_2170.method_9244("pos", class_2277.method_9737())
                                        .executes(ctx -> spawn(ctx, class_2277.method_9736(ctx, "pos"))))))
                .then(class_2170.method_9247("list").executes(ctx -> {
                    var all = NpcLoader.all();
                    ctx.getSource().method_9226(() -> class_2561.method_43470("Defined npcs: " + all.size()), false);
                    all.forEach((id, d) -> ctx.getSource().method_9226(() -> class_2561.method_43470(
                            "  " + id + "  \"" + d.name().getString() + "\"  anchors=" + d.anchors().size()
                                    + (d.wander() ? "  (wanders)" : "")), false));
                    return all.size();
                }))
                .then(class_2170.method_9247("place").executes(ctx -> {
                    // Placing runs before refreshing, and only the placed count becomes the
                    // command result; the refreshed count is shown in the message alone.
                    int placed = NpcAnchors.tickNearPlayers(ctx.getSource().method_9211());
                    int refreshed = NpcAnchors.refreshLoaded(ctx.getSource().method_9211());
                    ctx.getSource().method_9226(() -> class_2561.method_43470(
                            "Placed " + placed + " npc(s), refreshed " + refreshed), false);
                    return placed;
                }))
                // Removes mod-managed NPCs within the given radius of the source position.
                .then(class_2170.method_9247("clear")
                        .then(class_2170.method_9244("radius", DoubleArgumentType
                                .doubleArg(1, 256)).executes(ctx -> {
                    double radius = DoubleArgumentType
                            .getDouble(ctx, "radius");
                    class_3218 world = ctx.getSource().method_9225();
                    class_243 at = ctx.getSource().method_9222();
                    // The filter npc -> true accepts every NpcEntity found in the area, whatever
                    // definition it carries, and the size of that list is both the reported count
                    // and the result.
                    var found = world.method_8390(NpcEntity.class,
                            new class_238(at, at).method_1014(radius), npc -> true);
                    found.forEach(class_1297::method_31472);
                    ctx.getSource().method_9226(() -> class_2561.method_43470(
                            "Removed " + found.size() + " npc(s)"), false);
                    return found.size();
                })));
    }

    private static int spawn(CommandContext<class_2168> ctx, class_243 pos) throws CommandSyntaxException {
        var source = ctx.getSource();
        class_2960 id = class_2232.method_9443(ctx, "npc");
        NpcDefinition def = NpcLoader.get(id);
        if (def == null) {
            source.method_9213(class_2561.method_43470("No such npc: " + id));
            return 0;
        }
        class_3218 world = source.method_9225();
        NpcEntity npc = SvrQuestsNpcs.NPC.method_5883(world);
        // If the entity factory returns null, the command ends with 0 and sends no message.
        if (npc == null) return 0;

        // The source's yaw is passed to all three calls so the NPC's facing values agree, and the
        // pitch is set to 0.
        float yaw = source.method_9210().field_1342;
        npc.method_5808(pos.field_1352, pos.field_1351, pos.field_1350, yaw, 0);
        npc.method_5847(yaw);
        npc.method_5636(yaw);
        // The definition is applied before the entity is added, so the NPC enters the world
        // already configured from def.
        npc.apply(def);
        world.method_8649(npc);

        source.method_9226(() -> class_2561.method_43470("Spawned ")
                .method_10852(def.name())
                .method_10852(class_2561.method_43470(String.format(" at %.1f %.1f %.1f",
                        pos.field_1352, pos.field_1351, pos.field_1350))), false);
        return 1;
    }
}
