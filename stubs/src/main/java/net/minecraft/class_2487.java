/* Stand-in for Minecraft's NbtCompound (net.minecraft.nbt.NbtCompound, run-time name class_2487): named NBT elements,
 * kept in insertion order. Typed getters give 0 / "" / false / empty for a missing key or one of another type. Its SNBT
 * text is "{key:value,...}". */
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;

public final class class_2487 implements class_2520 {

	private static final Pattern SIMPLE_KEY = Pattern.compile("[A-Za-z0-9._+-]+");

	private final Map<String, class_2520> entries;

	public class_2487() {
		// Keys keep insertion order here; the game's NbtCompound uses a HashMap, so its key order
		// is unspecified.
		this(new LinkedHashMap<>());
	}

	private class_2487(Map<String, class_2520> entries) {
		this.entries = entries;
	}

	@Override
	public byte method_10711() {
		return COMPOUND_TYPE;
	}

	// ---- keys ----

	/** getKeys: the live key set. */
	public Set<String> method_10541() {
		return entries.keySet();
	}

	/** isEmpty */
	public boolean method_33133() {
		return entries.isEmpty();
	}

	/** contains(key) */
	public boolean method_10545(String key) {
		return entries.containsKey(key);
	}

	/** contains(key, type): the key holds an element of that type (NUMBER_TYPE 99 matches any number). */
	public boolean method_10573(String key, int type) {
		int held = method_10540(key);
		if (held == type) return true;
		return type == NUMBER_TYPE && held >= BYTE_TYPE && held <= DOUBLE_TYPE;
	}

	/** getType(key): the type id of the element there, 0 when absent. */
	public byte method_10540(String key) {
		class_2520 element = entries.get(key);
		return element == null ? END_TYPE : element.method_10711();
	}

	/** get(key): the element, or null. */
	public class_2520 method_10580(String key) {
		return entries.get(key);
	}

	// ---- put ----

	/** put(key, element): returns the element that was there before, or null. */
	public class_2520 method_10566(String key, class_2520 element) {
		// A null element throws NullPointerException here; the game's NbtCompound throws
		// IllegalArgumentException with this message.
		return entries.put(key, Objects.requireNonNull(element, "Invalid null NBT value with key " + key));
	}

	/** putInt */
	public void method_10569(String key, int value) {
		entries.put(key, class_2497.method_23247(value));
	}

	/** putLong */
	public void method_10544(String key, long value) {
		entries.put(key, class_2503.method_23251(value));
	}

	/** putFloat */
	public void method_10548(String key, float value) {
		entries.put(key, class_2494.method_23244(value));
	}

	/** putDouble */
	public void method_10549(String key, double value) {
		entries.put(key, class_2489.method_23241(value));
	}

	/** putString */
	public void method_10582(String key, String value) {
		entries.put(key, class_2519.method_23256(value));
	}

	/** putBoolean: stored as a byte, 1 or 0. */
	public void method_10556(String key, boolean value) {
		entries.put(key, class_2481.method_23234(value));
	}

	/** putIntArray */
	public void method_10539(String key, int[] value) {
		entries.put(key, new class_2495(value));
	}

	/** putUuid: stored as an int array of four. */
	public void method_25927(String key, UUID value) {
		entries.put(key, class_2512.method_25929(value));
	}

	// ---- get ----

	private class_2514 number(String key) {
		return entries.get(key) instanceof class_2514 number ? number : null;
	}

	/** getByte */
	public byte method_10571(String key) {
		class_2514 number = number(key);
		return number == null ? 0 : number.method_10698();
	}

	/** getInt */
	public int method_10550(String key) {
		class_2514 number = number(key);
		return number == null ? 0 : number.method_10701();
	}

	/** getLong */
	public long method_10537(String key) {
		class_2514 number = number(key);
		return number == null ? 0L : number.method_10699();
	}

	/** getFloat */
	public float method_10583(String key) {
		class_2514 number = number(key);
		return number == null ? 0f : number.method_10700();
	}

	/** getDouble */
	public double method_10574(String key) {
		class_2514 number = number(key);
		return number == null ? 0d : number.method_10697();
	}

	/** getBoolean: a non-zero number. */
	public boolean method_10577(String key) {
		return method_10571(key) != 0;
	}

	/** getString: the string there, or "" when absent or not a string. */
	public String method_10558(String key) {
		return entries.get(key) instanceof class_2519 string ? string.method_10714() : "";
	}

	/** getIntArray: the live array, or an empty one. */
	public int[] method_10561(String key) {
		return entries.get(key) instanceof class_2495 array ? array.getIntArray() : new int[0];
	}

	/** getCompound: the live compound, or a new empty one (not stored) when absent or not a compound. */
	public class_2487 method_10562(String key) {
		return entries.get(key) instanceof class_2487 compound ? compound : new class_2487();
	}

	/**
	 * getList(key, type): the live list when it holds elements of that type (or is empty), else a new empty list
	 * (not stored).
	 */
	public class_2499 method_10554(String key, int type) {
		if (entries.get(key) instanceof class_2499 list && (list.isEmpty() || list.method_10601() == type)) return list;
		return new class_2499();
	}

	/** containsUuid: the key holds an int array of four. */
	public boolean method_25928(String key) {
		return entries.get(key) instanceof class_2495 array && array.size() == 4;
	}

	/** getUuid: the UUID written by putUuid; throws IllegalArgumentException when the key holds none. */
	public UUID method_25926(String key) {
		return class_2512.method_25930(entries.get(key));
	}

	// ---- whole compound ----

	/** copy: a deep copy. */
	public class_2487 method_10553() {
		Map<String, class_2520> copy = new LinkedHashMap<>();
		entries.forEach((key, element) -> copy.put(key, element.method_10707()));
		return new class_2487(copy);
	}

	@Override
	public class_2487 method_10707() {
		return method_10553();
	}

	/** copyFrom: puts every entry of the other compound here, merging nested compounds. Returns this. */
	public class_2487 method_10543(class_2487 source) {
		for (Map.Entry<String, class_2520> entry : source.entries.entrySet()) {
			class_2520 value = entry.getValue();
			if (value instanceof class_2487 nested && entries.get(entry.getKey()) instanceof class_2487 mine) {
				mine.method_10543(nested);
			} else {
				entries.put(entry.getKey(), value.method_10707());
			}
		}
		return this;
	}

	@Override
	public boolean equals(Object o) {
		return this == o || (o instanceof class_2487 other && entries.equals(other.entries));
	}

	@Override
	public int hashCode() {
		return entries.hashCode();
	}

	@Override
	public String toString() {
		StringBuilder out = new StringBuilder("{");
		for (Map.Entry<String, class_2520> entry : entries.entrySet()) {
			if (out.length() > 1) out.append(',');
			out.append(escapeKey(entry.getKey())).append(':').append(entry.getValue());
		}
		return out.append('}').toString();
	}

	/** A key is written bare when it only has [A-Za-z0-9._+-], quoted otherwise. */
	static String escapeKey(String key) {
		return SIMPLE_KEY.matcher(key).matches() ? key : class_2519.escape(key);
	}
}
