/*
 * Checks the ad rules through the real activity lifecycle. homeAndBack sends the app to the
 * background and back, ageAd makes the stored ad older by reflection, and adsShown from
 * SplashAndStartTest counts displayed ads. The first test follows the app-open ad from the splash
 * through its age limit and the skip flag. The second test calls the counted interstitial six
 * times and records which calls showed an ad.
 */
package com.draneren.safariwebbrowser;

import static com.draneren.safariwebbrowser.AppStart.*;
import static com.draneren.safariwebbrowser.SplashAndStartTest.adsShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.draneren.safariwebbrowser.FFFUtility.AppOpenManager;
import com.draneren.safariwebbrowser.FFFUtility.GoogleAdsClasses;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

/** Job 18: the app-open ad on return to the foreground and its rules, and the interstitial counter. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /** The user leaves the app with Home and comes back to it. */
    private static void homeAndBack(ActivityController<?> screen) {
        // The order matches an app leaving the foreground: pause, a second of idling, then stop.
        // Restart and resume then bring it back, which is where an app-open ad can show.
        screen.pause();
        idle(1000);
        screen.stop();
        screen.restart().resume();
        idle(100);
    }

    /** Makes the app-open ad on hand this much older. */
    private static void ageAd(long ms) throws Exception {
        // loadTime is private in AppOpenManager, so it is reached by reflection. Subtracting ms
        // makes the ad on hand look that much older without waiting.
        Field loadTime = AppOpenManager.class.getDeclaredField("loadTime");
        loadTime.setAccessible(true);
        loadTime.setLong(ApplicationFFF.appOpenManager, loadTime.getLong(ApplicationFFF.appOpenManager) - ms);
    }

    @Test
    public void appOpenAdShowsOnReturnToForegroundWhileUnderFourHoursOldAndNotSkipped() throws Exception {
        newProcess();
        ApplicationFFF.getObject().setHowToUseFlag(true);
        ActivityController<OSSplashActivity> splash = Robolectric.buildActivity(OSSplashActivity.class).setup();
        idle(1000);
        splash.pause();
        ActivityController<OsFirstMainActivity> start = Robolectric.buildActivity(OsFirstMainActivity.class, next()).setup();
        splash.stop().destroy();
        // One ad has already been shown by the time the splash hands over to OsFirstMainActivity.
        assertEquals(1, adsShown());

        homeAndBack(start);
        assertEquals(2, adsShown());

        // Ageing the ad to one minute short of four hours keeps it under the limit, so it still
        // shows. Ageing by a further full four hours puts it at least four hours old, so nothing
        // shows.
        ageAd(4 * 3600_000L - 60_000);
        homeAndBack(start);
        assertEquals(3, adsShown());

        ageAd(4 * 3600_000L);
        homeAndBack(start);
        assertEquals(3, adsShown());
        assertTrue(ApplicationFFF.appOpenManager.isAdAvailable()); // a fresh one was fetched instead

        AppOpenManager.doNotDisplayAd = true; // as the browser sets it when it opens
        homeAndBack(start);
        assertEquals(3, adsShown());
        // The skip flag lasts for one return only: it is cleared then, and the next return shows
        // an ad again.
        assertFalse(AppOpenManager.doNotDisplayAd);
        homeAndBack(start);
        assertEquals(4, adsShown());
    }

    @Test
    public void interstitialWithCounterShowsOnEveryThirdCall() throws Exception {
        newProcess();
        Activity activity = Robolectric.buildActivity(OsFirstMainActivity.class).setup().get();
        GoogleAdsClasses ads = GoogleAdsClasses.getInstance();
        ads.interstitialestablish(activity);
        idle(100);
        StringBuilder calls = new StringBuilder();
        for (int call = 0; call < 6; call++) {
            boolean[] closed = {false};
            ads.showInterstitialAdWithCounter(activity, () -> closed[0] = true);
            // Each call is recorded as '-' when the close callback ran at once without an ad, 'A'
            // when an ad is on screen instead, and '?' otherwise. After an ad, the callback runs
            // on the looper, as the next two asserts check.
            calls.append(closed[0] ? '-' : ads.insertialdisplay ? 'A' : '?');
            idle(100);
            assertTrue(closed[0]);
            assertFalse(ads.insertialdisplay);
        }
        // "--A--A" means an ad shows on the third and sixth calls only.
        assertEquals("--A--A", calls.toString());
    }
}
