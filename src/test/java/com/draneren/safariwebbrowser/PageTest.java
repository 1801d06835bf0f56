package com.draneren.safariwebbrowser;

import static com.draneren.safariwebbrowser.AppStart.*;
import static com.draneren.safariwebbrowser.MainActivity.objectModel;
import static com.draneren.safariwebbrowser.MainActivity.reloadButton;
import static com.draneren.safariwebbrowser.MainActivity.searchText;
import static com.draneren.safariwebbrowser.MainActivity.stopLoadingButton;
import static com.draneren.safariwebbrowser.SheetsTest.startBrowser;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.*;

import com.sun.net.httpserver.HttpServer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.ShadowWebView;

import java.util.*;

/** Jobs 7 (search bar), 8 (page), 12 (page menu) and 13 (ad blocking) in the running browser. */
@RunWith(RobolectricTestRunner.class)
public class PageTest {
    private HttpServer suggestService;
    private MainActivity activity;
    private WebView web;

    /** Nothing reaches the internet: the JVM's proxy is a local server that answers as the suggest service. */
    @Before
    public void start() throws Exception {
        suggestService = serve("/complete/search", "text/xml; charset=UTF-8",
                "<toplevel><CompleteSuggestion><suggestion data=\"news today\"/></CompleteSuggestion></toplevel>".getBytes());
        activity = startBrowser();
        proxyTo(suggestService.getAddress().getPort());
        waitFor(() -> objectModel.currentIndex == 0 && BrowserController.tabsList.size() == 1);
        web = BrowserController.tabsList.get(0);
    }

