// Stand-in for downloadmanagerplus' DownloadListener: progress of one download, reported on the
// main looper. percent is 0-100 (100 in onComplete); byte counts are those
// android.app.DownloadManager reports (totalBytes is -1 while unknown); speed is in KB/s since
// the previous report.
package ir.siaray.downloadmanagerplus.interfaces;

import ir.siaray.downloadmanagerplus.enums.DownloadReason;
import ir.siaray.downloadmanagerplus.model.DownloadItem;

public interface DownloadListener {
    void onPending(int percent, int downloadedBytes, int totalBytes, DownloadItem downloadItem);

    void onRunning(int percent, int downloadedBytes, int totalBytes, float speed, DownloadItem downloadItem);

    void onPause(int percent, DownloadReason reason, int downloadedBytes, int totalBytes, DownloadItem downloadItem);

    void onCancel(int percent, int downloadedBytes, DownloadItem downloadItem);

    void onComplete(int percent, DownloadItem downloadItem);

    void onFail(int percent, DownloadReason reason, int downloadedBytes, int totalBytes, DownloadItem downloadItem);
}
