/*
 * Checks small pieces of app logic under Robolectric: splitting a URL into host and base domain,
 * ranking history by visit count, matching ad hosts, and closing the ad wait dialog on an outside
 * touch. Each test builds its own objects. Only the ad blocker test relies on static state, which
 * `AdBlocker.init` fills in.
 */
package com.draneren.safariwebbrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.schedulers.Schedulers;

/** The pure rules behind the search bar, the home screen and the ad blocker, and the ad wait dialog. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void urlMaster_hostDropsSchemePortAndPath_baseDomainKeepsLastTwoLabels() {
        UrlMaster urlMaster = new UrlMaster();
        assertEquals("www.example.com", urlMaster.getHost("https://www.example.com:8080/a/b"));
        // A URL with no scheme still gives its host, and an empty string gives an empty host
        // instead of an error.
        assertEquals("example.com", urlMaster.getHost("example.com/path"));
        assertEquals("", urlMaster.getHost(""));
        // Only the last two labels are kept: "a.b.example.co" becomes "example.co". A single-label
        // host such as localhost comes back whole, without its port.
        assertEquals("example.co", urlMaster.getBaseDomain("https://a.b.example.co/x"));
        assertEquals("example.com", urlMaster.getBaseDomain("https://example.com/"));
        assertEquals("localhost", urlMaster.getBaseDomain("http://localhost:8080/"));
    }

    @Test
    public void adWaitDialog_coversTheScreen_aTouchOutsideItsBoxClosesIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout root = new RelativeLayout(activity);
        activity.setContentView(root);
        AdWaitDialog dialog = new AdWaitDialog(activity).initView(activity, root);
        // The -1, -1 layout params are match-parent in both directions, so the dialog covers the
        // whole content view.
        root.addView(dialog, new RelativeLayout.LayoutParams(-1, -1));
        // Running the main looper lets layout happen, so `getGlobalVisibleRect` returns real
        // screen coordinates for the box.
        ShadowLooper.idleMainLooper();
        Rect box = new Rect();
        dialog.findViewById(R.id.adWaitBox).getGlobalVisibleRect(box);
        View screen = activity.getWindow().getDecorView();
        // Touches go to the decor view, so they pass through the whole view tree as a real tap
        // would. A tap at the box centre leaves the dialog attached.
        screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, box.centerX(), box.centerY(), 0));
        assertSame(root, dialog.getParent());
        // A point 100 px below the box's bottom edge is outside it, so the dialog takes itself off
        // its parent.
        screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, box.centerX(), box.bottom + 100, 0));
        assertNull(dialog.getParent());
    }

    @Test
    public void frequentlyVisited_mostVisitedFirst_tiesByUrlDescending() {
        List<HistoryItem> history = new ArrayList<>();
        // Visit counts here are a=1, b=3, c=2, d=2.
        for (String url : new String[]{"a", "b", "c", "b", "d", "c", "b", "d"}) {
            history.add(new HistoryItem(url, url));
        }
        // The expected order is b (3 visits), then d and c (2 each, d first because ties sort by
        // URL descending), then a (1). The assertion reads `keySet()` order, so `getMap` must
        // return a map that keeps its order.
        assertEquals(Arrays.asList("b", "d", "c", "a"), new ArrayList<>(new FrequentlyVisited().getMap(history).keySet()));
    }

    @Test
    public void adBlocker_matchesListedHostAndItsSubdomains_notParentsOrLookalikes_malformedUrlIsNoAd() {
        // `Schedulers.immediate()` runs the loading synchronously, so `isAd` can be asked right
        // after `init` returns.
        AdBlocker.init(RuntimeEnvironment.getApplication(), Schedulers.immediate());
        assertTrue(AdBlocker.isAd("https://doubleclick.net/x"));
        // Host matching ignores case and accepts any depth of subdomain.
        assertTrue(AdBlocker.isAd("https://stats.g.DoubleClick.net/x"));
        assertTrue(AdBlocker.isAd("https://adservice.google.com/x"));
        // A parent of a listed host does not match. Neither does a name that only ends with the
        // listed text without a dot before it. Input with no scheme counts as malformed and is not
        // an ad.
        assertFalse(AdBlocker.isAd("https://google.com/"));
        assertFalse(AdBlocker.isAd("https://notdoubleclick.net/"));
        assertFalse(AdBlocker.isAd("doubleclick.net"));
    }
}