    @After
    public void stop() {
        suggestService.stop(0);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    /** Android's part of a load: the WebView reports start and finish to the app's client. */
    private void load(String url) {
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        idle(1000);
    }

    private void typeInBar(String text) {
        idle(1000);
        searchText.performClick();
        searchText.setText(text);
        idle(1000);
    }

    private void search(String text) {
        typeInBar(text);
        searchText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle(1000);
    }

    @Test
    public void searchBar_searchKeyLoadsGoogleSearchOrTypedHttpsUrl_cancelCollapses_clearEmpties() {
        search("cats & dogs");
        assertEquals("https://www.google.com/search?q=cats+%26+dogs", shadowOf(web).getLastLoadedUrl());
        search("https://example.org/a");
        assertEquals("https://example.org/a", shadowOf(web).getLastLoadedUrl());

        typeInBar("abc");
        assertEquals(0f, MainActivity.cancelbutton.getTranslationX(), 0f);
        click(R.id.clearText);
        assertEquals("", searchText.getText().toString());
        click(R.id.cancel);
        idle(1000);
        assertEquals(activity.cancelButtonMargin, MainActivity.cancelbutton.getTranslationX(), 0f);
        assertNull(activity.suggestionMenu.getParent());
    }

    @Test
    public void suggestions_showWebAndHistoryMatches_arrowCopies_tapLoadsSearch() throws Exception {
        objectModel.historyList.add(new HistoryItem("https://news.example.com/", "News"));
        objectModel.historyList.add(new HistoryItem("https://other.example.com/", "Other"));
        typeInBar("news");
        SuggestionMenu menu = activity.suggestionMenu;
        waitFor(() -> menu.recyclerView.getChildCount() > 0);
        assertEquals(1, menu.recyclerView.getChildCount());
        assertEquals(1, menu.historySuggestRercycler.getChildCount());

        menu.recyclerView.getChildAt(0).findViewById(R.id.copyTextButton).performClick();
        assertEquals("news today", searchText.getText().toString());
        menu.recyclerView.getChildAt(0).performClick();
        idle(1000);
        assertEquals("https://www.google.com/search?q=news%20today", shadowOf(web).getLastLoadedUrl());
        assertNull(menu.getParent());
    }

    @Test
    public void suggestions_serviceUnreachable_historyStillShownAndTapLoads_emptyTermMatchesNone() throws Exception {
        suggestService.stop(0);
        objectModel.historyList.add(new HistoryItem("https://news.example.com/", "News"));
        typeInBar("news");
        SuggestionMenu menu = activity.suggestionMenu;
        waitFor(() -> menu.historySuggestRercycler.getChildCount() > 0);
        assertEquals(1, menu.historySuggestRercycler.getChildCount());
        assertTrue(menu.suggestionList.isEmpty());

        click(R.id.clearText);
        waitFor(() -> menu.historySuggestRercycler.getChildCount() == 0);

        typeInBar("news");
        waitFor(() -> menu.historySuggestRercycler.getChildCount() > 0);
        menu.historySuggestRercycler.getChildAt(0).performClick();
        assertEquals("https://news.example.com/", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void page_startAndFinishUpdateBar_historyGetsPage_backForward_backWithoutHistoryBlanksTab() {
        search("https://example.com/a");
        shadowOf(web).getWebViewClient().onPageStarted(web, "https://example.com/a", null);
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
        idle(1000);
        assertEquals(View.VISIBLE, MainActivity.progressBar.getVisibility());
        assertEquals(4000, MainActivity.progressBar.getProgress());
        assertEquals(View.VISIBLE, stopLoadingButton.getVisibility());
        assertEquals(View.GONE, reloadButton.getVisibility());

        shadowOf(web).getWebViewClient().onPageFinished(web, "https://example.com/a");
        idle(1000);
        assertEquals(View.VISIBLE, reloadButton.getVisibility());
        assertEquals(View.GONE, stopLoadingButton.getVisibility());
        assertEquals(web.getTitle(), searchText.getText().toString());
        assertSame(MainActivity.img_lock, searchText.getCompoundDrawables()[0]);
        assertEquals(new HistoryItem("https://example.com/a", web.getTitle()), objectModel.historyList.get(0));
        click(R.id.reload);
        assertEquals(1, shadowOf(web).getReloadInvocations());
        load("http://example.com/b");
        assertNotSame(MainActivity.img_lock, searchText.getCompoundDrawables()[0]);

        shadowOf(web).pushEntryToHistory("https://example.com/a");
        shadowOf(web).pushEntryToHistory("http://example.com/b");
        click(R.id.button1B);
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        load("https://example.com/a");
        assertTrue(activity.findViewById(R.id.button2B).isEnabled());
        click(R.id.button2B);
        assertEquals(1, shadowOf(web).getGoForwardInvocations());

        shadowOf(web).setCanGoBack(false);
        click(R.id.button1B);
        assertEquals("about:blank", shadowOf(web).getLastLoadedUrl());
        assertEquals("about:blank", objectModel.webviewTabs.get(0).getUrl());
        load("about:blank");
        MyWebview tab = HomeScreenTest.tab(0);
        assertEquals(View.VISIBLE, tab.homeScreen.getVisibility());
        assertEquals(View.GONE, web.getVisibility());
        assertEquals("", searchText.getText().toString());
    }

    @Test
    public void page_inPrivateMode_notInHistory() {
        click(R.id.button1A);
        click(R.id.button2A);
        idle(1000);
        web = BrowserController.tabsList.get(objectModel.currentIndex);
        search("https://example.com/secret");
        load("https://example.com/secret");
        assertEquals(View.VISIBLE, reloadButton.getVisibility());
        assertTrue(objectModel.historyList.isEmpty());
        assertTrue(MainActivity.publicObjectModel.historyList.isEmpty());
    }

    /** Robolectric's WebView has no zoom (scale 0): this one zooms as Android does, by steps of 1.25. */
    @Implements(WebView.class)
    public static class ZoomingWebView extends ShadowWebView {
        private float scale = 1f;

        @Implementation protected float getScale() { return scale; }
        @Implementation protected boolean canZoomIn() { return scale < 4f; }
        @Implementation protected boolean canZoomOut() { return scale > 0.5f; }
        @Implementation protected boolean zoomIn() { scale *= 1.25f; return true; }
        @Implementation protected boolean zoomOut() { scale /= 1.25f; return true; }
    }

    @Test
    @Config(shadows = ZoomingWebView.class)
    public void pageMenu_desktopAndMobileSite_adBlocker_clearCache_zoom() {
        search("https://example.com/");
        load("https://example.com/");
        click(R.id.textSize);
        CustomMenu menu = activity.customMenu;
        assertEquals("100%", menu.textScale.getText().toString());
        menu.largeText.performClick();
        assertEquals("125%", menu.textScale.getText().toString());
        menu.smallText.performClick();
        menu.smallText.performClick();
        assertEquals("80%", menu.textScale.getText().toString());

        menu.adBlockerClick.performClick();
        assertTrue(objectModel.blockAds);
        assertTrue(menu.adBlockerSwitch.isChecked());
        menu.adBlockerSwitch.performClick();
        assertFalse(objectModel.blockAds);
        menu.clearCacheClick.performClick();
        assertTrue(shadowOf(web).wasClearCacheCalled());

        assertEquals(activity.getString(R.string.request_desktop), menu.desktopSiteText.getText().toString());
        menu.desktopSiteClick.performClick();
        assertNull(menu.getParent());
        assertTrue(objectModel.webviewTabs.get(0).isDesktop());
        assertTrue(web.getSettings().getUserAgentString().contains("(X11; Linux x86_64)"));
        assertEquals(1, shadowOf(web).getReloadInvocations());
        click(R.id.textSize);
        assertEquals(activity.getString(R.string.request_mobile), activity.customMenu.desktopSiteText.getText().toString());
        activity.customMenu.desktopSiteClick.performClick();
        assertFalse(objectModel.webviewTabs.get(0).isDesktop());
        assertEquals(2, shadowOf(web).getReloadInvocations());
    }

    /** A request as the WebView hands it to its client. */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    @Test
    public void adBlocking_listedHostsGetEmptyResponse_othersLoad() throws Exception {
        WebViewClient client = shadowOf(web).getWebViewClient();
        waitFor(() -> AdBlocker.isAd("https://doubleclick.net/"));
        assertNull(client.shouldInterceptRequest(web, request("https://ad.doubleclick.net/ad.js")));

        click(R.id.textSize);
        activity.customMenu.adBlockerClick.performClick();
        assertEquals(0, client.shouldInterceptRequest(web, request("https://ad.doubleclick.net/ad.js")).getData().available());
        assertNull(client.shouldInterceptRequest(web, request("https://example.com/page.js")));
    }
}
