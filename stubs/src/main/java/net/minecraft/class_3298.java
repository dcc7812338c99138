/*
 * Stand-in for Minecraft's Resource (net.minecraft.resource.Resource, run-time name class_3298): one
 * file found in one pack, with the id of that pack, opened on demand.
 */
package net.minecraft;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Objects;

/** A file in a pack. */
public class class_3298 {
	/** Opens the file's bytes. */
	@FunctionalInterface
	public interface Opener {
		InputStream open() throws IOException;
	}

	private final String packId;
	private final Opener opener;

	/**
	 * The pack is given only by its id, and there is no metadata, unlike the game's Resource.
	 */
	public class_3298(String packId, Opener opener) {
		this.packId = Objects.requireNonNull(packId, "packId");
		this.opener = Objects.requireNonNull(opener, "opener");
	}

	/** A file on disk (or in a jar's file system). */
	public class_3298(String packId, Path file) {
		this(packId, () -> Files.newInputStream(file));
	}

	/** getPackId: the id of the pack this file came from (e.g. "file/my_pack" for a world data pack). */
	public String method_14480() {
		return packId;
	}

	/** getInputStream: a new stream over the file; the caller closes it. */
	public InputStream method_14482() throws IOException {
		return opener.open();
	}

	/** getReader: the file as UTF-8 text; the caller closes it. */
	public BufferedReader method_43039() throws IOException {
		return new BufferedReader(new InputStreamReader(method_14482(), StandardCharsets.UTF_8));
	}

	@Override
	public String toString() {
		return "Resource[" + packId + "]";
	}
}
