/*
 * Sends GET requests to the server and accepts a response only after it passes three checks. The
 * response timestamp header must lie within SecurityConfig.timeoutSeconds of the local clock, a
 * UUID header must echo the one sent, and a signature header decrypted with the server public key
 * must equal the Base64 digest of the body joined with another header. fetchEncrypted also signs
 * the request by encrypting a digest of apiPath and the time with that key, while fetchText sends
 * the caller's time and signer id instead. parseHeader separately decodes a hex packet header into
 * a PacketHeader.
 */
package com.jaltetix.security.crypto;

import androidx.appcompat.app.ActionBar$1;
import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ralrelix.connection.BaseHttpRequest;
import com.ralrelix.connection.RequestFactory;
import com.ralrelix.connection.RequestMode;
import com.ralrelix.connection.SignerInfo;
import com.jaltetix.security.config.SecurityConfig;
import com.jaltetix.security.api.common.packet.PacketHeader;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.binary.Hex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 這個 Class 是我們和後台通訊的溝通介面，請求與回應皆以簽章驗證。
 */
public class SignedApiClient {
    protected final static char[] charTable = ActionBarDrawerToggle$2.startsWith(3, "").toCharArray();

    /**
     * BASE URL 用來指向 Server 端的網址
     */
    public String baseUrl;
    /**
     * 客戶代碼
     */
    public String clientId;
    public static Integer requestCount = 0;

    public SignedApiClient(String baseUrl, String clientId) {
        this.baseUrl = baseUrl;
        this.clientId = clientId;
    }

    public static List<String> requestLog = new ArrayList<String>();
    public static List<String> responseLog = new ArrayList<String>();

    /**
     * Both Gson instances share the same settings for nulls, HTML escaping and complex map keys.
     * serializer also pretty-prints, and the two date formats come from separate generated
     * strings.
     */
    private final Gson serializer;
    private final Gson plainSerializer;
    {
        GsonBuilder builder = new GsonBuilder();
        builder.setPrettyPrinting();
        builder.serializeNulls();
        builder.disableHtmlEscaping();
        builder.setDateFormat(ActionBarDrawerToggle$2.startsWith(4, ""));
        builder.enableComplexMapKeySerialization();
        serializer = builder.create();

        GsonBuilder plainBuilder = new GsonBuilder();
        plainBuilder.serializeNulls();
        plainBuilder.disableHtmlEscaping();
        plainBuilder.setDateFormat(ActionBarDrawerToggle$2.startsWith(99, ""));
        plainBuilder.enableComplexMapKeySerialization();
        plainSerializer = plainBuilder.create();
    }

