/* Stand-in for Minecraft's Random (net.minecraft.util.math.random.Random, run-time name class_5819): a seeded random
 * source; the same seed gives the same sequence. Backed by java.util.Random. */
package net.minecraft;

public interface class_5819 {

	/** create(seed) */
	static class_5819 method_43049(long seed) {
		return new Local(seed);
	}

	/** nextInt(bound): in [0, bound); bound must be positive. */
	int method_43048(int bound);

	/** nextFloat: in [0, 1). */
	float method_43057();

	/** nextDouble: in [0, 1). */
	double method_43058();

	/** The java.util.Random-backed implementation. */
	final class Local implements class_5819 {
		private final java.util.Random random;

		public Local(long seed) {
			// Unlike the game's, concurrent use here never throws.
			this.random = new java.util.Random(seed);
		}

		@Override
		public int method_43048(int bound) {
			if (bound <= 0) throw new IllegalArgumentException("Bound must be positive");
			return random.nextInt(bound);
		}

		@Override
		public float method_43057() {
			return random.nextFloat();
		}

		@Override
		public double method_43058() {
			return random.nextDouble();
		}
	}
}
