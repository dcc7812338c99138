/* Stand-in for Brigadier's Suggestion: one completion, the text it replaces and an optional tooltip. */
package com.mojang.brigadier.suggestion;

import com.mojang.brigadier.Message;
import com.mojang.brigadier.context.StringRange;

public class Suggestion implements Comparable<Suggestion> {
	private final StringRange range;
	private final String text;
	private final Message tooltip;

	public Suggestion(StringRange range, String text) {
		this(range, text, null);
	}

	public Suggestion(StringRange range, String text, Message tooltip) {
		this.range = range;
		this.text = text;
		this.tooltip = tooltip;
	}

	public StringRange getRange() {
		return range;
	}

	/** This suggestion widened to cover {@code range}, keeping the input around it. */
	public Suggestion expand(String command, StringRange range) {
		if (range.equals(this.range)) {
			return this;
		}
		StringBuilder result = new StringBuilder();
		if (range.getStart() < this.range.getStart()) {
			result.append(command, range.getStart(), this.range.getStart());
		}
		result.append(text);
		if (range.getEnd() > this.range.getEnd()) {
			result.append(command, this.range.getEnd(), range.getEnd());
		}
		return new Suggestion(range, result.toString(), tooltip);
	}

	@Override
	public int compareTo(Suggestion o) {
		return text.compareTo(o.text);
	}

	public int compareToIgnoreCase(Suggestion b) {
		return text.compareToIgnoreCase(b.text);
	}

	@Override
	public boolean equals(Object o) {
		// Unlike Brigadier, whose equality also compares tooltips, this check ignores the tooltip.
		// The sets in Suggestions therefore keep only the first of two suggestions that differ in
		// tooltip alone.
		return o instanceof Suggestion s && s.range.equals(range) && s.text.equals(text);
	}

	@Override
	public int hashCode() {
		return 31 * range.hashCode() + text.hashCode();
	}

	@Override
	public String toString() {
		return "Suggestion{range=" + range + ", text='" + text + "'}";
	}
}
