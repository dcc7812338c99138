package com.garnovel.svrquests.ui;

import java.util.Set;

import net.minecraft.class_2561;

/**
 * The rules for a name typed for something new in the editor: a quest, a conversation entry, a
 * dialogue, a chapter, an NPC, a speaker, a look, an errand or a saved template.
 */
public final class NodeName {

    /** What is being named, which decides the rules. */
    public enum Kind { QUEST, ENTRY, DIALOGUE, CHAPTER, NPC, SPEAKER, LOOK, ERRAND, TEMPLATE }

    /** The namespace the editor gives a quest named without one. */
    private static final String QUEST_NAMESPACE = "svrquests";
    /** The namespace an identifier takes when none is written. */
    private static final String DEFAULT_NAMESPACE = "minecraft";

    private NodeName() {
    }

    /**
     * What is wrong with the typed name, as a message to show, or {@code null} when it will do.
     * Spaces around the name are ignored, as the name screen trims what it hands on.
     *
     * @param taken the names already in use, which are refused
     */
    public static String complaint(String typed, Kind kind, Set<String> taken) {
        if (typed == null || typed.isBlank()) {
            return message("blank");
        }
        final String name = typed.trim();
        // Only the kind's own case runs. Entries and templates skip the identifier check, so their
        // names may hold upper case and spaces.
        switch (kind) {
            case ENTRY -> {
                // '#' joins an owner file to a member id on the canvas (see editor.Qualified).
                if (name.indexOf('#') >= 0) {
                    return message("hash");
                }
            }
            case TEMPLATE -> {
                // The name becomes a file in the templates folder, never a path out of it.
                if (name.indexOf('/') >= 0 || name.indexOf('\\') >= 0) {
                    return message("separator");
                }
            }
            default -> {
                if (!identifier(name)) {
                    return message("identifier");
                }
            }
        }
        // A null set means no name is refused as a duplicate.
        if (taken != null && isTaken(name, kind, taken)) {
            return message("taken");
        }
        return null;
    }

    /** Whether the name is in use; ids are compared with their namespace filled in. */
    private static boolean isTaken(String name, Kind kind, Set<String> taken) {
        // An exact match on the trimmed name is checked first, and it is the only check entries
        // and templates get.
        if (taken.contains(name)) {
            return true;
        }
        if (kind == Kind.ENTRY || kind == Kind.TEMPLATE) {
            return false;
        }
        // "intro" and "svrquests:intro" are the same quest.
        final String id = qualified(name, kind);
        for (String other : taken) {
            // Names in the set are trimmed and qualified too, so for an NPC "guard" and
            // "minecraft:guard" collide.
            if (other != null && id.equals(qualified(other.trim(), kind))) {
                return true;
            }
        }
        return false;
    }

    private static String qualified(String name, Kind kind) {
        // A name with a colon counts as already qualified, whatever its namespace.
        if (name.indexOf(':') >= 0) {
            return name;
        }
        // Quests take svrquests as their namespace, and every other kind takes minecraft.
        return (kind == Kind.QUEST ? QUEST_NAMESPACE : DEFAULT_NAMESPACE) + ":" + name;
    }

    /** {@code namespace:path} or a bare path, with an identifier's characters. */
    private static boolean identifier(String name) {
        final int colon = name.indexOf(':');
        if (colon < 0) {
            // A bare name has no namespace to check, only the path rules, which allow '/'.
            return TexturePath.path(name);
        }
        // Only the first colon splits the name. A second colon lands in the path and fails its
        // character check.
        return TexturePath.namespace(name.substring(0, colon)) && TexturePath.path(name.substring(colon + 1));
    }

    private static String message(String why) {
        // The message comes from the key screen.svrquests.name.<why>.
        return class_2561.method_43471("screen.svrquests.name." + why).getString();
    }
}
