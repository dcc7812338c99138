/*
 * Stand-in for Minecraft's EntityRenderDispatcher (net.minecraft.client.render.entity.EntityRenderDispatcher,
 * run-time name class_898): hands out the renderer of an entity's type (made from the factory registered in
 * Fabric's EntityRendererRegistry, once per type) and knows the camera. Rendering draws nothing.
 */
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

import org.joml.Quaternionf;

import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;

public class class_898 {
	/** targetedEntity: the entity under the crosshair. */
	public class_1297 field_4678;

	private final class_310 client;
	private final class_759 heldItemRenderer = new class_759();
	private final Map<class_1299<?>, class_897<?>> renderers = new HashMap<>();
	private class_4184 camera = new class_4184();

	public class_898(class_310 client) {
		this.client = client;
	}

	/** configure: the world, camera and target of the coming frame. */
	public void configure(class_4184 camera, class_1297 target) {
		this.camera = camera;
		this.field_4678 = target;
	}

	/** getRenderer: the renderer of the entity's type, or null when none is registered. */
	@SuppressWarnings("unchecked")
	public <T extends class_1297> class_897<? super T> method_3953(T entity) {
		class_1299<?> type = entity.method_5864();
		class_897<?> renderer = renderers.get(type);
		// Renderers are made on first request and cached per type; the game builds them all at
		// resource reload.
		if (renderer == null) {
			class_5617<?> factory = EntityRendererRegistry.get(type);
			if (factory == null) {
				return null;
			}
			renderer = factory.create(context());
			renderers.put(type, renderer);
		}
		return (class_897<? super T>) renderer;
	}

	/** The context renderers are made with. */
	public class_5617.class_5618 context() {
		return new class_5617.class_5618(this, client.method_1480(), client.method_1541(), heldItemRenderer,
				client.method_1478(), client.method_31974(), client.field_1772);
	}

	/** render(entity, x, y, z, yaw, tickDelta, matrices, consumers, light): hands the entity to its renderer, which draws nothing. */
	public <E extends class_1297> void method_3954(E entity, double x, double y, double z, float yaw, float tickDelta,
			class_4587 matrices, class_4597 consumers, int light) {
		class_897<? super E> renderer = method_3953(entity);
		if (renderer == null) {
			return;
		}
		matrices.method_22903();
		matrices.method_22904(x, y, z);
		renderer.method_3936(entity, yaw, tickDelta, matrices, consumers, light);
		matrices.method_22909();
	}

	/** getSquaredDistanceToCamera(Entity). */
	public double method_23168(class_1297 entity) {
		return entity.method_5707(camera.method_19326());
	}

	/** getRotation: the camera's rotation (what name tags face). */
	public Quaternionf method_24197() {
		return camera.method_23767();
	}

	/** getHeldItemRenderer. */
	public class_759 method_43336() {
		return heldItemRenderer;
	}
}
