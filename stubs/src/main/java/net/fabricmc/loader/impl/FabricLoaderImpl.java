/*
 * Stand-in for Fabric Loader's implementation (net.fabricmc.loader.impl.FabricLoaderImpl): reads every
 * fabric.mod.json on the classpath once, and answers FabricLoader's questions from those files and
 * the system properties game.dir and game.mods.
 */
package net.fabricmc.loader.impl;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.lang.reflect.Constructor;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;
import net.fabricmc.loader.api.metadata.ModMetadata;

/** The loader behind {@link FabricLoader#getInstance()}. */
public final class FabricLoaderImpl implements FabricLoader {
	public static final FabricLoaderImpl INSTANCE = new FabricLoaderImpl();

	/** The ids installed in every run: the game, the loader, Fabric API and Java. */
	public static final List<String> BUILT_IN = List.of("minecraft", "fabricloader", "fabric-api", "java");

	/** Mods read from the classpath's fabric.mod.json files, by id, in classpath order. */
	private volatile Map<String, Mod> classpathMods;

	private FabricLoaderImpl() {
	}

	// --- settings --------------------------------------------------------------------------

	@Override
	public Path getGameDir() {
		return Path.of(System.getProperty("game.dir", "run")).toAbsolutePath().normalize();
	}

	@Override
	public Path getConfigDir() {
		Path config = getGameDir().resolve("config");
		try {
			Files.createDirectories(config);
		} catch (IOException e) {
			throw new UncheckedIOException("Could not create the config folder " + config, e);
		}
		return config;
	}

	/** The ids of the system property game.mods (comma-separated), read on every call. */
	public static Set<String> settingMods() {
		Set<String> out = new LinkedHashSet<>();
		for (String id : System.getProperty("game.mods", "").split(",")) {
			if (!id.isBlank()) {
				out.add(id.trim());
			}
		}
		return out;
	}

	// --- mods ------------------------------------------------------------------------------

	@Override
	public boolean isModLoaded(String id) {
		return getModContainer(id).isPresent();
	}

	@Override
	public Optional<ModContainer> getModContainer(String id) {
		if (id == null) {
			return Optional.empty();
		}
		Mod mod = mods().get(id);
		if (mod != null) {
			return Optional.of(mod);
		}
		if (BUILT_IN.contains(id) || settingMods().contains(id)) {
			// The built-in ids and the game.mods ids get a new container on each call, with no
			// root paths and a fixed version, whereas the real loader gives each mod its own
			// metadata and files. Because game.mods is read again on every call, the set of
			// installed mods here can change while the game runs; in the real loader it is fixed
			// once the game has launched.
			return Optional.of(new Mod(id, "1.0.0", List.of(), new JsonObject()));
		}
		return Optional.empty();
	}

	@Override
	public Collection<ModContainer> getAllMods() {
		Map<String, ModContainer> all = new LinkedHashMap<>(mods());
		for (String id : BUILT_IN) {
			all.computeIfAbsent(id, k -> getModContainer(k).orElseThrow());
		}
		for (String id : settingMods()) {
			all.computeIfAbsent(id, k -> getModContainer(k).orElseThrow());
		}
		return Collections.unmodifiableCollection(all.values());
	}

	@Override
	public <T> List<T> getEntrypoints(String key, Class<T> type) {
		List<T> out = new ArrayList<>();
		for (Mod mod : mods().values()) {
			JsonElement list = mod.entrypoints.get(key);
			if (list == null) {
				continue;
			}
			JsonArray array = list.isJsonArray() ? list.getAsJsonArray() : single(list);
			for (JsonElement entry : array) {
				// An object entry's "adapter" is ignored, and each value must be a class name with
				// a no-argument constructor. The real loader also accepts "Class::member"
				// references and language adapters.
				String className = entry.isJsonObject()
						? entry.getAsJsonObject().get("value").getAsString()
						: entry.getAsString();
				out.add(instantiate(mod, key, className, type));
			}
		}
		return out;
	}

