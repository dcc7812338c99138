/*
 * Stand-in for Minecraft's MinecraftClient (net.minecraft.client.MinecraftClient, run-time name class_310):
 * the one client (getInstance). It keeps the open screen, the world and player, the options and key
 * bindings, the window (1920x1080 at GUI scale 3: 640x360 scaled), the clipboard, the text renderer and the
 * tasks handed to execute(), which run at the start of the next client tick.
 *
 * For the stand-in game (the launcher): runTick() runs one client tick; renderWorld(), renderHud() and
 * renderScreen() draw a frame into recording DrawContexts (class_332) whose text can be
 * printed; pressKey, pressKeyBinding, typeText, click, drag, scroll feed input the way the game does;
 * joinWorld / setWorld / disconnect set up what the client is in.
 */
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.joml.Matrix4f;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;

public class class_310 {
	private static volatile class_310 instance;

	/** world: the client world, null outside a world. */
	public class_638 field_1687;
	/** options. */
	public final class_315 field_1690;
	/** targetedEntity: the entity under the crosshair, or null. */
	public class_1297 field_1692;
	/** player: the local player, null outside a world (in the stand-in game, the integrated server's player). */
	public class_1657 field_1724;
	/** mouse. */
	public final class_312 field_1729;
	/** currentScreen: the open screen, or null. */
	public class_437 field_1755;
	/** crosshairTarget: what the crosshair is on, or null. */
	public class_239 field_1765;
	/** textRenderer. */
	public final class_327 field_1772 = new class_327();
	/** keyboard (the clipboard). */
	public final class_309 field_1774 = new class_309();

	private final class_1041 window = new class_1041();
	private final class_918 itemRenderer = new class_918();
	private final class_776 blockRenderManager = new class_776();
	private final class_5599 entityModelLoader = new class_5599();
	private final class_374 toastManager = new class_374();
	private final class_898 entityRenderDispatcher;
	private final class_4184 camera = new class_4184();
	private final RenderTickCounter tickCounter = new RenderTickCounter.Constant(1.0F);
	private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
	private final List<class_304> releaseAfterTick = new ArrayList<>();
	private class_634 networkHandler;
	private class_3300 resourceManager = new PackResourceManager(class_3264.field_14188, List.of());
	private int heldModifiers;
	private long ticks;

	/** A new client; it becomes the one getInstance() returns. */
	public class_310() {
		this.field_1690 = new class_315();
		this.field_1729 = new class_312(this);
		this.entityRenderDispatcher = new class_898(this);
		instance = this;
	}

	/** getInstance: the client (made on first use). */
	public static class_310 method_1551() {
		class_310 client = instance;
		// The stub builds a client when none exists. The game's getInstance just returns the
		// instance, which is null before the client is built.
		if (client == null) {
			synchronized (class_310.class) {
				client = instance;
				if (client == null) {
					client = new class_310();
				}
			}
		}
		return client;
	}

	// ---- what the client holds ----

	/** getWindow. */
	public class_1041 method_22683() {
		return window;
	}

	/** getResourceManager: the client resources (assets). */
	public class_3300 method_1478() {
		return resourceManager;
	}

	/** getItemRenderer. */
	public class_918 method_1480() {
		return itemRenderer;
	}

	/** getBlockRenderManager. */
	public class_776 method_1541() {
		return blockRenderManager;
	}

	/** getEntityRenderDispatcher. */
	public class_898 method_1561() {
		return entityRenderDispatcher;
	}

	/** getEntityModelLoader. */
	public class_5599 method_31974() {
		return entityModelLoader;
	}

	/** getToastManager. */
	public class_374 method_1566() {
		return toastManager;
	}

	/** getNetworkHandler: the connection, null outside a world. */
	public class_634 method_1562() {
		return networkHandler;
	}

	// ---- world ----

	/** Enters a world: the client world, the local player and the connection. */
	public void joinWorld(class_638 world, class_1657 player, class_634 handler) {
		this.networkHandler = handler;
		this.field_1724 = player;
		setWorld(world);
	}

	/** Moves to another client world (a change of dimension); the old one's entities unload. */
	public void setWorld(class_638 world) {
		if (field_1687 != null && field_1687 != world) {
			field_1687.unloadAll();
		}
		this.field_1687 = world;
		if (world != null) {
			world.syncEntities();
		}
	}

