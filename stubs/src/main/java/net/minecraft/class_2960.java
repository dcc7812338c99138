/* Stand-in for Minecraft's Identifier (net.minecraft.util.Identifier, run-time name class_2960): a "namespace:path"
 * pair. The namespace allows [a-z0-9_.-], the path [a-z0-9_.-/]; of(...) throws on anything else, tryParse gives null. */
package net.minecraft;

public final class class_2960 implements Comparable<class_2960> {

	/** The namespace used when a text has no "ns:" part. */
	public static final String DEFAULT_NAMESPACE = "minecraft";
	public static final char NAMESPACE_SEPARATOR = ':';

	/**
	 * Identifier.CODEC, which the mod hands to a persistent attachment type. Mojang's DataFixerUpper is
	 * not on the class path, so the codec is the small {@link StringCodec}; the stand-in's attachments
	 * are not saved, so nothing asks it to encode or decode.
	 */
	public static final StringCodec<class_2960> field_25139 = new StringCodec<>() {
	};

	private final String namespace;
	private final String path;

	private class_2960(String namespace, String path) {
		this.namespace = namespace;
		this.path = path;
	}

	/** Identifier.of(namespace, path); throws class_151 when either part is not valid. */
	public static class_2960 method_60655(String namespace, String path) {
		if (!method_20209(namespace)) {
			throw new class_151("Non [a-z0-9_.-] character in namespace of location: " + namespace + ":" + path);
		}
		if (!method_20210(path)) {
			throw new class_151("Non [a-z0-9/._-] character in path of location: " + namespace + ":" + path);
		}
		return new class_2960(namespace, path);
	}

	/** Identifier.of("ns:path"); without a ':' the namespace is "minecraft". Throws class_151 when not valid. */
	public static class_2960 method_60654(String id) {
		int colon = id.indexOf(NAMESPACE_SEPARATOR);
		if (colon < 0) return method_60655(DEFAULT_NAMESPACE, id);
		String namespace = colon == 0 ? DEFAULT_NAMESPACE : id.substring(0, colon);
		return method_60655(namespace, id.substring(colon + 1));
	}

	/** Identifier.tryParse("ns:path"): the id, or null when the text is not a valid id. */
	public static class_2960 method_12829(String id) {
		if (id == null) return null;
		try {
			return method_60654(id);
		} catch (class_151 e) {
			return null;
		}
	}

	/** Identifier.tryParse(namespace, path): the id, or null when either part is not valid. */
	public static class_2960 method_43902(String namespace, String path) {
		if (namespace == null || path == null || !method_20209(namespace) || !method_20210(path)) return null;
		return new class_2960(namespace, path);
	}

	/** Identifier.isNamespaceValid: only [a-z0-9_.-]. */
	public static boolean method_20209(String namespace) {
		if (namespace == null) return false;
		for (int i = 0; i < namespace.length(); i++) {
			if (!isNamespaceCharacterValid(namespace.charAt(i))) return false;
		}
		return true;
	}

	/** Identifier.isPathValid: only [a-z0-9_.-/]. */
	public static boolean method_20210(String path) {
		if (path == null) return false;
		for (int i = 0; i < path.length(); i++) {
			if (!isPathCharacterValid(path.charAt(i))) return false;
		}
		return true;
	}

	public static boolean isNamespaceCharacterValid(char c) {
		return c == '_' || c == '-' || c == '.' || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9');
	}

	public static boolean isPathCharacterValid(char c) {
		return isNamespaceCharacterValid(c) || c == '/';
	}

	/** getNamespace */
	public String method_12836() {
		return namespace;
	}

	/** getPath */
	public String method_12832() {
		return path;
	}

	@Override
	public String toString() {
		return namespace + NAMESPACE_SEPARATOR + path;
	}

	@Override
	public boolean equals(Object o) {
		return this == o || (o instanceof class_2960 other && namespace.equals(other.namespace) && path.equals(other.path));
	}

	@Override
	public int hashCode() {
		return 31 * namespace.hashCode() + path.hashCode();
	}

	/** Ordered by namespace, then path. */
	@Override
	public int compareTo(class_2960 other) {
		// The stub compares the namespace first. The game's Identifier compares the path first and
		// the namespace only on a tie, so sorted orders differ.
		int byNamespace = namespace.compareTo(other.namespace);
		return byNamespace != 0 ? byNamespace : path.compareTo(other.path);
	}

	/** The codec type of {@link #field_25139}. */
	public interface StringCodec<T> {
	}
}
