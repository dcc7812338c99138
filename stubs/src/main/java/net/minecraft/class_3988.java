/* Stand-in for Minecraft's MerchantEntity (net.minecraft.entity.passive.MerchantEntity, run-time name class_3988):
 * a mob that trades. It holds its customer (the one player trading with it, or held for a dialogue) and its offers,
 * filled on first use by fillOffers. It may be a baby (babies do not trade). A customer that dies, leaves or changes
 * world is let go. (The game's PassiveEntity in between is folded in here.) */
package net.minecraft;

public abstract class class_3988 extends class_1314 implements class_1915 {
	private class_1657 customer;
	private class_1916 offers;
	private boolean baby;

	protected class_3988(class_1299<? extends class_3988> type, class_1937 world) {
		super(type, world);
	}

	/** setCustomer */
	@Override
	public void method_8259(class_1657 customer) {
		this.customer = customer;
	}

	/** getCustomer */
	@Override
	public class_1657 method_8257() {
		return customer;
	}

	/** hasCustomer */
	public boolean method_18009() {
		return customer != null;
	}

	/** getOffers: filled by fillOffers the first time. */
	@Override
	public class_1916 method_8264() {
		// Unlike the game, which throws on the client, this fills offers on either side.
		if (offers == null) {
			offers = new class_1916();
			fillOffers(offers);
		}
		return offers;
	}

	/** Drops the offers, so they are filled again on next use (e.g. after a profession change). */
	protected void resetOffers() {
		offers = null;
	}

	/** Adds this merchant's offers to the empty list. */
	protected abstract void fillOffers(class_1916 offers);

	@Override
	public boolean method_6109() {
		return baby;
	}

	@Override
	public void method_5773() {
		super.method_5773();
		if (customer != null && (!customer.method_5805() || customer.method_31481()
				|| customer.method_37908() != method_37908())) {
			customer = null;
		}
	}

	@Override
	public void method_6078(class_1282 source) {
		super.method_6078(source);
		customer = null;
	}

	@Override
	public void method_5652(class_2487 nbt) {
		super.method_5652(nbt);
		// The game's PassiveEntity saves an Age count, not IsBaby.
		nbt.method_10556("IsBaby", baby);
	}

	@Override
	public void method_5749(class_2487 nbt) {
		super.method_5749(nbt);
		baby = nbt.method_10577("IsBaby");
	}
}
