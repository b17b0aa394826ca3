// Stand-in for dl7 downloaderlib (com.dl7.downloaderlib): download settings; build() makes them FileDownloader's current settings.
package com.dl7.downloaderlib;

public class DownloadConfig {
    private final String downloadDir;

    private DownloadConfig(String downloadDir) {
        this.downloadDir = downloadDir;
    }

    public String getDownloadDir() {
        return downloadDir;
    }

    public static class Builder {
        private String downloadDir;

        public Builder setDownloadDir(String downloadDir) {
            this.downloadDir = downloadDir;
            return this;
        }

        public DownloadConfig build() {
            DownloadConfig config = new DownloadConfig(downloadDir);
            FileDownloader.setConfig(config);
            return config;
        }
    }
}
