/* Stand-in for Minecraft's TradeOffer (net.minecraft.village.TradeOffer, run-time name class_1914): one trade,
 * what the merchant asks for and what it gives, with a use limit. */
package net.minecraft;

public class class_1914 {
	private final class_1799 buy;
	private final class_1799 sell;
	private final int maxUses;

	public class_1914(class_1799 buy, class_1799 sell, int maxUses) {
		this.buy = buy;
		this.sell = sell;
		this.maxUses = maxUses;
	}
}
