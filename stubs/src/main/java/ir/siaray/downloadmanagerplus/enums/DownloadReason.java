// Stand-in for downloadmanagerplus' DownloadReason: why a download is paused or failed, from
// android.app.DownloadManager's COLUMN_REASON.
package ir.siaray.downloadmanagerplus.enums;

import android.app.DownloadManager;

public enum DownloadReason {
    PAUSED_WAITING_TO_RETRY,
    PAUSED_WAITING_FOR_NETWORK,
    PAUSED_QUEUED_FOR_WIFI,
    PAUSED_UNKNOWN,
    ERROR_CANNOT_RESUME,
    ERROR_DEVICE_NOT_FOUND,
    ERROR_FILE_ALREADY_EXISTS,
    ERROR_FILE_ERROR,
    ERROR_HTTP_DATA_ERROR,
    ERROR_INSUFFICIENT_SPACE,
    ERROR_TOO_MANY_REDIRECTS,
    ERROR_UNHANDLED_HTTP_CODE,
    ERROR_HTTP_STATUS,
    ERROR_UNKNOWN;

    /**
     * Maps a DownloadManager reason for a paused or failed download. A failed download's reason
     * may also be an HTTP status code, which gives ERROR_HTTP_STATUS.
     */
    public static DownloadReason from(int status, int reason) {
        if (status == DownloadManager.STATUS_PAUSED) {
            switch (reason) {
                case DownloadManager.PAUSED_WAITING_TO_RETRY: return PAUSED_WAITING_TO_RETRY;
                case DownloadManager.PAUSED_WAITING_FOR_NETWORK: return PAUSED_WAITING_FOR_NETWORK;
                case DownloadManager.PAUSED_QUEUED_FOR_WIFI: return PAUSED_QUEUED_FOR_WIFI;
                default: return PAUSED_UNKNOWN;
            }
        }
        switch (reason) {
            case DownloadManager.ERROR_CANNOT_RESUME: return ERROR_CANNOT_RESUME;
            case DownloadManager.ERROR_DEVICE_NOT_FOUND: return ERROR_DEVICE_NOT_FOUND;
            case DownloadManager.ERROR_FILE_ALREADY_EXISTS: return ERROR_FILE_ALREADY_EXISTS;
            case DownloadManager.ERROR_FILE_ERROR: return ERROR_FILE_ERROR;
            case DownloadManager.ERROR_HTTP_DATA_ERROR: return ERROR_HTTP_DATA_ERROR;
            case DownloadManager.ERROR_INSUFFICIENT_SPACE: return ERROR_INSUFFICIENT_SPACE;
            case DownloadManager.ERROR_TOO_MANY_REDIRECTS: return ERROR_TOO_MANY_REDIRECTS;
            case DownloadManager.ERROR_UNHANDLED_HTTP_CODE: return ERROR_UNHANDLED_HTTP_CODE;
            default: return reason >= 100 && reason < 600 ? ERROR_HTTP_STATUS : ERROR_UNKNOWN;
        }
    }
}
