/*
 * Checks how far around an anchor NpcAnchors looks for an NPC already present, and that parsing
 * refuses a negative anchor radius.
 */
package com.garnovel.svrquests.npc;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonParser;
import net.minecraft.class_2960;
import org.junit.jupiter.api.Test;

class NpcRulesTest {

    private static NpcDefinition npc(String json) {
        return NpcDefinition.fromJson(class_2960.method_60655("town", "guard"), JsonParser.parseString(json).getAsJsonObject());
    }

    @Test
    void anAnchoredNpcIsLookedForFarEnoughAroundItsAnchorNotToBeSpawnedTwice() {
        NpcDefinition still = npc("{\"anchors\":[{\"pos\":[0,64,0],\"radius\":10},{\"pos\":[5,64,5],\"radius\":3}]}");
        // An anchor with radius 10 gives a reach of 12, and one with radius 3 gives 6.
        assertEquals(12.0, NpcAnchors.occupiedReach(still, still.anchors().get(0)));
        assertEquals(6.0, NpcAnchors.occupiedReach(still, still.anchors().get(1)));

        NpcDefinition roaming = npc("{\"wander\":true,\"anchors\":[{\"pos\":[0,64,0]}]}");
        // A wandering NPC whose anchor gives no radius gets a reach of 64.
        assertEquals(64.0, NpcAnchors.occupiedReach(roaming, roaming.anchors().get(0)));

        assertThrows(IllegalArgumentException.class, () -> npc("{\"anchors\":[{\"pos\":[0,64,0],\"radius\":-1}]}"));
    }
}
