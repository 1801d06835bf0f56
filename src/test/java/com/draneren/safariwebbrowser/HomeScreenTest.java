/*
 * Exercises the home screen of a blank tab: the favorites grid with show more/less and its
 * long-press sheet, the frequently visited list built from history, and the settings, game and
 * quiz buttons. Each test starts the browser and waits until the first card's grid has children.
 * tab reaches a card's MyWebview through the static stack view's ViewHolder. State lives in the
 * static MainActivity.objectModel, which the tests edit directly before opening new tabs.
 */
package com.draneren.safariwebbrowser;

import static com.draneren.safariwebbrowser.AppStart.*;
import static com.draneren.safariwebbrowser.SheetsTest.longPress;
import static com.draneren.safariwebbrowser.SheetsTest.startBrowser;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draneren.safariwebbrowser.FFFUtility.FFMyFireData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 9: the home screen of a blank tab. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    private MainActivity activity;

    @Before
    public void start() throws Exception {
        activity = startBrowser();
        // The grid fills after start-up, so without this wait the tests would read an empty grid.
        waitFor(() -> tab(0) != null && tab(0).recyclerView.getChildCount() > 0);
    }

    static MyWebview tab(int index) {
        // null while a card is not built yet, and tab passes that on so waitFor can poll until it
        // appears.
        CardStackView.ViewHolder holder = MainActivity.mStackView.getViewHolder(index);
        return holder == null ? null : ((TestStackAdapter.ColorItemWithNoHeaderViewHolder) holder).mWebView;
    }

    private static String name(RecyclerView grid, int index) {
        // index counts laid-out children, not adapter positions.
        return ((TextView) grid.getChildAt(index).findViewById(R.id.nameUrl)).getText().toString();
    }

    @Test
    public void favorites_tapOpens_longPressOpenOrRemove_showMoreAndLess() {
        MyWebview tab = tab(0);
        RecyclerView grid = tab.recyclerView;
        assertEquals(View.VISIBLE, tab.homeScreen.getVisibility());
        // Collapsed, the grid shows 8 of 12 favorites; show more shows all 12 and show less
        // returns to 8, with the label switching each time.
        assertEquals(8, grid.getChildCount());
        assertEquals("Google", name(grid, 0));
        TextView more = tab.homeScreen.findViewById(R.id.moreButton);
        more.performClick();
        idle(1000);
        assertEquals(12, grid.getChildCount());
        assertEquals(activity.getString(R.string.show_less), more.getText().toString());
        more.performClick();
        idle(1000);
        assertEquals(8, grid.getChildCount());
        assertEquals(activity.getString(R.string.show_more), more.getText().toString());

        // Removing the second favorite leaves 11, and the next one moves into its place.
        longPress(activity, grid.getChildAt(1), R.string.remove);
        assertEquals(11, MainActivity.objectModel.favorites.size());
        assertEquals("Wikipedia", name(grid, 1));
        // Open loads that favorite in the tab's WebView and hides the home screen.
        longPress(activity, grid.getChildAt(1), R.string.open);
        assertEquals("https://www.wikipedia.org", shadowOf(tab.webview).getLastLoadedUrl());
        assertEquals(View.GONE, tab.homeScreen.getVisibility());

        activity.findViewById(R.id.button1B).performClick();
        // Back with no earlier page blanks the tab, and reporting about:blank as started brings
        // the home screen back.
        shadowOf(tab.webview).getWebViewClient().onPageStarted(tab.webview, "about:blank", null);
        assertEquals(View.VISIBLE, tab.homeScreen.getVisibility());
        grid.getChildAt(0).performClick();
        assertEquals("https://google.com", shadowOf(tab.webview).getLastLoadedUrl());
    }

    /**
     * Frequently visited comes from history with the most visited host first, and a favorite whose
     * host has no dot is named by the whole host, capitalized.
     */
    @Test
    public void frequentlyVisited_fromHistory_mostVisitedFirst_tapOpens_favouriteHostWithoutDot() throws Exception {
        MainActivity.objectModel.historyList.add(new HistoryItem("https://news.example.com/", "News"));
        MainActivity.objectModel.historyList.add(new HistoryItem("https://www.wikipedia.org/", "Wikipedia"));
        MainActivity.objectModel.historyList.add(new HistoryItem("https://www.wikipedia.org/", "Wikipedia"));
        // Inserted at the front so it becomes the first grid child of the new tab.
        MainActivity.objectModel.favorites.add(0, new FavoriteItem("http://localhost:8080/", ""));
        activity.findViewById(R.id.button2A).performClick();
        waitFor(() -> tab(1) != null && tab(1).frequentlyVisitedRecycler.getChildCount() == 2);
        assertEquals("Localhost", name(tab(1).recyclerView, 0)); // a host without a dot is named whole
        RecyclerView grid = tab(1).frequentlyVisitedRecycler;
        // Wikipedia is in history twice and news once, so wikipedia.org comes first; the names
        // keep the last two host labels.
        assertEquals("wikipedia.org", name(grid, 0));
        assertEquals("example.com", name(grid, 1));
        // The tap loads the full history URL, not the shortened name.
        grid.getChildAt(1).performClick();
        assertEquals("https://news.example.com/", shadowOf(tab(1).webview).getLastLoadedUrl());
    }

    /**
     * Settings starts SettingsActivity, and both the game and quiz cards open the same configured
     * URL with ACTION_VIEW.
     */
    @Test
    public void settingsButton_opensSettings_gameAndQuizCards_openConfiguredUrl() {
        MyWebview tab = tab(0);
        tab.homeScreen.findViewById(R.id.settings).performClick();
        Intent settings = next();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        // Building the activity from the captured intent checks that it starts.
        Robolectric.buildActivity(SettingsActivity.class, settings).setup();

        FFMyFireData fireData = new FFMyFireData();
        fireData.setAdmob_qureka_ads_3("https://www.example.com/quiz");
        // The cards read their URL from the FFMyFireData set here, so it has to be set before the
        // clicks.
        ApplicationFFF.getObject().setFireDataObject(fireData);
        for (int card : new int[]{R.id.gameClick, R.id.quizClick}) {
            tab.homeScreen.findViewById(card).performClick();
            Intent opened = next();
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            assertEquals(Uri.parse("https://www.example.com/quiz"), opened.getData());
        }
    }
}
