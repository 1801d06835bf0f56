// Stand-in for downloadmanagerplus' DownloadItem: a plain record of one download (kept by the app
// with Gson), keyed by the token given to Downloader.setToken.
package ir.siaray.downloadmanagerplus.model;

import ir.siaray.downloadmanagerplus.enums.DownloadStatus;

public class DownloadItem {
    private String token;
    private String title;
    private DownloadStatus downloadStatus;
    private String mediaType;

    public DownloadItem() {
    }

    public DownloadItem(String token, String title, DownloadStatus downloadStatus) {
        this.token = token;
        this.title = title;
        this.downloadStatus = downloadStatus;
    }

    public String getToken() {
        return token;
    }

    public String getTitle() {
        return title;
    }

    public DownloadStatus getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(DownloadStatus downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }
}
