/* Stand-in for Minecraft's Merchant (net.minecraft.village.Merchant, run-time name class_1915): something a player
 * can trade with; it holds the one player trading with it (its customer) and its offers. */
package net.minecraft;

public interface class_1915 {
	/** setCustomer: the player now trading (or held for a dialogue), null to free the merchant. */
	void method_8259(class_1657 customer);

	/** getCustomer */
	class_1657 method_8257();

	/** getOffers */
	class_1916 method_8264();
}
