/*
 * Stand-in for Minecraft's ToastManager (net.minecraft.client.toast.ToastManager, run-time name class_374):
 * the pop-up notices in the corner. Nothing is drawn; the stand-in keeps the text of each toast shown
 * (SystemToast prints it too).
 */
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_374 {
	private final List<String> shown = new ArrayList<>();

	/** Records a toast's text. */
	public void record(String text) {
		shown.add(text);
	}
}
