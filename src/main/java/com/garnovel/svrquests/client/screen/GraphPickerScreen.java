package com.garnovel.svrquests.client.screen;

import com.google.gson.JsonObject;
import com.garnovel.svrquests.client.editor.ClientCatalogue;
import com.garnovel.svrquests.client.editor.ClientGraphs;
import com.garnovel.svrquests.client.editor.GraphModel;
import com.garnovel.svrquests.ui.EditorSchema;
import com.garnovel.svrquests.ui.NodeName;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.Consumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_370;
import net.minecraft.class_410;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_7919;

/**
 * Browse and manage everything the editors save, as tabbed, searchable, multi-selectable lists.
 */
@Environment(EnvType.CLIENT)
public final class GraphPickerScreen extends class_437 {
	private static final int PANEL = 0xF01C1710;
	private static final int BORDER = 0xFF6B5A33;
	private static final int TITLE = 0xFFE7C87A;
	private static final int DIM = 0xFFA08E6A;
	private static final int ROW = 0x1AFFFFFF;
	private static final int ROW_HOVER = 0x33E7C87A;
	private static final int ROW_H = 16;
	private static final int LIST_TOP = 104;

	/** Which list of saved things is on screen. */
	@Environment(EnvType.CLIENT)
	private enum Tab { DIALOGUE, NPC, CHAPTER, SPEAKER, LOOK, ERRAND }

	/** Static so the chosen tab and the search text survive opening and closing the screen. */
	private static Tab tab = Tab.DIALOGUE;
	private static String query = "";

	private final class_437 parent;
	private int scroll;
	private String status = "";

	/** Remembered so the counts can be patched in when the catalogue arrives, rather than rebuilding every widget. */
	private final List<class_4185> tabButtons = new ArrayList<>();
	/** {@link ClientCatalogue#version()} at the last widget build; a mismatch patches the labels. */
	private long countedAt = -1;

	/** Ids ticked for deletion, scoped to the active tab. */
	private final Set<String> marked = new LinkedHashSet<>();
	private class_4185 deleteButton;

	public GraphPickerScreen(class_437 parent) {
		super(class_2561.method_43471("screen.svrquests.graph_pick"));
		this.parent = parent;
	}

	/** Panel width, shrinking to fit narrow windows. */
	private int panelW() {
		return Math.min(340, this.field_22789 - 40);
	}

