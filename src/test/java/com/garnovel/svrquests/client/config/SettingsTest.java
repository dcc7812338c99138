/*
 * Drives the client settings screens and checks that each change is written to
 * config/svrquests-client.json at once, without waiting for the screen to close. The config screen
 * is reached first through the modmenu entrypoint and then through the settings key. At the end, a
 * hand edit given a later modified time must be picked up within the next 20 ticks.
 */
package com.garnovel.svrquests.client.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;

import org.junit.jupiter.api.Test;

import com.garnovel.svrquests.Games;
import com.garnovel.svrquests.client.screen.AppearanceScreen;
import com.garnovel.svrquests.client.screen.SvrQuestsConfigScreen;
import com.garnovel.svrquests.client.screen.Ui;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.terraformersmc.modmenu.api.ModMenuApi;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.main.StandInGame;

class SettingsTest {
	/**
	 * Reads the file again on every call and returns one top-level group, so each assertion sees
	 * what is on disk at that moment; a missing file makes Files.readString throw IOException.
	 */
	static JsonObject file(StandInGame game, String group) throws IOException {
		Path path = game.dir.resolve("config/svrquests-client.json");
		return JsonParser.parseString(Files.readString(path)).getAsJsonObject().getAsJsonObject(group);
	}

	@Test
	void screensWriteTheFileAtOnceAndAHandEditIsPickedUp() throws IOException {
		StandInGame game = Games.start("basics");
		try {
			game.run("/svrquests start demo:first_steps");
			// Takes the first registered modmenu entrypoint and builds its screen with a null
			// parent; escape then closes it before the key path is tried.
			ModMenuApi entry = FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class).get(0);
			game.client.method_1507(entry.getModConfigScreenFactory().create(null));
			assertTrue(game.client.field_1755 instanceof SvrQuestsConfigScreen);
			game.run("press escape");

			game.run("key settings");
			assertTrue(game.client.field_1755 instanceof SvrQuestsConfigScreen);
			Ui.click(game, "Quest tracker: ON"); // -> OFF
			// The file is read right after the click, which checks that the write needs no tick
			// and no closing of the screen.
			assertFalse(file(game, "tracker").get("enabled").getAsBoolean());

			Ui.click(game, "Appearance");
			game.run("click 100 80"); // the Base colour, set to a colour of our own
			game.run("press ctrl+a");
			game.run("type #FF1E1B24");
			Ui.click(game, "Apply");
			assertEquals("custom #FF1E1B24", file(game, "theme").get("preset").getAsString() + " "
					+ file(game, "theme").get("background").getAsString());
			Ui.click(game, "Appearance");
			game.run("click 100 80"); // into the Base colour, after #FF1
			game.run("press backspace");
			game.run("type Z");
			Ui.click(game, "Apply"); // Apply is refused while a colour does not read
			assertTrue(game.client.field_1755 instanceof AppearanceScreen);
			assertEquals("#FF1E1B24", file(game, "theme").get("background").getAsString());
			// Backspace drops the Z and 4 takes the place of the removed 1: #FF1E1B24 becomes
			// #FFE1B24, then #FFZE1B24, then #FFE1B24 again, and finally #FF4E1B24, as the later
			// assertion expects.
			game.run("press backspace");
			game.run("type 4");
			game.run("click 60 190"); // the book opacity slider
			game.run("click 150 214"); // the book texture path
			game.run("type svrquests:textures/x.png");
			Ui.click(game, "Apply");
			JsonObject theme = file(game, "theme");
			assertEquals("custom #FF4E1B24 111 svrquests:textures/x.png", theme.get("preset").getAsString() + " "
					+ theme.get("background").getAsString() + " " + theme.get("backgroundOpacity").getAsInt() + " "
					+ theme.get("bookTexture").getAsString());

			Ui.click(game, "HUD Layout"); // the tracker selected
			game.run("press right");
			assertEquals(-5, file(game, "tracker").getAsJsonObject("placement").get("offsetX").getAsInt());
			game.run("press tab"); // the dialogue box
			// One scroll step takes the dialogue scale from 1.0 to 1.05, and r then puts it back
			// to 1.0, each value written at once.
			game.run("scroll 10 10 1");
			assertEquals(1.05, file(game, "dialogue").getAsJsonObject("placement").get("scale").getAsDouble());
			game.run("press r");
			assertEquals(1.0, file(game, "dialogue").getAsJsonObject("placement").get("scale").getAsDouble());
			game.run("press escape");
			game.run("press escape");
			// With the tracker disabled, 20 ticks of HUD output must not mention the started
			// quest.
			assertFalse(game.run("tick 20").contains("First steps"));

			Path path = game.dir.resolve("config/svrquests-client.json");
			// Only the first "enabled": false in the file is flipped. The modified time is set 5
			// seconds ahead so the file reads as newer than the screens' last write, and the next
			// ticks must then draw the tracker again.
			Files.writeString(path, Files.readString(path).replaceFirst("\"enabled\": false", "\"enabled\": true"));
			Files.setLastModifiedTime(path, FileTime.fromMillis(System.currentTimeMillis() + 5000));
			assertTrue(game.run("tick 20").contains("[hud] First steps"));
		} finally {
			Files.deleteIfExists(game.dir.resolve("config/svrquests-client.json"));
			ClientConfig.load(); // the defaults again, for the other tests in this process
			game.quit();
		}
	}
}
