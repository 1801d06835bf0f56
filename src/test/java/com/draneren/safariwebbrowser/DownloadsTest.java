/*
 * Checks the download flow under Robolectric: a WebView download chosen from the action sheet, the
 * downloads panel fed by Android's DownloadManager, and DownloadActivity started with a DataObject
 * extra. Progress comes from the shadow manager: report sets the first request's status and sizes,
 * then advances the clock so the rows refresh. The tests share the static MainActivity.objectModel
 * and dataProcessor, so downloadActivity builds fresh ones in a new process before each
 * DownloadActivity test. Rows are read through their ViewHolders at adapter positions.
 */
package com.draneren.safariwebbrowser;

import static com.draneren.safariwebbrowser.AppStart.*;
import static com.draneren.safariwebbrowser.SheetsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.*;
import android.net.Uri;
import android.os.*;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import ir.siaray.downloadmanagerplus.enums.DownloadStatus;
import ir.siaray.downloadmanagerplus.model.DownloadItem;

import java.io.File;

/** Downloads: the WebView's download, the downloads panel on Android's DownloadManager, and DownloadActivity. */
@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {
    /**
     * Bytes in a mebibyte; report always gives a 4 MB total, so percentages come out as bytes
     * divided by 4 MB.
     */
    private static final int MB = 1048576;

    /** Android's part: DownloadManager reports the download's state, the stand-in polls it every 500 ms. */
    private static void report(int status, int bytes) {
        DownloadManager manager = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        // Only request 0 is updated, so the download a test tracks must be the first one queued.
        DownloadManager.Request request = shadowOf(manager).getRequest(0);
        shadowOf(request).setStatus(status);
        // The total is fixed at 4 MB whatever size the download started with: 1 MB then reads 25
        // and 2 MB reads 50.
        shadowOf(request).setTotalSize(4 * MB);
        shadowOf(request).setBytesSoFar(bytes);
        // 600 ms spans one 500 ms poll, so the rows update before the caller asserts.
        idle(600);
    }

    private static DownloadAdapter.ViewHolder row(RecyclerView list) {
        return row(list, 0);
    }

    private static DownloadAdapter.ViewHolder row(RecyclerView list, int position) {
        // Returns null for a position that is not laid out, so callers ask only for rows on
        // screen.
        return (DownloadAdapter.ViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    /**
     * A page download goes through the action sheet into the panel, reports progress, opens once
     * finished, and the saved list comes back after a restart.
     */
    @Test
    public void pageDownloadInThePanel() throws Exception {
        MainActivity activity = startBrowser();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WebView tab = loadPage("http://127.0.0.1:1/page");
        // The title doc.pdf comes from the filename in the Content-Disposition argument.
        shadowOf(tab).getDownloadListener().onDownloadStart("http://127.0.0.1:1/get?id=7", "Mozilla",
                "attachment; filename=\"doc.pdf\"", "application/pdf", 4 * MB);
        idle();
        chooseInActionSheet(activity, R.string.download_text);
        idle(200);

        Downloads panel = MainActivity.downloadsMenu;
        assertEquals(View.VISIBLE, panel.getVisibility());
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(Uri.parse("http://127.0.0.1:1/get?id=7"), shadowOf(shadowOf(manager).getRequest(0)).getUri());
        RecyclerView list = panel.findViewById(R.id.downloads_recycler);
        assertEquals("doc.pdf", row(list).title.getText().toString());

        report(DownloadManager.STATUS_RUNNING, MB);
        // 1 MB of 4 MB gives 25 on the bar and "1.00MB/4.00MB" with two trailing spaces in the
        // size text.
        assertEquals(25, row(list).progressBar.getProgress());
        assertEquals("1.00MB/4.00MB  ", row(list).download_size.getText().toString());
        // no finished file yet: a tap opens nothing
        click(row(list).itemView);
        assertEquals("File does not exists", ShadowToast.getTextOfLatestToast());
        assertNull(next());

        report(DownloadManager.STATUS_SUCCESSFUL, 4 * MB);
        assertEquals(activity.getString(R.string.completed), row(list).cancel_button.getText().toString());
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "doc.pdf");
        // The file is made by hand because the shadow manager writes nothing; the
        // non-short-circuit | runs both calls and passes if either created something.
        assertTrue(file.getParentFile().mkdirs() | file.createNewFile());
        row(list).itemView.performClick();
        // With the file present, a tap on the finished row opens it with ACTION_VIEW, a file: Uri
        // and the download's MIME type.
        Intent view = next();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(file), view.getData());
        assertEquals("application/pdf", view.getType());
        // a second download, which runs
        shadowOf(tab).getDownloadListener().onDownloadStart("http://127.0.0.1:1/get?id=8", "Mozilla",
                "attachment; filename=\"b.zip\"", "application/zip", MB);
        idle();
        chooseInActionSheet(activity, R.string.download_text);
        // Request 1 is marked running so b.zip stays an unfinished item across the restart.
        shadowOf(shadowOf(manager).getRequest(1)).setStatus(DownloadManager.STATUS_RUNNING);

        // after a restart the saved list shows again, and a long press removes the finished download
        controller.pause().stop().destroy();
        activity = startBrowser();
        list = MainActivity.downloadsMenu.findViewById(R.id.downloads_recycler);
        // Made visible by hand so its RecyclerView lays out rows to press.
        MainActivity.downloadsMenu.setVisibility(View.VISIBLE);
        idle();
        // Removing the finished doc.pdf leaves one saved item, b.zip, and one request in the
        // manager.
        longPress(activity, row(list).itemView, R.string.remove);
        assertEquals(1, MainActivity.objectModel.getDownloadItems().size());
        assertEquals("b.zip", MainActivity.objectModel.getDownloadItems().get(0).getTitle());
        assertEquals(1, shadowOf(manager).getRequestCount());
    }

    /**
     * Starts a new process with a fresh model and data processor, then builds an intent whose
     * "download" extra describes clip.mp4, which becomes request 0 once the activity starts.
     */
    private static Intent downloadActivity() throws Exception {
        newProcess();
        MainActivity.objectModel = new ObjectModel();
        MainActivity.dataProcessor = new DataProcessor(RuntimeEnvironment.getApplication());
        return new Intent(RuntimeEnvironment.getApplication(), DownloadActivity.class)
                .putExtra("download", new DataObject("http://127.0.0.1:1/clip.mp4", "t1", "clip.mp4", "video/mp4"));
    }

    /**
     * Rows in DownloadActivity stay tied to their own download through rebinding and removal, and
     * recreating the activity starts nothing.
     */
    @Test
    public void downloadActivityRowsFollowTheirOwnDownload_recreationStartsNothing() throws Exception {
        Intent intent = downloadActivity();
        // a download finished before, whose title has no dot
        MainActivity.objectModel.getDownloadItems().add(new DownloadItem("t0", "notes", DownloadStatus.SUCCESSFUL));
        ActivityController<DownloadActivity> controller = Robolectric.buildActivity(DownloadActivity.class, intent).setup();
        RecyclerView list = controller.get().recyclerView;
        idle();
        // The finished "notes" row at position 0 shows completed with its cancel disabled, while
        // clip.mp4 at position 1 can still be cancelled.
        assertEquals(controller.get().getString(R.string.completed), row(list, 0).cancel_button.getText().toString());
        assertFalse(row(list, 0).cancel_button.isEnabled());
        assertTrue(row(list, 1).cancel_button.isEnabled());

        // the finished row bound again, as on a scroll: the running download still reports to its own row
        list.getAdapter().notifyItemChanged(0);
        idle();
        // Request 0 is clip.mp4, so 2 MB lands as 50 on row 1 and row 0 stays at 0.
        report(DownloadManager.STATUS_RUNNING, 2 * MB);
        assertEquals(50, row(list, 1).progressBar.getProgress());
        assertEquals(0, row(list, 0).progressBar.getProgress());

        // with the row above it removed, the running row's cancel still cancels its own download
        longPress(controller.get(), row(list, 0).itemView, R.string.remove);
        // After the removal clip.mp4 sits at position 0.
        row(list, 0).cancel_button.performClick();
        // Two seconds let the cancel finish; after that no request and no saved item remain.
        idle(2000);
        DownloadManager manager = (DownloadManager) controller.get().getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(0, shadowOf(manager).getRequestCount());
        assertTrue(MainActivity.objectModel.getDownloadItems().isEmpty());

        // recreated (a rotation), the activity keeps its "download" extra but starts no download again
        controller.recreate();
        idle();
        assertEquals(0, shadowOf(manager).getRequestCount());
        assertTrue(MainActivity.objectModel.getDownloadItems().isEmpty());
    }

    /**
     * DownloadActivity starts the download from its extra, shows its progress and cancels it,
     * leaving no request and no saved item.
     */
    @Test
    public void downloadActivityStartsAndCancels() throws Exception {
        Intent intent = downloadActivity();
        DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class, intent).setup().get();
        idle();
        assertEquals("clip.mp4", row(activity.recyclerView).title.getText().toString());
        report(DownloadManager.STATUS_RUNNING, 2 * MB);
        assertEquals(50, row(activity.recyclerView).progressBar.getProgress());

        row(activity.recyclerView).cancel_button.performClick();
        idle(2000);
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(0, shadowOf(manager).getRequestCount());
        assertTrue(MainActivity.objectModel.getDownloadItems().isEmpty());
    }
}
