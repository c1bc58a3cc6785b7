package com.ralrelix.downloader;

import com.ralrelix.domain.AppConfig;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A file of an asset on its content server (the server's address and the file's path on
 * it), fetched into the asset's folder of its library and user under the storage base
 * directory; localPath is that folder.
 */
public final class ResourceDownloader {
    public final String localPath;
    private final String server;
    private final String remotePath;

    public ResourceDownloader(String server, String bookId, String remotePath, String assetId, String userId, String uuid) {
        this.server = server;
        this.remotePath = remotePath;
        this.localPath = AppConfig.storageBaseDir + bookId + File.separator + userId + File.separator + assetId + File.separator;
    }

    // the asset's file, fetched into localPath: its local path
    public final String fetchFile() throws IOException {
        return downloadTo(remotePath);
    }

    // another file of the asset, by its path on the server, fetched beside the first
    public final String downloadTo(String path) throws IOException {
        HttpURLConnection connection = open(path);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            File target = new File(localPath, new File(path).getName());
            FileUtil.save(connection.getInputStream(), target, null);
            return target.getPath();
        } finally {
            connection.disconnect();
        }
    }

    // whether the server holds the asset's file
    public final boolean checkAvailable() {
        try {
            HttpURLConnection connection = open(remotePath);
            try {
                connection.setRequestMethod("HEAD");
                return connection.getResponseCode() == HttpURLConnection.HTTP_OK;
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            return false;
        }
    }

    private HttpURLConnection open(String path) throws IOException {
        return (HttpURLConnection) new URL(server + path).openConnection();
    }
}
