/*
 * Stand-in for Fabric API's UseItemCallback (net.fabricmc.fabric.api.event.player): fired when a
 * player right-clicks with an item, before the item's own use. Listeners run in phase order; the
 * first whose result is not PASS decides, and the rest are skipped. When all pass, the answer is a
 * PASS holding the stack in that hand, and the game goes on with the item's own use.
 */
package net.fabricmc.fabric.api.event.player;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1271;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;

@FunctionalInterface
public interface UseItemCallback {
	Event<UseItemCallback> EVENT = EventFactory.createArrayBacked(UseItemCallback.class,
			listeners -> (player, world, hand) -> {
				for (UseItemCallback listener : listeners) {
					class_1271<class_1799> result = listener.interact(player, world, hand);
					if (result.method_5467() != class_1269.field_5811) {
						return result;
					}
				}
				// Fabric API passes an empty stack here, not the hand's stack.
				return class_1271.method_22430(player.method_5998(hand));
			});

	class_1271<class_1799> interact(class_1657 player, class_1937 world, class_1268 hand);
}
