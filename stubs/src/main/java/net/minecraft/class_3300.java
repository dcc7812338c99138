/*
 * Stand-in for Minecraft's ResourceManager (net.minecraft.resource.ResourceManager, run-time name
 * class_3300): the files of a stack of packs, later packs overriding earlier ones. File ids are
 * "<namespace>:<path under the namespace folder>", e.g. svrquests:quests/intro.json for
 * data/svrquests/quests/intro.json. PackResourceManager is the implementation over pack folders.
 */
package net.minecraft;

import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/** The files of the loaded packs. */
public interface class_3300 extends ResourceFactory {
	/** getAllResources: every copy of the file, lowest-priority pack first. */
	List<class_3298> method_14489(class_2960 id);

	/**
	 * findResources: every file under the folder {@code startingPath} (in every namespace) whose id
	 * passes {@code allowedPathPredicate}, each with its highest-priority copy; sorted by id.
	 */
	Map<class_2960, class_3298> method_14488(String startingPath, Predicate<class_2960> allowedPathPredicate);

	/**
	 * As {@link #method_14488}, with every copy of each file, lowest-priority pack first (readable
	 * name: findAllResources).
	 */
	Map<class_2960, List<class_3298>> findAllResources(String startingPath, Predicate<class_2960> allowedPathPredicate);
}
