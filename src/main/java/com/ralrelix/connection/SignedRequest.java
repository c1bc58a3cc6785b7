/*
 * Sends a request with signer headers and verifies the reply before returning its body. It depends
 * on prepare having built the client and request. For statuses up to 400 it checks server-time
 * skew, the echoed UUID, and a digest signature before returning an in-memory copy of the body.
 */
package com.ralrelix.connection;

import androidx.appcompat.app.ActionBar$1;
import androidx.appcompat.app.ActionBarDrawerToggle$2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class SignedRequest extends BaseHttpRequest {
    final int maxClockSkewSeconds = 600;

    @Override // com.ralrelix.connection.BaseHttpRequest
    public InputStream openSignedStream(SignerInfo signerInfo, String body) throws IOException {
        // A new value is generated for each request. The response must echo it, which ties the
        // reply to this call.
        String uuid = UUID.randomUUID().toString();
        this.requestBuilder.addHeader(ActionBar$1.split("", 3), signerInfo.signerId);
        this.requestBuilder.addHeader(ActionBar$1.split("", 5), signerInfo.timestamp.toString());
        this.requestBuilder.addHeader(ActionBar$1.split("", 1375), uuid);
        // With a body, the method defaults to a fixed verb if unset. Without a body, one
        // particular method value selects DELETE.
        if (body != null) {
            if (this.method == null) {
                this.method = ActionBar$1.split("", 43);
            }
            this.requestBuilder.method(this.method, RequestBody.create(MediaType.parse(this.mediaType), body));
        } else if (ActionBar$1.split("", -1).equals(this.method)) {
            this.requestBuilder.delete();
        }
        Request request = this.requestBuilder.build();
        this.response = this.clientBuilder.build().newCall(request).execute();
        this.statusCode = this.response.code();
        this.contentType = this.response.header(ActionBar$1.split("", 1443));
        this.responseSignature = this.response.header(ActionBar$1.split("", 14));
        // Statuses above 400 return the error body without checks. A status of 400 itself goes
        // through verification.
        if (this.statusCode > 400) {
            return this.response.body().byteStream();
        }
        InputStream byteStream = this.response.body().byteStream();
        // A missing or non-numeric header makes parseLong throw. As an example of the seconds
        // comparison, a local time of 1000 against a server time of 300 gives a gap of 700, so the
        // reply is rejected.
        Long serverTime = Long.parseLong(this.response.header(ActionBar$1.split("", 3)));
        // reject responses whose server time is more than ten minutes off
        if (Math.abs((System.currentTimeMillis() / 1000) - serverTime.longValue()) > 600) {
            throw new IOException(ActionBar$1.split("", 3));
        }
        if (!uuid.equals(this.response.header(ActionBar$1.split("", 55)))) {
            throw new IOException(ActionBar$1.split("", 1));
        }
        // The body is read fully because it is needed both for hashing and for the returned
        // stream.
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        while (true) {
            int read = byteStream.read(buffer);
            if (read == -1) {
                break;
            }
            byteArrayOutputStream.write(buffer, 0, read);
        }
        // The expected value is a header that is Base64-decoded, decrypted with the signer's
        // public key, and re-encoded for string comparison.
        String expectedDigest = new String(org.apache.commons.codec.binary.Base64.encodeBase64(Crypto.decrypt(org.apache.commons.codec.binary.Base64.decodeBase64(
                this.response.header(ActionBar$1.split("", 989)).getBytes()), signerInfo.publicKey)));
        String content = new String(byteArrayOutputStream.toByteArray());
        // The hashed text is the body, a separator and another response header, encoded as UTF-8.
        String signedText = new StringBuffer(content).append(ActionBar$1.split("", 58))
                .append(this.response.header(ActionBar$1.split("", 29))).toString();
        Charset charset = org.apache.commons.codec.Charsets.UTF_8;
        byte[] signedBytes = signedText == null ? null : signedText.getBytes(charset);
        byte[] digest = org.apache.commons.codec.binary.Base64.encodeBase64(org.apache.commons.codec.digest.DigestUtils.getDigest(ActionBarDrawerToggle$2.startsWith(75,
                "")).digest(signedBytes));
        if (!new String(digest).equals(expectedDigest)) {
            throw new IOException(ActionBar$1.split("", 86));
        }
        byteStream.close();
        return new ByteArrayInputStream(byteArrayOutputStream.toByteArray());
    }
}