	@Override
	protected void method_25426() {
		int panelW = panelW();
		int left = (this.field_22789 - panelW) / 2;

		this.method_37063(class_4185.method_46430(class_2561.method_43471("screen.svrquests.graph_quests"),
						button -> this.field_22787.method_1507(new GraphEditorScreen(this, "quest", "svrquests:all")))
				.method_46434(left + 10, 54, panelW - 20, 20).method_46431());

		// One tab per kind of saved thing. The selected tab's button is disabled.
		int gap = 4;
		int tabs = Tab.values().length;
		// Six tabs share the inner width; at panelW 340 that is (320 - 20) / 6 = 50 pixels each,
		// with any remainder left at the right.
		int tabWide = (panelW - 20 - gap * (tabs - 1)) / tabs;
		int cursor = left + 10;
		tabButtons.clear();
		countedAt = ClientCatalogue.version();
		for (Tab each : Tab.values()) {
			class_4185 tabButton = class_4185.method_46430(tabLabel(each), button -> {
				tab = each;
				scroll = 0;
				marked.clear(); // ticks are scoped to a tab, so switching forgets them
				this.method_41843();
			}).method_46434(cursor, 78, tabWide, 18).method_46431();
			// The active tab is disabled so it reads as selected and cannot be clicked again.
			tabButton.field_22763 = each != tab;
			tabButtons.add(tabButton);
			this.method_37063(tabButton);
			cursor += tabWide + gap;
		}

		// Search, filtering whichever tab is active.
		int searchLeft = left + 10 + 8 + this.field_22793.method_27525(this.field_22785);
		class_342 search = new class_342(this.field_22793, searchLeft, 34, left + panelW - 122 - searchLeft, 16, class_2561.method_43471("screen.svrquests.graph_find"));
		search.method_47404(class_2561.method_43471("screen.svrquests.graph_find"));
		search.method_1852(query);
		// Editing the query resets the scroll so the filtered list starts at its top.
		search.method_1863(value -> {
			query = value;
			scroll = 0;
		});
		this.method_37063(search);

		// A new file of the shown kind.
		String newKey = switch (tab) {
			case DIALOGUE -> "screen.svrquests.graph_new_dialogue";
			case NPC -> "screen.svrquests.graph_new_npc";
			case CHAPTER -> "screen.svrquests.graph_new_chapter";
			case SPEAKER -> "screen.svrquests.graph_new_speaker";
			case LOOK -> "screen.svrquests.graph_new_look";
			case ERRAND -> "screen.svrquests.graph_new_errand";
		};
		this.method_37063(class_4185.method_46430(class_2561.method_43471(newKey), button -> {
			switch (tab) {
				case DIALOGUE -> newDialogue();
				case NPC -> newNpc();
				case CHAPTER -> newChapter();
				// speakers, looks and errands have no visual graph: they open straight onto their fields
				default -> newFile(tab);
			}
		}).method_46434(left + 10, this.field_22790 - 54, panelW - 20 - 192, 20).method_46431());
		// Multi-selection acts on whatever the active tab shows.
		int right = left + panelW - 10;
		this.method_37063(class_4185.method_46430(class_2561.method_43471("screen.svrquests.graph_select_all"),
						button -> marked.addAll(shown()))
				.method_46434(right - 192 + 4, this.field_22790 - 54, 60, 20).method_46431());
		this.method_37063(class_4185.method_46430(class_2561.method_43471("screen.svrquests.graph_select_none"),
						button -> marked.clear())
				.method_46434(right - 128 + 4, this.field_22790 - 54, 60, 20).method_46431());
		this.deleteButton = class_4185.method_46430(class_2561.method_43471("screen.svrquests.graph_delete"),
				button -> confirmDelete()).method_46434(right - 64 + 4, this.field_22790 - 54, 60, 20).method_46431();
		this.method_37063(this.deleteButton);

		this.method_37063(class_4185.method_46430(class_2561.method_43471("screen.svrquests.graph_reload"), button -> {
					status = class_2561.method_43471("screen.svrquests.graph_loading").getString();
					ClientGraphs.reload(reply -> {
						status = reply.ok() ? class_2561.method_43471("message.svrquests.reloaded").getString() : reply.error();
						// A reload can change the ids, so marks are dropped once the reply
						// arrives.
						marked.clear();
					});
				}).method_46436(class_7919.method_47407(class_2561.method_43471("screen.svrquests.graph_reload_tip")))
				.method_46434(left + panelW - 116, 33, 56, 18).method_46431());
		this.method_37063(class_4185.method_46430(class_2561.method_43471("gui.back"), button -> this.method_25419())
				.method_46434(left + panelW - 56, 33, 46, 18).method_46431());
	}

	private class_2561 tabLabel(Tab which) {
		String key = switch (which) {
			case DIALOGUE -> "screen.svrquests.graph_tab_dialogues";
			case NPC -> "screen.svrquests.graph_tab_npcs";
			case CHAPTER -> "screen.svrquests.graph_tab_chapters";
			case SPEAKER -> "screen.svrquests.graph_tab_speakers";
			case LOOK -> "screen.svrquests.graph_tab_looks";
			case ERRAND -> "screen.svrquests.graph_tab_errands";
		};
		// The count in the tab. It is read live, because the catalogues can arrive after these widgets exist.
		List<String> all = all(which);
		// An empty or not-yet-arrived list shows the bare label rather than a count of zero.
		return all.isEmpty() ? class_2561.method_43471(key) : class_2561.method_43471(key).method_27693(" (" + all.size() + ")");
	}

	private static List<String> all(Tab which) {
		return switch (which) {
			case DIALOGUE -> ClientGraphs.dialogueIds();
			case NPC -> ClientCatalogue.get("npc");
			case CHAPTER -> ClientCatalogue.get("chapter");
			case SPEAKER -> ClientCatalogue.get("speaker");
			case LOOK -> ClientCatalogue.get("look");
			case ERRAND -> ClientCatalogue.get("errand");
		};
	}

