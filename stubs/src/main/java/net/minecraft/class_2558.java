/* Stand-in for Minecraft's ClickEvent (net.minecraft.text.ClickEvent, run-time name class_2558): what clicking a
 * piece of text does, an action and its value (a command, a URL, ...). Read from and written to a text's JSON as
 * "clickEvent": {"action": "run_command", "value": "/..."}. */
package net.minecraft;

import java.util.Objects;

public class class_2558 {

	private final class_2559 action;
	private final String value;

	public class_2558(class_2559 action, String value) {
		this.action = action;
		this.value = value;
	}

	/** getAction */
	public class_2559 method_10845() {
		return action;
	}

	/** getValue */
	public String method_10844() {
		return value;
	}

	@Override
	public boolean equals(Object o) {
		return this == o || (o instanceof class_2558 other && action == other.action && Objects.equals(value, other.value));
	}

	@Override
	public int hashCode() {
		return 31 * action.hashCode() + Objects.hashCode(value);
	}

	@Override
	public String toString() {
		return "ClickEvent{action=" + action + ", value='" + value + "'}";
	}

	/** ClickEvent.Action */
	public enum class_2559 {
		OPEN_URL("open_url"),
		OPEN_FILE("open_file"),
		RUN_COMMAND("run_command"),
		SUGGEST_COMMAND("suggest_command"),
		CHANGE_PAGE("change_page"),
		COPY_TO_CLIPBOARD("copy_to_clipboard");

		private final String name;

		class_2559(String name) {
			this.name = name;
		}

		/** The JSON name, e.g. "run_command". */
		public String getName() {
			return name;
		}

		/** The action with that JSON name, or null. */
		public static class_2559 byName(String name) {
			for (class_2559 action : values()) {
				if (action.name.equals(name)) return action;
			}
			return null;
		}

		@Override
		public String toString() {
			return name;
		}
	}
}
