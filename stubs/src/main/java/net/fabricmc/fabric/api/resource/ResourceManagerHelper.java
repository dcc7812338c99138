/*
 * Stand-in for Fabric API's ResourceManagerHelper (net.fabricmc.fabric.api.resource): one helper per
 * ResourceType keeping its reload listeners in registration order, and the list of built-in packs
 * that mods ship under resourcepacks/<id path>/, for the stand-in game to load.
 */
package net.fabricmc.fabric.api.resource;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.fabricmc.loader.api.ModContainer;
import net.minecraft.SynchronousResourceReloader;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3264;
import net.minecraft.class_3300;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Reload listeners and built-in packs. */
public final class ResourceManagerHelper {
	private static final Logger LOGGER = LoggerFactory.getLogger("ResourceManagerHelper");
	private static final Map<class_3264, ResourceManagerHelper> HELPERS = new EnumMap<>(class_3264.class);
	private static final List<BuiltinPack> BUILTIN_PACKS = new ArrayList<>();

	/** A pack a mod ships in {@code resourcepacks/<id path>/} of its files. */
	public record BuiltinPack(class_2960 id, ModContainer container, class_2561 displayName,
			ResourcePackActivationType activationType) {
		/** The pack's folder inside the mod: {@code resourcepacks/<id path>}. */
		public String subPath() {
			return "resourcepacks/" + id.method_12832();
		}

		/** The pack's root folder, when the mod has it. */
		public Optional<Path> root() {
			return container.findPath(subPath()).filter(Files::isDirectory);
		}

		/** The pack id the game lists it under: the id as text, e.g. "svrquests:villagers". */
		public String packId() {
			return id.toString();
		}
	}

	private final class_3264 type;
	private final List<IdentifiableResourceReloadListener> listeners = new ArrayList<>();

	private ResourceManagerHelper(class_3264 type) {
		this.type = type;
	}

	/** The helper of one side: client assets or server data. */
	public static ResourceManagerHelper get(class_3264 type) {
		synchronized (HELPERS) {
			return HELPERS.computeIfAbsent(type, ResourceManagerHelper::new);
		}
	}

	/** Adds a listener after those registered before it; a second listener with the same id is ignored. */
	public synchronized void registerReloadListener(IdentifiableResourceReloadListener listener) {
		for (IdentifiableResourceReloadListener known : listeners) {
			if (known.getFabricId().equals(listener.getFabricId())) {
				LOGGER.warn("Tried to register the reload listener {} twice", listener.getFabricId());
				return;
			}
		}
		listeners.add(listener);
	}

	/** The listeners of this side, in registration order. */
	public synchronized List<IdentifiableResourceReloadListener> getReloadListeners() {
		return List.copyOf(listeners);
	}

	/** Runs every synchronous listener of this side, in registration order, over {@code manager}. */
	public void reload(class_3300 manager) {
		// This runs in registration order only. Fabric API also orders listeners by
		// getFabricDependencies(), which this stub lacks. Listeners that are not synchronous are
		// skipped here; the game runs every listener.
		for (IdentifiableResourceReloadListener listener : getReloadListeners()) {
			if (listener instanceof SynchronousResourceReloader reloader) {
				reloader.method_14491(manager);
			}
		}
	}

	/**
	 * Registers the pack the mod ships in {@code resourcepacks/<id path>/}.
	 *
	 * @return whether the mod has that folder
	 */
	public static boolean registerBuiltinResourcePack(class_2960 id, ModContainer container, class_2561 displayName,
			ResourcePackActivationType activationType) {
		BuiltinPack pack = new BuiltinPack(id, container, displayName, activationType);
		synchronized (BUILTIN_PACKS) {
			BUILTIN_PACKS.removeIf(known -> known.id().equals(id));
			BUILTIN_PACKS.add(pack);
		}
		return pack.root().isPresent();
	}

	/** Every built-in pack registered, in registration order. */
	public static List<BuiltinPack> getBuiltinResourcePacks() {
		synchronized (BUILTIN_PACKS) {
			return List.copyOf(BUILTIN_PACKS);
		}
	}
}
