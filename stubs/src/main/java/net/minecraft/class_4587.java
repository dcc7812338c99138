/*
 * Stand-in for Minecraft's MatrixStack (net.minecraft.client.util.math.MatrixStack, run-time name class_4587):
 * a real stack of transforms (joml position and normal matrices). The recording DrawContext (class_332) uses
 * the top entry to place the text it records.
 */
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class class_4587 {
	private final Deque<class_4665> stack = new ArrayDeque<>();

	public class_4587() {
		stack.addLast(new class_4665(new Matrix4f(), new Matrix3f()));
	}

	/** translate(double, double, double). */
	public void method_22904(double x, double y, double z) {
		method_46416((float) x, (float) y, (float) z);
	}

	/** translate(float, float, float). */
	public void method_46416(float x, float y, float z) {
		stack.getLast().position.translate(x, y, z);
	}

	/** scale(float, float, float). */
	public void method_22905(float x, float y, float z) {
		class_4665 top = stack.getLast();
		top.position.scale(x, y, z);
		if (x == y && y == z) {
			if (x < 0) {
				top.normal.scale(-1f);
			}
			return;
		}
		float ix = 1f / x;
		float iy = 1f / y;
		float iz = 1f / z;
		float root = (float) Math.cbrt(ix * iy * iz);
		top.normal.scale(root * ix, root * iy, root * iz);
	}

	/** multiply(Quaternionf). */
	public void method_22907(Quaternionf rotation) {
		class_4665 top = stack.getLast();
		top.position.rotate(rotation);
		top.normal.rotate(rotation);
	}

	/** push: a copy of the top entry goes on top. */
	public void method_22903() {
		class_4665 top = stack.getLast();
		stack.addLast(new class_4665(new Matrix4f(top.position), new Matrix3f(top.normal)));
	}

	/** pop. */
	public void method_22909() {
		// Throws before the last entry is removed; the game's MatrixStack has no such check and
		// removes it.
		if (stack.size() <= 1) {
			throw new IllegalStateException("MatrixStack popped more often than pushed");
		}
		stack.removeLast();
	}

	/** peek: the top entry. */
	public class_4665 method_23760() {
		return stack.getLast();
	}

	/** Stand-in for MatrixStack.Entry: a position matrix and a normal matrix. */
	public static final class class_4665 {
		final Matrix4f position;
		final Matrix3f normal;

		class_4665(Matrix4f position, Matrix3f normal) {
			this.position = position;
			this.normal = normal;
		}

		/** getPositionMatrix. */
		public Matrix4f method_23761() {
			return position;
		}
	}
}
