/*
 * Plays quests through commands and checks two things: every change reaches the client's view, and
 * accepting, completing and failing a quest each send an announcement. The client's announce
 * receiver is wrapped so each payload is recorded before being passed on. The original receiver is
 * put back after the game quits.
 */
package com.garnovel.svrquests.net;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.garnovel.svrquests.Games;
import com.garnovel.svrquests.client.ClientQuests;
import com.garnovel.svrquests.net.SvrQuestsNetworking.AnnouncePayload;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.PlayPayloadHandler;
import net.fabricmc.fabric.impl.networking.LocalNetworking;
import net.minecraft.class_2960;
import net.minecraft.client.main.StandInGame;

class SyncJobsTest {
	/**
	 * Client-side status of a quest by id, or null while the client holds no view of it.
	 */
	private static String status(String quest) {
		QuestView view = ClientQuests.all().get(class_2960.method_60654(quest));
		return view == null ? null : view.status();
	}

	@Test
	@SuppressWarnings("unchecked")
	void everyChangeReachesTheClientAndAcceptCompleteFailAreAnnounced() {
		StandInGame game = Games.start("starting", "cycles");
		// What the mod's own announce receiver is handed, read on its way in.
		List<String> announced = new ArrayList<>();
		PlayPayloadHandler<AnnouncePayload> receiver =
				(PlayPayloadHandler<AnnouncePayload>) LocalNetworking.CLIENT_RECEIVERS.get(AnnouncePayload.ID);
		LocalNetworking.CLIENT_RECEIVERS.put(AnnouncePayload.ID, (PlayPayloadHandler<AnnouncePayload>) (payload, context) -> {
			announced.add(payload.kind() + " " + payload.title());
			receiver.receive(payload, context);
		});
		try {
			// st:auto must be active after ten ticks, before any command is run.
			game.run("tick 10");
			assertEquals("ACTIVE", status("st:auto"));
			game.run("/svrquests start st:left");
			game.run("/svrquests trigger st:go");
			assertEquals("COMPLETE", status("st:auto"));
			game.run("/svrquests start cy:guarded");
			// The client version taken before the diamond must have risen after it, showing the
			// failure was pushed to the client.
			long before = ClientQuests.version();
			game.run("give diamond");
			assertTrue(ClientQuests.version() > before);
			// Failed, and as it may be retried the client sees it fresh: not started, to be taken again.
			assertEquals("LOCKED", status("cy:guarded"));
			assertTrue(ClientQuests.all().get(class_2960.method_60654("cy:guarded")).startable());
			assertTrue(announced.stream().anyMatch(a -> a.startsWith("accepted") && a.contains("Left"))
					&& announced.stream().anyMatch(a -> a.startsWith("completed") && a.contains("Auto"))
					&& announced.stream().anyMatch(a -> a.startsWith("failed") && a.contains("Guarded")), announced::toString);
		} finally {
			game.quit();
			// The original receiver is restored even when an assertion fails, so the shared
			// receiver map is left as it was found.
			LocalNetworking.CLIENT_RECEIVERS.put(AnnouncePayload.ID, receiver);
		}
	}
}
