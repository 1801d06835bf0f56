/*
 * Tests the app's opening screens: the splash and its branches, the language picker, the start
 * screen and the exit screen. The splash reads a database document from a path in a system
 * property. `splash` swaps that path per test and writes custom documents to temporary files.
 * Navigation is checked through `next()` after idling for exact delays, and ad behaviour through
 * shown-ad log lines and an interstitial flag.
 */
package com.draneren.safariwebbrowser;

import static com.draneren.safariwebbrowser.AppStart.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.draneren.safariwebbrowser.FFFUtility.FFMyFireData;
import com.draneren.safariwebbrowser.FFFUtility.GoogleAdsClasses;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

/** Jobs 1-4: splash, language, start screen and exit screen, with the splash's branches. */
@RunWith(RobolectricTestRunner.class)
public class SplashAndStartTest {

    static long adsShown() {
        // Counts the log lines under the "FullScreenAd" tag that start with "AppOpenAd shown",
        // which is the number of app-open ads shown so far.
        return ShadowLog.getLogsForTag("FullScreenAd").stream().filter(l -> l.msg.startsWith("AppOpenAd shown")).count();
    }

    /** Runs the splash on the database document at this path (null: the sample). */
    private static ActivityController<OSSplashActivity> splash(String path) {
        String sample = System.getProperty("firebase.database.file");
        // The sample path must already be set, because restoring a null value would throw. The
        // property only matters while `setup()` runs, so it is put back in the `finally` block.
        System.setProperty("firebase.database.file", path != null ? path : sample);
        try {
            return Robolectric.buildActivity(OSSplashActivity.class).setup();
        } finally {
            System.setProperty("firebase.database.file", sample);
        }
    }

    private static String document(String json) throws Exception {
        // The temp file is removed when the JVM exits. `writeString` returns the file's path,
        // which is turned into the string the splash reads.
        File file = File.createTempFile("database", ".json");
        file.deleteOnExit();
        return Files.writeString(file.toPath(), json).toString();
    }

