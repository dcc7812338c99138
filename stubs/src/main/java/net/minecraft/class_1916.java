/* Stand-in for Minecraft's TradeOfferList (net.minecraft.village.TradeOfferList, run-time name class_1916):
 * a merchant's offers. */
package net.minecraft;

import java.util.ArrayList;

public class class_1916 extends ArrayList<class_1914> {
	private static final long serialVersionUID = 1L;
}
