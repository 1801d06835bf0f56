/*
 * Tests the share sheet and the bookmarks sheet of the browser's first tab, and provides static
 * helpers that other tests reuse. `startBrowser` builds `MainActivity` and waits until the first
 * tab is ready. `loadPage` then fakes a page load in the current tab, and the tests open sheets by
 * their toolbar buttons and tap rows. The tests read shared static state directly: `objectModel`,
 * `downloadsMenu`, the stack view and the tab list. Results are checked in that live model and,
 * after a stop, in the model `DataProcessor` reads back.
 */
package com.draneren.safariwebbrowser;

import static com.draneren.safariwebbrowser.AppStart.*;
import static com.draneren.safariwebbrowser.MainActivity.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;

/** Share sheet (button3B) and bookmarks sheet (button4B); also the helpers DownloadsTest and ContextMenuTest use. */
@RunWith(RobolectricTestRunner.class)
public class SheetsTest {
    /**
     * Holds the controller of the browser from the most recent `startBrowser` call, so a test can
     * later pause and stop that same activity.
     */
    static ActivityController<MainActivity> controller;

    /** The browser as the launcher's chain starts it, its first (blank) tab open. */
    static MainActivity startBrowser() throws Exception {
        newProcess();
        // Reset to null so the wait below can tell when this start, not an earlier one, has built
        // the downloads menu.
        downloadsMenu = null;
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The browser is ready once the downloads menu exists and the stack view has selected
        // position 0. The extra 600 ms of idling runs work that is posted after that.
        waitFor(() -> downloadsMenu != null && mStackView.getSelectPosition() == 0);
        idle(600);
        return controller.get();
    }

    /** Android's part of a page load in the current tab: Robolectric's WebView loads nothing, its client hears start and finish. */
    static WebView loadPage(String url) {
        // The current tab is the WebView at `objectModel.currentIndex` in the shared tab list.
        WebView webView = BrowserController.tabsList.get(objectModel.currentIndex);
        webView.loadUrl(url);
        // The client callbacks are called by hand, so the app reacts as if the page had started
        // and finished loading.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, url, null);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
        return webView;
    }

    static void click(View view) {
        view.performClick();
        // Idling after the click runs whatever the click posted to the main looper.
        idle();
    }

    static void chooseInActionSheet(Activity activity, int label) {
        // The action sheet lives in the platform fragment manager, not the support one, under the
        // tag "ActionSheet". Its row is found by its visible label text.
        ActionSheet sheet = (ActionSheet) activity.getFragmentManager().findFragmentByTag("ActionSheet");
        click(findText(sheet.getDialog().getWindow().getDecorView(), activity.getString(label)));
    }

    static void longPress(Activity activity, View view, int label) {
        view.performLongClick();
        idle();
        chooseInActionSheet(activity, label);
    }

