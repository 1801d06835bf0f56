// Stand-in for downloadmanagerplus' Downloader: builds a request for Android's own
// android.app.DownloadManager, which does the work. The token given to setToken names the
// download; its DownloadManager id is kept in SharedPreferences, so later lookups by token
// (status, item, cancel, delete) also work after a restart. While a download started here is
// pending, running or paused, it is polled on the main looper and reported to the listener.
package ir.siaray.downloadmanagerplus.classes;

import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;

import ir.siaray.downloadmanagerplus.enums.DownloadReason;
import ir.siaray.downloadmanagerplus.enums.DownloadStatus;
import ir.siaray.downloadmanagerplus.interfaces.ActionListener;
import ir.siaray.downloadmanagerplus.interfaces.DownloadListener;
import ir.siaray.downloadmanagerplus.model.DownloadItem;

public class Downloader {
    private static final String PREFERENCES = "downloadmanagerplus_tokens";
    private static final long POLL_INTERVAL_MS = 500;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String url;
    private String token;
    private boolean allowedOverRoaming = true;
    private boolean allowedOverMetered = true;
    private boolean visibleInDownloadsUi = true;
    private String destinationDirType;
    private String destinationSubPath;
    private String notificationTitle;
    private String description;
    private int notificationVisibility = DownloadManager.Request.VISIBILITY_VISIBLE;
    private boolean keptAllDownload = true;
    private DownloadListener listener;

