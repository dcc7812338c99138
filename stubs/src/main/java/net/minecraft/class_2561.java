/* Stand-in for Minecraft's Text (net.minecraft.text.Text, run-time name class_2561): a piece of chat text - content
 * (literal or translatable), a style and sibling texts appended after it. getString() gives the plain text with
 * translation keys resolved through assets/<ns>/lang/en_us.json on the class path. The nested class_2562
 * (Text.Serialization) turns texts into their JSON form and back. */
package net.minecraft;

import java.util.List;
import java.util.function.BiConsumer;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.internal.LazilyParsedNumber;

public interface class_2561 {

	/** getContent */
	class_7417 method_10851();

	/** getSiblings: the texts appended after this one's content. */
	List<class_2561> method_10855();

	/** getStyle */
	class_2583 method_10866();

	/** The plain text: the content and then every sibling, translations resolved, without styles. */
	default String getString() {
		StringBuilder out = new StringBuilder();
		visitStyled((style, piece) -> out.append(piece));
		return out.toString();
	}

	/** copy: a new mutable text with the same content, style and siblings (the siblings themselves are shared). */
	default class_5250 method_27661() {
		class_5250 copy = class_5250.method_43477(method_10851()).method_10862(method_10866());
		for (class_2561 sibling : method_10855()) copy.method_10852(sibling);
		return copy;
	}

	/** Hands every piece of text, in reading order, to the visitor with its full (inherited) style. */
	default void visitStyled(BiConsumer<class_2583, String> visitor) {
		// The visitor gets every piece and cannot stop the walk, unlike Minecraft's Text.visit,
		// whose StyledVisitor ends it early by returning a non-empty Optional that visit then
		// returns.
		visitStyled(visitor, class_2583.field_24360);
	}

	/** As {@link #visitStyled(BiConsumer)}, with this text's style laid over {@code parent}. */
	default void visitStyled(BiConsumer<class_2583, String> visitor, class_2583 parent) {
		class_2583 style = method_10866().withParent(parent);
		method_10851().visitStyled(visitor, style);
		for (class_2561 sibling : method_10855()) sibling.visitStyled(visitor, style);
	}

	// ---- factories ----

	/** literal */
	static class_5250 method_43470(String string) {
		return class_5250.method_43477(class_8828.of(string));
	}

	/** translatable(key) */
	static class_5250 method_43471(String key) {
		return class_5250.method_43477(new class_2588(key, null, null));
	}

	/** translatable(key, args...) */
	static class_5250 method_43469(String key, Object... args) {
		return class_5250.method_43477(new class_2588(key, null, args));
	}

	/** translatableWithFallback(key, fallback) */
	static class_5250 method_48321(String key, String fallback) {
		return class_5250.method_43477(new class_2588(key, fallback, null));
	}

	/** translatableWithFallback(key, fallback, args...) */
	static class_5250 method_48322(String key, String fallback, Object... args) {
		return class_5250.method_43477(new class_2588(key, fallback, args));
	}

	/** empty */
	static class_5250 method_43473() {
		return class_5250.method_43477(class_8828.EMPTY);
	}

	/**
	 * Text.Serialization: texts to and from their JSON form, e.g. {"text":"Hi","color":"red","bold":true,"extra":[...]}
	 * or {"translate":"key","fallback":"...","with":[...]}. A bare JSON string reads as a literal, an array as its
	 * first text followed by the rest. Style keys: color (name or #RRGGBB), bold, italic, underlined, strikethrough,
	 * obfuscated, insertion, font, clickEvent {action, value}, hoverEvent {action, contents}.
	 */
	final class class_2562 {

		private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

		private class_2562() {}

		/** toJsonString */
		public static String method_10867(class_2561 text, class_7225.class_7874 registries) {
			// The registries argument is ignored in this stub, so nothing is looked up while
			// writing; Minecraft's Text.Serialization encodes through registry-aware ops, which
			// hover contents such as items need.
			return GSON.toJson(toJsonTree(text));
		}

		/**
		 * fromJson(String): the text, or null when the string is JSON null, empty or not JSON at all. Valid JSON that
		 * is not a text throws JsonParseException.
		 */
		public static class_5250 method_10877(String json, class_7225.class_7874 registries) {
			JsonElement element;
			// Malformed JSON gives null in this stub, while Minecraft's
			// Text.Serialization.fromJson lets Gson's parse exception propagate.
			try {
				element = JsonParser.parseString(json);
			} catch (JsonParseException e) {
				return null;
			}
			return method_10872(element, registries);
		}

		/** fromJsonTree: the text, or null for JSON null; throws JsonParseException for JSON that is not a text. */
		public static class_5250 method_10872(JsonElement json, class_7225.class_7874 registries) {
			if (json == null || json.isJsonNull()) return null;
			return fromJsonTree(json);
		}

