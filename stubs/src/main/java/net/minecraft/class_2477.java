/* Stand-in for Minecraft's Language (net.minecraft.util.Language, run-time name class_2477): the translations that
 * texts resolve their keys through. They are read once, on first use, from every assets/<namespace>/lang/en_us.json
 * on the class path (directories and jars). The game's own names (keys such as item.minecraft.diamond or
 * entity.minecraft.villager.farmer, gui.done or key.jump) are not shipped: they read as the title of their last part ("Farmer"). */
package net.minecraft;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public final class class_2477 {

	private static final Pattern LANG_ENTRY = Pattern.compile("assets/[^/]+/lang/en_us\\.json");
	private static volatile class_2477 instance;

	private final Map<String, String> translations;

	public class_2477(Map<String, String> translations) {
		this.translations = Map.copyOf(translations);
	}

	/** The translations in use, read from the class path the first time they are asked for. */
	public static class_2477 getInstance() {
		class_2477 current = instance;
		if (current == null) {
			synchronized (class_2477.class) {
				if (instance == null) instance = loadFromClassPath();
				current = instance;
			}
		}
		return current;
	}

	/** The translation, or {@code fallback} when there is none. */
	public String get(String key, String fallback) {
		String value = translations.get(key);
		// A game key with no translation gives the title of its last part,
		// "item.minecraft.diamond_sword" -> "Diamond Sword", and never the fallback; the game's
		// Language returns the fallback whenever no translation exists.
		if (value == null && (key.contains(".minecraft.") || key.startsWith("gui.") || key.startsWith("key."))) {
			return class_2378.titleOf(class_2960.method_60655("minecraft", key.substring(key.lastIndexOf('.') + 1)));
		}
		return value != null ? value : fallback;
	}

	// ---- loading ----

	/** Every assets/&lt;ns&gt;/lang/en_us.json reachable from the class loader and the java.class.path entries. */
	public static class_2477 loadFromClassPath() {
		Map<String, String> all = new HashMap<>();
		Set<String> seen = new LinkedHashSet<>();
		List<URL> files = new ArrayList<>();
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		if (loader == null) loader = class_2477.class.getClassLoader();
		try {
			Enumeration<URL> roots = loader.getResources("assets");
			while (roots.hasMoreElements()) collect(roots.nextElement(), files, seen);
		} catch (IOException ignored) {
			// Fall through to the class path entries.
		}
		String classPath = System.getProperty("java.class.path", "");
		for (String entry : classPath.split(java.io.File.pathSeparator)) {
			if (entry.isEmpty()) continue;
			try {
				Path path = Paths.get(entry);
				if (Files.isDirectory(path)) {
					collectDirectory(path.resolve("assets"), files, seen);
				} else if (Files.isRegularFile(path) && entry.endsWith(".jar")) {
					collectJar(path.toFile(), files, seen);
				}
			} catch (Exception ignored) {
				// An unreadable entry holds no translations.
			}
		}
		for (URL file : files) {
			try (InputStream in = file.openStream(); Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
				JsonElement root = JsonParser.parseReader(reader);
				if (!root.isJsonObject()) continue;
				JsonObject object = root.getAsJsonObject();
				for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
					if (entry.getValue().isJsonPrimitive()) all.put(entry.getKey(), entry.getValue().getAsString());
				}
			} catch (Exception e) {
				System.err.println("[Language] Could not read " + file + ": " + e);
			}
		}
		return new class_2477(all);
	}

	private static void collect(URL root, List<URL> files, Set<String> seen) throws IOException {
		if ("file".equals(root.getProtocol())) {
			try {
				collectDirectory(Paths.get(root.toURI()), files, seen);
			} catch (java.net.URISyntaxException e) {
				throw new IOException(e);
			}
		} else if ("jar".equals(root.getProtocol())) {
			URLConnection connection = root.openConnection();
			if (connection instanceof JarURLConnection jar) {
				collectJar(jar.getJarFileURL(), files, seen);
			}
		}
	}

	private static void collectDirectory(Path assets, List<URL> files, Set<String> seen) throws IOException {
		if (!Files.isDirectory(assets)) return;
		try (Stream<Path> namespaces = Files.list(assets)) {
			for (Path namespace : namespaces.sorted().toList()) {
				Path file = namespace.resolve("lang").resolve("en_us.json");
				if (Files.isRegularFile(file)) {
					URL url = file.toUri().toURL();
					if (seen.add(url.toString())) files.add(url);
				}
			}
		}
	}

	private static void collectJar(URL jarUrl, List<URL> files, Set<String> seen) throws IOException {
		if (!"file".equals(jarUrl.getProtocol())) return;
		try {
			collectJar(Paths.get(jarUrl.toURI()).toFile(), files, seen);
		} catch (java.net.URISyntaxException e) {
			throw new IOException(e);
		}
	}

	private static void collectJar(java.io.File jar, List<URL> files, Set<String> seen) throws IOException {
		try (JarFile file = new JarFile(jar)) {
			Enumeration<JarEntry> entries = file.entries();
			while (entries.hasMoreElements()) {
				String name = entries.nextElement().getName();
				if (LANG_ENTRY.matcher(name).matches()) {
					URL url = new URL("jar:" + jar.toURI().toURL() + "!/" + name);
					if (seen.add(url.toString())) files.add(url);
				}
			}
		}
	}
}
