/*
 * Robolectric tests of the tab card stack. Each test writes a saved browser state with
 * BrowserStartTest.save, starts MainActivity through BrowserStartTest.start, and then drives it
 * with clicks, touch taps and options-menu picks. It calls BrowserStartTest.settle after each step
 * so that the checks see the result. The stack view, the model and the search field are static
 * fields of MainActivity, read without the activity instance.
 */
package com.draneren.safariwebbrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Job 6: the tabs' card stack. */
@RunWith(RobolectricTestRunner.class)
public class TabsTest {

    /**
     * Each test sets this from its controller, and click reads it, so a test must start the
     * activity before its first click.
     */
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        AppStart.newProcess();
    }

    private void click(int id) throws Exception {
        activity.findViewById(id).performClick();
        BrowserStartTest.settle();
    }

    /** A finger's tap on the stack, a little below the top edge of this card. */
    private void tapCard(int position) throws Exception {
        // Cards overlap: the first test checks that the second card's top lies inside the first
        // card. A point 20 px under this card's top edge therefore lands on this card's visible
        // strip rather than on a neighbour.
        float y = MainActivity.mStackView.getChildAt(position).getY() + 20;
        long now = SystemClock.uptimeMillis();
        // DOWN and UP share the same down time and point and are 80 ms apart, so the stack sees a
        // tap, not a drag.
        MainActivity.mStackView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, y, 0));
        MainActivity.mStackView.dispatchTouchEvent(MotionEvent.obtain(now, now + 80, MotionEvent.ACTION_UP, 50, y, 0));
        BrowserStartTest.settle();
    }

    private static int selected() {
        return MainActivity.mStackView.getSelectPosition();
    }

    @Test
    public void plusTabsButtonCardTapAndDone() throws Exception {
        BrowserStartTest.save(1, 0, "http://a.example/?via=https");
        activity = BrowserStartTest.start(null).get();

        // With one saved tab, opening the stack shows the tabs view with no card selected (-1).
        // The plus button then adds a second card, selects it and hides the tabs view.
        click(R.id.button5B);
        assertEquals(-1, selected());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tabs).getVisibility());

        click(R.id.button2A);
        assertEquals(2, MainActivity.mStackView.getChildCount());
        assertEquals(1, selected());
        assertEquals(1, MainActivity.objectModel.currentIndex);
        assertEquals(View.GONE, activity.findViewById(R.id.tabs).getVisibility());

        click(R.id.button5B);
        View first = MainActivity.mStackView.getChildAt(0), second = MainActivity.mStackView.getChildAt(1);
        assertTrue(second.getY() > first.getY() && second.getY() < first.getY() + first.getHeight());
        tapCard(0);
        assertEquals(0, selected());
        assertEquals(0, MainActivity.objectModel.currentIndex);
        // Tapping card 0 also makes it the model's current tab, and the search field's left
        // drawable must be the very img_unlock object.
        assertSame(MainActivity.img_unlock, MainActivity.searchText.getCompoundDrawables()[0]);

        click(R.id.button5B);
        click(R.id.button3A);
        assertEquals(0, selected());
    }

    @Test
    public void privateModeHasItsOwnTabsAndSavesOnlyThePublicModel() throws Exception {
        BrowserStartTest.save(1, 0, "https://a.example/", "about:blank");
        ActivityController<MainActivity> controller = BrowserStartTest.start(null);
        activity = controller.get();

        MainActivity.objectModel.historyList.add(new HistoryItem("https://a.example/", "A"));
        click(R.id.button5B);
        // button1A switches to private mode with an empty stack, and the plus button then gives it
        // one tab of its own.
        click(R.id.button1A);
        assertTrue(MainActivity.objectModel.isPrivateMode());
        assertEquals(0, MainActivity.mStackView.getChildCount());
        click(R.id.button2A);
        assertEquals(1, MainActivity.objectModel.webviewTabs.size());
        assertEquals(0, selected());
        // After stopping, the saved state holds the two public tabs and the one history entry,
        // with no private tab.
        controller.pause().stop();
        assertEquals(2, BrowserStartTest.saved().webviewTabs.size());
        assertEquals(1, BrowserStartTest.saved().historyList.size());

        controller.start().resume();
        click(R.id.button5B);
        // Toggling back restores both public cards, the first still at its saved URL.
        click(R.id.button1A);
        assertFalse(MainActivity.objectModel.isPrivateMode());
        assertEquals(2, MainActivity.mStackView.getChildCount());
        assertEquals("https://a.example/", MainActivity.objectModel.webviewTabs.get(0).getUrl());
    }

    @Test
    public void optionsMenuPicksTheCardAnimation() throws Exception {
        // Picked while the stack shows, each opens card 1 its own way, and card 0 goes up off the
        // screen, down below it, or stays at the top under card 1.
        BrowserStartTest.save(1, 0, "about:blank", "about:blank");
        activity = BrowserStartTest.start(null).get();
        int height = MainActivity.mStackView.getShowHeight();
        int[] items = {R.id.menu_up_down, R.id.menu_all_down, R.id.menu_up_down_stack};
        // Expected y of card 0 for each menu item, in the same order as items, compared within 0.5
        // px.
        float[] firstCardY = {-activity.getResources().getDisplayMetrics().heightPixels, height, 0};
        for (int i = 0; i < items.length; i++) {
            click(R.id.button5B);
            shadowOf(activity).clickMenuItem(items[i]);
            tapCard(1);
            assertEquals(1, selected());
            assertEquals(firstCardY[i], MainActivity.mStackView.getChildAt(0).getY(), 0.5f);
        }
    }
}
