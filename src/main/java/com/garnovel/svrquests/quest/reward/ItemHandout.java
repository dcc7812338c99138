package com.garnovel.svrquests.quest.reward;

import net.minecraft.class_1799;
import net.minecraft.class_3222;

/** Gives an item to a player without ever discarding it: free inventory space first, then drop. */
public final class ItemHandout {

    private ItemHandout() {}

    /** Adds {@code stack} to the player's inventory, dropping whatever does not fit at their feet. */
    public static void give(class_3222 player, class_1799 stack) {
        // An empty stack returns at once, so nothing is handed out or dropped for it.
        if (stack.method_7960()) {
            return;
        }
        player.method_31548().method_7394(stack);
        // The same stack is checked again after the call above; whatever is still left in it is
        // dropped at the player's feet rather than lost.
        if (!stack.method_7960()) {
            player.method_7328(stack, false);
        }
    }
}
