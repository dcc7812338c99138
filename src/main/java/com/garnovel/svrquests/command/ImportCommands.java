/*
 * Registers the import command tree, which copies conversations out of RPG Dialogue through
 * RpgDialogueBridge. Both the status and rpg_dialogue branches call ServerConfig.load() before
 * checking the bridge, so an edited config file takes effect on the next run. The rpg_dialogue
 * branch takes an optional namespace word and passes null when it is omitted. run stops when the
 * bridge is disabled, warns but goes on when the mod is absent, and returns the converted count as
 * the command result.
 */
package com.garnovel.svrquests.command;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.garnovel.svrquests.ServerConfig;
import com.garnovel.svrquests.compat.RpgDialogueBridge;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;

/**
 * {@code import} commands for pulling conversations out of RPG Dialogue.
 *
 * <p>Nothing here is imported automatically; an admin runs the command.
 */
public final class ImportCommands {

    private ImportCommands() {}

    static LiteralArgumentBuilder<class_2168> build() {
        return class_2170.method_9247("import")
                .then(class_2170.method_9247("rpg_dialogue")
                        .executes(ctx -> run(ctx.getSource(), null))
                        .then(class_2170.method_9244("namespace", StringArgumentType.word())
                                .executes(ctx -> run(ctx.getSource(),
                                        StringArgumentType.getString(ctx, "namespace")))))
                .then(class_2170.method_9247("status").executes(ctx -> {
                    ServerConfig.load();
                    boolean installed = RpgDialogueBridge.modPresent();
                    boolean enabled = RpgDialogueBridge.enabled();
                    ctx.getSource().method_9226(() -> class_2561.method_43470(
                            "RPG Dialogue: " + (installed ? "installed" : "not installed")
                                    + ", bridge " + (enabled ? "enabled" : "disabled")), false);
                    ctx.getSource().method_9226(() -> class_2561.method_43470(
                            "  Nothing in SVR Quests needs it; the bridge only exists to import "
                                    + "conversations out of it."), false);
                    // The result reflects only whether the bridge is enabled; an installed mod
                    // with the bridge off still gives 0.
                    return enabled ? 1 : 0;
                }));
    }

    private static int run(class_2168 source, String namespace) {
        ServerConfig.load();
        // The enabled flag is checked before mod presence, so with the bridge off nothing is
        // imported even if the mod is installed, and the result is 0.
        if (!RpgDialogueBridge.enabled()) {
            source.method_9213(class_2561.method_43470(
                    "The RPG Dialogue bridge is off. Set integrations.rpgDialogue to true in "
                            + "config/svrquests-server.json, then run this command again - it "
                            + "re-reads the file each time, so no reload or restart is needed."));
            return 0;
        }
        // A missing mod is not treated as an error: importAll still runs, and the message says
        // only datapack files are read.
        if (!RpgDialogueBridge.modPresent()) {
            source.method_9226(() -> class_2561.method_43470(
                    "RPG Dialogue is not installed - importing from datapack files only."), false);
        }

        // importAll returns converted and skipped counts plus note lines in one Report, and each
        // is echoed back below.
        RpgDialogueBridge.Report report = RpgDialogueBridge.importAll(
                source.method_9211(), namespace, source.method_44023());

        source.method_9226(() -> class_2561.method_43470(
                "Imported " + report.converted() + " conversation(s), " + report.skipped() + " skipped."), false);
        report.notes().forEach(line -> source.method_9226(() -> class_2561.method_43470("  " + line), false));
        // The datapack line appears only when at least one conversation was converted; the same
        // count is the result, so 0 means nothing was written.
        if (report.converted() > 0) {
            source.method_9226(() -> class_2561.method_43470(
                    "Written into the world's svrquests_editor datapack."), false);
        }
        return report.converted();
    }
}
