// Stand-in for downloadmanagerplus' ActionListener: the outcome of Downloader.deleteFile.
package ir.siaray.downloadmanagerplus.interfaces;

public interface ActionListener {
    void onSuccess();

    void onFailure(String message);
}
