/* Stand-in for Minecraft's TranslatableTextContent (net.minecraft.text.TranslatableTextContent, run-time name
 * class_2588): a translation key, an optional fallback and arguments. It reads as the key's translation from
 * class_2477 (Language), else the fallback, else the key; "%s" takes the next argument, "%2$s" the second one and
 * "%%" is a percent sign. A translation with a bad placeholder reads as written. */
package net.minecraft;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.function.BiConsumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class class_2588 implements class_7417 {

	private static final Object[] NO_ARGS = new Object[0];
	private static final Pattern ARG_FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%]|$)");

	private final String key;
	private final String fallback;
	private final Object[] args;

	public class_2588(String key, String fallback, Object[] args) {
		this.key = Objects.requireNonNull(key, "translation key");
		this.fallback = fallback;
		this.args = args == null ? NO_ARGS : args;
	}

	/** getKey */
	public String method_11022() {
		return key;
	}

	/** getFallback: null when none was given. */
	public String method_48323() {
		return fallback;
	}

	/** getArgs: the arguments (texts, strings, numbers, ...) as given. */
	public Object[] method_11023() {
		return args;
	}

	/** The translation pattern: the key's translation, else the fallback, else the key. */
	public String translation() {
		return class_2477.getInstance().get(key, fallback != null ? fallback : key);
	}

	@Override
	public void visitStyled(BiConsumer<class_2583, String> visitor, class_2583 style) {
		String pattern = translation();
		List<Object> parts = split(pattern);
		if (parts == null) {
			visitor.accept(style, pattern);
			return;
		}
		for (Object part : parts) {
			if (part instanceof String piece) {
				if (!piece.isEmpty()) visitor.accept(style, piece);
			} else {
				Object arg = args[(Integer) part];
				if (arg instanceof class_2561 text) {
					text.visitStyled(visitor, style);
				} else {
					visitor.accept(style, String.valueOf(arg));
				}
			}
		}
	}

	/** The pattern as literal pieces (String) and argument indexes (Integer), or null when a placeholder is bad. */
	private List<Object> split(String pattern) {
		List<Object> parts = new ArrayList<>();
		Matcher matcher = ARG_FORMAT.matcher(pattern);
		int next = 0;
		int from = 0;
		while (matcher.find()) {
			// A stray percent sign, one not followed by a letter, digits or another percent sign,
			// stays in the literal piece here; Minecraft rejects it, so the whole translation
			// would read as written.
			parts.add(pattern.substring(from, matcher.start()));
			from = matcher.end();
			String type = matcher.group(2);
			if ("%".equals(type) && matcher.group(1) == null) {
				parts.add("%");
				continue;
			}
			if (!"s".equals(type)) return null;
			int index = matcher.group(1) != null ? Integer.parseInt(matcher.group(1)) - 1 : next++;
			if (index < 0 || index >= args.length) return null;
			parts.add(index);
		}
		parts.add(pattern.substring(from));
		return parts;
	}

	@Override
	public boolean equals(Object o) {
		return this == o || (o instanceof class_2588 other && key.equals(other.key)
				&& Objects.equals(fallback, other.fallback) && Arrays.equals(args, other.args));
	}

	@Override
	public int hashCode() {
		return 31 * (31 * key.hashCode() + Objects.hashCode(fallback)) + Arrays.hashCode(args);
	}

	@Override
	public String toString() {
		return "translation{key='" + key + "'" + (fallback != null ? ", fallback='" + fallback + "'" : "")
				+ ", args=" + Arrays.toString(args) + "}";
	}
}
