/* Stand-in for Minecraft's JsonHelper (net.minecraft.util.JsonHelper, run-time name class_3518): typed reads of a JSON
 * object's members. The getters without a default throw com.google.gson.JsonSyntaxException naming the key when it is
 * missing or of the wrong kind; those with a default return the default when the key is missing (or JSON null). */
package net.minecraft;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSyntaxException;

public final class class_3518 {

	private class_3518() {}

	// ---- helpers ----

	private static boolean present(JsonObject object, String key) {
		// JSON null counts as missing here, so getters with a default return the default;
		// Minecraft checks has(key) alone, so a null throws.
		return object != null && object.has(key) && !object.get(key).isJsonNull();
	}

	private static JsonElement required(JsonObject object, String key, String kind) {
		if (object == null || !object.has(key)) {
			throw new JsonSyntaxException("Missing " + key + ", expected to find " + kind);
		}
		return object.get(key);
	}

	private static JsonSyntaxException wrong(String key, String kind, JsonElement element) {
		return new JsonSyntaxException("Expected " + key + " to be " + kind + ", was " + typeOf(element));
	}

	/** A short description of a JSON element for error messages. */
	public static String typeOf(JsonElement element) {
		// Shorter text than Minecraft, which tells a missing element from JSON null and
		// abbreviates each element's text in the middle.
		if (element == null || element.isJsonNull()) return "null";
		if (element.isJsonArray()) return "an array";
		if (element.isJsonObject()) return "an object";
		JsonPrimitive primitive = element.getAsJsonPrimitive();
		if (primitive.isNumber()) return "a number (" + primitive.getAsString() + ")";
		if (primitive.isBoolean()) return "a boolean (" + primitive.getAsBoolean() + ")";
		return "a string (" + abbreviate(primitive.getAsString()) + ")";
	}

	private static String abbreviate(String text) {
		return text.length() > 10 ? text.substring(0, 10) + "..." : text;
	}

	// ---- as: one element ----

	public static String asString(JsonElement element, String name) {
		if (element != null && element.isJsonPrimitive()) return element.getAsString();
		throw wrong(name, "a string", element);
	}

	public static boolean asBoolean(JsonElement element, String name) {
		if (element != null && element.isJsonPrimitive()) return element.getAsBoolean();
		throw wrong(name, "a Boolean", element);
	}

	private static Number asNumber(JsonElement element, String name, String kind) {
		if (element != null && element.isJsonPrimitive() && element.getAsJsonPrimitive().isNumber()) {
			return element.getAsNumber();
		}
		throw wrong(name, kind, element);
	}

	public static JsonObject asObject(JsonElement element, String name) {
		if (element != null && element.isJsonObject()) return element.getAsJsonObject();
		throw wrong(name, "a JsonObject", element);
	}

	public static JsonArray asArray(JsonElement element, String name) {
		if (element != null && element.isJsonArray()) return element.getAsJsonArray();
		throw wrong(name, "a JsonArray", element);
	}

	// ---- getters ----

	/** getString(object, key): throws when missing or not a string. */
	public static String method_15265(JsonObject object, String key) {
		return asString(required(object, key, "a string"), key);
	}

	/** getString(object, key, default) */
	public static String method_15253(JsonObject object, String key, String defaultValue) {
		return present(object, key) ? asString(object.get(key), key) : defaultValue;
	}

	/** getBoolean(object, key): throws when missing or not a boolean. */
	public static boolean method_15270(JsonObject object, String key) {
		return asBoolean(required(object, key, "a Boolean"), key);
	}

	/** getBoolean(object, key, default) */
	public static boolean method_15258(JsonObject object, String key, boolean defaultValue) {
		return present(object, key) ? asBoolean(object.get(key), key) : defaultValue;
	}

	/** getInt(object, key): throws when missing or not a number. */
	public static int method_15260(JsonObject object, String key) {
		return asNumber(required(object, key, "a Int"), key, "a Int").intValue();
	}

	/** getInt(object, key, default) */
	public static int method_15282(JsonObject object, String key, int defaultValue) {
		return present(object, key) ? asNumber(object.get(key), key, "a Int").intValue() : defaultValue;
	}

	/** getFloat(object, key, default) */
	public static float method_15277(JsonObject object, String key, float defaultValue) {
		return present(object, key) ? asNumber(object.get(key), key, "a Float").floatValue() : defaultValue;
	}

	/** getDouble(object, key, default) */
	public static double method_34915(JsonObject object, String key, double defaultValue) {
		return present(object, key) ? asNumber(object.get(key), key, "a Double").doubleValue() : defaultValue;
	}

	/** getObject(object, key): throws when missing or not an object. */
	public static JsonObject method_15296(JsonObject object, String key) {
		return asObject(required(object, key, "a JsonObject"), key);
	}

	/** getArray(object, key): throws when missing or not an array. */
	public static JsonArray method_15261(JsonObject object, String key) {
		return asArray(required(object, key, "a JsonArray"), key);
	}
}