    @Test
    public void splashWithStatusOneShowsAppOpenAdThenLanguageOnFirstRun() throws Exception {
        newProcess();
        ActivityController<OSSplashActivity> splash = splash(null);
        idle(1000);
        assertEquals(1, adsShown());
        // On a first run, status "1" leads to the language screen after the app-open ad.
        assertEquals(IOSLanguageActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
        FFMyFireData stored = ApplicationFFF.getObject().getFireDataObject();
        assertEquals("1", stored.getStatus());
        assertEquals("ca-app-pub-3940256099942544/9257395921", stored.getAdmob_open_id());
        // The flag becomes true, so a later start skips the language screen.
        assertTrue(ApplicationFFF.getObject().getHowToUseFlag());
    }

    @Test
    public void splashWhoseAppOpenAdFailsToLoadOpensLanguageScreen() throws Exception {
        newProcess();
        // An empty ad unit id makes the app-open ad fail to load.
        ActivityController<OSSplashActivity> splash = splash(document("{\"Ads\": {\"status\": \"1\", \"admob_open_id\": \"\"}}"));
        // task by task: loads retried without end would never let the looper idle
        for (int i = 0; i < 50 && !splash.get().isFinishing(); i++) shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals(IOSLanguageActivity.class.getName(), next().getComponent().getClassName());
        assertEquals(0, adsShown());
    }

    @Test
    public void splashWithOtherStatusOrNoAdsNodeShowsInterstitialThenStartScreen() throws Exception {
        // A document with status "0", and one with no Ads node, both take the interstitial path.
        for (String json : new String[] {"{\"Ads\": {\"status\": \"0\"}}", "{\"Other\": {}}"}) {
            newProcess();
            ActivityController<OSSplashActivity> splash = splash(document(json));
            // Up to 2499 ms nothing has opened. The next task shows the interstitial instead of
            // navigating, and 10 ms later the start screen opens and the flag is cleared.
            idle(2499);
            assertNull(next());
            shadowOf(Looper.getMainLooper()).runOneTask();
            assertNull(next()); // the interstitial is on screen
            assertTrue(GoogleAdsClasses.getInstance().insertialdisplay);
            idle(10);
            assertEquals(OsFirstMainActivity.class.getName(), next().getComponent().getClassName());
            assertFalse(GoogleAdsClasses.getInstance().insertialdisplay);
            assertTrue(splash.get().isFinishing());
            assertEquals(0, adsShown());
        }
    }

    @Test
    public void splashWhoseReadFailsToastsThenOpensStartScreenAfterThreeSeconds() throws Exception {
        newProcess();
        splash("/nonexistent/database.json");
        // The failure toast appears before the delay ends. The start screen opens at exactly 3000
        // ms: nothing at 2999, an intent after 1 more.
        idle(2999);
        assertEquals("Fail to get data.", ShadowToast.getTextOfLatestToast());
        assertNull(next());
        idle(1);
        assertEquals(OsFirstMainActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void splashOfflineShowsDialogWhoseOkRechecks() throws Exception {
        newProcess();
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // A null active network means the device is offline. After 4000 ms a dialog is showing and
        // nothing has opened.
        shadowOf(cm).setActiveNetworkInfo(null);
        OSSplashActivity splash = splash(null).get();
        idle(4000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNull(next());

        dialog.findViewById(R.id.btn_ok).performClick();
        // OK while still offline gives a toast and opens the wireless settings, and the dialog
        // stays up.
        assertEquals("Please ON Your Internet Connection!", ShadowToast.getTextOfLatestToast());
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, next().getAction());
        assertTrue(dialog.isShowing());

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Once a connected network exists, OK closes the dialog and starts the splash anew,
        // finishing this one.
        dialog.findViewById(R.id.btn_ok).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(OSSplashActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void languagePickAppliesGermanSavesItAndOpensStartScreen() throws Exception {
        newProcess();
        Activity language = Robolectric.buildActivity(IOSLanguageActivity.class).setup().get();
        // After 100 ms the banner slot holds an `AdView`, and the language list is showing as a
        // dialog.
        idle(100);
        FrameLayout banner = language.findViewById(R.id.admobNative_banner);
        assertTrue(banner.getChildAt(0) instanceof AdView);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());

        // Picking "Deutsche" saves "de", closes the list and opens the start screen, whose button
        // then reads "Starten".
        findText(sheet.getWindow().getDecorView(), "Deutsche").performClick();
        idle(100);
        assertFalse(sheet.isShowing());
        assertEquals("de", new DataProcessor(language).getObject().getLanguage());
        Intent intent = next();
        assertEquals(OsFirstMainActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(language.isFinishing());
        Activity start = Robolectric.buildActivity(OsFirstMainActivity.class, intent).setup().get();
        assertEquals("Starten", ((TextView) start.findViewById(R.id.ostart)).getText().toString());
    }

    @Test
    public void languagePickedEarlierShowsAfterRestart() throws Exception {
        // The default locale is restored in `finally`, so a German default cannot leak into later
        // tests.
        Locale before = Locale.getDefault();
        try {
            newProcess();
            ApplicationFFF app = ApplicationFFF.getObject();
            // This stands for a language picked on an earlier run. With the how-to-use flag
            // already true, the splash goes straight to the start screen.
            app.getSharedPreferences("Settings", 0).edit().putString("My_Lang", "de").commit();
            app.setHowToUseFlag(true);
            // The restart: Android attaches the application's base context first.
            ApplicationFFF restarted = new ApplicationFFF();
            // The new application object attached to the old base context already resolves strings
            // in German.
            restarted.attachBaseContext(app.getBaseContext());
            assertEquals("Starten", restarted.getString(R.string.start));

            splash(null);
            idle(1000);
            Intent intent = next();
            assertEquals(OsFirstMainActivity.class.getName(), intent.getComponent().getClassName());
            Activity start = Robolectric.buildActivity(OsFirstMainActivity.class, intent).setup().get();
            assertEquals("Starten", ((TextView) start.findViewById(R.id.ostart)).getText().toString());
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void startScreenShowsNativeAdAndItsButtonsOpenTheirScreens() throws Exception {
        newProcess();
        Activity start = Robolectric.buildActivity(OsFirstMainActivity.class).setup().get();
        idle(100);
        // After 100 ms the native ad slot holds an `AdView`.
        assertTrue(((FrameLayout) start.findViewById(R.id.admobNative)).getChildAt(0) instanceof AdView);

        start.findViewById(R.id.ostart).performClick();
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());

        String store = "https://play.google.com/store/apps/details?id=com.draneren.safariwebbrowser";
        start.findViewById(R.id.osshare).performClick();
        Intent share = next();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share text is a fixed prefix followed by the store page link.
        assertEquals("Check out the App at: " + store, share.getStringExtra(Intent.EXTRA_TEXT));

        start.findViewById(R.id.osprivacypolicy).performClick();
        Intent privacy = next();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("https://privacy-policy.example/privacy-policy.html", privacy.getDataString());
        // The privacy policy opens through a custom tab, which the session extra shows.
        assertTrue(privacy.hasExtra("android.support.customtabs.extra.SESSION"));

        start.findViewById(R.id.osrate).performClick();
        Intent rate = next();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(store, rate.getDataString());

        start.onBackPressed();
        assertEquals(ExitActivity.class.getName(), next().getComponent().getClassName());
        // Back opens the exit screen without finishing the start screen.
        assertFalse(start.isFinishing());
    }

    @Test
    public void exitScreenCancelReturnsAndConfirmCloses() throws Exception {
        newProcess();
        Activity start = Robolectric.buildActivity(OsFirstMainActivity.class).setup().get();
        start.onBackPressed();
        Intent exitIntent = next();
        Activity exit = Robolectric.buildActivity(ExitActivity.class, exitIntent).setup().get();
        exit.findViewById(R.id.exitNo).performClick();
        assertTrue(exit.isFinishing());
        assertFalse(start.isFinishing());
        // Cancel finishes only the exit screen and starts nothing.
        assertNull(next());

        // Robolectric's finishAffinity() finishes only this activity; on Android it also closes the start screen below.
        exit = Robolectric.buildActivity(ExitActivity.class, exitIntent).setup().get();
        exit.findViewById(R.id.exitYes).performClick();
        assertTrue(exit.isFinishing());
        // Confirm finishes the exit screen without starting anything.
        assertNull(next());
    }
}