    private Downloader(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Returns a new downloader to configure; each start() begins one download.
     */
    public static Downloader getInstance(Context context) {
        return new Downloader(context);
    }

    public Downloader setUrl(String url) {
        this.url = url;
        return this;
    }

    public Downloader setToken(String token) {
        this.token = token;
        return this;
    }

    public Downloader setAllowedOverRoaming(boolean allowedOverRoaming) {
        this.allowedOverRoaming = allowedOverRoaming;
        return this;
    }

    public Downloader setAllowedOverMetered(boolean allowedOverMetered) {
        this.allowedOverMetered = allowedOverMetered;
        return this;
    }

    public Downloader setVisibleInDownloadsUi(boolean visibleInDownloadsUi) {
        this.visibleInDownloadsUi = visibleInDownloadsUi;
        return this;
    }

    /**
     * The file goes to the public external directory of the given type (for example
     * Environment.DIRECTORY_DOWNLOADS) under subPath.
     */
    public Downloader setDestinationDir(String dirType, String subPath) {
        this.destinationDirType = dirType;
        this.destinationSubPath = subPath;
        return this;
    }

    public Downloader setNotificationTitle(String notificationTitle) {
        this.notificationTitle = notificationTitle;
        return this;
    }

    public Downloader setDescription(String description) {
        this.description = description;
        return this;
    }

    /**
     * One of DownloadManager.Request's VISIBILITY_ values.
     */
    public Downloader setNotificationVisibility(int notificationVisibility) {
        this.notificationVisibility = notificationVisibility;
        return this;
    }

    /**
     * When false, starting with a token that was used before removes the earlier download.
     */
    public Downloader setKeptAllDownload(boolean keptAllDownload) {
        this.keptAllDownload = keptAllDownload;
        return this;
    }

    /**
     * Replaces the listener; the polling of a started download reports to the current one.
     */
    public Downloader setListener(DownloadListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Enqueues the download with DownloadManager and starts reporting its progress.
     */
    public void start() {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setAllowedOverRoaming(allowedOverRoaming);
        request.setAllowedOverMetered(allowedOverMetered);
        request.setVisibleInDownloadsUi(visibleInDownloadsUi);
        if (destinationDirType != null) {
            request.setDestinationInExternalPublicDir(destinationDirType, destinationSubPath);
        }
        if (notificationTitle != null) {
            request.setTitle(notificationTitle);
        }
        if (description != null) {
            request.setDescription(description);
        }
        request.setNotificationVisibility(notificationVisibility);

        DownloadManager downloadManager = downloadManager(context);
        SharedPreferences preferences = preferences(context);
        long previousId = preferences.getLong(token, -1);
        if (!keptAllDownload && previousId != -1) {
            downloadManager.remove(previousId);
        }
        long id = downloadManager.enqueue(request);
        preferences.edit().putLong(token, id).apply();
        handler.postDelayed(new Poll(token, id), POLL_INTERVAL_MS);
    }

    /**
     * The item for the token, or null if DownloadManager has no such download.
     */
    public static DownloadItem getDownloadItem(Context context, String token) {
        Row row = Row.query(context, token);
        return row == null ? null : new DownloadItem(token, row.title, row.status);
    }

    /**
     * CANCELED when DownloadManager has no such download (any more).
     */
    public DownloadStatus getStatus(String token) {
        Row row = Row.query(context, token);
        return row == null ? DownloadStatus.CANCELED : row.status;
    }

    /**
     * Removes the download from DownloadManager, which stops it and deletes a partial or
     * finished file.
     */
    public void cancel(String token) {
        long id = preferences(context).getLong(token, -1);
        if (id != -1) {
            downloadManager(context).remove(id);
        }
    }

    /**
     * Deletes the downloaded file of the token. The listener may be null.
     */
    public void deleteFile(String token, ActionListener listener) {
        Row row = Row.query(context, token);
        File file = row == null || row.localUri == null ? null : new File(Uri.parse(row.localUri).getPath());
        boolean deleted = file != null && file.delete();
        if (listener == null) {
            return;
        }
        if (deleted) {
            listener.onSuccess();
        } else {
            listener.onFailure(file == null ? "No downloaded file for this token." : "Could not delete " + file);
        }
    }

    private static DownloadManager downloadManager(Context context) {
        return (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    private static SharedPreferences preferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * Polls one download until it succeeds, fails or disappears (canceled).
     */
    private class Poll implements Runnable {
        private final String token;
        private final long id;
        private int lastPercent = 0;
        private int lastBytes = 0;
        private long lastTime = SystemClock.elapsedRealtime();

        Poll(String token, long id) {
            this.token = token;
            this.id = id;
        }

        @Override
        public void run() {
            Row row = Row.query(context, id);
            DownloadListener listener = Downloader.this.listener;
            if (row == null) {
                if (listener != null) {
                    listener.onCancel(lastPercent, lastBytes, new DownloadItem(token, null, DownloadStatus.CANCELED));
                }
                return;
            }
            DownloadItem item = new DownloadItem(token, row.title, row.status);
            int bytes = (int) row.downloadedBytes;
            int total = (int) row.totalBytes;
            int percent = row.totalBytes > 0 ? (int) (row.downloadedBytes * 100 / row.totalBytes) : 0;
            long now = SystemClock.elapsedRealtime();
            float speed = now > lastTime ? (bytes - lastBytes) / 1024f / ((now - lastTime) / 1000f) : 0f;
            lastPercent = percent;
            lastBytes = bytes;
            lastTime = now;
            if (listener != null) {
                switch (row.status) {
                    case PENDING:
                        listener.onPending(percent, bytes, total, item);
                        break;
                    case RUNNING:
                        listener.onRunning(percent, bytes, total, speed, item);
                        break;
                    case PAUSED:
                        listener.onPause(percent, row.reason, bytes, total, item);
                        break;
                    case SUCCESSFUL:
                        listener.onComplete(100, item);
                        break;
                    case FAILED:
                        listener.onFail(percent, row.reason, bytes, total, item);
                        break;
                    default:
                        break;
                }
            }
            if (row.status != DownloadStatus.SUCCESSFUL && row.status != DownloadStatus.FAILED) {
                handler.postDelayed(this, POLL_INTERVAL_MS);
            }
        }
    }

    /**
     * One download as DownloadManager reports it.
     */
    private static class Row {
        String title;
        DownloadStatus status;
        DownloadReason reason;
        long downloadedBytes;
        long totalBytes;
        String localUri;

        static Row query(Context context, String token) {
            long id = preferences(context).getLong(token, -1);
            return id == -1 ? null : query(context, id);
        }

        static Row query(Context context, long id) {
            try (Cursor cursor = downloadManager(context).query(new DownloadManager.Query().setFilterById(id))) {
                if (cursor == null || !cursor.moveToFirst()) {
                    return null;
                }
                Row row = new Row();
                row.title = cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TITLE));
                int status = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
                row.status = toStatus(status);
                row.reason = DownloadReason.from(status, cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_REASON)));
                row.downloadedBytes = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                row.totalBytes = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                row.localUri = cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI));
                return row;
            }
        }

        /**
         * A status DownloadManager has not set yet counts as pending.
         */
        private static DownloadStatus toStatus(int status) {
            switch (status) {
                case DownloadManager.STATUS_RUNNING: return DownloadStatus.RUNNING;
                case DownloadManager.STATUS_PAUSED: return DownloadStatus.PAUSED;
                case DownloadManager.STATUS_SUCCESSFUL: return DownloadStatus.SUCCESSFUL;
                case DownloadManager.STATUS_FAILED: return DownloadStatus.FAILED;
                default: return DownloadStatus.PENDING;
            }
        }
    }
}
