/*
 * Checks the layout math of TabStrip and the time arithmetic of Countdown without opening any
 * screen.
 */
package com.garnovel.svrquests.ui;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import org.junit.jupiter.api.Test;

class UiRulesTest {

    @Test
    void tabsWrapIntoRowsAndRowsIntoPages() {
        // Strip 100 wide, gap 4, two rows of 12 per page; the 150-wide tab gets a row to itself.
        List<List<TabStrip.Tab>> pages = TabStrip.paginate(new int[] {40, 40, 40, 150, 30}, 100, 2, 12, 4);
        // Tabs 0 and 1 sit at x 0 and 44 (40 plus gap 4). Tab 2 would end at 128, past 100, so it
        // wraps to y 12; that fills the two-row page, and tab 3 opens page 1.
        assertEquals(List.of(
                List.of(new TabStrip.Tab(0, 0, 0, 40), new TabStrip.Tab(1, 44, 0, 40), new TabStrip.Tab(2, 0, 12, 40)),
                List.of(new TabStrip.Tab(3, 0, 0, 150), new TabStrip.Tab(4, 0, 12, 30))), pages);
        assertEquals(1, TabStrip.pageOf(pages, 4));
        // An index found on no page gives -1, and no tabs at all still give one empty page.
        assertEquals(-1, TabStrip.pageOf(pages, -1));
        assertEquals(List.of(List.of()), TabStrip.paginate(new int[0], 100, 2, 12, 4));
    }

    @Test
    void countdownRoundsPartSecondsUpSoItReadsZeroOnlyWhenTimeIsUp() {
        // 245.5 seconds rounds up to 246, shown as 4:06, while exactly 245 seconds stays at 4:05.
        assertEquals("4:06", Countdown.text(245_500));
        assertEquals("4:05", Countdown.text(245_000));
        assertEquals("0:01", Countdown.text(1));
        assertEquals("0:00", Countdown.text(-5));
        assertEquals("1:02:03", Countdown.text(3_723_000));
        // The same times give 0 when the last flag is true and 1000 when it is false.
        assertEquals(0, Countdown.remaining(1_000, 0, 5_000, true));
        assertEquals(1_000, Countdown.remaining(1_000, 0, 5_000, false));
    }
}
