package com.garnovel.svrquests.dialogue;

import com.garnovel.svrquests.condition.Conditions;
import com.garnovel.svrquests.net.SvrQuestsNetworking;
import com.garnovel.svrquests.quest.QuestBook;
import com.garnovel.svrquests.villager.ErrandBook;
import com.garnovel.svrquests.villager.VillagerTalk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3851;
import net.minecraft.class_3852;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

/**
 * Drives the dialogue conversations. Conversations are server-authoritative:
 * the server picks which entry to show and streams it to the player.
 *
 * <p>A session is a (dialogue, entry) cursor, plus the NPC id and the entity
 * being spoken to, if any.
 */
public final class DialogueManager {

	/**
	 * One session per player; equality is by all four fields, which is how a caller detects that
	 * an action closed or replaced the session.
	 */
	private record Session(class_2960 dialogue, String entry, class_2960 npc, UUID speaker) {}

	private static final Map<UUID, Session> SESSIONS = new HashMap<>();

	private DialogueManager() {}

	public static boolean isTalking(class_3222 player) {
		return SESSIONS.containsKey(player.method_5667());
	}

	/** Starts the dialogue at its usual entry. */
	public static boolean open(class_3222 player, class_2960 dialogue) {
		return open(player, dialogue, null);
	}

	/**
	 * Like {@link #open}, but carrying the id of the NPC being talked to, so
	 * every entry reached counts as talking to it.
	 */
	public static boolean open(class_3222 player, class_2960 dialogue, class_2960 npc) {
		Dialogue tree = DialogueLoader.get(dialogue);
		if (tree == null) return false;
		enter(player, tree, tree.startFor(player), npc, null);
		return true;
	}

	/** Like {@link #open}, but spoken by an entity the player has to stay near. */
	public static boolean openWith(class_3222 player, class_2960 dialogue, class_1297 speaker) {
		Dialogue tree = DialogueLoader.get(dialogue);
		if (tree == null) return false;
		enter(player, tree, tree.startFor(player), null, speaker == null ? null : speaker.method_5667());
		return true;
	}

	/** Switches to another dialogue, keeping the current NPC and speaker. */
	public static boolean handOver(class_3222 player, class_2960 dialogue) {
		Dialogue tree = DialogueLoader.get(dialogue);
		if (tree == null) return false;
		Session session = SESSIONS.get(player.method_5667());
		// With no current session the new dialogue starts without an NPC or speaker.
		enter(player, tree, tree.startFor(player), session == null ? null : session.npc(),
				session == null ? null : session.speaker());
		return true;
	}

	/** The entity the player is talking to, or {@code null} if there is none or it is gone. */
	public static class_1297 speakerEntity(class_3222 player) {
		Session session = SESSIONS.get(player.method_5667());
		if (session != null && session.speaker() != null) {
			return player.method_51469().method_14190(session.speaker());
		}
		return null;
	}

	/** Closes the conversations of players who are no longer in reach of their speaker. */
	public static void checkSpeakers(MinecraftServer server) {
		if (SESSIONS.isEmpty()) return;
		for (class_3222 player : server.method_3760().method_14571()) {
			Session session = SESSIONS.get(player.method_5667());
			// Only sessions with a speaker entity are checked; a speaker that is gone gives null
			// to inReach.
			if (session != null && session.speaker() != null && !VillagerTalk.inReach(player, speakerEntity(player))) {
				close(player);
			}
		}
	}

	/**
	 * The id of the NPC the player is talking to, or {@code null} outside of
	 * conversation or when the conversation was opened without one.
	 */
	public static class_2960 speaker(class_3222 player) {
		Session session = SESSIONS.get(player.method_5667());
		return session == null ? null : session.npc();
	}

	/** Ends the conversation without finishing it. */
	public static void close(class_3222 player) {
		// The speaker entity is looked up before the session is removed, because speakerEntity
		// reads it from the session.
		class_1297 speaker = speakerEntity(player);
		if (SESSIONS.remove(player.method_5667()) != null) {
			VillagerTalk.release(player, speaker);
			SvrQuestsNetworking.sendDialogueClose(player);
		}
	}

