/*
 * Drives MainActivity through its start paths. save writes a model before the start, start builds
 * and settles the activity, and saved reads back what was persisted. The tests cover the first
 * run, restoring saved tabs, links arriving by VIEW intents, the launch counter with its rating
 * dialog, how DataProcessor handles a private model, and the exit and update dialogs. Dialog
 * buttons are found by their visible text with findText and clicked through tap. Every test starts
 * in a fresh process from setUp.
 */
package com.draneren.safariwebbrowser;

import static com.draneren.safariwebbrowser.AppStart.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.CountDownLatch;

/**
 * Job 5 (the browser's start) and the exit dialog of job 8. Each test idles well under 15 s of
 * looper time: at 15 s MainActivity fetches the store page (job 19), which must not go online.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserStartTest {

    @Before
    public void setUp() throws Exception {
        // newProcess clears MainActivity.objectModel and the tabs list, so each start reads the
        // model from storage instead of one left by an earlier test.
        newProcess();
    }

    /** Background tasks run on real threads and post back: idle the looper in steps while they finish. */
    static void settle() throws Exception {
        // Twelve rounds of 15 ms real sleep and 100 ms of looper time add up to 1.2 s of virtual
        // time, far below the 15 s store-page fetch.
        for (int i = 0; i < 12; i++) {
            Thread.sleep(15);
            idle(100);
        }
    }

    static ActivityController<MainActivity> start(Intent intent) throws Exception {
        // setup runs create, start, postCreate, resume and visible in one call; settle then lets
        // background loads post their results.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        settle();
        return controller;
    }

    /**
     * Stores a model with one tab per URL, the selected index and the launch count through
     * DataProcessor, so the next start restores it. For example, save(1, 1, a, b, about:blank)
     * stores three tabs with the second selected and one earlier launch.
     */
    static void save(int launches, int current, String... urls) {
        ObjectModel model = new ObjectModel();
        for (String url : urls) {
            BrowserModel tab = new BrowserModel();
            tab.setUrl(url);
            model.webviewTabs.add(tab);
        }
        model.currentIndex = current;
        model.appLaunchCount = launches;
        new DataProcessor(RuntimeEnvironment.getApplication()).setObject(model);
    }

    static ObjectModel saved() {
        return new DataProcessor(RuntimeEnvironment.getApplication()).getObject();
    }

    /**
     * Reads the URL from the tab's view in BrowserController.tabsList, not from the saved model.
     * It is null for a tab that was restored but has not loaded.
     */
    static String url(int tab) {
        return BrowserController.tabsList.get(tab).getUrl();
    }

    /** Taps the dialog's button (a TextView) with this text. */
    static void tap(Dialog dialog, String text) {
        findText(dialog.getWindow().getDecorView(), text).performClick();
    }

    @Test
    public void firstRunShowsOneBlankTabWithTwelveFavouritesAndSavesOnStop() throws Exception {
        ActivityController<MainActivity> controller = start(null);

        assertEquals(1, MainActivity.objectModel.webviewTabs.size());
        assertEquals(0, MainActivity.mStackView.getSelectPosition());
        View card = MainActivity.mStackView.getChildAt(0);
        // On a first run the blank tab shows its home screen with the web view gone. The
        // favourites list shows 8 entries until More is pressed, then 12.
        assertEquals(View.VISIBLE, HomeScreenTest.tab(0).homeScreen.getVisibility());
        assertEquals(View.GONE, BrowserController.tabsList.get(0).getVisibility());
        RecyclerView favourites = card.findViewById(R.id.favorites);
        assertEquals(8, favourites.getAdapter().getItemCount());
        card.findViewById(R.id.moreButton).performClick();
        assertEquals(12, favourites.getAdapter().getItemCount());
        assertNull(ShadowDialog.getLatestDialog());

        // Stopping the activity saves the model. It reads back with the blank tab, the first
        // favourite and a launch count of 1.
        controller.pause().stop();
        ObjectModel saved = saved();
        assertEquals("about:blank", saved.webviewTabs.get(0).getUrl());
        assertEquals("https://google.com", saved.getFavorites().get(0).getUrl());
        assertEquals(1, saved.appLaunchCount);
    }

    @Test
    public void laterRunRestoresTheTabsAndReopensTheSelectedOne() throws Exception {
        save(1, 1, "https://a.example/", "https://b.example/", "about:blank");
        // The start must not wait for another AsyncTask: hold the shared serial executor while
        // onCreate runs (it used to load the saved model there and read it before it was loaded).
        final CountDownLatch busy = new CountDownLatch(1);
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    busy.await();
                } catch (InterruptedException ignored) {
                }
            }
        });
        // create runs while the executor's worker is still blocked, so no task queued behind it
        // can finish during onCreate. Releasing the latch before start lets queued tasks go on.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        busy.countDown();
        controller.start().postCreate(null).resume().visible();
        settle();

        // Three cards are restored with the second one selected. Only the selected tab has loaded
        // its URL, so tab 0 has none yet, and the launch count rises from 1 to 2.
        assertEquals(3, MainActivity.mStackView.getChildCount());
        assertEquals(1, MainActivity.mStackView.getSelectPosition());
        assertEquals(1, MainActivity.objectModel.currentIndex);
        assertEquals("https://b.example/", url(1));
        assertNull(url(0));
        assertEquals(2, MainActivity.objectModel.appLaunchCount);
    }

    @Test
    public void viewLinkOpensInANewTabAtStartAndWhileRunning() throws Exception {
        save(1, 0, "https://a.example/");
        ActivityController<MainActivity> controller =
                start(new Intent(Intent.ACTION_VIEW, Uri.parse("https://start.example/")));
        // The link from the start intent becomes a new tab after the saved one, at index 1, and is
        // selected.
        assertEquals(2, MainActivity.objectModel.webviewTabs.size());
        assertEquals(1, MainActivity.mStackView.getSelectPosition());
        assertEquals("https://start.example/", url(1));

        // A link delivered while the activity runs appends a third tab at index 2 and selects it.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://running.example/")));
        settle();
        assertEquals(2, MainActivity.objectModel.currentIndex);
        assertEquals("http://running.example/", url(2));

        // An intent without a link opens nothing.
        controller.newIntent(new Intent(Intent.ACTION_MAIN));
        settle();
        // The tab count stays at 3.
        assertEquals(3, MainActivity.objectModel.webviewTabs.size());
    }

    @Test
    public void launchCounterAsksForARatingOnTheFifthLaunchOnly() throws Exception {
        // The stored counts trace the launches. A start at 4 stores 5 and shows no dialog; a start
        // at 5 shows Rate Us and stores 6; a start at 6 neither asks nor raises the count.
        save(4, 0, "about:blank");
        start(null).pause().stop().destroy();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(5, saved().appLaunchCount);

        // Clearing the model makes the next start read the count stored on stop instead of reusing
        // the model in memory.
        MainActivity.objectModel = null;
        ActivityController<MainActivity> fifth = start(null);
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        assertNotNull(findText(rate.getWindow().getDecorView(), "Rate Us"));
        tap(rate, "No");
        assertFalse(rate.isShowing());
        fifth.pause().stop().destroy();
        assertEquals(6, saved().appLaunchCount);

        MainActivity.objectModel = null;
        // Resetting ShadowDialog removes the rate dialog, so a null latest dialog afterwards means
        // this start showed none.
        ShadowDialog.reset();
        start(null);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(6, MainActivity.objectModel.appLaunchCount);
    }

    @Test
    public void dataProcessorStoresTheModelButNotAPrivateOne() {
        DataProcessor dataProcessor = new DataProcessor(RuntimeEnvironment.getApplication());
        // Before anything is saved, there is no "object" key.
        assertFalse(dataProcessor.checkForKey("object"));
        save(3, 0, "https://a.example/");
        assertTrue(dataProcessor.checkForKey("object"));

        ObjectModel privateModel = saved();
        // A model marked private does not overwrite what is stored, even with its tabs cleared:
        // the earlier tab and the launch count of 3 are still read back.
        privateModel.setPrivateMode(true);
        privateModel.webviewTabs.clear();
        dataProcessor.setObject(privateModel);
        assertEquals("https://a.example/", saved().webviewTabs.get(0).getUrl());
        assertEquals(3, saved().appLaunchCount);
    }

    @Test
    public void backOnABlankTabAsksToExitAndYesClosesTheApp() throws Exception {
        MainActivity activity = start(null).get();

        // The first back press on the blank tab opens the exit dialog. No closes it and the
        // activity keeps running; after the second back press, Yes finishes the activity.
        activity.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        tap(exit, "No");
        assertFalse(exit.isShowing());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        exit = ShadowDialog.getLatestDialog();
        assertNotNull(findText(exit.getWindow().getDecorView(), "Do you want to exit the application?"));
        tap(exit, "Yes");
        settle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void updateDialogOnlyWhenTheStoreVersionDiffers() throws Exception {
        // The store page's URL is fixed (https, play.google.com): no local server can stand in for
        // it, so the version found on it is handed to the task's result step.
        MainActivity activity = start(null).get();
        // Neither a null version nor the app's own version shows a dialog. A different one,
        // "99.0", shows the update dialog, whose button opens the app's store page and closes the
        // dialog.
        activity.new GetVersionCode().onPostExecute(null);
        activity.new GetVersionCode().onPostExecute(activity.currentVersion);
        assertNull(ShadowDialog.getLatestDialog());

        activity.new GetVersionCode().onPostExecute("99.0");
        Dialog update = ShadowDialog.getLatestDialog();
        assertNotNull(findText(update.getWindow().getDecorView(), "Update"));
        tap(update, "Please Update Latest Version");
        Intent store = next();
        assertEquals("https://play.google.com/store/apps/details?id=com.draneren.safariwebbrowser", store.getDataString());
        assertFalse(update.isShowing());
    }
}
