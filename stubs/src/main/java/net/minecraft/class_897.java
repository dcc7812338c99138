/*
 * Stand-in for Minecraft's EntityRenderer (net.minecraft.client.render.entity.EntityRenderer, run-time name
 * class_897): draws one kind of entity. Kept so the mod's renderers can extend it; render and the name
 * label draw nothing.
 */
package net.minecraft;

public abstract class class_897<T extends class_1297> {
	/** dispatcher. */
	protected final class_898 field_4676;
	/** shadowRadius. */
	protected float field_4673;
	private final class_327 textRenderer;

	protected class_897(class_5617.class_5618 context) {
		this.field_4676 = context.getRenderDispatcher();
		this.textRenderer = context.getTextRenderer();
	}

	/** render(entity, yaw, tickDelta, matrices, consumers, light): draws nothing. */
	public void method_3936(T entity, float yaw, float tickDelta, class_4587 matrices, class_4597 consumers,
			int light) {
	}

	/** getTexture. */
	public abstract class_2960 method_3931(T entity);

	/** renderLabelIfPresent(entity, text, matrices, consumers, light, tickDelta): draws nothing. */
	protected void method_3926(T entity, class_2561 text, class_4587 matrices, class_4597 consumers, int light,
			float tickDelta) {
	}
}
