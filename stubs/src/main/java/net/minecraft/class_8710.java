/* Stand-in for Minecraft's CustomPayload (net.minecraft.network.packet.CustomPayload, run-time name
 * class_8710): a mod packet's content, which names its type through its Id. */
package net.minecraft;

public interface class_8710 {
	/** getId: the payload type this payload belongs to. */
	class_9154<? extends class_8710> method_56479();

	/**
	 * Stand-in for CustomPayload.Id (run-time name class_8710.class_9154): the type of a payload,
	 * named by an identifier; two ids with the same identifier are equal.
	 */
	record class_9154<T extends class_8710>(class_2960 id) {
		@Override
		public String toString() {
			return id.toString();
		}
	}
}
