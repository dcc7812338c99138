package com.garnovel.svrquests.nav;

import java.util.UUID;

import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2960;

/**
 * A compass marker as stored: name, label, dimension, position and colour,
 * plus the UUID of a followed entity, or null for a fixed marker.
 */
public record StoredMarker(String name, String label, class_2960 dimension, class_243 pos, UUID follow, int colour) {

	/** A copy re-pinned to a new position (entity-follow markers drift and cross dimensions). */
	public StoredMarker at(class_2960 dimension, class_243 pos) {
		// Name, label, follow target and colour carry over unchanged; only dimension and position
		// are replaced.
		return new StoredMarker(name, label, dimension, pos, follow, colour);
	}

	public class_2487 toNbt() {
		class_2487 nbt = new class_2487();
		nbt.method_10582("name", name);
		nbt.method_10582("label", label);
		nbt.method_10582("dimension", dimension.toString());
		nbt.method_10549("x", pos.field_1352);
		nbt.method_10549("y", pos.field_1351);
		nbt.method_10549("z", pos.field_1350);
		nbt.method_10569("colour", colour);
		// Fixed markers have no follow key at all, and fromNbt reads that absence back as null.
		if (follow != null) {
			nbt.method_25927("follow", follow);
		}
		return nbt;
	}

	/**
	 * Missing string keys read as empty and missing numbers as zero, so partial tags still load
	 * without throwing.
	 */
	public static StoredMarker fromNbt(class_2487 nbt) {
		return new StoredMarker(
				nbt.method_10558("name"),
				nbt.method_10558("label"),
				class_2960.method_60654(nbt.method_10558("dimension")),
				new class_243(nbt.method_10574("x"), nbt.method_10574("y"), nbt.method_10574("z")),
				nbt.method_25928("follow") ? nbt.method_25926("follow") : null,
				nbt.method_10550("colour"));
	}
}
