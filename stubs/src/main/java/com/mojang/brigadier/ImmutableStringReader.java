/* Stand-in for Brigadier's ImmutableStringReader: the read-only view of a StringReader that
 * exceptions use for their position. */
package com.mojang.brigadier;

public interface ImmutableStringReader {
	String getString();

	int getTotalLength();

	int getCursor();

	boolean canRead(int length);

	boolean canRead();

	char peek();
}
