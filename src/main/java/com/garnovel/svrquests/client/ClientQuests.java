package com.garnovel.svrquests.client;

import com.garnovel.svrquests.client.config.ClientConfig;
import com.garnovel.svrquests.net.QuestView;
import com.garnovel.svrquests.ui.StatusBadge;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_156;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2960;

/** Client-side cache of the quests the local player knows about. */
@Environment(EnvType.CLIENT)
public final class ClientQuests {
	private ClientQuests() {}

	/**
	 * Insertion order follows the order of the last sync's list.
	 */
	private static final Map<class_2960, QuestView> QUESTS = new LinkedHashMap<>();
	/**
	 * Only an ACTIVE quest stays tracked across syncs; accept drops it otherwise.
	 */
	private static class_2960 tracked;

	/** Measuring-time milliseconds of the last server sync. */
	private static long syncedAt;
	public static long syncedAt() { return syncedAt; }

	/** Bumped on every sync. */
	private static long version;
	public static long version() { return version; }

	/**
	 * Set when the player clears the tracker, so auto-focus will not fill an empty tracker until a
	 * new quest starts.
	 */
	private static boolean optedOut;

	public static void accept(List<QuestView> views) {
		syncedAt = class_156.method_658();
		version++;
		// Statuses from before the sync let focus tell newly started quests from ones already
		// active.
		Map<class_2960, String> before = new HashMap<>();
		QUESTS.forEach((id, q) -> before.put(id, q.status()));
		QUESTS.clear();
		views.forEach(q -> QUESTS.put(q.id(), q));
		if (tracked != null) {
			QuestView current = QUESTS.get(tracked);
			if (current == null || !"ACTIVE".equals(current.status())) tracked = null;
		}
		// With auto-focus on, a quest that just started picks up the tracker;
		// of several, the one with the lowest order wins.
		if (ClientConfig.get().tracker.autoFocus) focus(before);
	}

	private static void focus(Map<class_2960, String> before) {
		QuestView started = null;
		for (QuestView q : QUESTS.values()) {
			// A quest counts as started only if it is ACTIVE now and was not ACTIVE before.
			if (!"ACTIVE".equals(q.status()) || "ACTIVE".equals(before.get(q.id()))) continue;
			if (started == null || q.order() < started.order()) started = q;
		}
		// The very first sync only primes the cache and does not count as a start.
		if (started != null && !before.isEmpty()) {
			tracked = started.id();
			optedOut = false;
			return;
		}
		if (tracked != null || optedOut) return;
		// With nothing tracked and no opt-out, the first ACTIVE quest in display order is picked.
		for (QuestView q : active()) if ("ACTIVE".equals(q.status())) { tracked = q.id(); return; }
	}

	/** Active and completed quests with the tracked one left out. */
	public static List<QuestView> untracked() { rebuildLists(); return cachedUntracked; }

	/** Giver marks for the local player, keyed by NPC id. */
	private static Map<class_2960, String> giverMarks = Map.of();

	public static void acceptGiverMarks(class_2487 nbt) {
		Map<class_2960, String> out = new HashMap<>();
		for (String key : nbt.method_10541()) {
			class_2960 npc = class_2960.method_12829(key);
			// Keys that are not valid ids are skipped.
			if (npc != null) out.put(npc, nbt.method_10558(key));
		}
		giverMarks = Map.copyOf(out);
	}

	public static String giverMark(class_2960 npc) {
		return npc == null ? null : giverMarks.get(npc);
	}

	public static Map<class_2960, QuestView> all() {
		// The live map is returned, not a copy; it changes on the next sync.
		return QUESTS;
	}

	/** Active and completed quests, sorted by order then id. Cached until the next sync or tracker change. */
	public static List<QuestView> active() {
		rebuildLists();
		return cachedActive;
	}

	private static List<QuestView> cachedActive = List.of();
	private static List<QuestView> cachedUntracked = List.of();
	private static long listVersion = -1;
	private static class_2960 listTracked;

	private static void rebuildLists() {
		// Rebuilt only when a sync happened or the tracked quest changed since the last build.
		if (listVersion == version && Objects.equals(listTracked, tracked)) return;
		listVersion = version;
		listTracked = tracked;
		List<QuestView> shown = new ArrayList<>();
		for (QuestView q : QUESTS.values()) {
			if ("ACTIVE".equals(q.status()) || "COMPLETE".equals(q.status())) shown.add(q);
		}
		shown.sort(Comparator.comparingInt(QuestView::order).thenComparing(q -> q.id().toString()));
		List<QuestView> rest = new ArrayList<>(shown.size());
		// The tracked quest is removed from the untracked list by id.
		for (QuestView q : shown) if (!q.id().equals(listTracked)) rest.add(q);
		cachedActive = List.copyOf(shown);
		cachedUntracked = List.copyOf(rest);
	}

	/** Chapter title for an id, falling back to the id's path. */
	public static class_2561 chapterTitle(class_2960 chapter) {
		for (QuestView q : QUESTS.values()) {
			// First match wins; every quest of a chapter carries the same title.
			if (q.chapter().equals(chapter)) return q.chapterTitle();
		}
		return class_2561.method_43470(chapter.method_12832());
	}

	/** All chapter ids known to the client, sorted by id. */
	public static List<class_2960> chapters() {
		List<class_2960> out = new ArrayList<>();
		for (QuestView q : QUESTS.values()) {
			if (!out.contains(q.chapter())) out.add(q.chapter());
		}
		out.sort(Comparator.comparing(class_2960::toString));
		return out;
	}

	/** Quests belonging to a given chapter, sorted by order then id. */
	public static List<QuestView> inChapter(class_2960 chapter) {
		List<QuestView> out = new ArrayList<>();
		for (QuestView q : QUESTS.values()) {
			if (q.chapter().equals(chapter)) out.add(q);
		}
		out.sort(Comparator.comparingInt(QuestView::order).thenComparing(q -> q.id().toString()));
		return out;
	}

	public static class_2960 tracked() {
		return tracked;
	}

	/** The tracked quest, if it is still known. */
	public static QuestView trackedQuest() {
		return tracked == null ? null : QUESTS.get(tracked);
	}

	/** Track a quest, or pass {@code null} to let nothing be tracked.
	 * Only a running quest can be tracked. */
	public static void setTracked(class_2960 id) {
		// Choosing the quest already tracked clears the tracker and opts out
		// of automatic tracking.
		if (id != null && id.equals(tracked)) {
			tracked = null;
			optedOut = true;
			return;
		}
		if (id != null) {
			QuestView q = QUESTS.get(id);
			if (q == null || !StatusBadge.running(q.status())) return;
		}
		tracked = id;
		// Passing null counts as an opt-out, the same as clearing the tracker.
		optedOut = id == null;
	}
}
