/* Stand-in for Minecraft's Random (net.minecraft.util.math.random.Random, run-time name class_5819): a seeded random
 * source; the same seed gives the same sequence. Backed by java.util.Random. */
package net.minecraft;

public interface class_5819 {

	/** create(seed) */
	static class_5819 method_43049(long seed) {
		return new Local(seed);
	}

	/** create(): seeded from the clock. */
	static class_5819 method_43047() {
		return new Local(System.nanoTime() ^ 0x5DEECE66DL * Thread.currentThread().getId());
	}

	/** setSeed */
	void method_43052(long seed);

	/** nextInt() */
	int method_43054();

	/** nextInt(bound): in [0, bound); bound must be positive. */
	int method_43048(int bound);

	/** nextBetween(min, max): in [min, max], both included. */
	default int method_39332(int min, int max) {
		if (min >= max) throw new IllegalArgumentException("bound - min is non positive");
		return min + method_43048(max - min + 1);
	}

	/** nextLong */
	long method_43055();

	/** nextBoolean */
	boolean method_43056();

	/** nextFloat: in [0, 1). */
	float method_43057();

	/** nextDouble: in [0, 1). */
	double method_43058();

	/** nextGaussian */
	double method_43059();

	/** The java.util.Random-backed implementation. */
	final class Local implements class_5819 {
		private final java.util.Random random;

		public Local(long seed) {
			this.random = new java.util.Random(seed);
		}

		@Override
		public void method_43052(long seed) {
			random.setSeed(seed);
		}

		@Override
		public int method_43054() {
			return random.nextInt();
		}

		@Override
		public int method_43048(int bound) {
			if (bound <= 0) throw new IllegalArgumentException("Bound must be positive");
			return random.nextInt(bound);
		}

		@Override
		public long method_43055() {
			return random.nextLong();
		}

		@Override
		public boolean method_43056() {
			return random.nextBoolean();
		}

		@Override
		public float method_43057() {
			return random.nextFloat();
		}

		@Override
		public double method_43058() {
			return random.nextDouble();
		}

		@Override
		public double method_43059() {
			return random.nextGaussian();
		}
	}
}
