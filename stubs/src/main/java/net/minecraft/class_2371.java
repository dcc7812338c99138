/* Stand-in for Minecraft's DefaultedList (net.minecraft.util.collection.DefaultedList, run-time name
 * class_2371): a list whose fixed-size form is filled with a default element (ItemStack.EMPTY). */
package net.minecraft;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class class_2371<E> extends AbstractList<E> {

	private final List<E> delegate;
	private final E initialElement;

	protected class_2371(List<E> delegate, E initialElement) {
		this.delegate = delegate;
		this.initialElement = initialElement;
	}

	/** DefaultedList.of: an empty list that grows. */
	public static <E> class_2371<E> method_10211() {
		return new class_2371<>(new ArrayList<>(), null);
	}

	/** DefaultedList.ofSize: a fixed-size list filled with {@code defaultValue}. */
	public static <E> class_2371<E> method_10213(int size, E defaultValue) {
		Objects.requireNonNull(defaultValue);
		@SuppressWarnings("unchecked")
		E[] array = (E[]) new Object[size];
		java.util.Arrays.fill(array, defaultValue);
		return new class_2371<>(java.util.Arrays.asList(array), defaultValue);
	}

	@Override
	public E get(int index) {
		return delegate.get(index);
	}

	@Override
	public E set(int index, E element) {
		return delegate.set(index, Objects.requireNonNull(element));
	}

	@Override
	public void add(int index, E element) {
		delegate.add(index, Objects.requireNonNull(element));
	}

	@Override
	public E remove(int index) {
		return delegate.remove(index);
	}

	@Override
	public int size() {
		return delegate.size();
	}

	/** Resets every element to the default (or empties a growing list). */
	@Override
	public void clear() {
		if (initialElement == null) delegate.clear();
		else Collections.fill(delegate, initialElement);
	}
}
