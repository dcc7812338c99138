/* Stand-in for Minecraft's NbtList (net.minecraft.nbt.NbtList, run-time name class_2499): a list of NBT elements that
 * all have one type (set by the first element added). Its SNBT text is "[a,b,...]". */
package net.minecraft;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public final class class_2499 extends AbstractList<class_2520> implements class_2520 {

	private final List<class_2520> value;
	/** The type of the elements; END_TYPE while the list is empty and untyped. */
	private byte type;

	public class_2499() {
		this(new ArrayList<>(), END_TYPE);
	}

	public class_2499(List<class_2520> value, byte type) {
		this.value = value;
		this.type = type;
	}

	@Override
	public byte method_10711() {
		return LIST_TYPE;
	}

	/** getHeldType: the type of the elements (END_TYPE for a list that never held one). */
	public int method_10601() {
		return type;
	}

	@Override
	public class_2520 get(int index) {
		return value.get(index);
	}

	@Override
	public int size() {
		return value.size();
	}

	@Override
	public class_2520 set(int index, class_2520 element) {
		if (!accepts(element)) throw wrongType(element);
		return value.set(index, element);
	}

	/** Adds the element; throws UnsupportedOperationException when its type differs from the list's. */
	@Override
	public void add(int index, class_2520 element) {
		if (!accepts(element)) throw wrongType(element);
		if (type == END_TYPE) type = element.method_10711();
		value.add(index, element);
	}

	@Override
	public class_2520 remove(int index) {
		class_2520 removed = value.remove(index);
		if (value.isEmpty()) type = END_TYPE;
		return removed;
	}

	@Override
	public void clear() {
		value.clear();
		type = END_TYPE;
	}

	private boolean accepts(class_2520 element) {
		// A null element throws UnsupportedOperationException here, where the game's list fails
		// with NullPointerException.
		if (element == null || element.method_10711() == END_TYPE) return false;
		return type == END_TYPE || type == element.method_10711();
	}

	private UnsupportedOperationException wrongType(class_2520 element) {
		return new UnsupportedOperationException("Trying to add tag of type "
				+ (element == null ? "null" : class_2520.typeName(element.method_10711()))
				+ " to list of " + class_2520.typeName(type));
	}

	/** getCompound(index): the compound there, or a new empty one when the element is not a compound. */
	public class_2487 method_10602(int index) {
		if (index >= 0 && index < value.size() && value.get(index) instanceof class_2487 compound) return compound;
		return new class_2487();
	}

	/** getString(index): the string there, the SNBT text of another element, or "" out of range. */
	public String method_10608(int index) {
		if (index < 0 || index >= value.size()) return "";
		return value.get(index).method_10714();
	}

	/** getInt(index): the int there, or 0 when it is not an int element. */
	public int method_10600(int index) {
		if (index >= 0 && index < value.size() && value.get(index) instanceof class_2497 number) return number.method_10701();
		return 0;
	}

	@Override
	public class_2499 method_10707() {
		List<class_2520> copy = new ArrayList<>(value.size());
		for (class_2520 element : value) copy.add(element.method_10707());
		return new class_2499(copy, type);
	}

	@Override
	public boolean equals(Object o) {
		return this == o || (o instanceof class_2499 other && value.equals(other.value));
	}

	@Override
	public int hashCode() {
		return value.hashCode();
	}

	@Override
	public String toString() {
		StringBuilder out = new StringBuilder("[");
		for (int i = 0; i < value.size(); i++) {
			if (i > 0) out.append(',');
			out.append(value.get(i));
		}
		return out.append(']').toString();
	}
}
