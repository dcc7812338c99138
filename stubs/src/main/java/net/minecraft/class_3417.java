/* Stand-in for Minecraft's SoundEvents (net.minecraft.sound.SoundEvents, run-time name class_3417):
 * registers a short list of vanilla sound events in class_7923.field_41172. Readable constant names. */
package net.minecraft;

/**
 * Only these sixteen sounds are registered here, so other vanilla sound ids have no registry
 * entry, unlike the game, which registers every vanilla sound.
 */
public final class class_3417 {

	private class_3417() {}

	public static final class_3414 EXPERIENCE_ORB_PICKUP = register("entity.experience_orb.pickup");
	public static final class_3414 PLAYER_LEVELUP = register("entity.player.levelup");
	public static final class_3414 ITEM_PICKUP = register("entity.item.pickup");
	public static final class_3414 UI_BUTTON_CLICK = register("ui.button.click");
	public static final class_3414 UI_TOAST_CHALLENGE_COMPLETE = register("ui.toast.challenge_complete");
	public static final class_3414 UI_TOAST_IN = register("ui.toast.in");
	public static final class_3414 BLOCK_NOTE_BLOCK_BELL = register("block.note_block.bell");
	public static final class_3414 BLOCK_NOTE_BLOCK_PLING = register("block.note_block.pling");
	public static final class_3414 BLOCK_NOTE_BLOCK_CHIME = register("block.note_block.chime");
	public static final class_3414 BLOCK_BELL_USE = register("block.bell.use");
	public static final class_3414 BLOCK_CHEST_OPEN = register("block.chest.open");
	public static final class_3414 ENTITY_VILLAGER_AMBIENT = register("entity.villager.ambient");
	public static final class_3414 ENTITY_VILLAGER_YES = register("entity.villager.yes");
	public static final class_3414 ENTITY_VILLAGER_NO = register("entity.villager.no");
	public static final class_3414 ENTITY_VILLAGER_TRADE = register("entity.villager.trade");
	public static final class_3414 ITEM_BOOK_PAGE_TURN = register("item.book.page_turn");

	private static class_3414 register(String path) {
		class_2960 id = class_2960.method_60655("minecraft", path);
		return class_2378.method_10230(class_7923.field_41172, id, new class_3414(id));
	}
}
