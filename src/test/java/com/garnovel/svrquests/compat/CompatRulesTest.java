/*
 * Converts an RPG Dialogue style object with RpgDialogueBridge.convert and loads the result
 * through Dialogue.fromJson, checking which parts become lines and choices and which are only kept
 * as notes.
 */
package com.garnovel.svrquests.compat;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.garnovel.svrquests.dialogue.Dialogue;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import org.junit.jupiter.api.Test;

class CompatRulesTest {

    @Test
    void anRpgDialogueConvertsToADialogueThisModLoadsKeepingWhatItCannotCarryAsNotes() {
        // Three variants, the first gated by a quest requirement, and two choices, one opening
        // another dialogue and one with a give_gold action.
        JsonObject source = JsonParser.parseString("{\"variants\":["
                + "{\"requires\":{\"quest\":\"x\"},\"pages\":[\"Secret\"]},"
                + "[\"Hello\",{\"translate\":\"greet.key\",\"fallback\":\"traveller\"}],"
                + "[\"Other\"]],"
                + "\"choices\":[{\"label\":\"Go on\",\"actions\":[{\"type\":\"open_dialogue\",\"dialogue\":\"town:next\"}]},"
                + "{\"label\":\"Bye\",\"actions\":[{\"type\":\"give_gold\"}]}]}").getAsJsonObject();
        List<String> notes = new ArrayList<>();
        JsonObject converted = RpgDialogueBridge.convert("town:greeter", source, notes);

        Dialogue dialogue = Dialogue.fromJson(class_2960.method_60655("town", "greeter"), converted);
        Dialogue.Entry opening = dialogue.opening();
        // The opening entry uses the first ungated variant: "Hello" plus the translate part's
        // fallback "traveller".
        assertEquals(List.of("Hello", "traveller"), opening.lines().stream().map(class_2561::getString).toList());
        assertFalse(opening.choices().get(0).end(), "opening another dialogue carries the talk on");
        assertEquals(1, opening.choices().get(0).actions().size());
        // The open_dialogue choice keeps its one action and goes on; the give_gold choice ends the
        // talk.
        assertTrue(opening.choices().get(1).end());
        // The variants and action not carried over sit in the start entry's _import, one note is
        // reported, and the whole source is kept as _import_source.
        String kept = converted.getAsJsonObject("entries").getAsJsonObject("start").get("_import").toString();
        assertTrue(kept.contains("Secret") && kept.contains("Other") && kept.contains("give_gold"), kept);
        assertEquals(1, notes.size());
        assertEquals(source, converted.get("_import_source"));
    }
}