    static String clip(Context context) {
        // Reads the text of the first item of the primary clip. If nothing has been copied, the
        // clip is null and this throws.
        return ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    private static DialogFragment open(MainActivity activity, View button) {
        // Precondition: the button must be enabled before it is clicked. The sheet it shows is
        // then found in the support fragment manager under the tag "ModalBottomSheet".
        assertTrue(button.isEnabled());
        click(button);
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ModalBottomSheet");
    }

    private static void tap(DialogFragment sheet, int id) {
        click(sheet.getDialog().findViewById(id));
        // Every action tapped through here must also dismiss its sheet.
        assertFalse(sheet.isAdded());
    }

    @Test
    public void shareSheetActions() throws Exception {
        // The page has a newline, so the reading list check at the end can show that stored HTML
        // has its newlines removed.
        byte[] page = "<html><head><title>Local</title></head>\n<body>Saved</body></html>".getBytes(StandardCharsets.UTF_8);
        HttpServer server = serve("/page", "text/html; charset=UTF-8", page);
        try {
            MainActivity activity = startBrowser();
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/page";
            loadPage(url);
            // The model may already hold favourites, so the count is taken first. The new one is
            // expected at that index.
            int favourites = objectModel.getFavorites().size();
            // Each action reopens the sheet, because `tap` has just checked that the last one
            // closed.
            tap(open(activity, iconicsButton3B), R.id.copyURLClick);
            assertEquals(url, clip(activity));
            tap(open(activity, iconicsButton3B), R.id.shareURLClick);
            // What gets started is a chooser, and the actual ACTION_SEND intent is inside it as
            // `EXTRA_INTENT`.
            Intent share = next().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, share.getAction());
            assertEquals(url, share.getStringExtra(Intent.EXTRA_TEXT));
            tap(open(activity, iconicsButton3B), R.id.bookmarkClick);
            tap(open(activity, iconicsButton3B), R.id.favoritesClick);
            tap(open(activity, iconicsButton3B), R.id.readingAdd);
            // Adding to the reading list fetches the page off the main thread, so the test waits
            // for the entry.
            waitFor(() -> objectModel.getReadingLists().size() == 1);
            tap(open(activity, iconicsButton3B), R.id.downloadClick);
            assertEquals(View.VISIBLE, downloadsMenu.getVisibility());
            tap(open(activity, iconicsButton3B), R.id.settingsClick);
            assertEquals(SettingsActivity.class.getName(), next().getComponent().getClassName());

            // what was added is in the model the app saves on stop
            String title = objectModel.webviewTabs.get(0).getTitle();
            // Stopping the activity makes the app save its model. A new `DataProcessor` then reads
            // back what was written.
            controller.pause().stop();
            ObjectModel saved = new DataProcessor(activity).getObject();
            assertEquals(url, saved.getBookmarks().get(0).getUrl());
            assertEquals(title, saved.getBookmarks().get(0).getTitle());
            assertEquals(favourites + 1, saved.getFavorites().size());
            assertEquals(url, saved.getFavorites().get(favourites).getUrl());
            assertEquals(url, saved.getReadingLists().get(0).getUrl());
            // The stored HTML is the served page with "\n" removed, which joins "</head>" and
            // "<body>".
            assertEquals(new String(page, StandardCharsets.UTF_8).replace("\n", ""), saved.getReadingLists().get(0).getHtmlData());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void shareSheetOnUrlJavaCannotParse() throws Exception {
        MainActivity activity = startBrowser();
        // A data: URL is one that `java.net.URL` cannot parse. The sheet still opens with the
        // generic share-page title.
        loadPage("data:text/html,hi");
        DialogFragment sheet = open(activity, iconicsButton3B);
        assertEquals(activity.getString(R.string.share_page), ((TextView) sheet.getDialog().findViewById(R.id.titleShare)).getText().toString());
        tap(sheet, R.id.copyURLClick);
        assertEquals("data:text/html,hi", clip(activity));
        tap(open(activity, iconicsButton3B), R.id.readingAdd);
        // The reading list add fails with a toast, and no entry is added.
        waitFor(() -> "Failed to add to reading list".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(objectModel.getReadingLists().isEmpty());
    }

    @Test
    public void readingListKeepsTheTappedTabsPage_failedFetchesToast() throws Exception {
        // The latch holds back the slow server's reply until a second tab is current. This shows
        // the entry keeps the URL of the tab that was tapped.
        CountDownLatch answer = new CountDownLatch(1);
        HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        slow.createContext("/slow", exchange -> {
            try {
                answer.await();
            } catch (InterruptedException ignored) {
            }
            // The length of 8 matches the 8 bytes of "<p>a</p>".
            exchange.sendResponseHeaders(200, 8);
            exchange.getResponseBody().write("<p>a</p>".getBytes());
            exchange.close();
        });
        slow.start();
        // a page whose connection breaks while it is read: one chunk of it, then the socket closes
        ServerSocket broken = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            try (Socket client = broken.accept()) {
                // The request head is read before replying. The one chunk is 7 bytes, "<html>\n",
                // and the socket then closes without the final zero-length chunk.
                readHead(client.getInputStream());
                client.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n7\r\n<html>\n\r\n".getBytes());
            } catch (IOException ignored) {
            }
        }).start();
        try {
            MainActivity activity = startBrowser();
            String url = "http://127.0.0.1:" + slow.getAddress().getPort() + "/slow";
            loadPage(url);
            tap(open(activity, iconicsButton3B), R.id.readingAdd);
            // another tab opens before the page arrives
            click(activity.findViewById(R.id.button5B));
            click(activity.findViewById(R.id.button2A));
            BrowserStartTest.settle();
            // Index 1 confirms the second tab is current before the reply is released.
            assertEquals(1, objectModel.currentIndex);
            answer.countDown();
            waitFor(() -> objectModel.getReadingLists().size() == 1);
            // The entry still has the first tab's URL and the slow page's body, even though the
            // current tab has changed.
            assertEquals(url, objectModel.getReadingLists().get(0).getUrl());
            assertEquals("<p>a</p>", objectModel.getReadingLists().get(0).getHtmlData());

            // There are two failing fetches: a body cut off mid-read, and a refused connection on
            // port 1. Each must toast and leave the single entry alone.
            for (String page : new String[] {"http://127.0.0.1:" + broken.getLocalPort() + "/", "http://127.0.0.1:1/refused"}) {
                ShadowToast.reset();
                loadPage(page);
                tap(open(activity, iconicsButton3B), R.id.readingAdd);
                waitFor(() -> "Failed to add to reading list".equals(ShadowToast.getTextOfLatestToast()));
                assertEquals(1, objectModel.getReadingLists().size());
            }
        } finally {
            slow.stop(0);
            broken.close();
        }
    }

    @Test
    public void bookmarksSheet() throws Exception {
        MainActivity activity = startBrowser();
        // Nothing listens on port 1. The page only needs to be loaded so that the tab has a URL
        // and a history entry.
        WebView tab = loadPage("http://127.0.0.1:1/page");
        // The model is seeded directly with two bookmarks and one reading list entry that has
        // stored HTML.
        objectModel.getBookmarks().add(new Bookmark("http://127.0.0.1:1/b0", "B0"));
        objectModel.getBookmarks().add(new Bookmark("http://127.0.0.1:1/b1", "B1"));
        objectModel.getReadingLists().add(new ReadingList("http://127.0.0.1:1/r", "R", "<p>stored</p>"));

        // as Android restores the open sheet after a rotation: made anew through its no-argument constructor
        DialogFragment restored = (DialogFragment) activity.getSupportFragmentManager().getFragmentFactory()
                .instantiate(activity.getClassLoader(), BookmarkSheet.class.getName());
        restored.show(activity.getSupportFragmentManager(), "restored");
        idle();
        // The restored sheet still finds its data, showing one row for each of the two bookmarks.
        assertEquals(2, ((RecyclerView) restored.getDialog().findViewById(R.id.recyclerLayout)).getChildCount());
        restored.dismiss();
        idle();

        DialogFragment sheet = open(activity, iconicsButton4B);
        RecyclerView list = sheet.getDialog().findViewById(R.id.recyclerLayout);
        // Rows follow insertion order, so row 1 is B1.
        assertEquals("B1", ((TextView) list.getChildAt(1).findViewById(R.id.nameUrl)).getText().toString());
        click(list.getChildAt(1));
        // Tapping a bookmark loads it in the current tab and closes the sheet.
        assertEquals("http://127.0.0.1:1/b1", shadowOf(tab).getLastLoadedUrl());
        assertFalse(sheet.isAdded());

        sheet = open(activity, iconicsButton4B);
        list = sheet.getDialog().findViewById(R.id.recyclerLayout);
        // Removing row 0 drops B0 and leaves B1 as the only bookmark.
        longPress(activity, list.getChildAt(0), R.string.remove);
        assertEquals(1, objectModel.getBookmarks().size());
        assertEquals("http://127.0.0.1:1/b1", objectModel.getBookmarks().get(0).getUrl());

        click(sheet.getDialog().findViewById(R.id.readingListButton));
        click(list.getChildAt(0));
        // A reading list entry opens from its stored HTML through `loadDataWithBaseURL`, with the
        // entry's URL as the base, rather than being fetched again.
        assertEquals("<p>stored</p>", shadowOf(tab).getLastLoadDataWithBaseURL().data);
        assertEquals("http://127.0.0.1:1/r", shadowOf(tab).getLastLoadDataWithBaseURL().baseUrl);

        sheet = open(activity, iconicsButton4B);
        list = sheet.getDialog().findViewById(R.id.recyclerLayout);
        click(sheet.getDialog().findViewById(R.id.historyButton));
        // The one history row comes from the single page this tab loaded.
        assertEquals(1, list.getChildCount());
        longPress(activity, list.getChildAt(0), R.string.clear_whole_history);
        assertTrue(objectModel.getHistoryList().isEmpty());
        // Clearing empties both the model's history and the adapter showing it.
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
