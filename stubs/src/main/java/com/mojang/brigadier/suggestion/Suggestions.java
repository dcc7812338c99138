/* Stand-in for Brigadier's Suggestions: the completions offered for one range of the input. */
package com.mojang.brigadier.suggestion;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import com.mojang.brigadier.context.StringRange;

public class Suggestions {
	private static final Suggestions EMPTY = new Suggestions(StringRange.at(0), List.of());

	private final StringRange range;
	private final List<Suggestion> suggestions;

	public Suggestions(StringRange range, List<Suggestion> suggestions) {
		this.range = range;
		this.suggestions = suggestions;
	}

	public List<Suggestion> getList() {
		return suggestions;
	}

	public static CompletableFuture<Suggestions> empty() {
		return CompletableFuture.completedFuture(EMPTY);
	}

	public static Suggestions merge(String command, Collection<Suggestions> input) {
		if (input.isEmpty()) {
			return EMPTY;
		} else if (input.size() == 1) {
			return input.iterator().next();
		}
		Set<Suggestion> texts = new LinkedHashSet<>();
		for (Suggestions suggestions : input) {
			texts.addAll(suggestions.getList());
		}
		return create(command, texts);
	}

	/** All suggestions widened to one common range, sorted by text (case-insensitive). */
	public static Suggestions create(String command, Collection<Suggestion> suggestions) {
		if (suggestions.isEmpty()) {
			return EMPTY;
		}
		int start = Integer.MAX_VALUE;
		int end = Integer.MIN_VALUE;
		for (Suggestion suggestion : suggestions) {
			start = Math.min(suggestion.getRange().getStart(), start);
			end = Math.max(suggestion.getRange().getEnd(), end);
		}
		StringRange range = new StringRange(start, end);
		Set<Suggestion> texts = new LinkedHashSet<>();
		for (Suggestion suggestion : suggestions) {
			texts.add(suggestion.expand(command, range));
		}
		// The linked set keeps insertion order and List.sort is stable, so texts that are equal
		// apart from case stay in the order given. Brigadier collects into a hash set, so its
		// order for such ties is not fixed.
		List<Suggestion> sorted = new ArrayList<>(texts);
		sorted.sort(Suggestion::compareToIgnoreCase);
		return new Suggestions(range, sorted);
	}

	@Override
	public String toString() {
		return "Suggestions{range=" + range + ", suggestions=" + suggestions + "}";
	}
}
