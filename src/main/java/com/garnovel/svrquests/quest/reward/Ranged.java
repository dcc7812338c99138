package com.garnovel.svrquests.quest.reward;

import net.minecraft.class_2561;
import net.minecraft.class_3222;

/**
 * A reward given in an amount within {@code min..max}. A fixed amount is a range of one.
 */
public interface Ranged {

    /** The smallest amount this reward can be.
     * @return the smallest amount this reward can be. */
    int min();

    /** The largest amount this reward can be.
     * @return the largest amount this reward can be. */
    int max();

    /** Whether {@code min..max} spans more than one amount, so the amount is rolled. */
    default boolean random() {
        // A range of one, such as 3..3, is not random, so it is never rolled and always pays its
        // min.
        return max() > min();
    }

    /** The line shown for a specific, already chosen {@code amount}. */
    class_2561 describe(int amount);

    /** Pays out a specific, already chosen {@code amount}. */
    void grant(class_3222 player, int amount);
}
