/*
 * Checks the defaults of Errand.fromJson and its refusals, each of which must name the offending
 * JSON field in quotes.
 */
package com.garnovel.svrquests.villager;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonParser;
import net.minecraft.class_2960;
import org.junit.jupiter.api.Test;

class VillagerRulesTest {

    private static Errand errand(String extra) {
        // Builds a villager hunt errand for zombies, appending any extra fields inside the JSON
        // object.
        return Errand.fromJson(class_2960.method_60655("town", "rats"), JsonParser.parseString(
                "{\"entity\":\"minecraft:villager\",\"kind\":\"hunt\",\"target\":\"minecraft:zombie\"" + extra + "}")
                .getAsJsonObject());
    }

    private static String refusal(String extra) {
        // Returns the message of the IllegalArgumentException thrown by parsing, failing the test
        // if none is thrown.
        return assertThrows(IllegalArgumentException.class, () -> errand(extra)).getMessage();
    }

    @Test
    void errandsAreRefusedWhenTheirRollCouldNotBeMadeNamingTheField() {
        Errand plain = errand(",\"min\":3");
        // min 3 alone gives a max of 3 and a default weight of 1.
        assertEquals(3, plain.max(), "without a max it asks for exactly min");
        assertEquals(1, plain.weight());

        String weight = refusal(",\"weight\":0");
        assertTrue(weight.contains("\"weight\""), weight);
        // min 5 above max 2 is refused with both fields named; weight 0 and min 0 are refused as
        // well.
        String range = refusal(",\"min\":5,\"max\":2");
        assertTrue(range.contains("\"max\"") && range.contains("\"min\""), range);
        String min = refusal(",\"min\":0");
        assertTrue(min.contains("\"min\""), min);
    }
}
