/* Stand-in for GARNOVEL Affixes' Affix (com.garnovel.garnovel_affixes.Affix): one affix, known by its id. */
package com.garnovel.garnovel_affixes;

import java.util.Objects;

/** An affix an item can carry. */
public record Affix(String id) {
	public Affix {
		Objects.requireNonNull(id, "id");
	}
}
