/* Stand-in for Minecraft's TrackedData (net.minecraft.entity.data.TrackedData, run-time name class_2940):
 * the key of one tracked entity value, made by DataTracker.registerData. */
package net.minecraft;

public final class class_2940<T> {
	private final int id;
	private final class_2941<T> handler;
	private final Class<?> owner;

	public class_2940(int id, class_2941<T> handler, Class<?> owner) {
		this.id = id;
		this.handler = handler;
		this.owner = owner;
	}

	public int getId() {
		return id;
	}

	public class_2941<T> getType() {
		return handler;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof class_2940<?> other && other.id == id;
	}

	@Override
	public int hashCode() {
		return id;
	}

	@Override
	public String toString() {
		return "<entity data: " + id + " of " + owner.getSimpleName() + ">";
	}
}
