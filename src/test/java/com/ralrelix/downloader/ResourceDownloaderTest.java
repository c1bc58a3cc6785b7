package com.ralrelix.downloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralrelix.domain.AppConfig;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

// a book's file, served from this machine, fetched into its asset's folder as the shelf's download does
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ResourceDownloaderTest {

    @Test
    public void aServedFileIsFetchedIntoTheAssetsFolderAndAMissingOneIsNot() throws Exception {
        final byte[] book = "PK\u0003\u0004 a packed book".getBytes("UTF-8");
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/books/", exchange -> {
            boolean found = exchange.getRequestURI().getPath().equals("/books/b1.epub");
            exchange.sendResponseHeaders(found ? 200 : 404, found ? book.length : -1);
            if (found) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(book);
                }
            }
            exchange.close();
        });
        server.start();
        try {
            AppConfig.storageBaseDir = Files.createTempDirectory("storage").toString() + File.separator;
            String host = "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/books/";
            ResourceDownloader downloader = new ResourceDownloader(host, "lib", "b1.epub", "a1", "u1", "uuid");
            assertTrue(downloader.checkAvailable());
            String path = downloader.fetchFile();
            assertEquals(new File(AppConfig.storageBaseDir + "lib/u1/a1/b1.epub").getPath(), path);
            assertArrayEquals(book, Files.readAllBytes(new File(path).toPath()));

            ResourceDownloader missing = new ResourceDownloader(host, "lib", "b2.epub", "a2", "u1", "uuid");
            assertFalse(missing.checkAvailable());
            assertNull(missing.fetchFile());
        } finally {
            server.stop(0);
        }
    }
}
