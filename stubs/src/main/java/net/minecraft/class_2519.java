/* Stand-in for Minecraft's NbtString (net.minecraft.nbt.NbtString, run-time name class_2519): one string value; its
 * SNBT text is the string quoted and escaped. */
package net.minecraft;

public final class class_2519 implements class_2520 {

	private final String value;

	private class_2519(String value) {
		this.value = java.util.Objects.requireNonNull(value, "Null string not allowed");
	}

	/** NbtString.of */
	public static class_2519 method_23256(String value) {
		return new class_2519(value);
	}

	@Override
	public byte method_10711() {
		return STRING_TYPE;
	}

	@Override
	public class_2520 method_10707() {
		return this;
	}

	/** asString: the plain value. */
	@Override
	public String method_10714() {
		return value;
	}

	@Override
	public boolean equals(Object o) {
		return this == o || (o instanceof class_2519 other && value.equals(other.value));
	}

	@Override
	public int hashCode() {
		return value.hashCode();
	}

	@Override
	public String toString() {
		return escape(value);
	}

	/**
	 * NbtString.escape: the text in double quotes, or in single quotes when it holds a double quote and no single one;
	 * backslashes and the chosen quote are escaped with a backslash.
	 */
	public static String escape(String value) {
		// The quote is chosen from the whole text here, while the game goes by the first quote
		// mark it meets.
		char quote = value.indexOf('"') >= 0 && value.indexOf('\'') < 0 ? '\'' : '"';
		StringBuilder out = new StringBuilder(value.length() + 2).append(quote);
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == '\\' || c == quote) out.append('\\');
			out.append(c);
		}
		return out.append(quote).toString();
	}
}
