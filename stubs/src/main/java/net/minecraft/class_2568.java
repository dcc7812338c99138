/* Stand-in for Minecraft's HoverEvent (net.minecraft.text.HoverEvent, run-time name class_2568): what hovering over a
 * piece of text shows. "show_text" holds a text; "show_item" and "show_entity" keep their JSON contents as given.
 * Read from and written to a text's JSON as "hoverEvent": {"action": ..., "contents": ...}. */
package net.minecraft;

import java.util.Objects;

import com.google.gson.JsonElement;

public class class_2568 {

	private final class_5247<?> action;
	private final Object contents;

	public <T> class_2568(class_5247<T> action, T contents) {
		this.action = action;
		this.contents = contents;
	}

	/** getAction */
	public class_5247<?> method_10892() {
		return action;
	}

	/** getValue(action): the contents when the event has that action, else null. */
	@SuppressWarnings("unchecked")
	public <T> T method_10891(class_5247<T> wanted) {
		return action == wanted ? (T) contents : null;
	}

	/** The contents, whatever the action. */
	public Object getContents() {
		return contents;
	}

	@Override
	public boolean equals(Object o) {
		return this == o || (o instanceof class_2568 other && action == other.action && Objects.equals(contents, other.contents));
	}

	@Override
	public int hashCode() {
		return 31 * action.hashCode() + Objects.hashCode(contents);
	}

	@Override
	public String toString() {
		return "HoverEvent{action=" + action + ", value='" + contents + "'}";
	}

	/** HoverEvent.Action: the kind of hover, with the type of its contents. */
	public static final class class_5247<T> {
		public static final class_5247<class_2561> SHOW_TEXT = new class_5247<>("show_text");
		/**
		 * Minecraft parses these contents into item-stack and entity objects; here equals and
		 * hashCode compare the raw JSON instead.
		 */
		public static final class_5247<JsonElement> SHOW_ITEM = new class_5247<>("show_item");
		public static final class_5247<JsonElement> SHOW_ENTITY = new class_5247<>("show_entity");

		private final String name;

		private class_5247(String name) {
			this.name = name;
		}

		/** The JSON name, e.g. "show_text". */
		public String getName() {
			return name;
		}

		/** The action with that JSON name, or null. */
		public static class_5247<?> byName(String name) {
			return switch (name) {
				case "show_text" -> SHOW_TEXT;
				case "show_item" -> SHOW_ITEM;
				case "show_entity" -> SHOW_ENTITY;
				default -> null;
			};
		}

		@Override
		public String toString() {
			return "<action " + name + ">";
		}
	}
}