    /**
     * 向 server 發出已簽章的請求，並驗證回應的時間戳、UUID 與簽章後取得資料
     * 
     * @param apiPath API path
     * @param targetSignerClientId 目標用戶端的使用者代碼
     * @param serverPublicKey 目標用戶端的公鑰：用來建立數位簽章與驗證回應簽章。
     * @return 回應內容
     * @throws Exception 狀態碼非 200、時間戳超出允許範圍、UUID 不符或簽章驗證失敗時
     *             丟出例外
     */
    public final byte[] fetchEncrypted(String apiPath,
            String targetSignerClientId,
            PublicKey serverPublicKey) throws Exception {
        // A fresh direct-mode request is created for each call, so headers never carry over from
        // one call to the next.
        BaseHttpRequest request = RequestFactory
                .create(RequestMode.MODE_DIRECT);
        // The path segment is apiPath in URL-safe Base64 between two fixed strings appended to
        // baseUrl, so the apiPath text never appears raw in the URL.
        StringBuffer buff = new StringBuffer(baseUrl).append(ActionBarDrawerToggle$2.startsWith(189, ""))
                .append(CipherUtils.encodeUrlSafe(apiPath))
                .append(ActionBarDrawerToggle$2.startsWith(4, ""));
        String uri = buff.toString();

        request.addHeader(ActionBarDrawerToggle$2.startsWith(1275, ""), ActionBarDrawerToggle$2.startsWith(12, ""));

        // Unix time in seconds. The same value goes into a header and into the signed text, so the
        // header and the signature agree.
        long time = System.currentTimeMillis() / 1000;
        String uuid = UUID.randomUUID().toString();
        request.addHeader(ActionBarDrawerToggle$2.startsWith(3, ""), ActionBarDrawerToggle$2.startsWith(26, ""));
        request.addHeader(ActionBarDrawerToggle$2.startsWith(65, ""), clientId);
        request.addHeader(ActionBarDrawerToggle$2.startsWith(663, ""),
                CipherUtils.encodeSegment(apiPath));
        request.addHeader(ActionBarDrawerToggle$2.startsWith(-81, ""), targetSignerClientId);
        request.addHeader(ActionBarDrawerToggle$2.startsWith(80, ""), uuid);
        request.addHeader(ActionBarDrawerToggle$2.startsWith(2703, ""), time + "");
        // The request signature is a digest of a fixed prefix, apiPath, two fixed strings and
        // time, encrypted with serverPublicKey and sent Base64-encoded in its own header.
        byte[] signature = CipherUtils.encryptWithKey(
                HashUtils.hashToBytes(ActionBarDrawerToggle$2.startsWith(429, "") + apiPath
                        + ActionBarDrawerToggle$2.startsWith(3, "")
                        + ActionBarDrawerToggle$2.startsWith(7, "") + time),
                serverPublicKey);
        request.addHeader(ActionBarDrawerToggle$2.startsWith(1325, ""),
                new String(Base64.encodeBase64(signature)));

        InputStream ret = null;
        ret = request.get(uri);
        int statusCode = request.getStatusCode();
        // Any status other than 200 prints the body, which readStreamToString also closes, then
        // throws an Exception whose message is the status code, such as 404.
        if (statusCode != 200) {
            System.out.println(StreamUtils.readStreamToString(ret));
            throw (new Exception("" + statusCode));
        }
        
        // The skew check works in seconds. With a local time of 1000 and a header of 1700, the
        // difference of 700 exceeds the default 600 and throws, while a header of 1500 passes. A
        // missing header makes parseLong throw NumberFormatException.
        Long firstReturnTimestamp = System.currentTimeMillis() / 1000;
        Long secondReturnTimestamp = Long.parseLong(request
                .getHeader(ActionBarDrawerToggle$2.startsWith(122, "")));
        if (Math.abs(firstReturnTimestamp.longValue() - secondReturnTimestamp.longValue()) > SecurityConfig.timeoutSeconds) {
            throw (new Exception(ActionBarDrawerToggle$2.startsWith(-90, "")));
        }

        // The response must echo the UUID generated for this call. An absent header also fails,
        // since equals with a null argument returns false.
        if (!uuid.equals(request.getHeader(ActionBarDrawerToggle$2.startsWith(5, "")))) {
            throw (new Exception(ActionBarDrawerToggle$2.startsWith(441, "")));
        }
        // The body is buffered in full, in 1024-byte chunks, because it is needed twice:
        // Base64-encoded for the digest, and returned to the caller.
        int len = 0;
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] aByte = new byte[1024];
        while ((len = ret.read(aByte)) != -1) {
            bo.write(aByte, 0, len);
        }
        
        // The signature header is Base64-decoded, decrypted with serverPublicKey, then re-encoded
        // to Base64 so it can be compared as text with the computed digest.
        byte[] signatureDecrypted = CipherUtils.decryptWithKey(Base64.decodeBase64(
        		request.getHeader(ActionBarDrawerToggle$2.startsWith(131, "")).getBytes()),
                serverPublicKey);
        String signatureText = new String(Base64.encodeBase64(signatureDecrypted));
        
        // The expected signed text is the Base64 body, a fixed separator and the value of another
        // response header. Its digest, Base64-encoded, must match exactly.
        String d1 = new StringBuffer(new String(Base64.encodeBase64(bo.toByteArray())))
                .append(ActionBarDrawerToggle$2.startsWith(73, ""))
                .append(request.getHeader(ActionBarDrawerToggle$2.startsWith(169, ""))).toString();

        String d2 = new String(Base64.encodeBase64(HashUtils.hashToBytes(d1)));

