/*
 * Fetches an encrypted signature for a content id and device id through SignedApiClient, using the
 * agent's bundled public key, base URL and client id. Unlike RequestSender, it reports failure by
 * throwing, both when DrmAgent2 is not ready and when the key cannot be loaded. The fetched result
 * is kept in the signature field as well as returned.
 */
package com.jaltetix.drm.agent.request;

import androidx.appcompat.app.ActionBar$1;

import com.jaltetix.drm.agent.DrmAgent;
import com.jaltetix.drm.agent.fileio.DrmAgent2;
import com.jaltetix.security.crypto.CipherUtils;
import com.jaltetix.security.crypto.SignedApiClient;

import java.security.PublicKey;

public final class RequestSigner {
    private byte[] signature;
    private String contentId;
    private String deviceId;

    public RequestSigner(String contentId, String deviceId) {
        this.contentId = contentId;
        this.deviceId = deviceId;
    }

    public final byte[] sign(DrmAgent agent) throws Exception {
        if (!DrmAgent2.getInstance().isReady()) {
            throw new Exception(ActionBar$1.split("_/00", -98));
        }
        PublicKey riPub;
        try {
            // Any load failure is replaced by a new Exception, so the original exception is not
            // attached as its cause.
            riPub = CipherUtils.loadPublicKey(SignedApiClient.class.getResourceAsStream(agent.getRiKeyPath()));
        } catch (Exception e) {
            throw new Exception(ActionBar$1.split("[+,+", 154));
        }
        SignedApiClient client = new SignedApiClient(agent.getDrmInfo().baseUrl, agent.getDrmInfo().clientId);
        signature = client.fetchEncrypted(contentId, deviceId, riPub);
        return signature;
    }
}
