/*
 * Stand-in for Minecraft's resource manager implementation (named here by a plain readable name, not
 * a Minecraft class): the files of a list of pack roots, each a folder (or jar root) holding
 * data/<namespace>/... and/or assets/<namespace>/...; later packs override earlier ones.
 */
package net.minecraft;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.fabricmc.loader.api.ModContainer;

/** A resource manager over pack folders, lowest priority first. */
public class PackResourceManager implements class_3300 {
	/** One pack: its id (e.g. "vanilla", "svrquests", "file/my_pack") and its root folder. */
	public record Pack(String id, Path root) {
		/** A pack for each root of a mod, named after the mod id. */
		public static List<Pack> ofMod(ModContainer mod) {
			List<Pack> out = new ArrayList<>();
			for (Path root : mod.getRootPaths()) {
				out.add(new Pack(mod.getMetadata().getId(), root));
			}
			return out;
		}
	}

	private static final Comparator<class_2960> BY_TEXT = Comparator.comparing(Object::toString);

	private final class_3264 type;
	private final List<Pack> packs;

	/** Packs are given lowest priority first. */
	public PackResourceManager(class_3264 type, List<Pack> packs) {
		this.type = type;
		this.packs = List.copyOf(packs);
	}

	/** The packs' ids, lowest priority first. */
	public List<String> packIds() {
		List<String> out = new ArrayList<>();
		for (Pack pack : packs) {
			out.add(pack.id());
		}
		return out;
	}

	private Path fileOf(Pack pack, class_2960 id) {
		Path path = pack.root().resolve(type.method_14413()).resolve(id.method_12836());
		for (String part : id.method_12832().split("/")) {
			path = path.resolve(part);
		}
		return path;
	}

	@Override
	public Optional<class_3298> method_14486(class_2960 id) {
		for (int i = packs.size() - 1; i >= 0; i--) {
			Path file = fileOf(packs.get(i), id);
			if (Files.isRegularFile(file)) {
				return Optional.of(new class_3298(packs.get(i).id(), file));
			}
		}
		return Optional.empty();
	}

	@Override
	public List<class_3298> method_14489(class_2960 id) {
		List<class_3298> out = new ArrayList<>();
		for (Pack pack : packs) {
			Path file = fileOf(pack, id);
			if (Files.isRegularFile(file)) {
				out.add(new class_3298(pack.id(), file));
			}
		}
		return out;
	}

	@Override
	public Map<class_2960, class_3298> method_14488(String startingPath, Predicate<class_2960> allowedPathPredicate) {
		Map<class_2960, class_3298> out = new TreeMap<>(BY_TEXT);
		findAllResources(startingPath, allowedPathPredicate)
				.forEach((id, copies) -> out.put(id, copies.get(copies.size() - 1)));
		return out;
	}

	@Override
	public Map<class_2960, List<class_3298>> findAllResources(String startingPath, Predicate<class_2960> allowedPathPredicate) {
		Map<class_2960, List<class_3298>> out = new TreeMap<>(BY_TEXT);
		String start = trimSlashes(startingPath);
		for (Pack pack : packs) {
			Path base = pack.root().resolve(type.method_14413());
			if (!Files.isDirectory(base)) {
				continue;
			}
			try (Stream<Path> namespaces = Files.list(base)) {
				for (Path nsDir : namespaces.sorted().toList()) {
					if (!Files.isDirectory(nsDir)) {
						continue;
					}
					String namespace = trimSlashes(nsDir.getFileName().toString());
					Path folder = nsDir;
					if (!start.isEmpty()) {
						for (String part : start.split("/")) {
							folder = folder.resolve(part);
						}
					}
					if (!Files.isDirectory(folder)) {
						continue;
					}
					try (Stream<Path> files = Files.walk(folder)) {
						for (Path file : files.filter(Files::isRegularFile).sorted().toList()) {
							StringBuilder path = new StringBuilder();
							for (Path part : nsDir.relativize(file)) {
								if (path.length() > 0) {
									path.append('/');
								}
								path.append(part.toString());
							}
							// Files whose names are not valid ids are skipped.
							class_2960 id = class_2960.method_12829(namespace + ":" + path);
							// Files ending in .mcmeta are listed like any other file here, while
							// the game reads them as metadata of the file they belong to and
							// leaves them out of the result.
							if (id != null && allowedPathPredicate.test(id)) {
								out.computeIfAbsent(id, k -> new ArrayList<>()).add(new class_3298(pack.id(), file));
							}
						}
					}
				}
			} catch (IOException e) {
				throw new UncheckedIOException("Could not list the pack " + pack.id(), e);
			}
		}
		return out;
	}

	private static String trimSlashes(String text) {
		String out = text;
		while (out.startsWith("/")) {
			out = out.substring(1);
		}
		while (out.endsWith("/")) {
			out = out.substring(0, out.length() - 1);
		}
		return out;
	}

	@Override
	public String toString() {
		return "PackResourceManager" + packIds();
	}
}
