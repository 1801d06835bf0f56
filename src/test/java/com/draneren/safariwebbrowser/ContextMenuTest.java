/*
 * Drives the browser's long-press context menu and its WebChromeClient under Robolectric,
 * supplying hit-test results and activity results by hand. Each long press sets a hit-test result
 * on the tab's shadow, opens the menu, runs the looper and then picks an action-sheet entry by its
 * string resource. The statically imported helpers carry the shared state from step to step: the
 * started activity, the loaded tab, clipboard reads and started intents. Downloads are checked
 * through the shadow DownloadManager, the public Downloads folder and posted notifications. The
 * file chooser and full-screen video are checked through started-for-result intents and the decor
 * view.
 */
package com.draneren.safariwebbrowser;

import static com.draneren.safariwebbrowser.AppStart.*;
import static com.draneren.safariwebbrowser.SheetsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.*;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.*;

import androidx.core.content.FileProvider;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

/** The page's context menu (image, link) and the chrome client's file chooser and full-screen video. */
@RunWith(RobolectricTestRunner.class)
public class ContextMenuTest {

    /** A long press on the page: Robolectric's WebView provider ignores performLongClick, the View part shows the context menu. */
    private static void longPress(MainActivity activity, WebView tab, int type, String extra, int choice) {
        // The shadow WebView returns whatever hit-test result it holds, so the menu built on
        // showContextMenu sees this type and URL: the type selects the image, image-link or link
        // case, and extra is the URL the chosen entry acts on.
        shadowOf(tab).setHitTestResult(ShadowWebView.createHitTestResult(type, extra));
        tab.showContextMenu();
        // Runs pending main-looper work so the action sheet is present before an entry is chosen.
        idle();
        // choice is the string resource of the entry's label, not a position in the sheet.
        chooseInActionSheet(activity, choice);
    }

    /**
     * Covers the actions in turn: image download and copy, saving an inline data: image with an
     * opening notification, the failure toast for a bad data type, and then copy, share and open
     * for links.
     */
    @Test
    public void imageAndLinkMenus() throws Exception {
        // as on a device, Downloads lies in external storage (the FileProvider's root), whose roots a sandbox caches statically
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // Pointing external storage at the parent of Downloads puts the saved files under the
        // FileProvider's external root, so getUriForFile below can map them.
        ShadowEnvironment.setExternalStorageDirectory(downloads.getParentFile().toPath());
        // Clearing this static cache by reflection drops any paths resolved against an earlier
        // external-storage directory in the same JVM.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        MainActivity activity = startBrowser();
        // Granted up front so the download choices below are not stopped by a runtime permission
        // request.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WebView tab = loadPage("http://127.0.0.1:1/page");
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);

        // An http image URL goes to the system DownloadManager, and the first queued request,
        // index 0, must carry exactly that URL.
        longPress(activity, tab, WebView.HitTestResult.IMAGE_TYPE, "http://127.0.0.1:1/a.png", R.string.download_text);
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(Uri.parse("http://127.0.0.1:1/a.png"), shadowOf(shadowOf(manager).getRequest(0)).getUri());
        // For an image inside a link, copy takes the image URL given as the hit-test extra.
        longPress(activity, tab, WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE, "http://127.0.0.1:1/b.png", R.string.copy_url);
        assertEquals("http://127.0.0.1:1/b.png", clip(activity));

