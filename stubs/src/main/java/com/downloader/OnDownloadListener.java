// Stand-in for PRDownloader (com.downloader): completion callback.
package com.downloader;

public interface OnDownloadListener {
    void onDownloadComplete();

    void onError(Error error);
}
