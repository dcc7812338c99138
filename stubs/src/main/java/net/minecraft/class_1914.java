/* Stand-in for Minecraft's TradeOffer (net.minecraft.village.TradeOffer, run-time name class_1914): one trade,
 * what the merchant asks for and what it gives, with a use limit. */
package net.minecraft;

public class class_1914 {
	private final class_1799 buy;
	private final class_1799 sell;
	private final int maxUses;
	private int uses;

	public class_1914(class_1799 buy, class_1799 sell, int maxUses) {
		this.buy = buy;
		this.sell = sell;
		this.maxUses = maxUses;
	}

	public class_1799 getBuy() {
		return buy;
	}

	public class_1799 getSell() {
		return sell;
	}

	public int getUses() {
		return uses;
	}

	public int getMaxUses() {
		return maxUses;
	}

	public boolean isDisabled() {
		return uses >= maxUses;
	}

	/** Counts one trade made. */
	public void use() {
		uses++;
	}
}
