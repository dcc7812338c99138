/* Stand-in for Minecraft's CommandSource (net.minecraft.command.CommandSource, run-time name
 * class_2172): what a command source can answer (its permission level) and the helper that offers
 * identifiers as completions. */
package net.minecraft;

import java.util.Locale;
import java.util.concurrent.CompletableFuture;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

public interface class_2172 {
	/** hasPermissionLevel: whether the source holds at least this operator level (0-4). */
	boolean method_9259(int level);

	/**
	 * suggestIdentifiers: offers each id whose full text ("ns:path") or path starts with what has
	 * been typed (case-insensitive).
	 */
	static CompletableFuture<Suggestions> method_9270(Iterable<class_2960> candidates, SuggestionsBuilder builder) {
		String typed = builder.getRemaining().toLowerCase(Locale.ROOT);
		for (class_2960 id : candidates) {
			String full = id.toString();
			if (full.startsWith(typed) || id.method_12832().startsWith(typed)) {
				builder.suggest(full);
			}
		}
		return builder.buildFuture();
	}
}
