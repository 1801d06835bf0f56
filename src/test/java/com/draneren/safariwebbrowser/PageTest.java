/*
 * Runs the search bar, page loading, the page menu and ad blocking in the live MainActivity,
 * calling the WebView client callbacks by hand. Setup makes a certificate with keytool and
 * installs a TLS context trusting it as the JVM-wide default. It then serves one canned suggestion
 * through a loopback proxy that takes only CONNECT to the suggest host. It waits for the single
 * first tab and keeps its WebView in web. stop closes the server and puts the JVM's socket factory
 * back; that matters because the default is process-wide and would outlive the test. UI state is
 * read from static MainActivity fields after idling the looper.
 */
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

import java.io.*;
import java.net.*;
import java.security.KeyStore;
import javax.net.ssl.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.ShadowWebView;

import java.util.*;

/** Jobs 7 (search bar), 8 (page), 12 (page menu) and 13 (ad blocking) in the running browser. */
@RunWith(RobolectricTestRunner.class)
public class PageTest {
    private ServerSocket suggestService;
    private MainActivity activity;
    private WebView web;
    /**
     * Captured before start replaces the JVM-wide default, so stop can restore it.
     */
    private SSLSocketFactory jvmTls = HttpsURLConnection.getDefaultSSLSocketFactory();

