/*
 * Registers the marker command tree that lets the executing player add, follow, remove, clear and
 * list their own named markers in a MarkerStore. Every branch looks up the store through the
 * player's world, and every branch that changes it then calls SvrQuestsNetworking.syncMarkers for
 * that player. add pins a marker at given coordinates, while follow records the target entity's
 * current position together with an identifier of that entity, which list shows as following.
 * Optional label and colour arguments fall back to an empty label and, through colourOf, the
 * default colour.
 */
package com.garnovel.svrquests.command;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.garnovel.svrquests.nav.MarkerStore;
import com.garnovel.svrquests.nav.StoredMarker;
import com.garnovel.svrquests.net.SvrQuestsNetworking;
import com.garnovel.svrquests.quest.Waypoint;

import net.minecraft.class_1297;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2186;
import net.minecraft.class_2277;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;

/** Player-scoped waypoints. */
public final class MarkerCommands {

    private MarkerCommands() {}

    static LiteralArgumentBuilder<class_2168> build() {
        return class_2170.method_9247("marker")
                .then(class_2170.method_9247("add")
                        .then(class_2170.method_9244("name", StringArgumentType.word())
                                .then(class_2170.method_9244("pos", class_2277.method_9737())
                                        .executes(ctx -> add(ctx, "", null))
                                        .then(class_2170.method_9244("label", StringArgumentType.string())
                                                .executes(ctx -> add(ctx, StringArgumentType.getString(ctx, "label"), null))
                                                .then(class_2170.method_9244("colour", StringArgumentType.word())
                                                        .executes(ctx -> add(ctx,
                                                                StringArgumentType.getString(ctx, "label"),
                                                                StringArgumentType.getString(ctx, "colour"))))))))
                .then(class_2170.method_9247("follow")
                        .then(class_2170.method_9244("name", StringArgumentType.word())
                                .then(class_2170.method_9244("entity", class_2186.method_9309())
                                        .executes(ctx -> follow(ctx, "", null))
                                        .then(class_2170.method_9244("label", StringArgumentType.string())
                                                .executes(ctx -> follow(ctx, StringArgumentType.getString(ctx, "label"), null))
                                                .then(class_2170.method_9244("colour", StringArgumentType.word())
                                                        .executes(ctx -> follow(ctx,
                                                                StringArgumentType.getString(ctx, "label"),
                                                                StringArgumentType.getString(ctx, "colour"))))))))
                .then(class_2170.method_9247("remove")
                        .then(class_2170.method_9244("name", StringArgumentType.word())
                                .executes(ctx -> {
                                    class_3222 player = ctx.getSource().method_9207();
                                    String name = StringArgumentType.getString(ctx, "name");
                                    // remove reports whether a marker of that name belonged to
                                    // this player; the sync that follows runs even when nothing
                                    // was removed.
                                    boolean removed = MarkerStore.get(player.method_51469()).remove(player, name);
                                    SvrQuestsNetworking.syncMarkers(player);
                                    ctx.getSource().method_9226(() -> class_2561.method_43470(
                                            removed ? "Removed marker " + name : "No marker called " + name), false);
                                    return removed ? 1 : 0;
                                })))
                .then(class_2170.method_9247("clear").executes(ctx -> {
                    class_3222 player = ctx.getSource().method_9207();
                    // clear returns how many of the player's markers were dropped, and that count
                    // is also the command result, so 0 when the player had none.
                    int n = MarkerStore.get(player.method_51469()).clear(player);
                    SvrQuestsNetworking.syncMarkers(player);
                    ctx.getSource().method_9226(() -> class_2561.method_43470("Cleared " + n + " marker(s)"), false);
                    return n;
                }))
                .then(class_2170.method_9247("list").executes(ctx -> {
                    class_3222 player = ctx.getSource().method_9207();
                    // Only markers stored under this player's id are listed, and the result is
                    // their count.
                    var mine = MarkerStore.get(player.method_51469()).of(player.method_5667());
                    if (mine.isEmpty()) {
                        ctx.getSource().method_9226(() -> class_2561.method_43470("No markers."), false);
                        return 0;
                    }
                    // Each line shows name, dimension, the three coordinates to one decimal place,
                    // the label or '-' when it is empty, and a following tag when the marker holds
                    // a follow target. Example: marker home at 12, 64, -3.5 with no label prints
                    // the coordinates as 12.0 64.0 -3.5 followed by -.
                    mine.values().forEach(m -> ctx.getSource().method_9226(() -> class_2561.method_43470(String.format(
                            "  %s  %s  %.1f %.1f %.1f  %s%s", m.name(), m.dimension(),
                            m.pos().field_1352, m.pos().field_1351, m.pos().field_1350,
                            m.label().isEmpty() ? "-" : m.label(),
                            m.follow() != null ? "  (following)" : "")), false));
                    return mine.size();
                }));
    }

    /**
     * Stores a fixed marker: the follow slot is null, and the dimension is read from the command
     * source while the store is looked up through the player's world.
     */
    private static int add(CommandContext<class_2168> ctx,
                           String label, String colour) throws CommandSyntaxException {
        class_3222 player = ctx.getSource().method_9207();
        String name = StringArgumentType.getString(ctx, "name");
        class_243 pos = class_2277.method_9736(ctx, "pos");
        class_2960 dim = ctx.getSource().method_9225().method_27983().method_29177();

        MarkerStore.get(player.method_51469()).put(player,
                new StoredMarker(name, label, dim, pos, null, colourOf(colour)));
        SvrQuestsNetworking.syncMarkers(player);
        ctx.getSource().method_9226(() -> class_2561.method_43470(String.format("Marker %s at %.1f %.1f %.1f",
                name, pos.field_1352, pos.field_1351, pos.field_1350)), false);
        return 1;
    }

    /**
     * Works like add, but the position stored is the target's position when the command runs and
     * the target's id fills the follow slot; this method writes that position once.
     */
    private static int follow(CommandContext<class_2168> ctx,
                              String label, String colour) throws CommandSyntaxException {
        class_3222 player = ctx.getSource().method_9207();
        String name = StringArgumentType.getString(ctx, "name");
        class_1297 target = class_2186.method_9313(ctx, "entity");
        // An empty label, which is also what the no-label form passes, is replaced by the target's
        // name, so the stored and echoed text names the followed entity.
        String text = label.isEmpty() ? target.method_5477().getString() : label;

        MarkerStore.get(player.method_51469()).put(player, new StoredMarker(name, text,
                target.method_37908().method_27983().method_29177(), target.method_19538(),
                target.method_5667(), colourOf(colour)));
        SvrQuestsNetworking.syncMarkers(player);
        ctx.getSource().method_9226(() -> class_2561.method_43470("Marker " + name + " now follows " + text), false);
        return 1;
    }

    private static int colourOf(String raw) {
        // Without a colour argument the default colour is used; any given text is parsed by
        // Waypoint.parseColour.
        return raw == null ? Waypoint.DEFAULT_COLOUR : Waypoint.parseColour(raw);
    }
}
