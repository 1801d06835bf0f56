// Stand-in for downloadmanagerplus' DownloadStatus: the state of a download, from
// android.app.DownloadManager's status (CANCELED once the download is gone from it).
package ir.siaray.downloadmanagerplus.enums;

public enum DownloadStatus {
    PENDING,
    RUNNING,
    PAUSED,
    SUCCESSFUL,
    FAILED,
    CANCELED
}