	/** Leaves the world: entities unload, the screen closes, world, player, target and connection are cleared. */
	public void disconnect() {
		method_1507(null);
		if (field_1687 != null) {
			field_1687.unloadAll();
		}
		field_1687 = null;
		field_1724 = null;
		field_1692 = null;
		field_1765 = null;
		networkHandler = null;
	}

	/** Puts an entity under the crosshair (null for none). */
	public void setTarget(class_1297 entity) {
		this.field_1692 = entity;
		this.field_1765 = entity == null ? null : new class_3966(entity);
		entityRenderDispatcher.field_4678 = entity;
	}

	// ---- screens ----

	/**
	 * setScreen: the old screen is told it was removed, held key bindings are released, and the new screen
	 * (if any) is initialised at the window's scaled size.
	 */
	public void method_1507(class_437 screen) {
		class_437 old = field_1755;
		// The stub skips removed() when the same screen is set again. The game calls removed() on
		// any screen that is open.
		if (old != null && old != screen) {
			old.method_25432();
		}
		// Null leaves no screen open here. The game opens the title screen when no world is
		// loaded, and handles a dead player by opening a death screen or asking to respawn.
		field_1755 = screen;
		if (screen != null) {
			for (class_304 binding : field_1690.field_1839) {
				binding.release();
			}
			screen.method_25423(this, window.method_4486(), window.method_4502());
		}
	}

	// ---- tasks and ticks ----

	/** execute: the task runs on the client thread at the start of the next client tick. */
	public void execute(Runnable task) {
		// The stub always queues the task. The game runs it at once when called on the client
		// thread outside its task loop.
		tasks.add(task);
	}

	/** Runs the queued tasks (also those queued while running). */
	public void runTasks() {
		Runnable task;
		while ((task = tasks.poll()) != null) {
			task.run();
		}
	}

	/**
	 * One client tick: the queued tasks run, START_CLIENT_TICK fires, the open screen ticks, the client world
	 * fires entity load / unload events, END_CLIENT_TICK fires; key bindings pressed by pressKey /
	 * pressKeyBinding are then released.
	 */
	public void runTick() {
		runTasks();
		ClientTickEvents.START_CLIENT_TICK.invoker().onStartTick(this);
		if (field_1755 != null) {
			field_1755.method_25393();
		}
		if (field_1687 != null) {
			field_1687.syncEntities();
		}
		ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
		for (class_304 binding : releaseAfterTick) {
			binding.release();
		}
		releaseAfterTick.clear();
		ticks++;
	}

	// ---- frames ----

	/**
	 * Places the camera at the player's eyes and fires the world render events (START, AFTER_ENTITIES, END);
	 * no world is drawn. Does nothing outside a world.
	 */
	public void renderWorld() {
		if (field_1687 == null || field_1724 == null) {
			return;
		}
		camera.update(field_1724.method_33571(), field_1724.method_36454(), field_1724.method_36455(), field_1724);
		entityRenderDispatcher.configure(camera, field_1692);
		Matrix4f projection = new Matrix4f().perspective((float) Math.toRadians(70.0),
				window.method_4480() / (float) window.method_4507(), 0.05F, 1024.0F);
		class_4587 matrices = new class_4587();
		Matrix4f position = new Matrix4f().rotation(camera.method_23767().conjugate(new org.joml.Quaternionf()));
		WorldRenderContext context = new WorldRenderContext.Simple(camera, projection, position, matrices,
				class_4597.EMPTY, tickCounter, field_1687);
		WorldRenderEvents.START.invoker().onStart(context);
		WorldRenderEvents.AFTER_ENTITIES.invoker().afterEntities(context);
		WorldRenderEvents.END.invoker().onEnd(context);
	}

	/**
	 * Draws the HUD into a new recording context, after the world render events (renderWorld(), so HUD
	 * parts that project world positions see this frame's camera): Fabric's HudRenderCallback fires while in
	 * a world, unless the HUD is hidden (F1) with no screen open.
	 */
	public class_332 renderHud() {
		renderWorld();
		class_332 context = new class_332(this);
		renderHud(context);
		return context;
	}

	private void renderHud(class_332 context) {
		if (field_1687 == null || field_1690.field_1842 && field_1755 == null) {
			return;
		}
		HudRenderCallback.EVENT.invoker().onHudRender(context, tickCounter);
	}

	/** Draws the open screen into a new recording context (empty when no screen is open). */
	public class_332 renderScreen() {
		class_332 context = new class_332(this);
		renderScreen(context);
		return context;
	}