	/** A branch was exhausted or followed into a dead end — the talk is over. */
	private static void finish(class_3222 player) {
		// Unlike close, this reports the finished dialogue and entry to the quest book, after the
		// client has been told to close.
		class_1297 speaker = speakerEntity(player);
		Session session = SESSIONS.remove(player.method_5667());
		if (session == null) return;
		VillagerTalk.release(player, speaker);
		SvrQuestsNetworking.sendDialogueClose(player);
		QuestBook.get(player.method_51469()).onDialogueFinished(player, session.dialogue(), session.entry());
	}

	public static void advance(class_3222 player) {
		Session session = SESSIONS.get(player.method_5667());
		if (session == null) return;
		Dialogue dialogue = DialogueLoader.get(session.dialogue());
		Dialogue.Entry entry = dialogue == null ? null : dialogue.entry(session.entry());
		if (entry == null) {
			close(player);
			return;
		}
		// A node with choices gets DISMISSED here, so a plain advance cannot skip past a choice.
		switch (DialogueOutcome.ofAdvance(!entry.choices().isEmpty(), entry.end(), entry.next() != null)) {
			case DISMISSED -> close(player);
			case FINISHED -> finish(player);
			case CONTINUE -> enter(player, dialogue, entry.next(), session.npc(), session.speaker());
		}
	}

	public static void choose(class_3222 player, int index) {
		Session session = SESSIONS.get(player.method_5667());
		if (session == null) return;
		Dialogue dialogue = DialogueLoader.get(session.dialogue());
		Dialogue.Entry entry = dialogue == null ? null : dialogue.entry(session.entry());
		if (entry == null) {
			close(player);
			return;
		}

		// Resolve against the *visible* list — that is what was sent to the client.
		List<Dialogue.Choice> available = visibleChoices(entry, player);
		// An index out of range, for example from a client whose list went stale, is ignored and
		// leaves the screen open.
		if (index < 0 || index >= available.size()) return;

		Dialogue.Choice choice = available.get(index);
		choice.actions().forEach(action -> action.run(player));

		// An action may have closed or replaced the session.
		if (!session.equals(SESSIONS.get(player.method_5667()))) return;

		if (DialogueOutcome.ofChoice(choice.end(), choice.goTo() != null) == DialogueOutcome.Outcome.FINISHED) {
			finish(player);
		} else {
			enter(player, dialogue, choice.goTo(), session.npc(), session.speaker());
		}
	}

	private static void enter(class_3222 player, Dialogue dialogue, String name, class_2960 npc, UUID speaker) {
		Dialogue.Entry entry = dialogue.entry(name);
		if (entry == null) {
			close(player);
			return;
		}

		// The session is stored before the entry's actions run, so actions that call close,
		// handOver or open see and act on this entry.
		Session mine = new Session(dialogue.id(), name, npc, speaker);
		Session replaced = SESSIONS.put(player.method_5667(), mine);
		// A replaced session's speaker that this one does not keep is released, as close would.
		if (replaced != null && replaced.speaker() != null && !replaced.speaker().equals(speaker)) {
			VillagerTalk.release(player, player.method_51469().method_14190(replaced.speaker()));
		}

		entry.actions().forEach(action -> action.run(player));

		// Reaching an entry also counts as talking to its NPC.
		if (npc != null) {
			QuestBook.get(player.method_51469()).onTalk(player, npc, name);
		}

		// The actions or the talk may have closed or replaced the session.
		if (!mine.equals(SESSIONS.get(player.method_5667()))) return;

		// One set of values for every text on the screen, so a placeholder means the
		// same thing whether it lands in the line, a choice, or the speaker.
		Map<String, class_2561> values = placeholders(player, speakerEntity(player));

		List<class_2561> lines = new ArrayList<>();
		for (class_2561 line : spokenLines(entry, player)) {
			lines.add(Placeholders.apply(line, values));
		}

		class_1297 creature = speakerEntity(player);
		class_2561 speakerName = entry.speaker() != null
				? Placeholders.apply(entry.speaker(), values)
				: creature == null ? null : creature.method_5476();

		List<Dialogue.Choice> choices = visibleChoices(entry, player);
		List<class_2561> choiceTexts = new ArrayList<>();
		for (Dialogue.Choice choice : choices) {
			choiceTexts.add(Placeholders.apply(choice.text(), values));
		}

		// A node with nowhere to go is sent as an end node, so the player can
		// still close it.
		boolean end = entry.end() || entry.next() == null && choices.isEmpty();
		SvrQuestsNetworking.sendDialogue(player, entry, speakerName, lines, choiceTexts, end);
	}

