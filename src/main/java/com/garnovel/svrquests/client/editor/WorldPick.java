package com.garnovel.svrquests.client.editor;

import com.garnovel.svrquests.npc.NpcEntity;
import com.garnovel.svrquests.ui.EditorSchema;

import java.util.Locale;
import java.util.function.Consumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.minecraft.class_1269;
import net.minecraft.class_1297;
import net.minecraft.class_2338;
import net.minecraft.class_239;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3851;
import net.minecraft.class_3965;
import net.minecraft.class_3966;
import net.minecraft.class_433;
import net.minecraft.class_437;
import net.minecraft.class_7923;

/**
 * Inspection mode: the editor closes its screen and the next click on an entity or block in the
 * world supplies the requested value.
 *
 * <p>The attack and use callbacks capture clicks on the client while a pick is active and return
 * a consuming result so the click does not act in the world. Opening the pause menu cancels the
 * pick and returns to the screen it started from.
 */
@Environment(EnvType.CLIENT)
public final class WorldPick {

    /**
     * A non-null kind is what marks a pick as active; every other field is only meaningful while
     * it is set.
     */
    private static EditorSchema.Detect kind;
    private static class_437 returnTo;
    private static Consumer<String> deliver;
    /** Why the last pick attempt did not qualify, shown on the HUD card. */
    private static String complaint = "";

    private WorldPick() {
    }

    public static boolean active() {
        return kind != null;
    }

    /** Closes the current screen and arms the inspector; the next qualifying click completes the pick. */
    public static void start(class_437 from, EditorSchema.Detect what, Consumer<String> then) {
        // The callback and return screen are stored before the screen closes, so a click arriving
        // right after closing finds them in place.
        kind = what;
        returnTo = from;
        deliver = then;
        complaint = "";
        class_310.method_1551().method_1507(null);
    }

    /** Registers the click captures, the cancel check and the HUD card at client init. */
    public static void register() {
        // Only the client-side world is handled; on the integrated server's world, and when no
        // pick is active, PASS lets the click through unchanged.
        AttackEntityCallback.EVENT.register((player, world, hand, entity, hit) ->
                world.field_9236 && active() ? clicked(entity, null) : class_1269.field_5811);
        UseEntityCallback.EVENT.register((player, world, hand, entity, hit) ->
                world.field_9236 && active() ? clicked(entity, null) : class_1269.field_5811);
        AttackBlockCallback.EVENT.register((player, world, hand, pos, direction) ->
                world.field_9236 && active() ? clicked(null, pos) : class_1269.field_5811);
        UseBlockCallback.EVENT.register((player, world, hand, hit) ->
                world.field_9236 && active() ? clicked(null, hit.method_17777()) : class_1269.field_5811);

        // Opening the pause menu cancels the pick.
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // The tick check runs at the end of every client tick, so the pause screen is caught
            // on the same tick it opens and the pick is dropped without delivering a value.
            if (active() && client.field_1755 instanceof class_433) {
                finish(null);
            }
        });

        // The inspector card, drawn top-centre, so the world says what to click.
        HudRenderCallback.EVENT.register((context, tickCounter) -> {
            if (!active()) {
                return;
            }
            class_310 client = class_310.method_1551();
            // The translation key is derived from the enum name, for example BLOCK gives
            // "screen.svrquests.pick_block", so each Detect constant needs a matching key.
            class_2561 line = class_2561.method_43471("screen.svrquests.pick_" + kind.name().toLowerCase(Locale.ROOT));
            int width = client.method_22683().method_4486();
            int w = client.field_1772.method_27525(line) + 16;
            // The card grows from 22 to 32 pixels tall only while a complaint is set, leaving room
            // for the second line drawn at y 21.
            context.method_25294(width / 2 - w / 2, 6, width / 2 + w / 2, complaint.isEmpty() ? 22 : 32, 0xD0100C07);
            context.method_27534(client.field_1772, line, width / 2, 10, 0xFFE7C87A);
            if (!complaint.isEmpty()) {
                context.method_27534(client.field_1772, class_2561.method_43470(complaint), width / 2, 21, 0xFFB4544A);
            }
        });
    }

    /** Completes the pick with whatever the crosshair is on. */
    public static void pickTarget() {
        class_310 client = class_310.method_1551();
        class_239 target = client.field_1765;
        // Entity hits are checked first; a block hit counts only when its type is BLOCK, so a miss
        // sets the complaint instead of picking.
        if (target instanceof class_3966 hit) {
            clicked(hit.method_17782(), null);
        } else if (target instanceof class_3965 hit && hit.method_17783() == class_239.class_240.field_1332) {
            clicked(null, hit.method_17777());
        } else {
            complaint = class_2561.method_43471("screen.svrquests.pick_nothing").getString();
        }
    }

    /** Resolves a click to the current kind's value, or explains why it did not qualify. */
    private static class_1269 clicked(class_1297 entity, class_2338 pos) {
        class_310 client = class_310.method_1551();
        // Entity kinds need an entity and BLOCK needs a position; a click of the wrong sort yields
        // null and leaves the pick armed.
        String found = switch (kind) {
            case ENTITY -> entity == null ? null
                    : class_7923.field_41177.method_10221(entity.method_5864()).toString();
            // An NpcEntity without a definition id, or any other entity, falls back to its
            // registry type id.
            case NPC -> entity == null ? null
                    : entity instanceof NpcEntity npc && npc.definitionId() != null
                    ? npc.definitionId().toString()
                    : class_7923.field_41177.method_10221(entity.method_5864()).toString();
            case PROFESSION -> entity instanceof class_3851 villager ? professionOf(villager) : null;
            case BLOCK -> pos == null || client.field_1687 == null ? null
                    : class_7923.field_41175.method_10221(client.field_1687.method_8320(pos).method_26204())
                    .toString();
            case POSITION -> {
                // A block click uses its position; an entity click uses the entity's block
                // position. The result is formatted "x, y, z", for example "12, 64, -3".
                class_2338 at = pos != null ? pos : entity != null ? entity.method_24515() : null;
                yield at == null ? null : at.method_10263() + ", " + at.method_10264() + ", " + at.method_10260();
            }
            default -> null;
        };
        if (found == null) {
            complaint = class_2561.method_43471("screen.svrquests.pick_wrong").getString();
            // The click is consumed even when it does not qualify, so a wrong target is never
            // attacked or used.
            return class_1269.field_5814;
        }
        // Finishing is deferred to the client thread, so the screen change happens after the input
        // callback returns.
        client.execute(() -> finish(found));
        return class_1269.field_5814;
    }

    private static String professionOf(class_3851 villager) {
        class_2960 id = class_7923.field_41195.method_10221(villager.method_7231().method_16924());
        return id == null ? null : id.toString();
    }

    /**
     * Returns early when inactive, so a second finish in the same tick (a click plus a pause
     * check) does nothing.
     */
    private static void finish(String found) {
        if (!active()) {
            return;
        }
        class_437 back = returnTo;
        Consumer<String> then = deliver;
        // State is cleared before the callback runs, so a callback that starts a new pick is not
        // wiped afterwards.
        kind = null;
        returnTo = null;
        deliver = null;
        // Delivers the value, then reopens the screen the pick started from.
        if (found != null) {
            then.accept(found);
        }
        class_310.method_1551().method_1507(back);
    }
}