	private static JsonArray single(JsonElement element) {
		JsonArray array = new JsonArray();
		array.add(element);
		return array;
	}

	private static <T> T instantiate(Mod mod, String key, String className, Class<T> type) {
		try {
			Class<?> cls = Class.forName(className, true, FabricLoaderImpl.class.getClassLoader());
			if (!type.isAssignableFrom(cls)) {
				throw new IllegalStateException(className + " is not a " + type.getName());
			}
			Constructor<?> constructor = cls.getDeclaredConstructor();
			constructor.setAccessible(true);
			return type.cast(constructor.newInstance());
		} catch (ReflectiveOperationException | RuntimeException e) {
			// Failures are reported as IllegalStateException, where the real loader throws its own
			// EntrypointException.
			throw new IllegalStateException("Could not create the " + key + " entrypoint " + className
					+ " of " + mod.id, e);
		}
	}

	/** The classpath's mods, read once. */
	private Map<String, Mod> mods() {
		Map<String, Mod> mods = classpathMods;
		if (mods == null) {
			synchronized (this) {
				mods = classpathMods;
				if (mods == null) {
					mods = Collections.unmodifiableMap(readClasspath());
					classpathMods = mods;
				}
			}
		}
		return mods;
	}

	private static Map<String, Mod> readClasspath() {
		Map<String, Mod> out = new LinkedHashMap<>();
		try {
			ClassLoader loader = FabricLoaderImpl.class.getClassLoader();
			Enumeration<URL> found = loader.getResources("fabric.mod.json");
			while (found.hasMoreElements()) {
				URL url = found.nextElement();
				JsonObject json;
				try (InputStream in = url.openStream()) {
					json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
				}
				String id = json.get("id").getAsString();
				if (out.containsKey(id)) {
					continue;
				}
				Path root = rootOf(url);
				out.put(id, new Mod(id,
						string(json, "version", "0"),
						root == null ? List.of() : List.of(root),
						json.has("entrypoints") ? json.getAsJsonObject("entrypoints") : new JsonObject()));
			}
		} catch (IOException | RuntimeException e) {
			throw new IllegalStateException("Could not read the mods on the classpath", e);
		}
		return out;
	}

	private static String string(JsonObject json, String key, String fallback) {
		JsonElement value = json.get(key);
		return value != null && value.isJsonPrimitive() ? value.getAsString() : fallback;
	}

	/** The classpath root holding the given fabric.mod.json: its folder, or the root of its jar. */
	private static Path rootOf(URL url) {
		try {
			String protocol = url.getProtocol().toLowerCase(Locale.ROOT);
			if (protocol.equals("file")) {
				return Path.of(url.toURI()).getParent();
			}
			if (protocol.equals("jar")) {
				String spec = url.toString();
				URI jar = URI.create(spec.substring(0, spec.indexOf("!/") + 2));
				FileSystem fs;
				try {
					fs = FileSystems.newFileSystem(jar, Map.of());
				} catch (FileSystemAlreadyExistsException e) {
					fs = FileSystems.getFileSystem(jar);
				}
				return fs.getPath("/");
			}
		} catch (Exception e) {
			// A root that cannot be opened leaves the mod without files.
		}
		return null;
	}

	/** One installed mod. */
	private static final class Mod implements ModContainer, ModMetadata {
		final String id;
		final String version;
		final List<Path> roots;
		final JsonObject entrypoints;

		Mod(String id, String version, List<Path> roots, JsonObject entrypoints) {
			this.id = id;
			this.version = version;
			this.roots = roots;
			this.entrypoints = entrypoints;
		}

		@Override
		public ModMetadata getMetadata() {
			return this;
		}

		@Override
		public List<Path> getRootPaths() {
			return roots;
		}

		@Override
		public String getId() {
			return id;
		}

		@Override
		public String toString() {
			return id + " " + version;
		}
	}
}
