/* Stand-in for Minecraft's AdvancementProgress (net.minecraft.advancement.AdvancementProgress, run-time
 * name class_167): which of an advancement's criteria a player has obtained. */
package net.minecraft;

import java.util.List;
import java.util.Set;

public class class_167 {

	private final List<String> criteria;
	private final Set<String> obtained;

	/** A view over the player's obtained criteria ({@code obtained} is live). */
	public class_167(List<String> criteria, Set<String> obtained) {
		this.criteria = criteria;
		this.obtained = obtained;
	}

	/** isDone: every criterion obtained. */
	public boolean method_740() {
		// Every criterion needed; the game allows alternatives.
		return !criteria.isEmpty() && obtained.containsAll(criteria);
	}

	@Override
	public String toString() {
		return "AdvancementProgress{obtained=" + obtained + ", criteria=" + criteria + "}";
	}
}
