/*
 * Checks MarkerStore.refreshFollowed. Four markers each follow either a paper item entity spawned
 * at a set spot or a random id that has no entity, and the test checks which markers are
 * re-pinned.
 */
package com.garnovel.svrquests.nav;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.authlib.GameProfile;
import java.nio.file.Path;
import java.util.UUID;
import net.minecraft.*;
import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class NavRulesTest {

    @Test
    void followedMarkersArePinnedAgainOnlyWhenTheirTargetDriftsOrChangesWorld(@TempDir Path dir) {
        MinecraftServer server = new MinecraftServer(dir);
        class_3218 overworld = server.method_3847(class_1937.field_25179);
        class_3218 nether = server.method_3847(class_1937.field_25180);
        class_3222 player = new class_3222(server, overworld, new GameProfile(UUID.randomUUID(), "Alex"));
        class_2960 over = overworld.method_27983().method_29177();
        MarkerStore store = MarkerStore.get(overworld);
        // Parallel arrays, one entry per marker: the world holding the followed item (null for
        // none), the item's x, and the marker's stored x. near is 3 blocks off, far is 5 off, and
        // crossed sits in the nether.
        String[] names = {"near", "far", "crossed", "unloaded"};
        class_1937[] worlds = {overworld, overworld, nether, null};
        double[] at = {3, 10, 0, 0};
        double[] marked = {0, 5, 0, 0};
        for (int i = 0; i < names.length; i++) {
            UUID follow = UUID.randomUUID();
            if (worlds[i] != null) {
                ItemEntity target = new ItemEntity(worlds[i], at[i], 64, 0, new class_1799(class_1802.field_8407));
                worlds[i].method_8649(target);
                follow = target.method_5667();
            }
            store.put(player, new StoredMarker(names[i], "", over, new class_243(marked[i], 64, 0), follow, 0xFFFFFF));
        }

        assertTrue(store.refreshFollowed(player));
        var mine = store.of(player.method_5667());
        // near moved 3 blocks, under the 4-block threshold, so it keeps x 0. far moved 5 and is
        // pinned at 10. crossed takes the nether's dimension. unloaded, whose target is never
        // spawned, keeps the overworld.
        assertEquals(0.0, mine.get("near").pos().field_1352, "within 4 blocks it stays put");
        assertEquals(10.0, mine.get("far").pos().field_1352);
        assertEquals(nether.method_27983().method_29177(), mine.get("crossed").dimension());
        assertEquals(over, mine.get("unloaded").dimension());
        // A second call straight away returns false because no target has moved since the first.
        assertFalse(store.refreshFollowed(player), "nothing moved since");
    }
}
