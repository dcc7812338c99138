/*
 * Checks Markup.parse by visiting the styled runs it produces and recording each non-empty text
 * with its bold flag and its color, or "-" when there is none.
 */
package com.garnovel.svrquests.text;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class TextRulesTest {

    @Test
    void markupStylesRunsKeepsEscapesAndUnknownCodesLiteralAndResets() {
        List<String> runs = new ArrayList<>();
        // &l turns bold on, &#ff8800 sets a color and a backslash before & gives a literal &.
        // $(br) is a line break and $() resets the style, while &z and $(nope) stay as plain text.
        Markup.parse("&lBold &#ff8800hot\\&$(br)$()plain &z $(nope)").visitStyled((style, text) -> {
            if (!text.isEmpty()) {
                runs.add(text + "|" + style.method_10984() + "|"
                        + (style.method_10973() == null ? "-" : Integer.toHexString(style.method_10973().method_27716())));
            }
        });
        assertEquals(List.of("Bold |true|-", "hot&\n|true|ff8800", "plain &z $(nope)|false|-"), runs);
        assertEquals("a & b", Markup.parse("a \\& b").getString());
    }
}
