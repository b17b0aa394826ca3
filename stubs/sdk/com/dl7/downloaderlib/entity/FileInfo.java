// Stand-in for dl7 downloaderlib (com.dl7.downloaderlib): one download: url, file name, target dir and progress.
package com.dl7.downloaderlib.entity;

public class FileInfo {
    private final String url;
    private final String name;
    private String path;
    private volatile long loadBytes;
    private volatile long totalBytes = -1;

    public FileInfo(String url, String name) {
        this.url = url;
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    /** The download directory, ending with a separator (the app appends the name). */
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getLoadBytes() {
        return loadBytes;
    }

    public void setLoadBytes(long loadBytes) {
        this.loadBytes = loadBytes;
    }

    /** -1 while unknown (no Content-Length). */
    public long getTotalBytes() {
        return totalBytes;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }
}
