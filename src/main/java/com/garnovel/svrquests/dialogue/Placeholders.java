package com.garnovel.svrquests.dialogue;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_2561;
import net.minecraft.class_2588;
import net.minecraft.class_5250;
import net.minecraft.class_7417;
import net.minecraft.class_8828;

/**
 * The placeholders dialogue text may carry, such as {@code {speaker}},
 * {@code {player}} and {@code {profession}}. An unresolved one is left as
 * written.
 */
public final class Placeholders {

	/**
	 * Only lowercase letters and underscores count as a name, so {Player} or {x1} is never
	 * replaced.
	 */
	private static final Pattern TOKEN = Pattern.compile("\\{([a-z_]+)}");

	private Placeholders() {}

	/**
	 * Replaces placeholders throughout a component tree.
	 *
	 * <p>Literal text is expanded, translatable arguments are filled in
	 * recursively and siblings are walked; other contents are copied as they are.
	 */
	public static class_2561 apply(class_2561 message, Map<String, class_2561> values) {
		// With nothing to substitute, the original component is returned as is, not copied.
		if (message == null || values.isEmpty()) return message;

		class_5250 out;
		class_7417 content = message.method_10851();
		if (content instanceof class_8828.class_2585 literal) {
			out = expand(literal.comp_737(), values);
		} else if (content instanceof class_2588 translatable) {
			Object[] args = translatable.method_11023();
			Object[] filled = new Object[args.length];
			for (int i = 0; i < args.length; i++) {
				// Arguments that are components are expanded recursively and plain string
				// arguments are expanded as text; any other argument is passed on unchanged.
				if (args[i] instanceof class_2561 nested) {
					filled[i] = apply(nested, values);
				} else if (args[i] instanceof String text) {
					filled[i] = expand(text, values);
				} else {
					filled[i] = args[i];
				}
			}
			// Keep the fallback, so an untranslated key still reads.
			String fallback = translatable.method_48323();
			out = fallback == null
					? class_2561.method_43469(translatable.method_11022(), filled)
					: class_2561.method_48322(translatable.method_11022(), fallback, filled);
		} else {
			out = class_5250.method_43477(content);
		}

		// The style of the original is carried over, and each sibling is expanded and appended in
		// order.
		out.method_10862(message.method_10866());
		for (class_2561 sibling : message.method_10855()) {
			out.method_10852(apply(sibling, values));
		}
		return out;
	}

	private static class_5250 expand(String text, Map<String, class_2561> values) {
		if (text.indexOf('{') < 0) return class_2561.method_43470(text);

		Matcher matcher = TOKEN.matcher(text);
		class_5250 out = null;
		int from = 0;
		while (matcher.find()) {
			class_2561 value = values.get(matcher.group(1));
			// An unknown name is skipped without moving from, so its braces stay part of the next
			// literal piece.
			if (value == null) continue;
			// The result is built only once a name resolves; if none does, the text comes back as
			// one literal.
			if (out == null) out = class_2561.method_43473();
			out.method_27693(text.substring(from, matcher.start()));
			out.method_10852(value);
			from = matcher.end();
		}
		if (out == null) return class_2561.method_43470(text);
		// Whatever follows the last replaced name is appended as literal text.
		out.method_27693(text.substring(from));
		return out;
	}
}
