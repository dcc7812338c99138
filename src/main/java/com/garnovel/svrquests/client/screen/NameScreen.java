/*
 * Asks for a node name in a text box seeded with a suggestion, and checks every change with
 * NodeName.complaint against the kind and the set of taken names. The confirm button is active
 * only while complaint returns null. Pressing it or Enter goes back to the parent and then hands
 * the trimmed name to onChosen. Cancel and Escape go back without calling onChosen.
 */
package com.garnovel.svrquests.client.screen;

import com.garnovel.svrquests.ui.NodeName;

import java.util.Locale;
import java.util.Set;
import java.util.function.Consumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/**
 * Asks for the name of a node of a given kind, starting from a suggestion. The
 * name is checked by {@link NodeName#complaint}, whose message is shown under
 * the box, and can only be confirmed while there is none.
 */
@Environment(EnvType.CLIENT)
public final class NameScreen extends class_437 {

    private static final int LABEL = 0xFFC8BCA0;
    private static final int TITLE_COLOUR = 0xFFE7C87A;
    private static final int BAD = 0xFFB4544A;

    private final class_437 parent;
    private final NodeName.Kind kind;
    private final String suggestion;
    private final Set<String> taken;
    private final Consumer<String> onChosen;
    private class_342 field;
    private class_4185 confirm;

    public NameScreen(class_437 parent, NodeName.Kind kind, String suggestion, Set<String> taken,
                      Consumer<String> onChosen) {
        // The title's translation key ends in the kind's enum name lowercased with the root
        // locale, so it does not change with the system language.
        super(class_2561.method_43471("screen.svrquests.name_" + kind.name().toLowerCase(Locale.ROOT)));
        this.parent = parent;
        this.kind = kind;
        this.suggestion = suggestion;
        this.taken = taken;
        this.onChosen = onChosen;
    }

    @Override
    protected void method_25426() {
        int w = Math.min(280, field_22789 - 40);
        int left = (field_22789 - w) / 2;
        int y = field_22790 / 2 - 20;

        field = new class_342(field_22793, left, y, w, 18, method_25440());
        // Lets the box hold up to 256 characters.
        field.method_1880(256);
        field.method_1852(suggestion);
        field.method_1875(0);
        field.method_1884(suggestion.length());
        // The listener is attached only after the suggestion is set, so that setting it does not
        // reach refresh before confirm exists; from then on, each edit re-runs the check.
        field.method_1863(value -> refresh());
        method_37063(field);
        // Focuses the box so typing goes straight into it.
        method_48265(field);

        confirm = class_4185.method_46430(class_2561.method_43471("screen.svrquests.apply"), b -> accept())
                .method_46434(left, y + 44, w / 2 - 4, 20).method_46431();
        method_37063(confirm);
        method_37063(class_4185.method_46430(class_2561.method_43471("gui.cancel"), b -> method_25419())
                .method_46434(left + w / 2 + 4, y + 44, w / 2 - 4, 20).method_46431());
        // Runs the first check once confirm exists, since refresh writes to confirm's active flag.
        refresh();
    }

    private void refresh() {
        // The button is active exactly when there is no complaint about the current text.
        confirm.field_22763 = complaint() == null;
    }

    private String complaint() {
        // Checks the raw, untrimmed text; accept trims only after this check passes.
        return NodeName.complaint(field.method_1882(), kind, taken);
    }

    private void accept() {
        // Enter also reaches this method, so the check is repeated even though a disabled button
        // cannot be clicked.
        if (complaint() != null) return;
        String chosen = field.method_1882().trim();
        // The parent screen is restored before onChosen runs, so any screen the callback opens is
        // not then replaced by the parent.
        method_25419();
        onChosen.accept(chosen);
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // 257: Enter, 335: keypad Enter
        if (keyCode == 257 || keyCode == 335) {
            accept();
            return true;
        }
        // Every other key goes to the default handling, which passes typing on to the focused text
        // box.
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    public void method_25419() {
        field_22787.method_1507(parent);
    }

    @Override
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_25294(0, 0, field_22789, field_22790, 0xC8000000);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);
        int w = Math.min(280, field_22789 - 40);
        int left = (field_22789 - w) / 2;
        context.method_27535(field_22793, method_25440(), left, field_22790 / 2 - 40, TITLE_COLOUR);

        String complaint = complaint();
        if (complaint != null) {
            // The complaint is trimmed to the box's width so it stays under the box.
            context.method_27535(field_22793, class_2561.method_43470(field_22793.method_27523(complaint, w)),
                    left, field_22790 / 2 + 6, BAD);
        } else {
            context.method_27535(field_22793, class_2561.method_43471("screen.svrquests.name_hint"),
                    left, field_22790 / 2 + 6, LABEL);
        }
    }
}
