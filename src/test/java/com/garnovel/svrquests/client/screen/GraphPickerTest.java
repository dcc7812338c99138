package com.garnovel.svrquests.client.screen;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.garnovel.svrquests.Games;

import net.minecraft.class_332;
import net.minecraft.client.main.StandInGame;

class GraphPickerTest {
	@Test
	void aTickedRowShowsTheCheckMark() {
		StandInGame game = Games.start("basics", "chatter");
		game.run("/svrquests start demo:first_steps");
		game.run("key journal");
		JournalTest.click(game, "Editor", 0);
		class_332.DrawnText row = game.client.renderScreen().drawnTexts().stream()
				.filter(text -> text.text().equals("t:chat")).findFirst().orElseThrow();
		game.run("click " + (row.x() - 10) + " " + (row.y() + 3)); // its tick box
		String screen = JournalTest.screen(game);
		game.quit();
		assertTrue(screen.contains("✔  t:chat"), screen);
	}
}