	private List<String> shown() {
		// Matching is a case-insensitive substring test on the trimmed query; an empty query shows
		// everything.
		String wanted = query.trim().toLowerCase(Locale.ROOT);
		List<String> out = new ArrayList<>();
		for (String id : all(tab)) {
			if (wanted.isEmpty() || id.toLowerCase(Locale.ROOT).contains(wanted)) out.add(id);
		}
		// Sorted so ids are easy to find.
		out.sort(String::compareTo);
		return out;
	}

	private void newDialogue() {
		this.field_22787.method_1507(new NameScreen(this, NodeName.Kind.DIALOGUE, suggested("garnovel:conversation_", ClientGraphs.dialogueIds()), Set.copyOf(ClientGraphs.dialogueIds()),
				chosen -> this.field_22787.method_1507(new GraphEditorScreen(this, "dialogue", chosen, GraphEditorScreen.blankDialogue(chosen)))));
	}

	private void newChapter() {
		List<String> taken = ClientCatalogue.get("chapter");
		this.field_22787.method_1507(new NameScreen(this, NodeName.Kind.CHAPTER, suggested("garnovel:chapter_", taken), Set.copyOf(taken),
				chosen -> {
					JsonObject draft = new JsonObject();
					draft.addProperty("title", titleFrom(chosen));
					editChapter(chosen, draft, class_2561.method_43471("screen.svrquests.new_chapter_title"));
				}));
	}

	/** An NPC is named like any other entry, then opens in {@link NpcEditScreen}. */
	private void newNpc() {
		List<String> taken = ClientCatalogue.get("npc");
		this.field_22787.method_1507(new NameScreen(this, NodeName.Kind.NPC, suggested("garnovel:character_", taken), Set.copyOf(taken),
				chosen -> this.field_22787.method_1507(new NpcEditScreen(this, chosen, NpcEditScreen.blank(chosen, titleFrom(chosen))))));
	}

	private static String suggested(String stem, List<String> taken) {
		// Picks the lowest free number, e.g. with chapter_1 and chapter_2 taken the suggestion is
		// chapter_3; gaps are reused first.
		int n = 1;
		while (taken.contains(stem + n)) n++;
		return stem + n;
	}

	/** A starting title derived from the id's path: {@code pizza_maker} becomes {@code Pizza Maker}. */
	private static String titleFrom(String id) {
		// Only the part after the first colon is kept, so garnovel:villager/greeting becomes
		// Villager Greeting.
		String path = id.contains(":") ? id.substring(id.indexOf(':') + 1) : id;
		StringBuilder out = new StringBuilder();
		for (String word : path.replace('/', ' ').replace('_', ' ').trim().split("\\s+")) {
			// Guards the case where the path is blank, where split yields a single empty string.
			if (word.isEmpty()) continue;
			if (!out.isEmpty()) out.append(' ');
			out.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
		}
		return out.toString();
	}

	private void open(String id) {
		switch (tab) {
			case DIALOGUE -> this.field_22787.method_1507(new GraphEditorScreen(this, "dialogue", id));
			case NPC -> fetch("npc", id, json -> this.field_22787.method_1507(new NpcEditScreen(this, id, json)));
			// A chapter that has no file yet opens as a blank draft (see fetch).
			case CHAPTER -> fetch("chapter", id, json -> editChapter(id, json, class_2561.method_43471("screen.svrquests.edit_chapter_title")));
			default -> fetch(fileKind(tab), id, json -> editFile(tab, id, json));
		}
	}

	/** Fetch one plain file and hand its parsed body to {@code then}. */
	private void fetch(String kind, String id, Consumer<JsonObject> then) {
		status = class_2561.method_43471("screen.svrquests.graph_loading").getString();
		ClientGraphs.open(kind, id, reply -> {
			if (!reply.ok()) {
				// A missing chapter is not an error: any failed open of a chapter becomes a fresh
				// draft titled from its id, so a chapter listed without a file can still be edited
				// and saved.
				if ("chapter".equals(kind)) {
					status = "";
					JsonObject draft = new JsonObject();
					draft.addProperty("title", titleFrom(id));
					then.accept(draft);
					return;
				}
				status = reply.error();
				return;
			}
			try {
				status = "";
				then.accept(GraphModel.parseObject(reply.json()));
			} catch (Exception e) {
				status = e.toString();
			}
		});
	}

