/* Stand-in for Brigadier's SuggestionsBuilder: collects completions for the text from {@code start}
 * to the end of the input. */
package com.mojang.brigadier.suggestion;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;

import com.mojang.brigadier.context.StringRange;

public class SuggestionsBuilder {
	private final String input;
	private final String inputLowerCase;
	private final int start;
	private final String remaining;
	private final String remainingLowerCase;
	private final List<Suggestion> result = new ArrayList<>();

	public SuggestionsBuilder(String input, String inputLowerCase, int start) {
		this.input = input;
		this.inputLowerCase = inputLowerCase;
		this.start = start;
		this.remaining = input.substring(start);
		this.remainingLowerCase = inputLowerCase.substring(start);
	}

	public String getRemaining() {
		return remaining;
	}

	public String getRemainingLowerCase() {
		return remainingLowerCase;
	}

	public Suggestions build() {
		return Suggestions.create(input, result);
	}

	public CompletableFuture<Suggestions> buildFuture() {
		return CompletableFuture.completedFuture(build());
	}

	public SuggestionsBuilder suggest(String text) {
		if (text.equals(remaining)) {
			return this;
		}
		result.add(new Suggestion(StringRange.between(start, input.length()), text));
		return this;
	}

	/** Suggests each candidate that starts with what has been typed so far (case-insensitive). */
	public SuggestionsBuilder suggestMatching(Iterable<String> candidates) {
		// Brigadier's SuggestionsBuilder has no suggestMatching, so code that calls it compiles
		// only against this stub. The match here is a plain prefix test on the lowercased
		// candidate.
		for (String candidate : candidates) {
			if (candidate.toLowerCase(Locale.ROOT).startsWith(remainingLowerCase)) {
				suggest(candidate);
			}
		}
		return this;
	}
}
