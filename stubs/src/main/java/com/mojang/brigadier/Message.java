/* Stand-in for Brigadier's Message (com.mojang.brigadier.Message): a piece of text an exception or a
 * suggestion tooltip carries. */
package com.mojang.brigadier;

public interface Message {
	String getString();
}