	private void renderScreen(class_332 context) {
		if (field_1755 != null) {
			int mouseX = (int) field_1729.scaledX();
			int mouseY = (int) field_1729.scaledY();
			field_1755.method_25394(context, mouseX, mouseY, tickCounter.method_60637(false));
		}
	}

	// ---- input ----

	/** The modifier keys held during the input being handled (GLFW bits: 1 Shift, 2 Control, 4 Alt). */
	public int heldModifiers() {
		return heldModifiers;
	}

	/**
	 * A key press and release (GLFW key code and modifier bits). With a screen open the screen gets it;
	 * otherwise Escape opens the pause menu, F1 hides or shows the HUD, and the key bindings bound to the
	 * key are pressed (released after the next tick). Returns whether something used the key.
	 */
	public boolean pressKey(int keyCode, int modifiers) {
		int before = heldModifiers;
		heldModifiers = modifiers;
		try {
			if (field_1755 != null) {
				class_437 screen = field_1755;
				boolean used = screen.method_25404(keyCode, 0, modifiers);
				screen.method_16803(keyCode, 0, modifiers);
				return used;
			}
			if (keyCode == 256) {
				method_1507(new class_433(true));
				return true;
			}
			if (keyCode == 290) {
				field_1690.field_1842 = !field_1690.field_1842;
				return true;
			}
			boolean used = false;
			for (class_304 binding : field_1690.field_1839) {
				// The stub passes the scancode as 0. The game passes the key's real scancode.
				if (binding.method_1417(keyCode, 0)) {
					binding.press();
					releaseAfterTick.add(binding);
					used = true;
				}
			}
			return used;
		} finally {
			heldModifiers = before;
		}
	}

	/**
	 * Presses the key binding with that translation key ("key.jump", "key.svrquests.journal"; "key." may be
	 * left out): held down and counted as a press, released after the next client tick. Returns the binding,
	 * or null when there is none by that name.
	 */
	public class_304 pressKeyBinding(String name) {
		class_304 binding = field_1690.byName(name);
		if (binding == null && !name.startsWith("key.")) {
			binding = field_1690.byName("key." + name);
		}
		if (binding == null) {
			return null;
		}
		binding.press();
		releaseAfterTick.add(binding);
		return binding;
	}

	/** Types the characters into the open screen (each one as charTyped). False when no screen is open. */
	public boolean typeText(String text) {
		if (field_1755 == null) {
			return false;
		}
		for (int i = 0; i < text.length(); i++) {
			if (field_1755 == null) {
				return false;
			}
			field_1755.method_25400(text.charAt(i), 0);
		}
		return true;
	}

	private void moveMouse(double scaledX, double scaledY) {
		field_1729.setPos(scaledX * window.method_4480() / window.method_4486(),
				scaledY * window.method_4507() / window.method_4502());
	}

	/**
	 * A click (press and release) at GUI-scaled x,y with a mouse button (0 left, 1 right) and modifier bits.
	 * With a screen open the screen gets it; otherwise the bindings of the button are pressed (released after
	 * the next tick). Returns whether the screen used the press.
	 */
	public boolean click(double x, double y, int button, int modifiers) {
		moveMouse(x, y);
		int before = heldModifiers;
		heldModifiers = modifiers;
		try {
			if (field_1755 != null) {
				class_437 screen = field_1755;
				boolean used = screen.method_25402(x, y, button);
				screen.method_25406(x, y, button);
				return used;
			}
			for (class_304 binding : field_1690.field_1839) {
				if (binding.method_1433(button)) {
					binding.press();
					releaseAfterTick.add(binding);
				}
			}
			return false;
		} finally {
			heldModifiers = before;
		}
	}

	public boolean click(double x, double y) {
		return click(x, y, 0, 0);
	}

	/** A left-button drag on the open screen from one point to another (press, one drag step, release). */
	public boolean drag(double fromX, double fromY, double toX, double toY) {
		if (field_1755 == null) {
			return false;
		}
		class_437 screen = field_1755;
		moveMouse(fromX, fromY);
		boolean used = screen.method_25402(fromX, fromY, 0);
		moveMouse(toX, toY);
		screen.method_25403(toX, toY, 0, toX - fromX, toY - fromY);
		screen.method_25406(toX, toY, 0);
		return used;
	}

	/** A mouse-wheel turn over the open screen at x,y (positive is away from the user, up). */
	public boolean scroll(double x, double y, double amount) {
		if (field_1755 == null) {
			return false;
		}
		moveMouse(x, y);
		return field_1755.method_25401(x, y, 0.0, amount);
	}
}