        // The data: image is written into Downloads itself: the file must end in .png, after the
        // MIME type, and hold exactly the bytes the assertion lists.
        longPress(activity, tab, WebView.HitTestResult.IMAGE_TYPE, "data:image/png;base64,AQID", R.string.download_text);
        // saved[0] assumes the data: image is the only file there, because the earlier http
        // request was only queued in the shadow manager.
        File[] saved = downloads.listFiles();
        assertTrue(saved[0].getName().endsWith(".png"));
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(saved[0].toPath()));
        Intent open = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(FileProvider.getUriForFile(activity, "com.draneren.safariwebbrowser.provider", saved[0]), open.getData());
        assertEquals("image/*", open.getType());
        // a data: URL whose type names no file ("png/x") can't be saved: the error toast, no notification
        longPress(activity, tab, WebView.HitTestResult.IMAGE_TYPE, "data:image/png/x;base64,AQID", R.string.download_text);
        assertEquals("Error occurred", ShadowToast.getTextOfLatestToast());
        // The count stays at one, the notification from the earlier png.
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());

        String link = "http://127.0.0.1:1/link";
        longPress(activity, tab, WebView.HitTestResult.SRC_ANCHOR_TYPE, link, R.string.copy_url);
        assertEquals(link, clip(activity));
        // Share starts a chooser, so the link is read from the inner intent's EXTRA_TEXT.
        longPress(activity, tab, WebView.HitTestResult.SRC_ANCHOR_TYPE, link, R.string.share_page);
        assertEquals(link, next().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
        // Open loads the link in the same tab, which shows as the shadow's last loaded URL.
        longPress(activity, tab, WebView.HitTestResult.ANCHOR_TYPE, link, R.string.open);
        assertEquals(link, shadowOf(tab).getLastLoadedUrl());
    }

    /** Android's media provider, as far as starting a camera intent uses it: the content Uri of the photo's file. */
    public static class MediaScanner extends ContentProvider {
        /**
         * The fixed content Uri every call returns; the camera intent's EXTRA_OUTPUT must equal
         * it.
         */
        static final Uri SCANNED = Uri.parse("content://media/external/images/media/1");

        /**
         * Answers any call, whatever the method name, with SCANNED under EXTRA_STREAM, and this is
         * how the asserted Uri reaches the capture intent.
         */
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle scanned = new Bundle();
            scanned.putParcelable(Intent.EXTRA_STREAM, SCANNED);
            return scanned;
        }

        /**
         * Returning true marks the provider as loaded.
         */
        public boolean onCreate() {
            return true;
        }

        /**
         * The remaining operations are not exercised here and return null or 0.
         */
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /**
     * Covers the file chooser, first without and then with a camera app, followed by showing and
     * hiding a full-screen custom view.
     */
    @Test
    public void fileChooserAndFullScreenVideo() throws Exception {
        MainActivity activity = startBrowser();
        WebView tab = loadPage("http://127.0.0.1:1/page");
        WebChromeClient chrome = shadowOf(tab).getWebChromeClient();
        // A one-slot array lets the callback lambda store the Uris it receives.
        Uri[][] chosen = new Uri[1][];
        // true claims the request; with null params the app builds the GET_CONTENT picker itself,
        // as the next assertion shows.
        assertTrue(chrome.onShowFileChooser(tab, files -> chosen[0] = files, null));
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.intent.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction());
        Uri picked = Uri.parse("content://media/external/images/1");
        // RESULT_OK with data, delivered for the started intent, reaches the callback as a
        // one-element Uri array.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(new Uri[]{picked}, chosen[0]);

        // with a camera app the chooser offers it too, and its photo comes back as a result without data
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        // An activity with an IMAGE_CAPTURE filter in the DEFAULT category makes capture intents
        // resolve, so the chooser gets a camera option.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capturing = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capturing.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(camera, capturing);
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The photo file goes into public Pictures, which must exist before the chooser is built.
        assertTrue(pictures.isDirectory() || pictures.mkdirs());
        // Registered under MediaStore's authority so that media provider calls from the app reach
        // MediaScanner.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        assertTrue(chrome.onShowFileChooser(tab, files -> chosen[0] = files, null));
        chooser = shadowOf(activity).getNextStartedActivityForResult();
        // The camera intent travels in EXTRA_INITIAL_INTENTS, and its output Uri is the one
        // MediaScanner returned.
        Intent capture = (Intent) chooser.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        assertEquals(MediaScanner.SCANNED, capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // A camera answers RESULT_OK with no data, so the callback gets the photo file the app
        // created, as a file: Uri inside Pictures.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, null);
        assertEquals("file", chosen[0][0].getScheme());
        assertEquals(pictures, new File(chosen[0][0].getPath()).getParentFile());

        View video = new View(activity);
        boolean[] hidden = new boolean[1];
        // Showing the video attaches it to the decor view and requests landscape; hiding it
        // detaches the view, runs the callback and resets the orientation to unspecified.
        chrome.onShowCustomView(video, () -> hidden[0] = true);
        assertSame(activity.getWindow().getDecorView(), video.getParent());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        chrome.onHideCustomView();
        assertNull(video.getParent());
        assertTrue(hidden[0]);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
    }
}