		// ---- writing ----

		/** The JSON form of a text. */
		public static JsonElement toJsonTree(class_2561 text) {
			JsonObject out = new JsonObject();
			class_7417 content = text.method_10851();
			if (content instanceof class_8828 plain) {
				// A literal is always written as an object with a "text" key, even with no style
				// or siblings, where Minecraft's text codec writes such a plain literal as a bare
				// JSON string.
				out.addProperty("text", plain.comp_737());
			} else if (content instanceof class_2588 translatable) {
				out.addProperty("translate", translatable.method_11022());
				if (translatable.method_48323() != null) out.addProperty("fallback", translatable.method_48323());
				if (translatable.method_11023().length > 0) {
					JsonArray with = new JsonArray();
					for (Object arg : translatable.method_11023()) with.add(argToJson(arg));
					out.add("with", with);
				}
			} else {
				// Only literal and translatable contents are written in this stub, and keybind,
				// score, selector and NBT contents throw here, while Minecraft's serializer writes
				// all of them.
				throw new IllegalArgumentException("Don't know how to serialize " + content + " as a Component");
			}
			writeStyle(text.method_10866(), out);
			if (!text.method_10855().isEmpty()) {
				JsonArray extra = new JsonArray();
				for (class_2561 sibling : text.method_10855()) extra.add(toJsonTree(sibling));
				out.add("extra", extra);
			}
			return out;
		}

		private static JsonElement argToJson(Object arg) {
			if (arg instanceof class_2561 text) return toJsonTree(text);
			if (arg instanceof Number number) return new JsonPrimitive(number);
			if (arg instanceof Boolean bool) return new JsonPrimitive(bool);
			if (arg == null) return new JsonPrimitive("null");
			return new JsonPrimitive(String.valueOf(arg));
		}

		private static void writeStyle(class_2583 style, JsonObject out) {
			if (style.method_10973() != null) out.addProperty("color", style.method_10973().method_27721());
			if (style.getBoldRaw() != null) out.addProperty("bold", style.getBoldRaw());
			if (style.getItalicRaw() != null) out.addProperty("italic", style.getItalicRaw());
			if (style.getUnderlinedRaw() != null) out.addProperty("underlined", style.getUnderlinedRaw());
			if (style.getStrikethroughRaw() != null) out.addProperty("strikethrough", style.getStrikethroughRaw());
			if (style.getObfuscatedRaw() != null) out.addProperty("obfuscated", style.getObfuscatedRaw());
			if (style.method_10970() != null) {
				JsonObject click = new JsonObject();
				click.addProperty("action", style.method_10970().method_10845().getName());
				click.addProperty("value", style.method_10970().method_10844());
				out.add("clickEvent", click);
			}
			if (style.method_10969() != null) {
				class_2568 hover = style.method_10969();
				JsonObject object = new JsonObject();
				object.addProperty("action", hover.method_10892().getName());
				Object contents = hover.getContents();
				object.add("contents", contents instanceof class_2561 text ? toJsonTree(text)
						: contents instanceof JsonElement element ? element.deepCopy() : JsonNull.INSTANCE);
				out.add("hoverEvent", object);
			}
			if (style.getInsertion() != null) out.addProperty("insertion", style.getInsertion());
			if (style.getFont() != null) out.addProperty("font", style.getFont().toString());
		}

		// ---- reading ----

		private static class_5250 fromJsonTree(JsonElement json) {
			if (json.isJsonPrimitive()) return class_2561.method_43470(json.getAsString());
			if (json.isJsonArray()) {
				JsonArray array = json.getAsJsonArray();
				if (array.isEmpty()) throw new JsonParseException("Unexpected empty array of components");
				class_5250 first = null;
				for (JsonElement element : array) {
					class_5250 part = fromJsonTree(element);
					if (first == null) first = part;
					else first.method_10852(part);
				}
				return first;
			}
			if (!json.isJsonObject()) throw new JsonParseException("Don't know how to turn " + json + " into a Component");
			JsonObject object = json.getAsJsonObject();
			class_5250 text;
			if (object.has("text")) {
				text = class_2561.method_43470(string(object, "text"));
			} else if (object.has("translate")) {
				String key = string(object, "translate");
				String fallback = object.has("fallback") && !object.get("fallback").isJsonNull() ? string(object, "fallback") : null;
				Object[] args = new Object[0];
				if (object.has("with")) {
					if (!object.get("with").isJsonArray()) throw new JsonParseException("Expected 'with' to be an array, was " + object.get("with"));
					JsonArray with = object.getAsJsonArray("with");
					args = new Object[with.size()];
					for (int i = 0; i < args.length; i++) args[i] = argFromJson(with.get(i));
				}
				text = class_5250.method_43477(new class_2588(key, fallback, args));
			} else {
				throw new JsonParseException("Don't know how to turn " + json + " into a Component");
			}
			text.method_10862(readStyle(object));
			if (object.has("extra")) {
				if (!object.get("extra").isJsonArray()) throw new JsonParseException("Expected 'extra' to be an array, was " + object.get("extra"));
				for (JsonElement sibling : object.getAsJsonArray("extra")) text.method_10852(fromJsonTree(sibling));
			}
			return text;
		}