	/** Ask before deleting anything. Several files go in one request. */
	private void confirmDelete() {
		List<String> doomed = new ArrayList<>();
		// Marks are filtered against the current tab's ids, so an id no longer in the catalogue is
		// dropped silently; the order follows the catalogue, not the tick order.
		for (String id : all(tab)) if (marked.contains(id)) doomed.add(id);
		if (doomed.isEmpty()) {
			status = class_2561.method_43471("screen.svrquests.graph_mark_first").getString();
			return;
		}
		// Captured before the dialog opens, and used in both the prompt and the result message.
		class_2561 what = tabLabelPlain(tab);
		this.field_22787.method_1507(new class_410(confirmed -> {
			// The confirm screen replaced this one, so it must reopen this screen before anything
			// else, whichever answer was given.
			this.field_22787.method_1507(this);
			if (!confirmed) return;
			status = class_2561.method_43471("screen.svrquests.graph_loading").getString();
			ClientGraphs.delete(fileKind(tab), doomed, reply -> {
				// Marks are cleared on failure too, so a failed delete has to be ticked again.
				marked.clear();
				status = reply.ok() ? class_2561.method_43469("screen.svrquests.graph_deleted_count", reply.count(), what).getString() : reply.error();
			});
		}, class_2561.method_43469("screen.svrquests.graph_delete_confirm", doomed.size(), what),
				class_2561.method_43470(String.join(", ", doomed.subList(0, Math.min(6, doomed.size()))) + (doomed.size() > 6 ? " ..." : "") + "\n\n")
						.method_10852(class_2561.method_43471("screen.svrquests.graph_delete_note"))));
	}

	private static class_2561 tabLabelPlain(Tab which) {
		return class_2561.method_43471(switch (which) {
			case DIALOGUE -> "screen.svrquests.graph_tab_dialogues";
			case NPC -> "screen.svrquests.graph_tab_npcs";
			case CHAPTER -> "screen.svrquests.graph_tab_chapters";
			case SPEAKER -> "screen.svrquests.graph_tab_speakers";
			case LOOK -> "screen.svrquests.graph_tab_looks";
			case ERRAND -> "screen.svrquests.graph_tab_errands";
		});
	}

	/** Whether {@code mouseX} is over a row's tick box. */
	private static boolean onBox(double mouseX, int left) {
		// The hit area spans 12 pixels, one wider each side than the 10-pixel box drawn at left+13
		// to left+23.
		return mouseX >= left + 12 && mouseX < left + 24;
	}

	/** The kind name the server uses for this tab's files. */
	private static String fileKind(Tab which) {
		return switch (which) {
			case DIALOGUE -> "dialogue";
			case NPC -> "npc";
			case CHAPTER -> "chapter";
			case SPEAKER -> "speaker";
			case LOOK -> "look";
			case ERRAND -> "errand";
		};
	}

	/** The {@link ClientCatalogue} key holding this tab's ids. */
	private static String catalogueOf(Tab which) {
		return switch (which) {
			case DIALOGUE -> "dialogue";
			case NPC -> "npc";
			case CHAPTER -> "chapter";
			case SPEAKER -> "speaker";
			case LOOK -> "look";
			case ERRAND -> "errand";
		};
	}

	/** A new speaker, look or errand is named and then opened on its fields. */
	private void newFile(Tab which) {
		String kind = catalogueOf(which);
		List<String> taken = ClientCatalogue.get(kind);
		NodeName.Kind naming = switch (which) {
			case SPEAKER -> NodeName.Kind.SPEAKER;
			case LOOK -> NodeName.Kind.LOOK;
			default -> NodeName.Kind.ERRAND;
		};
		// A worked example rather than a bare `{}`, so what a finished file of each type looks like
		// is on screen before a single field is filled in.
		String example = switch (which) {
			case SPEAKER -> "{ \"entity\": \"minecraft:villager\", \"dialogue\": \"garnovel:villager/greeting\" }";
			case LOOK -> "{ \"entity\": \"minecraft:villager\", \"texture\": \"minecraft:textures/entity/player/wide/steve.png\" }";
			default -> "{ \"entity\": \"minecraft:villager\", \"kind\": \"bring\", \"item\": \"minecraft:wheat\", \"min\": 8, \"max\": 16,"
					+ " \"rewards\": [ { \"type\": \"svrquests:item\", \"item\": \"minecraft:emerald\", \"count\": 2 } ] }";
		};
		this.field_22787.method_1507(new NameScreen(this, naming, suggested("garnovel:" + fileKind(which) + "_", taken), Set.copyOf(taken),
				chosen -> editFile(which, chosen, GraphModel.parseObject(example))));
	}

