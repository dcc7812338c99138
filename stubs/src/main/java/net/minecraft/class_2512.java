/* Stand-in for Minecraft's NbtHelper (net.minecraft.nbt.NbtHelper, run-time name class_2512): partial matching of NBT
 * and UUIDs as int arrays. */
package net.minecraft;

import java.util.UUID;

public final class class_2512 {

	private class_2512() {}

	/**
	 * matches(standard, subject, partialLists): whether {@code subject} carries at least what {@code standard} asks.
	 * A null standard matches anything, a null subject nothing. Compounds match when every key of the standard is in
	 * the subject and matches there (the subject may have more keys). Lists, when {@code partialLists} is true,
	 * match when every element of the standard matches some element of the subject (a subset; order and extra
	 * elements do not matter); otherwise they must be equal. Any other elements must be equal.
	 */
	public static boolean method_10687(class_2520 standard, class_2520 subject, boolean partialLists) {
		if (standard == subject || standard == null) return true;
		if (subject == null || standard.getClass() != subject.getClass()) return false;
		if (standard instanceof class_2487 wanted) {
			class_2487 actual = (class_2487) subject;
			for (String key : wanted.method_10541()) {
				if (!method_10687(wanted.method_10580(key), actual.method_10580(key), partialLists)) return false;
			}
			return true;
		}
		if (standard instanceof class_2499 wanted && partialLists) {
			class_2499 actual = (class_2499) subject;
			// An empty standard list matches any subject list here, while the game's matches
			// accepts only an empty one.
			for (class_2520 element : wanted) {
				boolean found = false;
				for (class_2520 candidate : actual) {
					if (method_10687(element, candidate, true)) {
						found = true;
						break;
					}
				}
				if (!found) return false;
			}
			return true;
		}
		return standard.equals(subject);
	}

	/** fromUuid: the UUID as an int array of four (most significant bits first). */
	public static class_2495 method_25929(UUID uuid) {
		long most = uuid.getMostSignificantBits();
		long least = uuid.getLeastSignificantBits();
		return new class_2495(new int[] {(int) (most >> 32), (int) most, (int) (least >> 32), (int) least});
	}

	/** toUuid: the UUID held by an int array of four; throws IllegalArgumentException for anything else. */
	public static UUID method_25930(class_2520 element) {
		if (!(element instanceof class_2495 array) || array.size() != 4) {
			throw new IllegalArgumentException("Expected UUID-Array to be of length 4, but found "
					+ (element instanceof class_2495 array2 ? array2.size() + "" : String.valueOf(element)));
		}
		int[] v = array.getIntArray();
		return new UUID((long) v[0] << 32 | (v[1] & 0xFFFFFFFFL), (long) v[2] << 32 | (v[3] & 0xFFFFFFFFL));
	}
}