		/** A "with" entry: strings, numbers and booleans stay as they are, the rest become texts. */
		private static Object argFromJson(JsonElement element) {
			if (element.isJsonPrimitive()) {
				JsonPrimitive primitive = element.getAsJsonPrimitive();
				if (primitive.isBoolean()) return primitive.getAsBoolean();
				if (primitive.isNumber()) {
					Number number = primitive.getAsNumber();
					if (number instanceof LazilyParsedNumber) {
						String digits = number.toString();
						try {
							long value = Long.parseLong(digits);
							return value == (int) value ? (Object) (int) value : (Object) value;
						} catch (NumberFormatException e) {
							return Double.parseDouble(digits);
						}
					}
					return number;
				}
				return primitive.getAsString();
			}
			return fromJsonTree(element);
		}

		private static class_2583 readStyle(JsonObject object) {
			class_2583 style = class_2583.field_24360;
			if (object.has("color")) {
				String name = string(object, "color");
				class_5251 color = class_5251.parse(name);
				if (color == null) throw new JsonParseException("Invalid color name: " + name);
				style = style.method_27703(color);
			}
			if (object.has("bold")) style = style.method_10982(bool(object, "bold"));
			if (object.has("italic")) style = style.method_10978(bool(object, "italic"));
			if (object.has("underlined")) style = style.method_30938(bool(object, "underlined"));
			if (object.has("strikethrough")) style = style.method_36140(bool(object, "strikethrough"));
			if (object.has("obfuscated")) style = style.method_36141(bool(object, "obfuscated"));
			if (object.has("insertion")) style = style.withInsertion(string(object, "insertion"));
			if (object.has("font")) {
				class_2960 font = class_2960.method_12829(string(object, "font"));
				if (font == null) throw new JsonParseException("Invalid font: " + object.get("font"));
				style = style.withFont(font);
			}
			if (object.has("clickEvent")) {
				JsonElement element = object.get("clickEvent");
				if (!element.isJsonObject()) throw new JsonParseException("Expected 'clickEvent' to be an object, was " + element);
				JsonObject click = element.getAsJsonObject();
				String name = string(click, "action");
				class_2558.class_2559 action = class_2558.class_2559.byName(name);
				if (action == null) throw new JsonParseException("Unknown click event action: " + name);
				style = style.withClickEvent(new class_2558(action, string(click, "value")));
			}
			if (object.has("hoverEvent")) {
				JsonElement element = object.get("hoverEvent");
				if (!element.isJsonObject()) throw new JsonParseException("Expected 'hoverEvent' to be an object, was " + element);
				JsonObject hover = element.getAsJsonObject();
				String name = string(hover, "action");
				class_2568.class_5247<?> action = class_2568.class_5247.byName(name);
				if (action == null) throw new JsonParseException("Unknown hover event action: " + name);
				JsonElement contents = hover.has("contents") ? hover.get("contents") : hover.get("value");
				if (contents == null) throw new JsonParseException("Missing 'contents' of hover event");
				if (action == class_2568.class_5247.SHOW_TEXT) {
					style = style.withHoverEvent(new class_2568(class_2568.class_5247.SHOW_TEXT, fromJsonTree(contents)));
				} else {
					// Hover actions other than show_text keep a copy of their raw JSON contents in
					// this stub, where Minecraft decodes them into item or entity data.
					@SuppressWarnings("unchecked")
					class_2568.class_5247<JsonElement> json = (class_2568.class_5247<JsonElement>) action;
					style = style.withHoverEvent(new class_2568(json, contents.deepCopy()));
				}
			}
			return style;
		}

		private static String string(JsonObject object, String key) {
			JsonElement element = object.get(key);
			if (element == null || !element.isJsonPrimitive()) {
				throw new JsonParseException("Expected '" + key + "' to be a string, was " + element);
			}
			return element.getAsString();
		}

		private static boolean bool(JsonObject object, String key) {
			JsonElement element = object.get(key);
			if (element == null || !element.isJsonPrimitive() || !element.getAsJsonPrimitive().isBoolean()) {
				throw new JsonParseException("Expected '" + key + "' to be a boolean, was " + element);
			}
			return element.getAsBoolean();
		}
	}
}
