/*
 * Performs one signed GET for a device id and content id, then checks the reply before returning
 * its status and body. The request carries a timestamp, a fresh random nonce and a Base64 token
 * that the agent derives from a hash of the device id, content id and timestamp. A 200 reply must
 * echo the nonce and send a server time within SecurityConfig.timeoutSeconds of the local clock.
 * It must also send a header that decrypts, with the bundled public key, to the hash of the body
 * joined with another header.
 */
package com.jaltetix.drm.agent.request;

import androidx.appcompat.app.ActionBar$1;
import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.ralrelix.connection.BaseHttpRequest;
import com.ralrelix.connection.RequestFactory;
import com.ralrelix.connection.RequestMode;
import com.jaltetix.drm.agent.DrmAgent;
import com.jaltetix.drm.agent.fileio.DrmAgent2;
import com.jaltetix.security.config.SecurityConfig;
import com.jaltetix.security.crypto.CipherUtils;
import com.jaltetix.security.crypto.HashUtils;
import com.jaltetix.security.crypto.SignedApiClient;
import com.jaltetix.security.crypto.StreamUtils;

import org.apache.commons.codec.binary.Base64;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.security.PublicKey;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class RequestSender {
    private String deviceId;
    private String contentId;

    public RequestSender(String deviceId, String contentId) {
        this.deviceId = deviceId;
        this.contentId = contentId;
    }

    /**
     * Returns null, not a map, when DrmAgent2 is not ready or when any step throws. Callers must
     * treat null as a failure distinct from a non-200 result.
     */
    public final Map<String, String> send(DrmAgent agent) {
        if (!DrmAgent2.getInstance().isReady()) return null;
        try {
            // The key is read from a classpath resource whose path the agent supplies, looked up
            // through SignedApiClient's class.
            PublicKey riPub = CipherUtils.loadPublicKey(SignedApiClient.class.getResourceAsStream(agent.getRiKeyPath()));
            // Seconds, not milliseconds. The same value goes into the hash input and the timestamp
            // header, so both carry the same instant.
            long ts = System.currentTimeMillis() / 1000;
            StringBuffer hashInput = new StringBuffer(ActionBarDrawerToggle$2.startsWith(203, ""))
                    .append(deviceId).append(ActionBarDrawerToggle$2.startsWith(2915, ""))
                    .append(contentId).append(ActionBarDrawerToggle$2.startsWith(109, ""))
                    .append(ts);
            byte[] digest = agent.getMessageDigest(HashUtils.hashToBytes(hashInput.toString()));
            if (digest == null) {
                throw new Exception(ActionBarDrawerToggle$2.startsWith(3009, ""));
            }

            SignedApiClient client = new SignedApiClient(agent.getDrmInfo().baseUrl, agent.getDrmInfo().clientId);
            // The agent's digest is sent Base64 encoded as a header value; this variable is reused
            // later for the decrypted response signature.
            String token = new String(Base64.encodeBase64(digest));
            // The device id is URL-safe encoded before it is appended, while the content id is
            // appended as given.
            String url = new StringBuffer(client.baseUrl).append(ActionBar$1.split("", 3))
                    .append(CipherUtils.encodeUrlSafe(deviceId)).append(ActionBar$1.split("", -71))
                    .append(contentId).toString();

            BaseHttpRequest request = RequestFactory.create(RequestMode.MODE_DIRECT);
            request.setMethod(ActionBar$1.split("", 51));
            request.addHeader(ActionBar$1.split("", 231), ActionBar$1.split("", 8));
            // A new random nonce for each call. The reply must echo it in a header, so a response
            // to any other request fails the check below.
            String nonce = UUID.randomUUID().toString();
            request.addHeader(ActionBar$1.split("", 377), ActionBar$1.split("", 31));
            request.addHeader(ActionBar$1.split("", 62), client.clientId);
            request.addHeader(ActionBar$1.split("", 226), CipherUtils.encodeSegment(deviceId));
            request.addHeader(ActionBar$1.split("", 4), nonce);
            request.addHeader(ActionBar$1.split("", 13), Long.toString(ts));
            request.addHeader(ActionBar$1.split("", 27), token);

            InputStream response = request.get(url);
            int status = request.getStatusCode();
            Map<String, String> result;
            if (HttpURLConnection.HTTP_OK == status) {
                String body = StreamUtils.readStreamToString(response);
                // Reject responses whose server time is too far from the local clock
                long serverTs = Long.parseLong(request.getHeader(ActionBar$1.split("", 229)));
                if (Math.abs(System.currentTimeMillis() / 1000 - serverTs) > SecurityConfig.timeoutSeconds) {
                    throw new Exception(ActionBar$1.split("", 91));
                }
                if (!nonce.equals(request.getHeader(ActionBar$1.split("", 3481)))) {
                    throw new Exception(ActionBar$1.split("", 14));
                }
                // Verify the signed digest of the response body against the local digest
                byte[] decrypted = CipherUtils.decryptWithKey(
                        Base64.decodeBase64(request.getHeader(ActionBar$1.split("", 33)).getBytes()),
                        riPub);
                // Both sides are compared as Base64 strings, so the decrypted bytes must equal the
                // body hash byte for byte.
                token = new String(Base64.encodeBase64(decrypted));
                byte[] respDigest = HashUtils.hashToBytes(
                        new StringBuffer(body).append(ActionBar$1.split("", -52))
                        .append(request.getHeader(ActionBar$1.split("", 405))).toString());
                if (!new String(Base64.encodeBase64(respDigest)).equals(token)) {
                    throw new Exception(ActionBar$1.split("", 99));
                }
                result = new HashMap<String, String>();
                result.put(ActionBar$1.split("", 126), String.valueOf(status));
                result.put(ActionBar$1.split("", 117), body);
            } else {
                // Non-200 responses skip every header check and return the status with an empty
                // body rather than null.
                result = new HashMap<String, String>();
                result.put(ActionBar$1.split("", 5), String.valueOf(status));
                result.put(ActionBar$1.split("", -83), "");
            }
            return result;
        } catch (Exception e) {
            // Any exception, including those thrown by the checks above, ends in a null return.
            ActionBarDrawerToggle$2.startsWith(3, "");
            new StringBuilder().append(ActionBarDrawerToggle$2.startsWith(169, ""))
                    .append(e.toString());
            return null;
        }
    }
}