	/** Looks have their own form; speakers and errands go through {@link EntryEditScreen},
	 *  titled with the id being edited. */
	private void editFile(Tab which, String id, JsonObject draft) {
		if (which == Tab.LOOK) {
			this.field_22787.method_1507(new LookEditScreen(this, id, draft));
			return;
		}
		List<EditorSchema.Field> fields = switch (which) {
			case SPEAKER -> EditorSchema.speakerFields();
			default -> EditorSchema.errandFields();
		};
		// The save callback captures the same draft object the form edits, so it saves whatever
		// the form has changed by then.
		this.field_22787.method_1507(new EntryEditScreen(this, draft, () -> saveFile(fileKind(which), id, draft), fields,
				class_2561.method_43469("screen.svrquests.edit_" + fileKind(which) + "_title", id)));
	}

	/** A chapter is edited as a form like the rest. */
	private void editChapter(String id, JsonObject draft, class_2561 title) {
		this.field_22787.method_1507(new EntryEditScreen(this, draft, () -> saveFile("chapter", id, draft),
				EditorSchema.chapterFields(), title));
	}

	/** Save a plain file and report the result as a toast. */
	private void saveFile(String kind, String id, JsonObject draft) {
		ClientGraphs.save(kind, id, GraphModel.pretty(draft), reply -> class_370.method_1990(
				class_310.method_1551().method_1566(), class_370.class_9037.field_47588,
				class_2561.method_43469(reply.ok() ? "message.svrquests.file_saved" : "message.svrquests.save_failed", id),
				reply.ok() ? null : class_2561.method_43470(reply.error())));
	}

