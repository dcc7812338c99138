/* Stand-in for Minecraft's NbtElement (net.minecraft.nbt.NbtElement, run-time name class_2520): the base of every NBT
 * element. Each element's toString() is its SNBT text, which class_2522 (StringNbtReader) parses back. */
package net.minecraft;

public interface class_2520 {

	byte END_TYPE = 0;
	byte BYTE_TYPE = 1;
	byte SHORT_TYPE = 2;
	byte INT_TYPE = 3;
	byte LONG_TYPE = 4;
	byte FLOAT_TYPE = 5;
	byte DOUBLE_TYPE = 6;
	byte BYTE_ARRAY_TYPE = 7;
	byte STRING_TYPE = 8;
	byte LIST_TYPE = 9;
	byte COMPOUND_TYPE = 10;
	byte INT_ARRAY_TYPE = 11;
	byte LONG_ARRAY_TYPE = 12;
	/** Asked for in contains(key, type), it accepts any numeric element. */
	int NUMBER_TYPE = 99;

	/** getType: the element's type id (see the *_TYPE constants). */
	byte method_10711();

	/** copy: a deep copy (immutable elements may return themselves). */
	class_2520 method_10707();

	/** asString: the plain value for a string element, the SNBT text for the others. */
	default String method_10714() {
		return toString();
	}

	/** The readable name of a type id, used in error messages. */
	static String typeName(int type) {
		return switch (type) {
			case END_TYPE -> "END";
			case BYTE_TYPE -> "BYTE";
			case SHORT_TYPE -> "SHORT";
			case INT_TYPE -> "INT";
			case LONG_TYPE -> "LONG";
			case FLOAT_TYPE -> "FLOAT";
			case DOUBLE_TYPE -> "DOUBLE";
			case BYTE_ARRAY_TYPE -> "BYTE[]";
			case STRING_TYPE -> "STRING";
			case LIST_TYPE -> "LIST";
			case COMPOUND_TYPE -> "COMPOUND";
			case INT_ARRAY_TYPE -> "INT[]";
			case LONG_ARRAY_TYPE -> "LONG[]";
			default -> "UNKNOWN";
		};
	}
}
