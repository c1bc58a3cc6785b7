/*
 * Runs SyncTask.postBatch against an HttpServer on this machine. The server records the posted
 * body and replies with a fixed three-entry JSON array under a status each test picks. One test
 * checks that the body goes out unchanged and that each array entry becomes one SyncResponse, in
 * order; the other checks that a 500 reply gives null.
 */
package com.ralrelix.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ralrelix.cloud.sync.SyncParams;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

// the sync server is a local one: a batch is answered entry by entry, in order
public class SyncTaskTest {
    private HttpServer server;
    /**
     * These fields are volatile because the server's handler runs on a different thread from the
     * test.
     */
    private volatile int status = 200;
    private volatile String posted;

    @Before
    public void serve() throws Exception {
        // Port 0 lets the system pick a free port, which is read back through getAddress.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            posted = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] body = "[{\"success\":{\"objectId\":\"n1\"}},{\"success\":{\"updatedAt\":\"t\"}},{\"error\":{\"code\":1}}]"
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private SyncTask task() {
        SyncParams params = new SyncParams();
        // The server's URL is put in userId for the task to post to.
        params.userId = "http://localhost:" + server.getAddress().getPort() + "/";
        return new SyncTask("u", "v", "c", params, null) {
            // Both progress hooks do nothing here.
            @Override
            protected void pullProgress() {
            }

            @Override
            protected void pushProgress() {
            }
        };
    }

    @Test
    public void aBatchIsPostedAndAnsweredEntryByEntry() {
        List<SyncResponse> answers = task().postBatch("{\"requests\":[]}");
        assertEquals("{\"requests\":[]}", posted);
        assertEquals(3, answers.size());
        assertEquals("n1", answers.get(0).getSuccess().getObjectId());
        assertEquals("t", answers.get(1).getSuccess().getUpdatedAt());
        // The entry that holds only an error has no success part.
        assertNull(answers.get(2).getSuccess());
    }

    @Test
    public void aRefusedBatchGivesNoAnswers() {
        status = 500;
        assertNull(task().postBatch("{}"));
    }
}
