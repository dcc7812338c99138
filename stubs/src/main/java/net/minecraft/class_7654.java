/*
 * Stand-in for Minecraft's ResourceFinder (net.minecraft.resource.ResourceFinder, run-time name
 * class_7654): the files of one folder with one extension, and the conversion between a file's id
 * (ns:quests/a/b.json) and the id it loads as (ns:a/b).
 */
package net.minecraft;

import java.util.List;
import java.util.Map;

/** Files of one kind in one folder. */
public class class_7654 {
	private final String directoryName;
	private final String fileExtension;

	public class_7654(String directoryName, String fileExtension) {
		this.directoryName = directoryName;
		this.fileExtension = fileExtension;
	}

	/** json: the .json files under {@code directoryName}. */
	public static class_7654 method_45114(String directoryName) {
		return new class_7654(directoryName, ".json");
	}

	/** toResourceId: the resource id of a file id: ns:<dir>/a/b<ext> -> ns:a/b. */
	public class_2960 method_45115(class_2960 path) {
		String file = path.method_12832();
		String prefix = directoryName + "/";
		// An unmatched prefix or extension is kept here; the game cuts both lengths unchecked.
		String start = file.startsWith(prefix) ? file.substring(prefix.length()) : file;
		String id = start.endsWith(fileExtension) ? start.substring(0, start.length() - fileExtension.length()) : start;
		return class_2960.method_60655(path.method_12836(), id);
	}

	/** findAllResources: every copy of each file, lowest-priority pack first, by file id. */
	public Map<class_2960, List<class_3298>> method_45116(class_3300 manager) {
		return manager.findAllResources(directoryName, id -> id.method_12832().endsWith(fileExtension));
	}
}
