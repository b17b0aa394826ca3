// Stand-in for dl7 downloaderlib (com.dl7.downloaderlib): download progress callbacks, called on the main thread.
package com.dl7.downloaderlib;

import com.dl7.downloaderlib.entity.FileInfo;

public interface DownloadListener {
    void onStart(FileInfo fileInfo);

    void onUpdate(FileInfo fileInfo);

    void onStop(FileInfo fileInfo);

    void onComplete(FileInfo fileInfo);

    void onCancel(FileInfo fileInfo);

    void onError(FileInfo fileInfo, String errorMsg);
}
