package com.garnovel.svrquests.client.screen;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/**
 * Picks a key binding by pressing its key or mouse button: the bindings bound
 * to what was pressed are looked up, a single one is delivered by name at once,
 * several are offered as buttons. Escape closes without choosing.
 */
@Environment(EnvType.CLIENT)
public final class KeyCaptureScreen extends class_437 {

    private final class_437 parent;
    private final Consumer<String> deliver;
    /**
     * This is empty until a press matches two or more bindings; init only builds buttons while it
     * holds some.
     */
    private List<class_304> matches = List.of();
    private String status = "";

    public KeyCaptureScreen(class_437 parent, Consumer<String> deliver) {
        super(class_2561.method_43471("screen.svrquests.pick_key"));
        this.parent = parent;
        this.deliver = deliver;
    }

    @Override
    protected void method_25426() {
        // One button per binding the pressed key or button matched.
        int y = field_22790 / 2 + 4;
        for (class_304 binding : matches) {
            method_37063(class_4185.method_46430(
                    class_2561.method_43471(binding.method_1431()).method_27693(" (" + binding.method_1431() + ")"),
                    b -> choose(binding))
                    .method_46434(field_22789 / 2 - 150, y, 300, 20).method_46431());
            y += 22;
        }
    }

    private void found(List<class_304> bound) {
        if (bound.isEmpty()) {
            // Nothing was bound to the press; the screen stays open so another key can be tried.
            status = class_2561.method_43471("screen.svrquests.pick_key_unbound").getString();
            return;
        }
        if (bound.size() == 1) {
            // A single match needs no choice, so it is delivered and the screen returns to its
            // parent straight away.
            choose(bound.get(0));
            return;
        }
        matches = bound;
        status = class_2561.method_43471("screen.svrquests.pick_key_several").getString();
        // This rebuilds so that init lays out one button per match.
        method_41843();
    }

    private void choose(class_304 binding) {
        deliver.accept(binding.method_1431());
        field_22787.method_1507(parent);
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // 256: Escape
        if (keyCode == 256) {
            method_25419();
            return true;
        }
        List<class_304> bound = new ArrayList<>();
        for (class_304 binding : field_22787.field_1690.field_1839) {
            // Every key binding is tested against this key and scancode; Escape has already been
            // handled above, so it can never be captured.
            if (binding.method_1417(keyCode, scanCode)) bound.add(binding);
        }
        found(bound);
        // Every key is consumed, so no other handling reacts while a key is being picked.
        return true;
    }

    // Mouse buttons are matched against the bindings as keys are; while choices
    // are shown, a click on one of their buttons goes to that button first.
    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Before any choices exist, clicks skip the widgets entirely and are always read as a
        // mouse binding.
        if (!matches.isEmpty() && super.method_25402(mouseX, mouseY, button)) return true;
        List<class_304> bound = new ArrayList<>();
        for (class_304 binding : field_22787.field_1690.field_1839) {
            if (binding.method_1433(button)) bound.add(binding);
        }
        found(bound);
        return true;
    }

    @Override
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_25294(0, 0, field_22789, field_22790, 0xC8000000);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);
        context.method_27534(field_22793, method_25440(), field_22789 / 2, field_22790 / 2 - 30, 0xFFE7C87A);
        context.method_27534(field_22793, class_2561.method_43471("screen.svrquests.pick_key_hint"),
                field_22789 / 2, field_22790 / 2 - 16, 0xFFA08E6A);
        if (!status.isEmpty()) {
            context.method_27534(field_22793, class_2561.method_43470(status), field_22789 / 2, field_22790 / 2 - 4,
                    0xFFB4544A);
        }
    }

    @Override
    public void method_25419() {
        field_22787.method_1507(parent);
    }
}