    /**
     * Nothing reaches the internet: the JVM's proxy is a local port that takes only https (CONNECT) and answers as the
     * suggest service, with a certificate for suggestqueries.google.com that this JVM is made to trust.
     */
    @Before
    public void start() throws Exception {
        File store = File.createTempFile("suggest", ".p12");
        // createTempFile only reserves a unique name; deleting it lets keytool create a new
        // keystore there instead of finding an empty file.
        assertTrue(store.delete());
        // The running JDK's keytool writes an RSA key pair and a self-signed certificate for the
        // suggest host with a matching DNS SAN, so hostname checks pass; waitFor blocks until the
        // keystore exists.
        new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keyalg", "RSA", "-alias", "suggest",
                "-dname", "CN=suggestqueries.google.com", "-ext", "SAN=dns:suggestqueries.google.com", "-storepass", "secret",
                "-keystore", store.getPath()).inheritIO().start().waitFor();
        // One keystore serves both sides: its key pair for the server and its certificate as the
        // client's only trust anchor.
        KeyStore keys = KeyStore.getInstance(store, "secret".toCharArray());
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("PKIX");
        keyManagers.init(keys, "secret".toCharArray());
        TrustManagerFactory trustManagers = TrustManagerFactory.getInstance("PKIX");
        trustManagers.init(keys);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
        // From here on, every HttpsURLConnection created in this JVM uses this context.
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        // Port 0 takes any free port, and the loopback address keeps it off other interfaces.
        suggestService = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        byte[] body = "<toplevel><CompleteSuggestion><suggestion data=\"news today\"/></CompleteSuggestion></toplevel>".getBytes();
        new Thread(() -> {
            // Loops until stop or a test closes the socket; accept then throws, the catch swallows
            // the error and the loop ends.
            while (!suggestService.isClosed()) {
                try (Socket client = suggestService.accept()) {
                    // An assertion failing in this thread lands in the catch, so a wrong request
                    // only drops the connection and does not fail the test here.
                    assertTrue(readHead(client.getInputStream()).startsWith("CONNECT suggestqueries.google.com:443 "));
                    client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes());
                    // Layers TLS over the tunneled socket as the server side; autoClose false
                    // leaves the plain socket to try-with-resources.
                    SSLSocket tunnel = (SSLSocket) tls.getSocketFactory().createSocket(client, "localhost", client.getPort(), false);
                    tunnel.setUseClientMode(false);
                    assertTrue(readHead(tunnel.getInputStream()).startsWith("GET /complete/search?"));
                    // Content-Length and Connection: close let the client read exactly the XML
                    // body and stop.
                    tunnel.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Type: text/xml; charset=UTF-8\r\nContent-Length: "
                            + body.length + "\r\nConnection: close\r\n\r\n").getBytes());
                    tunnel.getOutputStream().write(body);
                    tunnel.close();
                } catch (Throwable ignored) {
                }
            }
        }).start();
        activity = startBrowser();
        proxyTo(suggestService.getLocalPort());
        // Start-up is done once the first tab exists and is current.
        waitFor(() -> objectModel.currentIndex == 0 && BrowserController.tabsList.size() == 1);
        web = BrowserController.tabsList.get(0);
    }

    @After
    public void stop() throws IOException {
        suggestService.close();
        HttpsURLConnection.setDefaultSSLSocketFactory(jvmTls);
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
        // The click first opens the bar for editing, as a tap would; the idles give posted UI work
        // and the suggestion lookup time to run.
        searchText.performClick();
        searchText.setText(text);
        idle(1000);
    }

    private void search(String text) {
        typeInBar(text);
        // The IME search action submits what the bar holds.
        searchText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle(1000);
    }

    @Test
    public void searchBar_searchKeyLoadsGoogleSearchOrTypedHttpsUrl_cancelCollapses_clearEmpties() {
        search("cats & dogs");
        // Plain text becomes a Google search with form encoding: a space becomes + and & becomes
        // %26.
        assertEquals("https://www.google.com/search?q=cats+%26+dogs", shadowOf(web).getLastLoadedUrl());
        search("https://example.org/a");
        // An https URL typed in full loads unchanged.
        assertEquals("https://example.org/a", shadowOf(web).getLastLoadedUrl());

        typeInBar("abc");
        // While editing, the cancel button sits at translation 0; cancelling slides it back to
        // cancelButtonMargin and takes the suggestion menu out of the view tree.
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
        // The service answers with one suggestion, and only one of the two history items contains
        // "news".
        assertEquals(1, menu.recyclerView.getChildCount());
        assertEquals(1, menu.historySuggestRercycler.getChildCount());

        // The arrow copies the suggestion into the bar without loading anything.
        menu.recyclerView.getChildAt(0).findViewById(R.id.copyTextButton).performClick();
        assertEquals("news today", searchText.getText().toString());
        menu.recyclerView.getChildAt(0).performClick();
        idle(1000);
        // A tapped suggestion is encoded with %20, unlike the + the search key produces.
        assertEquals("https://www.google.com/search?q=news%20today", shadowOf(web).getLastLoadedUrl());
        assertNull(menu.getParent());
    }

    @Test
    public void suggestions_serviceUnreachable_historyStillShownAndTapLoads_emptyTermMatchesNone() throws Exception {
        // With the socket closed the web lookup fails, but history matching is local and still
        // shows, while the suggestion list stays empty.
        suggestService.close();
        objectModel.historyList.add(new HistoryItem("https://news.example.com/", "News"));
        typeInBar("news");
        SuggestionMenu menu = activity.suggestionMenu;
        waitFor(() -> menu.historySuggestRercycler.getChildCount() > 0);
        assertEquals(1, menu.historySuggestRercycler.getChildCount());
        assertTrue(menu.suggestionList.isEmpty());

        // Empty text matches no history at all.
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
        // Progress 40 shows as 4000, so the bar runs on a scale 100 times the WebView's
        // percentage.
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
        // On finish the bar shows the title and the https lock, and history gets this URL and
        // title at position 0.
        assertEquals(web.getTitle(), searchText.getText().toString());
        assertSame(MainActivity.img_lock, searchText.getCompoundDrawables()[0]);
        assertEquals(new HistoryItem("https://example.com/a", web.getTitle()), objectModel.historyList.get(0));
        click(R.id.reload);
        assertEquals(1, shadowOf(web).getReloadInvocations());
        // An https page sets mixed content to never allowed.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        // An http URL gets no lock even with "https" in its query.
        load("http://example.com/b?via=https");
        assertNotSame(MainActivity.img_lock, searchText.getCompoundDrawables()[0]);

        // Two history entries let back and forward go through goBack and goForward.
        shadowOf(web).pushEntryToHistory("https://example.com/a");
        shadowOf(web).pushEntryToHistory("http://example.com/b");
        click(R.id.button1B);
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        load("https://example.com/a");
        assertTrue(activity.findViewById(R.id.button2B).isEnabled());
        click(R.id.button2B);
        assertEquals(1, shadowOf(web).getGoForwardInvocations());

        // With no back history, back loads about:blank and stores it as the tab's URL; once that
        // page reports, the home screen replaces the WebView and the bar is empty.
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
        // These two buttons switch to private mode and open a tab there, so the current index
        // points at a new WebView.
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
        /**
         * Starts at 1, which the menu reads as 100%.
         */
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
        // Larger multiplies by 1.25 (100% to 125%), and smaller divides by it, so two steps down
        // give 125 / 1.25 / 1.25 = 80%.
        assertEquals("100%", menu.textScale.getText().toString());
        menu.largeText.performClick();
        assertEquals("125%", menu.textScale.getText().toString());
        menu.smallText.performClick();
        menu.smallText.performClick();
        assertEquals("80%", menu.textScale.getText().toString());

        // The row turns blocking on and checks the switch, and the switch itself turns it back
        // off.
        menu.adBlockerClick.performClick();
        assertTrue(objectModel.blockAds);
        assertTrue(menu.adBlockerSwitch.isChecked());
        menu.adBlockerSwitch.performClick();
        assertFalse(objectModel.blockAds);
        menu.clearCacheClick.performClick();
        assertTrue(shadowOf(web).wasClearCacheCalled());

        assertEquals(activity.getString(R.string.request_desktop), menu.desktopSiteText.getText().toString());
        // Desktop mode closes the menu, marks the tab, swaps in a desktop user agent and reloads;
        // the menu then offers the mobile site, which clears the flag and reloads again.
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
        // Only getUrl carries information; the other methods describe a plain GET sub-resource.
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
        // Waits until the block list knows a listed host, since it may not be loaded yet.
        waitFor(() -> AdBlocker.isAd("https://doubleclick.net/"));
        // With blocking off, even a listed host returns null, which lets the WebView load it.
        assertNull(client.shouldInterceptRequest(web, request("https://ad.doubleclick.net/ad.js")));

        click(R.id.textSize);
        activity.customMenu.adBlockerClick.performClick();
        // With blocking on, a subdomain of a listed host gets a response whose body is empty,
        // while other hosts still return null.
        assertEquals(0, client.shouldInterceptRequest(web, request("https://ad.doubleclick.net/ad.js")).getData().available());
        assertNull(client.shouldInterceptRequest(web, request("https://example.com/page.js")));
    }
}