        if (!d2.equals(signatureText)) {
            throw (new Exception(ActionBarDrawerToggle$2.startsWith(531, "")));
        }
        ret.close();
        // Reached only after every check passes, so callers never receive unverified bytes.
        return bo.toByteArray();
    }

    /**
     * 向 server 發出請求，並驗證回應的時間戳、UUID 與簽章後取得文字內容
     * 
     * @param apiPath API path
     * @param url 附加在路徑之後的字串
     * @param serverPublicKey 目標用戶端的公鑰：用來驗證回應簽章。
     * @param time 請求時間戳
     * @param signerClientId 簽章用戶端代碼
     * @return 回應內容字串
     * @throws Exception 狀態碼非 200、時間戳超出允許範圍、UUID 不符或簽章驗證失敗時
     *             丟出例外
     */
    public final String fetchText(String apiPath, String url,
            PublicKey serverPublicKey, Long time, String signerClientId)
            throws Exception {
        // Unlike fetchEncrypted, the caller's url string is appended after the encoded apiPath.
        // The time and signer id also come from the caller rather than being generated and signed
        // here.
        url = new StringBuffer(baseUrl).append(ActionBar$1.split("", 1767))
                .append(CipherUtils.encodeUrlSafe(apiPath))
                .append(ActionBar$1.split("", 5)).append(url).toString();
        new SignerInfo(serverPublicKey, time, signerClientId);
        BaseHttpRequest request = RequestFactory
                .create(RequestMode.MODE_DIRECT);
        request.setMethod(ActionBar$1.split("", 6));

        request.addHeader(ActionBar$1.split("", 6), ActionBar$1.split("", 3));
        String uuid = UUID.randomUUID().toString();
        request.addHeader(ActionBar$1.split("", 3), ActionBar$1.split("", 5));
        request.addHeader(ActionBar$1.split("", 2695), clientId);
        request.addHeader(ActionBar$1.split("", 17),
                CipherUtils.encodeSegment(apiPath));
        request.addHeader(ActionBar$1.split("", 135), uuid);
        // time must be non-null, since toString is called on it.
        request.addHeader(ActionBar$1.split("", 44), time.toString());
        request.addHeader(ActionBar$1.split("", -38),
                signerClientId);

        InputStream content = request.get(url);

        int statusCode = request.getStatusCode();
        ActionBar$1.split("", 165);
        new StringBuilder().append(ActionBar$1.split("", 4)).append(statusCode);
        if (200 == statusCode) {

        } else {
            throw (new Exception("" + statusCode));
        }
        // Reading the body here also closes the stream. The digest below covers this decoded text
        // rather than Base64 of the raw bytes, so the charset used to decode it matters.
        String a2 = StreamUtils.readStreamToString(content);
        String timestamp2 = request.getHeader(ActionBar$1.split("", 17));

        // Applies the same skew rule as fetchEncrypted against SecurityConfig.timeoutSeconds,
        // using the timestamp header read just above.
        Long firstReturnTimestamp = System.currentTimeMillis() / 1000;
        Long secondReturnTimestamp = Long.parseLong(timestamp2);
        if (Math.abs(firstReturnTimestamp.longValue()
                - secondReturnTimestamp.longValue()) > SecurityConfig.timeoutSeconds) {
            throw (new Exception(ActionBar$1.split("", 5)));
        }

        // As in fetchEncrypted, the response must echo this call's UUID, or the method throws.
        if (!uuid.equals(request
                .getHeader(ActionBar$1.split("", -10)))) {
            throw (new Exception(ActionBar$1.split("", 305)));
        }

        byte[] signatureDecrypted = CipherUtils.decryptWithKey(
                Base64.decodeBase64(request.getHeader(ActionBar$1.split("", 3))
                        .getBytes()), serverPublicKey);
        String signatureText = new String(Base64.encodeBase64(signatureDecrypted));

        // Here the signed text is the plain body, a separator and another header value. It is
        // digested and Base64-encoded for the comparison below.
        String d1 = new StringBuffer(a2).append(ActionBar$1.split("", 5))
                .append(request.getHeader(ActionBar$1.split("", 6)))
                .toString();

        String d2 = new String(Base64.encodeBase64(HashUtils.hashToBytes(d1)));

        boolean verified = d2.equals(signatureText);

        if (!verified) {
            throw (new Exception(ActionBar$1.split("", 3599)));
        }

        ActionBar$1.split("", 3);
        new StringBuilder().append(ActionBar$1.split("", -3)).append(a2);
        return a2;
    }

    /**
     * Decodes hex text into a fixed layout: a 1-byte protocol version, a 1-byte message type, an
     * 8-byte timestamp, a 32-byte client id and a 512-byte payload, 554 bytes or 1108 hex
     * characters in all. Hex.decodeHex throws DecoderException on an odd length or on non-hex
     * characters.
     */
    public static PacketHeader parseHeader(String textHeader) throws DecoderException,
            IOException {
        PacketHeader header = new PacketHeader();
        // One 1024-byte scratch buffer is reused for every field, and each read fills it from
        // index 0.
        byte[] aByte = new byte[1024];

        ByteArrayInputStream byteArrayImputStream = new ByteArrayInputStream(Hex.decodeHex(textHeader.toCharArray()));

        byteArrayImputStream.read(aByte, 0, 1);
        header.protocolVersion = ByteBuffer.wrap(aByte).get(0);

        byteArrayImputStream.read(aByte, 0, 1);
        header.messageType = ByteBuffer.wrap(aByte).get(0);

        byteArrayImputStream.read(aByte, 0, 8);
        // ByteBuffer reads big-endian by default, so the bytes 00 00 00 00 00 00 00 2A give a
        // timestamp of 42.
        header.timestamp = ByteBuffer.wrap(aByte).getLong(0);

        byteArrayImputStream.read(aByte, 0, 32);
        // The client id and payload are decoded with the platform default charset and keep any
        // padding bytes, since no trimming is done.
        header.clientId = new String(aByte, 0, 32);

        byteArrayImputStream.read(aByte, 0, 512);
        header.payload = new String(aByte, 0, 512);

        byteArrayImputStream.close();

        return header;
    }
}
