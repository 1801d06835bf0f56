package com.draneren.safariwebbrowser;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.test.platform.app.InstrumentationRegistry;

import com.draneren.safariwebbrowser.FFFUtility.GoogleAdsClasses;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.*;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Android's part that Robolectric leaves out as the process starts, and the small helpers the tests share. */
public final class AppStart {

    private AppStart() {
    }

    /**
     * A new process, as Android gives each app start; every test calls it before it starts the app. Robolectric keeps
     * static state across tests: the app's model, tabs and ad helper are dropped, and ProcessLifecycleOwner (a JVM-wide
     * singleton, with the counters of activities earlier tests left started) goes back to its start state before the
     * manifest's providers are created. A phone starts in touch mode (Robolectric doesn't, and then moves focus to the
     * search bar). Nothing reaches the internet: the JVM's proxy is a closed local port (no test restores it).
     */
    public static void newProcess() throws Exception {
        Object owner = ProcessLifecycleOwner.get();
        Object[][] fields = {{"mStartedCounter", 0}, {"mResumedCounter", 0}, {"mPauseSent", true}, {"mStopSent", true},
                {"mRegistry", new LifecycleRegistry((LifecycleOwner) owner)}};
        for (Object[] f : fields) {
            Field field = ProcessLifecycleOwner.class.getDeclaredField((String) f[0]);
            field.setAccessible(true);
            field.set(owner, f[1]);
        }
        Field ads = GoogleAdsClasses.class.getDeclaredField("instance");
        ads.setAccessible(true);
        ads.set(null, null);
        MainActivity.objectModel = null;
        BrowserController.tabsList.clear();
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        try (ServerSocket socket = new ServerSocket(0)) {
            proxyTo(socket.getLocalPort());
        }
        createProviders();
    }

    /** Every host but 127.0.0.1 (Glide's icons, fetched pages, suggestions) is reached through this local port. */
    static void proxyTo(int port) {
        ProxySelector.setDefault(new ProxySelector() {
            public List<Proxy> select(URI uri) {
                return List.of("127.0.0.1".equals(uri.getHost()) ? Proxy.NO_PROXY : new Proxy(uri.getScheme().startsWith("http")
                        ? Proxy.Type.HTTP : Proxy.Type.SOCKS, new InetSocketAddress("127.0.0.1", port)));
            }

            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
    }

    /** A local server (127.0.0.1) that answers requests for this path with this document. */
    static HttpServer serve(String path, String type, byte[] body) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(path, exchange -> {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    /** A request's head, up to the empty line, read a byte at a time so that nothing after it is taken. */
    static String readHead(InputStream in) throws IOException {
        StringBuilder head = new StringBuilder();
        for (int c; !head.toString().endsWith("\r\n\r\n") && (c = in.read()) != -1; ) head.append((char) c);
        return head.toString();
    }

    /** The manifest's content providers, which Robolectric creates only on demand. */
    private static void createProviders() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PROVIDERS).providers) {
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
        }
    }

    static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Background work (AsyncTask, rx, Glide) runs on real threads and hands its result to the main looper. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            idle(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The TextView in this view's tree that shows exactly this text, or null. */
    static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return (TextView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }
}
