package com.garnovel.svrquests.client.editor;

import com.garnovel.svrquests.client.screen.KeyCaptureScreen;
import com.garnovel.svrquests.data.ItemNbt;
import com.garnovel.svrquests.npc.NpcEntity;
import com.garnovel.svrquests.ui.EditorSchema;

import java.util.function.Consumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_437;
import net.minecraft.class_7923;

/**
 * Working out what an entry should be, on the client.
 * <p>
 * Fields the editor can fill in are answered with the thing at hand: the item
 * in the player's hand, the NPC they are looking at, the effect that is on
 * them.
 */
@Environment(EnvType.CLIENT)
public final class Detected {

    private Detected() {
    }

    /**
     * Start whatever the kind needs: a key is captured on its own screen, the
     * kinds that have to be clicked in the world open an overlay over it, and
     * the rest are read from the player's own side, running {@code nothing}
     * when there is nothing to read.
     */
    public static void run(class_437 screen, EditorSchema.Detect what,
                           Consumer<String> deliver, Runnable nothing) {
        class_310 client = class_310.method_1551();
        // Keys come before the other checks because capturing one needs its own screen instead of
        // a read.
        if (what == EditorSchema.Detect.KEY) {
            client.method_1507(new KeyCaptureScreen(screen, deliver));
            return;
        }
        if (what.byClicking()) {
            WorldPick.start(screen, what, deliver);
            return;
        }
        // Anything here is read at once, so nothing runs straight away when there is no result.
        String found = of(what, client);
        if (found == null) {
            nothing.run();
        } else {
            deliver.accept(found);
        }
    }

    /**
     * What the kind is about right now, if anything can be said.
     */
    public static String of(EditorSchema.Detect what, class_310 client) {
        // Without a player and a world there is nothing to read, so every kind gives null.
        if (client == null || client.field_1724 == null || client.field_1687 == null) {
            return null;
        }
        return switch (what) {
            case ITEM -> heldItem(client);
            case NPC -> lookedAtNpc(client);
            case ENTITY -> lookedAtType(client);
            // Only one effect is given when several are active, whichever the set yields first; an
            // effect with no registry key gives null.
            case EFFECT -> client.field_1724.method_6026().stream().findFirst()
                    .map(effect -> effect.method_5579().method_40230()
                            .map(key -> key.method_29177().toString()).orElse(null)).orElse(null);
            // The biome at the player's feet; one with no registry key gives null.
            case BIOME -> client.field_1687.method_23753(client.field_1724.method_24515())
                    .method_40230().map(key -> key.method_29177().toString()).orElse(null);
            case DIMENSION -> client.field_1687.method_27983().method_29177().toString();
            case NBT -> heldNbt(client);
            // These are handled by clicking or on their own screen, so reading them here gives
            // nothing.
            case POSITION, BLOCK, PROFESSION, KEY -> null;
            case NONE -> null;
        };
    }

    private static String heldItem(class_310 client) {
        class_1799 stack = client.field_1724.method_6047();
        return stack.method_7960() ? null
                : class_7923.field_41178.method_10221(stack.method_7909()).toString();
    }

    /**
     * The held item's components as SNBT, or null when it has none.
     */
    private static String heldNbt(class_310 client) {
        class_1799 stack = client.field_1724.method_6047();
        if (stack.method_7960()) {
            return null;
        }
        class_2487 components =
                ItemNbt.components(stack,
                        client.field_1687.method_30349());
        // An item with no components counts as having nothing to show.
        return components.method_33133() ? null : components.toString();
    }

    private static String lookedAtType(class_310 client) {
        // The entity under the crosshair, if any.
        class_1297 entity = client.field_1692;
        return entity == null ? null
                : class_7923.field_41177.method_10221(entity.method_5864()).toString();
    }

    private static String lookedAtNpc(class_310 client) {
        class_1297 entity = client.field_1692;
        if (entity == null) {
            return null;
        }
        if (entity instanceof NpcEntity npc) {
            class_2960 id = npc.definitionId();
            if (id != null) {
                return id.toString();
            }
        }
        // Anything without an NPC definition falls back to its entity type id.
        return class_7923.field_41177.method_10221(entity.method_5864()).toString();
    }

    private static String standingOn(class_310 client) {
        class_2338 pos = client.field_1724.method_24515();
        return pos.method_10263() + ", " + pos.method_10264() + ", " + pos.method_10260();
    }
}
