/* Stand-in for Minecraft's AdvancementEntry (net.minecraft.advancement.AdvancementEntry, run-time name
 * class_8779): an advancement's id with the criteria that must all be obtained to earn it. */
package net.minecraft;

import java.util.List;

public final class class_8779 {

	private final class_2960 id;
	private final List<String> criteria;
	private final String title;

	/** {@code title}: the display title as JSON text, or null when the advancement shows none. */
	public class_8779(class_2960 id, List<String> criteria, String title) {
		this.id = id;
		this.criteria = List.copyOf(criteria);
		this.title = title;
	}

	/** id(). */
	public class_2960 comp_1919() {
		return id;
	}

	/** The names of the criteria (readable helper). */
	public List<String> criteria() {
		return criteria;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof class_8779 other && other.id.equals(id);
	}

	@Override
	public int hashCode() {
		return id.hashCode();
	}

	@Override
	public String toString() {
		return id.toString();
	}
}
