/*
 * Stand-in for Minecraft's ClientWorld (net.minecraft.client.world.ClientWorld, run-time name class_638): the
 * client's copy of the world it is in. In the one-process stand-in game it is a view of the integrated
 * server's world of the same dimension (the backing world): the entities, blocks, biomes and clocks are that
 * world's. Entities spawned into the client world itself (client-only ones) are listed besides. Each client
 * tick, syncEntities() fires Fabric's ClientEntityEvents ENTITY_LOAD / ENTITY_UNLOAD for the entities that
 * came or went.
 */
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientEntityEvents;

public class class_638 extends class_1937 {
	private final class_1937 backing;
	private final Set<class_1297> loaded = Collections.newSetFromMap(new IdentityHashMap<>());

	/** The client's view of {@code backing} (a server world). */
	public class_638(class_1937 backing) {
		super(backing.method_27983(), true, backing.method_30349());
		this.backing = backing;
	}

	/** getEntities: every entity of the world (the backing world's, then the client-only ones). */
	public Iterable<class_1297> method_18112() {
		return entityList();
	}

	@Override
	public List<class_1297> entityList() {
		List<class_1297> all = new ArrayList<>(backing.entityList());
		all.addAll(super.entityList());
		return all;
	}

	@Override
	public class_1297 entityByUuid(UUID uuid) {
		class_1297 own = super.entityByUuid(uuid);
		return own != null ? own : backing.entityByUuid(uuid);
	}

	@Override
	public class_1297 method_8469(int id) {
		class_1297 own = super.method_8469(id);
		return own != null ? own : backing.method_8469(id);
	}

	@Override
	public <T extends class_1297> List<T> method_8390(Class<T> entityClass, class_238 box, Predicate<? super T> predicate) {
		List<T> found = new ArrayList<>(backing.method_8390(entityClass, box, predicate));
		found.addAll(super.method_8390(entityClass, box, predicate));
		return found;
	}

	@Override
	public List<? extends class_1657> method_18456() {
		return backing.method_18456();
	}

	@Override
	public class_2680 method_8320(class_2338 pos) {
		return backing.method_8320(pos);
	}

	@Override
	public boolean method_8501(class_2338 pos, class_2680 state) {
		// This writes the server world itself, unlike the game, where a client-side block change
		// stays in the client copy.
		return backing.method_8501(pos, state);
	}

	@Override
	public boolean method_8587(class_1297 entity, class_238 box) {
		return backing.method_8587(entity, box);
	}

	@Override
	public class_2338 method_8598(class_2902.class_2903 heightmap, class_2338 pos) {
		return backing.method_8598(heightmap, pos);
	}

	@Override
	public class_6880<class_1959> method_23753(class_2338 pos) {
		return backing.method_23753(pos);
	}

	@Override
	public int surfaceY() {
		return backing.surfaceY();
	}

	@Override
	public long method_8510() {
		return backing.method_8510();
	}

	@Override
	public long method_8532() {
		return backing.method_8532();
	}

	/**
	 * Fires ENTITY_LOAD for each entity now in the world that was not before, and ENTITY_UNLOAD for each one
	 * that left (or was removed) since the last call. The stand-in client calls this every tick.
	 */
	public void syncEntities() {
		List<class_1297> present = new ArrayList<>();
		Set<class_1297> now = Collections.newSetFromMap(new IdentityHashMap<>());
		for (class_1297 entity : entityList()) {
			if (!entity.method_31481() && now.add(entity)) {
				present.add(entity);
			}
		}
		for (class_1297 gone : new ArrayList<>(loaded)) {
			if (!now.contains(gone)) {
				loaded.remove(gone);
				ClientEntityEvents.ENTITY_UNLOAD.invoker().onUnload(gone, this);
			}
		}
		for (class_1297 entity : present) {
			if (loaded.add(entity)) {
				ClientEntityEvents.ENTITY_LOAD.invoker().onLoad(entity, this);
			}
		}
	}

	/** Fires ENTITY_UNLOAD for every loaded entity (the client leaves this world). */
	public void unloadAll() {
		for (class_1297 gone : new ArrayList<>(loaded)) {
			loaded.remove(gone);
			ClientEntityEvents.ENTITY_UNLOAD.invoker().onUnload(gone, this);
		}
	}

	@Override
	public String toString() {
		return "ClientWorld[" + method_27983().method_29177() + "]";
	}
}
