package com.garnovel.svrquests.client.npc;

import com.google.gson.JsonParser;
import com.garnovel.svrquests.SvrQuests;
import com.garnovel.svrquests.npc.NpcDefinition;
import com.garnovel.svrquests.npc.NpcEntity;
import com.garnovel.svrquests.npc.SvrQuestsNpcs;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1937;
import net.minecraft.class_310;
import net.minecraft.class_5617;
import net.minecraft.class_897;

/**
 * The NPC looks worn by entities out in the world, keyed by entity id.
 */
@Environment(EnvType.CLIENT)
public final class ClientLooks {

    private static final Int2ObjectMap<Look> LOOKS = new Int2ObjectOpenHashMap<>();

    /** Built lazily, the first time an entity with a look is drawn. */
    private static LookRenderer renderer;

    private ClientLooks() {
    }

    /** Record (or, for an empty string, forget) the look of the entity with this id. */
    public static void accept(int entityId, String json) {
        // An empty string is the signal to drop a look, so it is checked before any parsing is
        // tried.
        if (json.isEmpty()) {
            LOOKS.remove(entityId);
            return;
        }
        try {
            // Parsed once here, so each frame reuses the definition instead of reading the JSON
            // again.
            LOOKS.put(entityId, new Look(NpcDefinition.fromJson(
                    SvrQuests.id("look"), JsonParser.parseString(json).getAsJsonObject())));
        } catch (Exception e) {
            // a look that cannot be read is logged and dropped for this entity only
            SvrQuests.LOGGER.warn("Could not read a look for entity {} - {}", entityId, e.toString());
            // A bad update also removes any earlier good look, so the entity is drawn as itself
            // again.
            LOOKS.remove(entityId);
        }
    }

    /** Forget the look of the entity with this id. */
    public static void forget(int entityId) {
        LOOKS.remove(entityId);
    }

    /** Forget every look. */
    public static void clear() {
        LOOKS.clear();
    }

    /** The look of this entity, or null if it wears none. */
    public static Look look(class_1297 entity) {
        return LOOKS.get(entity.method_5628());
    }

    /**
     * The renderer a looked-at entity should draw with, or null to leave it alone.
     * <p>
     * The empty check comes first, so entities pay one comparison while no look is known.
     */
    public static class_897<class_1297> rendererFor(class_1297 entity) {
        // Only living entities are covered, and NPCs are skipped because they already draw their
        // own look.
        if (LOOKS.isEmpty() || !(entity instanceof class_1309)
                || entity instanceof NpcEntity || !LOOKS.containsKey(entity.method_5628())) {
            return null;
        }
        // Building waits until a look first needs drawing, since the client's renderers and models
        // must already exist.
        if (renderer == null) {
            class_310 mc = class_310.method_1551();
            class_5617.class_5618 context = new class_5617.class_5618(
                    mc.method_1561(),
                    mc.method_1480(),
                    mc.method_1541(),
                    mc.method_1561().method_43336(),
                    mc.method_1478(),
                    mc.method_31974(),
                    mc.field_1772);
            renderer = new LookRenderer(context);
        }
        return renderer;
    }

    /** What an entity looks like, parsed once and held ready to draw. */
    @Environment(EnvType.CLIENT)
    public static final class Look {

        public final NpcDefinition definition;
        private NpcEntity standIn;

        Look(NpcDefinition definition) {
            this.definition = definition;
        }

        /**
         * A {@link NpcEntity} wearing this look to draw with, made again when the world changes.
         */
        public NpcEntity standIn(class_1937 world) {
            if (standIn == null || standIn.method_37908() != world) {
                standIn = SvrQuestsNpcs.NPC.method_5883(world);
                // Creation may give null; callers must then skip drawing.
                if (standIn != null) {
                    standIn.apply(definition);
                }
            }
            return standIn;
        }
    }
}
