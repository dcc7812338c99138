/*
 * Stand-in for Minecraft's PlayerListEntry (net.minecraft.client.network.PlayerListEntry, run-time name
 * class_640): one player on the client's tab list: the profile and the skin textures.
 */
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_640 {
	private final GameProfile profile;
	private final SkinTextures skinTextures;

	public class_640(GameProfile profile, SkinTextures skinTextures) {
		this.profile = profile;
		this.skinTextures = skinTextures;
	}

	/** getProfile. */
	public GameProfile method_2966() {
		return profile;
	}

	/** getSkinTextures. */
	public SkinTextures method_52810() {
		return skinTextures;
	}
}