	@Override
	public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
		context.method_25294(0, 0, this.field_22789, this.field_22790, 0x99000000);
		int panelW = panelW();
		int left = (this.field_22789 - panelW) / 2;
		context.method_25294(left, 30, left + panelW, this.field_22790 - 30, PANEL);
		context.method_25294(left, 30, left + panelW, 31, BORDER);
		context.method_25294(left, this.field_22790 - 31, left + panelW, this.field_22790 - 30, BORDER);
		context.method_25294(left, 30, left + 1, this.field_22790 - 30, BORDER);
		context.method_25294(left + panelW - 1, 30, left + panelW, this.field_22790 - 30, BORDER);
	}

	/** Rows that fit between the top of the list and the bottom buttons. */
	private int rows() {
		// Space for rows is the height minus LIST_TOP and 72 pixels of footer, and never less than
		// one row, e.g. height 300 gives (300 - 72 - 104) / 16 = 7.
		return Math.max(1, (this.field_22790 - 72 - LIST_TOP) / ROW_H);
	}

	@Override
	public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
		// The catalogues fill in over the network, after these labels were first set, so they would
		// otherwise sit at zero until the screen is next rebuilt for something else.
		if (countedAt != ClientCatalogue.version()) {
			countedAt = ClientCatalogue.version();
			// Relies on tabButtons being filled in Tab.values() order during init; reordering that
			// loop would label buttons with the wrong counts.
			for (int i = 0; i < tabButtons.size(); i++) tabButtons.get(i).method_25355(tabLabel(Tab.values()[i]));
		}
		super.method_25394(context, mouseX, mouseY, delta);
		int panelW = panelW();
		int left = (this.field_22789 - panelW) / 2;
		context.method_27535(this.field_22793, this.field_22785, left + 10, 40, TITLE);

		List<String> ids = shown();
		int rows = rows();
		if (deleteButton != null) {
			// The count is taken over the whole tab, not just the filtered rows, so marks hidden
			// by the search still count and still get deleted.
			long count = all(tab).stream().filter(marked::contains).count();
			deleteButton.field_22763 = count > 0;
			deleteButton.method_25355(count > 0
					? class_2561.method_43471("screen.svrquests.graph_delete").method_27693(" (" + count + ")")
					: class_2561.method_43471("screen.svrquests.graph_delete"));
		}
		// Clamp runs every frame because the list can shrink between frames (search edits,
		// deletes, catalogue updates); max scroll is size minus visible rows, e.g. 30 ids and 12
		// rows allow 0..18.
		scroll = Math.max(0, Math.min(scroll, Math.max(0, ids.size() - rows)));
		if (!status.isEmpty()) {
			// Status text is cut to the panel's inner width and drawn in the same spot as the
			// range counter, which is hidden while a status is showing.
			context.method_27535(this.field_22793, class_2561.method_43470(this.field_22793.method_27523(status, panelW - 20)), left + 10, this.field_22790 - 66, DIM);
		}
		if (ids.isEmpty()) {
			// Dialogue ids come from ClientGraphs, not the catalogue, so that tab never shows the
			// loading text and goes straight to empty.
			boolean waiting = tab != Tab.DIALOGUE && !ClientCatalogue.ready(catalogueOf(tab));
			context.method_27535(this.field_22793, class_2561.method_43471(waiting ? "screen.svrquests.graph_loading" : "screen.svrquests.graph_tab_empty"),
					left + 10, LIST_TOP, DIM);
			return;
		}
		for (int i = 0; i < rows; i++) {
			int index = i + scroll;
			if (index >= ids.size()) break;
			String id = ids.get(index);
			int y = LIST_TOP + i * ROW_H;
			boolean hover = mouseX >= left + 10 && mouseX <= left + panelW - 10 && mouseY >= y - 2 && mouseY <= y + ROW_H - 4;
			context.method_25294(left + 10, y - 2, left + panelW - 10, y + ROW_H - 4, hover ? ROW_HOVER : ROW);
			// The tick is an explicit box: a coloured mark on the row reads as selection, which it is not.
			boolean ticked = marked.contains(id);
			context.method_25294(left + 13, y, left + 23, y + 10, ticked ? TITLE : BORDER);
			context.method_25294(left + 14, y + 1, left + 22, y + 9, ticked ? TITLE : 0xFF14100A);
			if (ticked) {
				context.method_51433(this.field_22793, "\u2714", left + 14, y + 1, 0xFF14100A, false);
			}
			// Ids are cut to fit between the tick box and the right edge.
			context.method_27535(this.field_22793, class_2561.method_43470(this.field_22793.method_27523(id, panelW - 44)), left + 28, y + 1, TITLE);
		}
		if (ids.size() > rows && status.isEmpty()) {
			// The range is 1-based and inclusive, e.g. scroll 10 with 7 rows out of 30 shows 11-17
			// / 30.
			String more = (scroll + 1) + "-" + Math.min(ids.size(), scroll + rows) + " / " + ids.size();
			context.method_51433(this.field_22793, more, left + panelW - 12 - this.field_22793.method_1727(more), this.field_22790 - 66, DIM, false);
		}
	}

	@Override
	public boolean method_25402(double mouseX, double mouseY, int button) {
		if (super.method_25402(mouseX, mouseY, button)) return true;
		int panelW = panelW();
		int left = (this.field_22789 - panelW) / 2;
		List<String> ids = shown();
		for (int i = 0; i < rows(); i++) {
			int index = i + scroll;
			// Rows past the end of the list end the search, since every later row is empty too.
			if (index >= ids.size()) return false;
			int y = LIST_TOP + i * ROW_H;
			// Hit test matches the drawn row rectangle in render, from y-2 to y+ROW_H-4; change
			// both together.
			if (mouseX < left + 10 || mouseX > left + panelW - 10 || mouseY < y - 2 || mouseY > y + ROW_H - 4) continue;
			String id = ids.get(index);
			// The box and the shift key both toggle the mark; anything else opens.
			if (onBox(mouseX, left) || method_25442()) {
				// remove returning false means it was not marked, so one call toggles.
				if (!marked.remove(id)) marked.add(id);
			} else {
				open(id);
			}
			return true;
		}
		return false;
	}

	@Override
	public boolean method_25401(double mouseX, double mouseY, double horizontal, double vertical) {
		// Only the sign of the wheel delta is used, so each notch moves one row regardless of
		// magnitude; the upper bound is left to the clamp in render.
		scroll = Math.max(0, scroll - (int) Math.signum(vertical));
		return true;
	}

	@Override
	public void method_25419() {
		this.field_22787.method_1507(this.parent);
	}

	@Override
	public boolean method_25421() {
		// Returning false means opening this screen does not pause the game.
		return false;
	}
}
