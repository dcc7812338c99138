/* Stand-in for Minecraft's launcher (net.minecraft.client.main.Main): starts the stand-in game on the
 * run folder (system property game.dir, default "run"), then carries out the lines typed on standard
 * input, one verb each, until "quit" or the end of the input (which also saves and stops). */
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

public final class Main {
	/**
	 * args is ignored, unlike the game's Main, which parses its command-line options.
	 */
	public static void main(String[] args) throws IOException {
		StandInGame game = StandInGame.start(Path.of(System.getProperty("game.dir", "run")));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null; ) {
			game.run(line);
			if (line.trim().equals("quit")) {
				break;
			}
		}
		game.quit();
	}
}
