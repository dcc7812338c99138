/*
 * Stand-in for Minecraft's SystemToast (net.minecraft.client.toast.SystemToast, run-time name class_370):
 * a notice with a title and a description. show(...) prints "[Toast] title: description" and keeps the
 * text in the ToastManager.
 */
package net.minecraft;

public class class_370 {
	private final class_9037 type;
	private final class_2561 title;
	private final class_2561 description;

	public class_370(class_9037 type, class_2561 title, class_2561 description) {
		this.type = type;
		this.title = title;
		this.description = description;
	}

	/** The toast as one line: "title: description" (or the title alone). */
	public String line() {
		String head = title == null ? "" : title.getString();
		String body = description == null ? "" : description.getString();
		return body.isEmpty() ? head : head + ": " + body;
	}

	/** show(ToastManager, Type, Text title, Text description). */
	public static void method_1990(class_374 manager, class_9037 type, class_2561 title, class_2561 description) {
		class_370 toast = new class_370(type, title, description);
		String line = toast.line();
		// A null manager is skipped here, where the game's show would throw.
		if (manager != null) {
			manager.record(line);
		}
		System.out.println("[Toast] " + line);
	}

	/** Stand-in for SystemToast.Type: which kind of notice (how long it stays; no effect here). */
	public static final class class_9037 {
		/** PERIODIC_NOTIFICATION */
		public static final class_9037 field_47588 = new class_9037("periodic_notification", 5000L);

		private final String name;
		private final long displayDuration;

		public class_9037(String name, long displayDuration) {
			this.name = name;
			this.displayDuration = displayDuration;
		}

		@Override
		public String toString() {
			return name;
		}
	}
}
