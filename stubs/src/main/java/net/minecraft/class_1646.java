/* Stand-in for Minecraft's VillagerEntity (net.minecraft.entity.passive.VillagerEntity, run-time name class_1646):
 * a merchant with villager data (profession and level, "none" for a new villager) and gossip about players.
 * A working profession (not none or nitwit) offers one trade. A right click by a player on an adult villager with
 * offers and no other customer makes the player its customer and opens a trade menu (class_1728) as the player's
 * current menu; closing that menu (ScreenHandler.onClosed) lets the villager go. Profession and gossip are saved. */
package net.minecraft;

public class class_1646 extends class_3988 implements class_3851 {
	private static int nextSyncId = 1;

	private class_3850 villagerData = new class_3850(class_3852.field_17051, 1);
	private final VillagerGossips gossip = new VillagerGossips();

	public class_1646(class_1299<? extends class_1646> type, class_1937 world) {
		super(type, world);
	}

	/** getVillagerData */
	@Override
	public class_3850 method_7231() {
		return villagerData;
	}

	/** setVillagerData; a new profession gets new offers. */
	@Override
	public void setVillagerData(class_3850 data) {
		if (data.method_16924() != villagerData.method_16924()) {
			resetOffers();
		}
		this.villagerData = data;
	}

	/** getGossip */
	public VillagerGossips method_21651() {
		return gossip;
	}

	/** One trade per working profession: an emerald for a good of the trade (bread when there is none). */
	@Override
	protected void fillOffers(class_1916 offers) {
		class_3852 profession = villagerData.method_16924();
		if (!profession.trades()) return;
		class_1792 emerald = item("emerald");
		class_1792 sold = item(switch (profession.name()) {
			case "farmer" -> "bread";
			case "librarian", "cartographer" -> "paper";
			case "armorer", "toolsmith", "weaponsmith" -> "iron_ingot";
			case "fletcher" -> "arrow";
			default -> "bread";
		});
		if (emerald == null || sold == null) sold = item("bread");
		if (emerald == null || sold == null) return;
		offers.add(new class_1914(new class_1799(emerald, 1), new class_1799(sold, 1), 12));
	}

	private static class_1792 item(String path) {
		class_2960 id = class_2960.method_60655("minecraft", path);
		return class_7923.field_41178.method_10250(id) ? class_7923.field_41178.method_10223(id) : null;
	}

	/** interactMob: opens trading for an adult with offers and no other customer; a baby or a villager without offers refuses. */
	@Override
	public class_1269 method_5992(class_1657 player, class_1268 hand) {
		if (!method_5805() || method_6113()) {
			return class_1269.field_5811;
		}
		if (method_6109() || method_8264().isEmpty()) {
			return class_1269.field_5812;
		}
		if (method_18009() && method_8257() != player) {
			return class_1269.field_5812;
		}
		if (!method_37908().method_8608()) {
			openTrading(player);
		}
		return class_1269.field_5812;
	}

	private void openTrading(class_1657 player) {
		method_8259(player);
		class_1646 merchant = this;
		player.field_7512 = new class_1728(nextSyncId(), player.method_31548()) {
			@Override
			public void method_7595(class_1657 closer) {
				super.method_7595(closer);
				if (merchant.method_8257() == closer) merchant.method_8259(null);
			}
		};
	}

	/**
	 * One counter for every player here; the game keeps one per player, also wrapping 100 to 1.
	 */
	private static synchronized int nextSyncId() {
		int id = nextSyncId;
		nextSyncId = nextSyncId % 100 + 1;
		return id;
	}

	@Override
	public void method_5652(class_2487 nbt) {
		super.method_5652(nbt);
		class_2487 data = new class_2487();
		data.method_10582("profession", class_7923.field_41195.method_10221(villagerData.method_16924()).toString());
		data.method_10569("level", villagerData.getLevel());
		nbt.method_10566("VillagerData", data);
		nbt.method_10566("Gossips", gossip.serialize());
	}

	@Override
	public void method_5749(class_2487 nbt) {
		super.method_5749(nbt);
		if (nbt.method_10545("VillagerData")) {
			class_2487 data = nbt.method_10562("VillagerData");
			class_2960 id = class_2960.method_12829(data.method_10558("profession"));
			class_3852 profession = id == null ? null : class_7923.field_41195.method_10223(id);
			setVillagerData(new class_3850(profession == null ? class_3852.field_17051 : profession,
					data.method_10545("level") ? data.method_10550("level") : 1));
		}
		if (nbt.method_10545("Gossips")) {
			gossip.deserialize(nbt.method_10562("Gossips"));
		}
	}
}
