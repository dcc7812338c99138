/*
 * Stand-in for Minecraft's MobEntityRenderer (net.minecraft.client.render.entity.MobEntityRenderer, run-time
 * name class_927): the living-entity renderer for mobs; decides whether a mob's name label shows.
 */
package net.minecraft;

public abstract class class_927<T extends class_1308, M extends class_583<T>> extends class_922<T, M> {
	public class_927(class_5617.class_5618 context, M model, float shadowRadius) {
		super(context, model, shadowRadius);
	}

	/** hasLabel: a custom name that is always shown, or shown while the mob is looked at. */
	protected boolean method_4071(T entity) {
		// The game's version also requires LivingEntityRenderer's checks to pass (camera distance,
		// invisibility, team visibility).
		return entity.method_16914() && (entity.method_5807() || entity == field_4676.field_4678);
	}
}