	/**
	 * Which of an entry's lines to show, picked fresh on every visit.
	 *
	 * <p>Entries with no {@code variants} speak their own lines, untouched.
	 * Otherwise the variants whose conditions hold are drawn among by weight.
	 * When nothing qualifies the top-level lines are used.
	 */
	public static List<class_2561> spokenLines(Dialogue.Entry entry, class_3222 player) {
		if (entry.variants().isEmpty()) return entry.lines();

		List<Dialogue.Variant> open = new ArrayList<>();
		int total = 0;
		for (Dialogue.Variant variant : entry.variants()) {
			if (Conditions.all(variant.conditions(), player)) {
				open.add(variant);
				total += variant.weight();
			}
		}
		if (open.isEmpty()) return entry.lines();

		// With weights 3 and 1, total is 4: picks 0 to 2 fall on the first variant and 3 on the
		// second. Total must be positive, since zero weights leave nothing to draw.
		int pick = player.method_59922().method_43048(total);
		for (Dialogue.Variant variant : open) {
			if (pick < variant.weight()) return variant.lines();
			pick -= variant.weight();
		}
		// Only reached when weights shift the running sum, such as negative weights; it falls back
		// to the last qualifying variant.
		return open.get(open.size() - 1).lines();
	}

	/** What {@code {speaker}}, {@code {player}} and {@code {profession}} stand for, plus errand values. */
	private static Map<String, class_2561> placeholders(class_3222 player, class_1297 speaker) {
		Map<String, class_2561> values = new HashMap<>();
		values.put("player", player.method_5476());

		if (speaker != null) {
			values.put("speaker", speaker.method_5476());
			if (speaker instanceof class_3851 villager) {
				class_3852 profession = villager.method_7231().method_16924();
				// For example minecraft:farmer becomes the key entity.minecraft.villager.farmer.
				class_2960 id = class_7923.field_41195.method_10221(profession);
				values.put("profession", class_2561.method_43471(
						"entity." + id.method_12836() + ".villager." + id.method_12832()));
			}
			if (speaker instanceof class_1309 living) {
				// The errand book may add its own values to the same map.
				ErrandBook.get(player.method_51469()).placeholders(player, living, values);
			}
		}
		return values;
	}

	public static List<Dialogue.Choice> visibleChoices(Dialogue.Entry entry, class_3222 player) {
		List<Dialogue.Choice> visible = new ArrayList<>();
		for (Dialogue.Choice choice : entry.choices()) {
			if (Conditions.all(choice.conditions(), player)) visible.add(choice);
		}
		return visible;
	}

	/**
	 * Removes by id alone, without releasing the speaker or telling the client, for when only the
	 * id is at hand.
	 */
	public static void forget(UUID player) {
		SESSIONS.remove(player);
	}

	/** {@link #forget(UUID)}, but also releases the speaker the session pointed at. */
	public static void forget(class_3222 player) {
		class_1297 speaker = speakerEntity(player);
		if (SESSIONS.remove(player.method_5667()) != null) {
			VillagerTalk.release(player, speaker);
		}
	}

	/** Drops every conversation without notifying anyone. */
	public static void forgetAll() {
		SESSIONS.clear();
	}

	/** Closes every open conversation. */
	public static void closeAll(MinecraftServer server) {
		// Each player still online gets a close packet; clear then drops sessions of players no
		// longer listed.
		for (class_3222 player : server.method_3760().method_14571()) {
			if (SESSIONS.containsKey(player.method_5667())) close(player);
		}
		SESSIONS.clear();
	}
}
