/*
 * Stand-in for Minecraft's LivingEntityRenderer (net.minecraft.client.render.entity.LivingEntityRenderer,
 * run-time name class_922): an entity renderer with a model (field_4737, which subclasses may swap). Its
 * render (method_4054) draws nothing.
 */
package net.minecraft;

public abstract class class_922<T extends class_1309, M extends class_583<T>> extends class_897<T> {
	/** model. */
	protected M field_4737;

	protected class_922(class_5617.class_5618 context, M model, float shadowRadius) {
		super(context);
		this.field_4737 = model;
		this.field_4673 = shadowRadius;
	}

	/** render(living entity, yaw, tickDelta, matrices, consumers, light): draws nothing. */
	public void method_4054(T entity, float yaw, float tickDelta, class_4587 matrices, class_4597 consumers,
			int light) {
	}

	@Override
	public void method_3936(T entity, float yaw, float tickDelta, class_4587 matrices, class_4597 consumers,
			int light) {
		method_4054(entity, yaw, tickDelta, matrices, consumers, light);
	}
}
