package com.jaltetix.drm.agent;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

import androidx.appcompat.app.ActionBar$1;
import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.google.gson.GsonBuilder;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ralrelix.connection.BaseHttpRequest;
import com.ralrelix.connection.RequestFactory;
import com.ralrelix.connection.RequestMode;
import com.ralrelix.connection.SignerInfo;
import com.jaltetix.drm.agent.domain.DRMActions;
import com.jaltetix.drm.agent.domain.DomainRecord;
import com.jaltetix.drm.agent.domain.DrmConvertedStatus;
import com.jaltetix.drm.agent.domain.DrmInfo;
import com.jaltetix.drm.agent.domain.FileExtensions;
import com.jaltetix.drm.agent.domain.FuhuDomain;
import com.jaltetix.drm.agent.exception.DrmException;
import com.jaltetix.drm.agent.fileio.ContentFile;
import com.jaltetix.drm.agent.fileio.DrmAgent2;
import com.jaltetix.drm.agent.fileio.FileBytes;
import com.jaltetix.drm.agent.fileio.Logger;
import com.jaltetix.drm.agent.request.ContentInfo;
import com.jaltetix.drm.agent.request.KeyValue;
import com.jaltetix.drm.agent.request.LicenseInfo;
import com.jaltetix.drm.agent.request.RequestSender;
import com.jaltetix.drm.agent.request.RequestSigner;
import com.jaltetix.drm.agent.request.Session2;
import com.jaltetix.drm.agent.request.TokenTriple;
import com.jaltetix.drm.agent.request.Wrapper;
import com.jaltetix.drm.agent.rights.RightObject;
import com.jaltetix.drm.agent.rights.RightsStatus;
import com.jaltetix.drm.agent.db.RecordStore;
import com.jaltetix.drm.agent.db.RightsStore;
import com.jaltetix.security.config.SecurityConfig;
import com.jaltetix.security.api.client.model.RightsResponse;
import com.jaltetix.security.crypto.CipherUtils;
import com.jaltetix.security.crypto.HashUtils;
import com.jaltetix.security.crypto.SignedApiClient;
import com.jaltetix.security.crypto.StreamUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * Only fuhuDomain, DEVICE_CHECK_PERIOD and drmInfo travel through a Parcel. The context, the timer
 * and aesKeyMap are not carried, so an instance rebuilt from a parcel needs setContext again and
 * has no open convert sessions.
 */
public class DrmAgent implements Parcelable {
    /**
     * Rebuilds agents through the protected Parcel constructor, which reads fields in the same
     * order that writeToParcel writes them.
     */
    public static final Creator<DrmAgent> CREATOR = new Creator<DrmAgent>() {
        @Override
        public DrmAgent createFromParcel(Parcel in) {
            return new DrmAgent(in);
        }

        @Override
        public DrmAgent[] newArray(int size) {
            return new DrmAgent[size];
        }
    };
    /**
     * Set only by setContext. downloadUserCertificate and checkCertificate skip their
     * SharedPreferences work while it is null, and sendBroadcastToNabi uses it directly.
     */
    private Context context;
    /**
     * Static, so every instance shares it and the most recent setContext call decides its value.
     * It always ends with File.separator.
     */
    public static String appFullPath;

    static {
        // Loads the native library once per class load, before any of the native methods declared
        // at the end of the class can be called. The library name comes from
        // ActionBarDrawerToggle$2.startsWith.
        System.loadLibrary(ActionBarDrawerToggle$2.startsWith(931, ""));
    }

    /**
     * Supplies riKeyPath for the bundled public key resource, plus baseUrl and clientId for every
     * SignedApiClient built here.
     */
    private DrmInfo drmInfo;

    /**
     * 5 * 60 * 1000 = 300000 ms, which is five minutes. startDeviceChecker uses it as both the
     * first delay and the repeat period, and it survives parcelling.
     */
    private long DEVICE_CHECK_PERIOD = 5 * 60 * 1000L;
    /**
     * Created lazily by startDeviceChecker; the null check there keeps an instance from starting a
     * second timer.
     */
    private Timer deviceCheckerTimer;

    /**
     * Holds domain, subDomain, deviceId and pincode. The getters below read it on every call, so
     * replacing it through setFuhuDomain changes the identity used by all later requests and store
     * lookups.
     */
    protected FuhuDomain fuhuDomain;
    /**
     * Cleared at the start of the three-argument openConvertSession and set by sendLog when a
     * logged message equals one fixed string.
     */
    private boolean isOpenConvertError = false;
    /**
     * Maps a convert id string to its decrypted content key. openConvertSessionKey writes it,
     * convertData reads it and closeConvertSession removes entries; it is plain instance state,
     * not synchronized.
     */
    private Map<String, byte[]> aesKeyMap = new HashMap<String, byte[]>();


    /**
     * Reads in exactly the order writeToParcel writes: domain, period, then DrmInfo. Reordering
     * either side corrupts the rebuilt object.
     */
    protected DrmAgent(Parcel in) {
        this.fuhuDomain = in.readParcelable(FuhuDomain.class.getClassLoader());
        this.DEVICE_CHECK_PERIOD = in.readLong();
        this.drmInfo = in.readParcelable(DrmInfo.class.getClassLoader());
    }

    /**
     * Leaves context and appFullPath unset; setContext supplies them.
     */
    public DrmAgent(FuhuDomain fuhuDomain, DrmInfo drmInfo) {
        this.fuhuDomain = fuhuDomain;
        this.drmInfo = drmInfo;
    }

    public String getRiKeyPath() {
        return drmInfo.riKeyPath;
    }

    public DrmInfo getDrmInfo() {
        return drmInfo;
    }

    /**
     * Registers this instance with DrmAgent2 and fixes appFullPath to the app's files directory
     * before initialNative runs. Every agent that calls this overwrites the shared static path.
     */
    public void setContext(Context context) {
        this.context = context;
        DrmAgent2.setAgent(this);
        appFullPath = context.getFilesDir().getAbsolutePath() + File.separator;
        initialNative();
    }

    private Context getContext() {
        return context;
    }

    /**
     * Every DEVICE_CHECK_PERIOD on the Timer's own thread, it sends a RequestSender status request
     * for the domain and device id and logs the result.
     */
    private void startDeviceChecker() {
        if (this.deviceCheckerTimer == null) {
            deviceCheckerTimer = new Timer();
            deviceCheckerTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    RequestSender requestSender = new RequestSender(DrmAgent.this.getDomain(), DrmAgent.this.getDeviceId());
                    Map<String, String> datas = requestSender.send(DrmAgent.this);
                    // A null map from RequestSender.send counts as a failed check and is reported
                    // to listeners as error code 1001.
                    if (datas == null) {
                        sendBroadcastToNabi(1001);
                    }
                    Logger.log(ActionBarDrawerToggle$2.startsWith(3, "") + datas + "\n");
                }
            }, DEVICE_CHECK_PERIOD, this.DEVICE_CHECK_PERIOD);
        }
    }

    /**
     * Broadcasts an Intent whose action and extra name come from
     * ActionBarDrawerToggle$2.startsWith, carrying the given code as an int extra. It needs
     * context to be set.
     */
    private void sendBroadcastToNabi(int drmErrorCode) {
        Intent intent = new Intent();
        intent.putExtra(ActionBarDrawerToggle$2.startsWith(-3, ""), drmErrorCode);
        intent.setAction(ActionBarDrawerToggle$2.startsWith(45, ""));
        context.sendBroadcast(intent);
    }

    /**
     * Encrypts the text with a key derived from the device string.
     *
     * @param contentData
     * @return encrypted bytes, or null on failure
     */
    public byte[] encryptString(String contentData) {
        return encryptStringJava(contentData);
    }

    /**
     * Decrypts bytes produced by {@link #encryptString(String)}.
     *
     * @param bytesData
     * @return decrypted text, or null on failure
     */
    public String convertString(byte[] bytesData) {
        return convertStringJava(bytesData);
    }


    /**
     * Pads the text with '\0' characters up to the next multiple of 16 characters, and adds a full
     * block when the length is already a multiple. For example, 20 chars leave remainder 4, so 12
     * are added to make 32; 32 chars leave remainder 0, so 16 are added to make 48.
     */
    private byte[] encryptStringJava(String contentData) {
        try {
            int pairSize = 16;
            int remainder = contentData.length() % pairSize;
            int sizeOfAddZero = pairSize - remainder;
            for (int i = 0; i < sizeOfAddZero; i++) {
                contentData = contentData + '\0';
            }
            // The key is the first 16 bytes of the native device string in the platform default
            // charset; a shorter string is zero-filled by copyOfRange. convertStringJava derives
            // its key the same way, so the two must change together.
            byte[] normalDeviceString = getNormalDeviceString().getBytes();
            normalDeviceString = Arrays.copyOfRange(normalDeviceString, 0, 16);
            SecretKeySpec keySpec = new SecretKeySpec(normalDeviceString, ActionBarDrawerToggle$2.startsWith(3, ""));
            Cipher cipher = Cipher.getInstance(ActionBarDrawerToggle$2.startsWith(4, ""));
            cipher.init(Cipher.ENCRYPT_MODE, keySpec);
            byte[] encrypted = cipher.doFinal(contentData.getBytes(ActionBarDrawerToggle$2.startsWith(26, "")));
            return encrypted;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Decrypts with a key built from the same 16 device-string bytes as encryptStringJava and
     * decodes the result with the platform default charset. It returns null on any exception.
     */
    private String convertStringJava(byte[] bytesData) {
        try {
            byte[] normalDeviceString = getNormalDeviceString().getBytes();
            normalDeviceString = Arrays.copyOfRange(normalDeviceString, 0, 16);
            SecretKeySpec keySpec = new SecretKeySpec(normalDeviceString, ActionBar$1.split("", 19));
            Cipher cipher = Cipher.getInstance(ActionBar$1.split("", 4));
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            String finalStr = new String(cipher.doFinal(bytesData));
            finalStr = finalStr.replaceAll("", "");
            return finalStr;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Downloads the certificate only if the native check says none is installed, then joins the
     * domain; joinDomain signs its request with that certificate's private key. The method always
     * returns 0, and failures surface as exceptions from either step.
     */
    public int initialize() throws Exception {
        this.downloadUserCertificate(true);
        this.joinDomain();
        return 0;
    }

    /**
     * Acquires the rights for the asset referenced by the content.
     *
     * @param mobileData content path
     */
    public int installDcf(String mobileData) throws Exception {
        // Reads the asset id from the content file and acquires its rights with null for the other
        // two arguments.
        Logger.log(ActionBarDrawerToggle$2.startsWith(1007, ""));
        String assetId = getAssetId(mobileData);
        this.acquireRights(assetId, null, null);
        return 0;
    }

    private String getAssetId(String contentPath) throws Exception {
        // A null asset token from the file is an error, and a header that SignedApiClient cannot
        // parse is rethrown as a new exception without its cause.
        ContentFile fileManager = new ContentFile(contentPath);
        String token = fileManager.readAssetId();
        if (token == null) {
            Logger.log(ActionBarDrawerToggle$2.startsWith(-66, ""));
            throw new Exception(ActionBarDrawerToggle$2.startsWith(-13, ""));

        }
        try {
            // the header's payload field carries the asset id, padded to its width
            return SignedApiClient.parseHeader(token).payload.trim();
        } catch (Exception e) {
            throw new Exception(ActionBarDrawerToggle$2.startsWith(6, ""));
        }
    }

    /**
     * 購買授權
     *
     * @param assetId 購買書籍識別碼
     * @throws Exception
     */

    public void acquireRights(String assetId, String signature, String idFieldValue) throws Exception {
        // Builds a TokenTriple from the current domain, the asset id and idFieldValue, signs a
        // request, fetches a rights object, verifies the reply and stores it. When the triple has
        // neither a token nor a signature, no request is sent, response stays null and nothing is
        // stored, but the method still returns normally.
        Logger.log(ActionBar$1.split("", 1767) + assetId + "\n");

        TokenTriple triple = new TokenTriple(this.getCurrentDomain(), assetId, idFieldValue);

        // Network rights acquisition requires DrmAgent2 to report ready; otherwise a DrmException
        // is thrown before any key is loaded.
        if (!DrmAgent2.getInstance().isReady()) {
            throw new DrmException(ActionBarDrawerToggle$2.startsWith(26, ""));
        }
        //load public key
        PublicKey publicKey = CipherUtils.loadPublicKey(SignedApiClient.class.getResourceAsStream(getRiKeyPath()));

        //DS
        Long timestamp = new Long(System.currentTimeMillis() / 1000);
        // The signed string joins token (or signature), identifier and the seconds timestamp with
        // fixed separators. The server must rebuild the same text, so changing a separator, the
        // field order or the timestamp unit breaks verification. With neither token nor signature
        // present, the string stays empty.
        StringBuffer strBuf = new StringBuffer();
        if (triple.token != null) {
            strBuf.append(ActionBarDrawerToggle$2.startsWith(58, ""));
            strBuf.append(triple.token);
            strBuf.append(ActionBarDrawerToggle$2.startsWith(2475, ""));
            strBuf.append(triple.identifier);
            strBuf.append(ActionBarDrawerToggle$2.startsWith(110, ""));
            strBuf.append(timestamp);
        } else if (triple.token == null && triple.signature != null) {
            strBuf.append(ActionBarDrawerToggle$2.startsWith(96, ""));
            strBuf.append(triple.signature);
            strBuf.append(ActionBarDrawerToggle$2.startsWith(-53, ""));
            strBuf.append(triple.identifier);
            strBuf.append(ActionBarDrawerToggle$2.startsWith(4, ""));
            strBuf.append(timestamp);
        }
        // getMessageDigest returns null when the keystore file is missing, holds no private key or
        // fails to open with the pincode. Every signed request in this class treats that as fatal.
        byte[] ds = getMessageDigest(HashUtils.hashToBytes(strBuf.toString()));
        if (ds == null) {
            throw new Exception(ActionBarDrawerToggle$2.startsWith(-107, ""));
        }
        RightsResponse response = null;
        // Token branch: the asset token goes into the URL path and the identifier into both the
        // query and a header.
        if (triple.token != null) {
            SignedApiClient client = new SignedApiClient(getDrmInfo().baseUrl, getDrmInfo().clientId);
            String identifier = triple.identifier;
            String token = triple.token;
            String ds2 = new String(org.apache.commons.codec.binary.Base64.encodeBase64(ds));
            {
                BaseHttpRequest httpRequest = RequestFactory.create(RequestMode.MODE_DIRECT);
                // URL layout is baseUrl + fixed segment + token + fixed segment + URL-safe
                // identifier; the fixed segments come from ActionBarDrawerToggle$2.startsWith.
                StringBuffer buffer = new StringBuffer(client.baseUrl).append(ActionBarDrawerToggle$2.startsWith(999, ""));
                buffer.append(token).append(ActionBarDrawerToggle$2.startsWith(1715, ""));
                buffer.append(ActionBarDrawerToggle$2.startsWith(57, "")).append(CipherUtils.encodeUrlSafe(identifier));
                String url = buffer.toString();

                //set the header
                httpRequest.addHeader(ActionBarDrawerToggle$2.startsWith(4, ""), ActionBarDrawerToggle$2.startsWith(3, ""));
                // A fresh random UUID per request; the reply must echo it in a header, which ties
                // the response to this request.
                String nonce = UUID.randomUUID().toString();
                httpRequest.addHeader(ActionBarDrawerToggle$2.startsWith(5, ""), ActionBarDrawerToggle$2.startsWith(6, ""));
                httpRequest.addHeader(ActionBarDrawerToggle$2.startsWith(86, ""), client.clientId);
                httpRequest.addHeader(ActionBarDrawerToggle$2.startsWith(15, ""), CipherUtils.encodeSegment(identifier));
                httpRequest.addHeader(ActionBarDrawerToggle$2.startsWith(-31, ""), nonce);
                httpRequest.addHeader(ActionBarDrawerToggle$2.startsWith(12, ""), timestamp.toString());
                // The Base64 of the private-key-encrypted hash goes out as the signature header
                // next to the same timestamp that was hashed.
                httpRequest.addHeader(ActionBarDrawerToggle$2.startsWith(1995, ""), ds2);

                InputStream stream = httpRequest.get(url);
                int responseCode = httpRequest.getStatusCode();
                // Only HTTP 200 is accepted; the exception message carries the numeric status.
                if (200 != responseCode) {
                    throw new Exception("" + String.valueOf(responseCode));
                }
                response = new RightsResponse();
                response.publicKey = publicKey;
                String body = StreamUtils.readStreamToString(stream);

                // The server timestamp header is parsed as seconds. A missing or non-numeric
                // header makes Long.parseLong throw. The gap must not exceed
                // SecurityConfig.timeoutSeconds: with a limit of 60, replies 60 seconds off pass
                // and 61 seconds off fail.
                String timestampFromServer = httpRequest.getHeader(ActionBarDrawerToggle$2.startsWith(3, ""));
                Long serverTimestamp = Long.parseLong(timestampFromServer);
                Long currTimestamp = System.currentTimeMillis() / 1000;
                if (Math.abs(currTimestamp - serverTimestamp) > SecurityConfig.timeoutSeconds) {
                    throw new Exception(ActionBarDrawerToggle$2.startsWith(4, ""));
                }

                String nonceFromServer = httpRequest.getHeader(ActionBarDrawerToggle$2.startsWith(819, ""));
                if (!nonce.equals(nonceFromServer)) {
                    throw new Exception(ActionBarDrawerToggle$2.startsWith(3111, ""));
                }

                // Decrypts the server's signature header with the bundled public key and
                // re-encodes it in Base64. This value must equal the Base64 of a hash over the
                // body, a separator and another reply header. A missing signature header fails at
                // getBytes.
                String ds2FromServer = httpRequest.getHeader(ActionBarDrawerToggle$2.startsWith(81, ""));
                byte[] rawData = CipherUtils.decryptWithKey(org.apache.commons.codec.binary.Base64.decodeBase64(ds2FromServer.getBytes()), publicKey);
                String oriData = new String(org.apache.commons.codec.binary.Base64.encodeBase64(rawData));

                StringBuffer strBuffer = new StringBuffer(body)
                        .append(ActionBarDrawerToggle$2.startsWith(627, "")).append(httpRequest.getHeader(ActionBarDrawerToggle$2.startsWith(63, "")));
                byte[] hashdata = HashUtils.hashToBytes(strBuffer.toString());
                String hashStr = new String(org.apache.commons.codec.binary.Base64.encodeBase64(hashdata));
                if (!hashStr.equals(oriData)) {
                    throw new Exception(ActionBarDrawerToggle$2.startsWith(4, ""));
                }

                // The stored signature and timestamp come from reply headers, so a later verifyRO
                // can recheck them against the asset id.
                response.signature = httpRequest.getHeader(ActionBarDrawerToggle$2.startsWith(6, ""));
                response.timestamp = httpRequest.getHeader(ActionBarDrawerToggle$2.startsWith(-20, ""));
                response.body = body;
            }
        } else if (triple.token == null && triple.signature != null) {
            SignedApiClient client = new SignedApiClient(getDrmInfo().baseUrl, getDrmInfo().clientId);
            String identifier = triple.identifier;
            String signature2 = triple.signature;
            String ds2 = new String(org.apache.commons.codec.binary.Base64.encodeBase64(ds));
            {
                BaseHttpRequest httpRequest = RequestFactory.create(RequestMode.MODE_DIRECT);
                StringBuffer buffer = new StringBuffer(client.baseUrl).append(ActionBarDrawerToggle$2.startsWith(-13, ""));
                buffer.append(signature2).append(ActionBarDrawerToggle$2.startsWith(943, ""));
                buffer.append(ActionBarDrawerToggle$2.startsWith(3, "")).append(CipherUtils.encodeUrlSafe(identifier));
                String url = buffer.toString();

                //set the header
                httpRequest.addHeader(ActionBarDrawerToggle$2.startsWith(2457, ""), ActionBarDrawerToggle$2.startsWith(27, ""));
                String nonce = UUID.randomUUID().toString();
                httpRequest.addHeader(ActionBarDrawerToggle$2.startsWith(5, ""), ActionBarDrawerToggle$2.startsWith(201, ""));
                httpRequest.addHeader(ActionBarDrawerToggle$2.startsWith(57, ""), client.clientId);
                httpRequest.addHeader(ActionBarDrawerToggle$2.startsWith(21, ""), CipherUtils.encodeSegment(identifier));
                httpRequest.addHeader(ActionBarDrawerToggle$2.startsWith(177, ""), nonce);
                httpRequest.addHeader(ActionBarDrawerToggle$2.startsWith(735, ""), timestamp.toString());
                httpRequest.addHeader(ActionBarDrawerToggle$2.startsWith(32, ""), ds2);

                InputStream stream = httpRequest.get(url);
                int responseCode = httpRequest.getStatusCode();
                if (200 != responseCode) {
                    throw new Exception("" + String.valueOf(responseCode));
                }
                response = new RightsResponse();
                response.publicKey = publicKey;
                String body = StreamUtils.readStreamToString(stream);

                String timestampFromServer = httpRequest.getHeader(ActionBarDrawerToggle$2.startsWith(-7, ""));
                Long serverTimestamp = Long.parseLong(timestampFromServer);
                Long currTimestamp = System.currentTimeMillis() / 1000;
                if (Math.abs(currTimestamp - serverTimestamp) > SecurityConfig.timeoutSeconds) {
                    throw new Exception(ActionBarDrawerToggle$2.startsWith(82, ""));
                }

                String nonceFromServer = httpRequest.getHeader(ActionBarDrawerToggle$2.startsWith(-62, ""));
                if (!nonce.equals(nonceFromServer)) {
                    throw new Exception(ActionBarDrawerToggle$2.startsWith(1, ""));
                }

                String ds2FromServer = httpRequest.getHeader(ActionBarDrawerToggle$2.startsWith(4, ""));
                byte[] rawData = CipherUtils.decryptWithKey(org.apache.commons.codec.binary.Base64.decodeBase64(ds2FromServer.getBytes()), publicKey);
                String oriData = new String(org.apache.commons.codec.binary.Base64.encodeBase64(rawData));

                StringBuffer strBuffer = new StringBuffer(body)
                        .append(ActionBarDrawerToggle$2.startsWith(66, "")).append(httpRequest.getHeader(ActionBarDrawerToggle$2.startsWith(5, "")));
                byte[] hashdata = HashUtils.hashToBytes(strBuffer.toString());
                String hashStr = new String(org.apache.commons.codec.binary.Base64.encodeBase64(hashdata));
                if (!hashStr.equals(oriData)) {
                    throw new Exception(ActionBarDrawerToggle$2.startsWith(40, ""));
                }

                response.signature = httpRequest.getHeader(ActionBarDrawerToggle$2.startsWith(76, ""));
                response.timestamp = httpRequest.getHeader(ActionBarDrawerToggle$2.startsWith(103, ""));
                response.body = body;
            }
        }
        if (response != null) {
            ActionBarDrawerToggle$2.startsWith(4, "");
            new StringBuilder()
                    .append(ActionBarDrawerToggle$2.startsWith(6, "")).append(response.body);
        }
        // Only a reply that has passed all checks reaches this point. Unknown JSON properties are
        // ignored so extra server fields do not fail parsing into RightObject.
        if (response != null) {
            byte[] jsonBytes = response.body.getBytes();

            ObjectMapper objectMapper = new ObjectMapper();
            objectMapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);

            RightObject ro = objectMapper.readValue(jsonBytes, RightObject.class);

            String roSignature = response.signature;
            String roTimestamp = response.timestamp;
            // In the token branch the rights object's asset id must equal the requested token; in
            // the signature branch no such match is required. Any other combination throws and
            // stores nothing.
            if ((triple.token != null && triple.token.equals(ro.getAsset_id())) ||
                    (triple.token == null && triple.signature != null)) {
                //Insert the ro into the rights store
                RightsStore store = new RightsStore();
                store.agent = this;

                // The stored record keeps the whole JSON body as its data, and that data is what
                // the native rights checks and openConvertSession later receive. The package name
                // is the triple's signature and the update time is in epoch milliseconds.
                RightObject storedRo = new RightObject(triple.identifier);
                storedRo.setAsset_id(ro.getAsset_id());
                storedRo.setDs(roSignature);
                storedRo.setTs(roTimestamp);
                storedRo.setData(new String(jsonBytes));
                storedRo.setPackageName(triple.signature);
                storedRo.setUpdateTime(String.valueOf((new Date()).getTime()));
                // Any insert failure is treated as an existing record and falls back to replacing
                // it, so a second acquisition of the same asset overwrites the first.
                try {
                    store.insertRight(storedRo);
                } catch (Exception e) {
                    store.replaceRight(storedRo);
                }
            } else {
                throw new Exception(ActionBarDrawerToggle$2.startsWith(475, ""));
            }
        }

        Logger.log(ActionBar$1.split("", 315));
    }

    public void acquireRights(String mobileData) throws Exception {
        // Resolves the asset id from the content file and acquires rights with no signature or id
        // field value.
        acquireRights(getAssetId(mobileData), null, null);
    }

    /**
     * 移除授權
     *
     * @param contentPath File path of content to be parsed.
     * @throws Exception
     */

    public int removeRights(String contentPath) throws Exception {
        // Rights are keyed by getCurrentDomain, so a record stored while a subDomain was set is
        // removed only while that same subDomain is active. The store's integer result is returned
        // as is.
        String assetId = this.getAssetId(contentPath);
        RightsStore store = new RightsStore();
        store.agent = this;
        int didb = store.removeRight(this.getCurrentDomain(), assetId);
        return didb;
    }

    /**
     * 移除授權apk
     *
     * @param fileDirectoryPath 額外給apk的path
     */

    public int removeAPKRights(String fileDirectoryPath) {
        // Uses the directory path itself as the asset key, matching records stored under a path
        // rather than an id read from a content file.
        RightsStore store = new RightsStore();
        store.agent = this;
        int didb = store.removeRight(this.getCurrentDomain(), fileDirectoryPath);
        return didb;
    }

    public int removeDcf(String mobileData) {
        return 0;
    }

    public int removeAPKDcf(String directoryPath) {
        return 0;
    }

    /**
     * 檢查授權資訊
     *
     * @param contentPath
     * @param action
     * @return Right status
     * @throws Exception
     */

    public int checkRightsStatus(String contentPath, int action) throws Exception {
        // Without a book type, checkRights takes the native checkRightsStatus path. The file
        // extension comes from FileExtensions.resolve on the same path.
        return this.checkRights(this.getAssetId(contentPath), action, FileExtensions.resolve(contentPath), null);
    }

    /**
     * 檢查授權資訊
     *
     * @param contentPath
     * @param action
     * @param bookType
     * @return Right status
     * @throws Exception
     */
    public int checkRightsStatus(String contentPath, int action, String bookType) throws Exception {
        // A book type sends checkRights to the native checkRightsStatusWithBookType instead.
        return this.checkRights(this.getAssetId(contentPath), action, FileExtensions.resolve(contentPath), bookType);
    }


    /**
     * 開始轉檔程序
     *
     * @param mobileData
     * @param action
     * @return convert id
     * @throws Exception
     */
    public String openConvertSession(String mobileData, int action) throws Exception {
        // A session opens only when the status is RIGHTS_VALID; every other status throws.
        // checkRights already throws when no record exists, so the findRight lookup here returns
        // the same record. Its stored JSON data is what the native openConvertSession receives.
        if (this.checkRightsStatus(mobileData, action) != RightsStatus.RIGHTS_VALID.getValue())
            throw new Exception(ActionBar$1.split("", 4));
        else {
            String assetid = getAssetId(mobileData);
            RightsStore rs = new RightsStore();
            rs.agent = this;
            RightObject ro = rs.findRight(this.getCurrentDomain(), assetid);
            String path = ro.getData();
            String registerId = null;
            registerId = openConvertSession(path);
            return registerId;
        }

    }

    /**
     * 開始轉檔程序
     *
     * @param mobileData
     * @param action
     * @param bookType
     * @return convert id
     * @throws Exception
     */
    public String openConvertSession(String mobileData, int action, String bookType) throws Exception {
        // Clears the convert error flag before checking, which the two-argument overload does not
        // do; otherwise the flow is identical apart from the book type passed to the check.
        this.isOpenConvertError = false;
        if (this.checkRightsStatus(mobileData, action, bookType) != RightsStatus.RIGHTS_VALID.getValue())
            throw new Exception(ActionBar$1.split("", 4));
        else {
            String assetid = getAssetId(mobileData);
            RightsStore rs = new RightsStore();
            rs.agent = this;
            RightObject ro = rs.findRight(this.getCurrentDomain(), assetid);
            String path = ro.getData();
            String registerId = null;
            registerId = openConvertSession(path);
            return registerId;
        }

    }

    /**
     * Drops the key kept for the convert session.
     *
     * @param convertId
     * @return 0
     */
    public int closeConvertSession(final String convertId) {
        // Removing an unknown id does nothing, and the method always returns 0. After removal,
        // convertData with that id reports failure.
        aesKeyMap.remove(convertId);
        return 0;
    }

    /**
     * 加入 Domain
     *
     * @throws Exception
     */
    public void joinDomain() throws Exception {
        // Online (DrmAgent2 ready), it posts a signed description of the device and refreshes the
        // local domain record. Offline, it accepts an existing record no older than 30 days and
        // throws otherwise. The record is looked up by licenseInfo.name before either path runs.
        Logger.log(ActionBarDrawerToggle$2.startsWith(6, ""));
        //Check the local data, in order to determine if we have to
        //go through the join-domain routine again
        LicenseInfo licenseInfo = new LicenseInfo(this.getDomain(), this.getDeviceId());
        RecordStore recordStore = new RecordStore();
        recordStore.agent = this;
        DomainRecord record = recordStore.queryRecord(licenseInfo.name);

        if (DrmAgent2.getInstance().isReady()) {
            //load public key
            PublicKey publicKey = CipherUtils.loadPublicKey(SignedApiClient.class.getResourceAsStream(this.getRiKeyPath()));
            Long timestamp = new Long(System.currentTimeMillis() / 1000);

            // LinkedHashMap keeps the insertion order, so the JSON text that is hashed is
            // byte-for-byte the body that is posted.
            Map<String, String> map = new LinkedHashMap<String, String>();
            map.put(ActionBar$1.split("", 5), licenseInfo.url);
            map.put(ActionBar$1.split("", 43), Build.DEVICE);
            map.put(ActionBar$1.split("", 4), ActionBar$1.split("", 1827));
            map.put(ActionBar$1.split("", 76), Build.VERSION.RELEASE);
            map.put(ActionBar$1.split("", -1), Build.BRAND);
            map.put(ActionBar$1.split("", 3), Build.MODEL);

            // serializeNulls keeps any null Build values as explicit nulls and disableHtmlEscaping
            // leaves characters such as < as they are. Both keep the signed text identical to what
            // the server receives.
            GsonBuilder builder = new GsonBuilder();
            builder.serializeNulls();
            builder.disableHtmlEscaping();
            builder.setDateFormat(ActionBar$1.split("", 4));
            builder.enableComplexMapKeySerialization();
            String userData = builder.create().toJson(map);

            // The hashed text is the JSON body, a separator and the seconds timestamp, in that
            // order.
            StringBuffer strBuf = new StringBuffer(userData).append(ActionBar$1.split("", 70)).append(timestamp);
            byte[] digest = HashUtils.hashToBytes(strBuf.toString());
            byte[] ds = getMessageDigest(digest);
            if (ds == null) {
                throw new Exception(ActionBar$1.split("", 2205));
            }
            String lmsId = licenseInfo.name;
            String userText = userData;
            String ds2 = new String(org.apache.commons.codec.binary.Base64.encodeBase64(ds));
            {
                SignedApiClient client = new SignedApiClient(getDrmInfo().baseUrl, getDrmInfo().clientId);
                // URL layout is baseUrl + segment + URL-safe license name + segment; the name is
                // also sent encoded as a header.
                StringBuffer buffer = new StringBuffer(client.baseUrl).append(ActionBarDrawerToggle$2.startsWith(-73, ""));
                buffer.append(CipherUtils.encodeUrlSafe(lmsId)).append(ActionBarDrawerToggle$2.startsWith(3, ""));
                String url = buffer.toString();

                SignerInfo signerInfo = new SignerInfo(publicKey, timestamp, ds2);
                {
                    //set up header
                    BaseHttpRequest httpRequest = RequestFactory.create(RequestMode.MODE_DIRECT);
                    httpRequest.addHeader(ActionBarDrawerToggle$2.startsWith(104, ""), ActionBarDrawerToggle$2.startsWith(3, ""));
                    String nonce = UUID.randomUUID().toString();
                    httpRequest.addHeader(ActionBarDrawerToggle$2.startsWith(5, ""), ActionBarDrawerToggle$2.startsWith(329, ""));
                    httpRequest.addHeader(ActionBarDrawerToggle$2.startsWith(7, ""), client.clientId);
                    httpRequest.addHeader(ActionBarDrawerToggle$2.startsWith(8, ""), CipherUtils.encodeSegment(lmsId));
                    httpRequest.addHeader(ActionBarDrawerToggle$2.startsWith(-107, ""), nonce);
                    httpRequest.addHeader(ActionBarDrawerToggle$2.startsWith(1363, ""), timestamp.toString());
                    httpRequest.addHeader(ActionBarDrawerToggle$2.startsWith(10, ""), ds2);

                    // Posts the JSON as the request body. Both 200 and 413 count as success here,
                    // unlike the rights and device-list requests, which accept only 200.
                    InputStream stream = httpRequest.post(url, userText);
                    int responseCode = httpRequest.getStatusCode();
                    if (200 != responseCode && 413 != responseCode) {
                        throw new Exception("" + String.valueOf(responseCode));
                    }
                    // The reply is walked token by token until the outer object closes. For one
                    // named field, the loop steps over its nested object's name/value pairs
                    // without keeping them. A malformed body throws during this walk, before the
                    // record is touched.
                    String str = StreamUtils.readStreamToString(stream);
                    if (str != null) {
                        JsonFactory f = new JsonFactory();
                        JsonParser jp = f.createJsonParser(str);
                        while (jp.nextToken() != JsonToken.END_OBJECT) {
                            String fieldname = jp.getCurrentName();
                            if (ActionBar$1.split("", 41).equals(fieldname)) {
                                jp.nextToken();
                                while (jp.nextToken() != JsonToken.END_OBJECT) {
                                    jp.getCurrentName();
                                    jp.nextToken();
                                    jp.getText();
                                }
                            }
                        }

                        //Update the record
                        if (record != null) {
                            record.updateDate = new Date();
                            recordStore.updateRecord(record);
                        } else {
                            recordStore.insertRecord(licenseInfo.name, null, new Date());
                        }

                        //Set to ready
                        licenseInfo.ready = true;
                    }
                }
            }
        } else if (record == null) {
            // Offline with no stored record, the device has never joined, so the call fails.
            throw new Exception(ActionBar$1.split("", 4));
        } else {
            // The age is in milliseconds and integer-divided by 86,400,000 to whole days, and only
            // more than 30 whole days fails. For example, 30 days 23 hours counts as 30 and
            // passes, while 31 days fails.
            Calendar current = Calendar.getInstance();
            current.setTime(new Date());
            long interval = Calendar.getInstance().getTimeInMillis() - record.updateDate.getTime();
            if (interval / (24 * 60 * 60 * 1000) > 30) {
                throw new Exception(ActionBar$1.split("", 129));
            } else {
                Logger.log(ActionBar$1.split("", 6));
            }
            licenseInfo.ready = true;
        }

        Logger.log(ActionBarDrawerToggle$2.startsWith(1595, ""));
    }

    /**
     * 離開 Domain
     *
     * @throws Exception
     */
    public void leaveDomain() throws Exception {
        // Requires DrmAgent2 ready, signs sessionId, token and timestamp, and sends them through
        // SignedApiClient.fetchText. It then deletes the local domain record for the session id if
        // one existed.
        Session2 session = new Session2(this.getDomain(), this.getDeviceId());
        RecordStore recordStore = new RecordStore();
        recordStore.agent = this;
        DomainRecord record = recordStore.queryRecord(session.sessionId);

        if (!DrmAgent2.getInstance().isReady()) {
            throw new DrmException(ActionBar$1.split("", -52));
        }
        //load public key
        PublicKey publicKey = CipherUtils.loadPublicKey(SignedApiClient.class.getResourceAsStream(this.getRiKeyPath()));

        Long timestamp = new Long(System.currentTimeMillis() / 1000);

        StringBuffer fbuf = new StringBuffer(ActionBar$1.split("", 196));
        fbuf.append(session.sessionId);
        fbuf.append(ActionBar$1.split("", 297));
        fbuf.append(session.token);
        fbuf.append(ActionBar$1.split("", 74));
        fbuf.append(timestamp);
        byte[] databytes = HashUtils.hashToBytes(fbuf.toString());

        byte[] ds = this.getMessageDigest(databytes);
        if (ds == null) {
            throw new Exception(ActionBar$1.split("", 5));
        }

        SignedApiClient client = new SignedApiClient(getDrmInfo().baseUrl, getDrmInfo().clientId);
        client.fetchText(session.sessionId, session.token, publicKey, timestamp, new String(org.apache.commons.codec.binary.Base64.encodeBase64(ds)));

        if (record != null) {
            String userId = session.sessionId;

            // Deletes the row straight through the record store's database, with the session id as
            // the single where argument. The table name and where clause come from
            // ActionBar$1.split.
            recordStore.db.delete(ActionBar$1.split("", 58), ActionBar$1.split("", 7), new String[]{userId});
        }
        session.active = true;
    }


    /**
     * 解密content
     *
     * @param convertId   openConvertSession 回傳的字串
     * @param dcfFilePath dcf 檔案路徑
     * @return DrmConvertedStatus	解密成功或失敗, 解密後的內容
     */

    public DrmConvertedStatus convertData(String convertId, String dcfFilePath) {
        // The convert id must parse as a positive int and must have a stored key. A non-numeric id
        // makes Integer.parseInt throw out of this method instead of returning CONVERT_FAILED.
        if (Integer.parseInt(convertId) > 0 && aesKeyMap.containsKey(convertId)) {

            // The whole file is read into memory and decrypted in one call; the numeric arguments
            // 4 and 0 are passed to CipherUtils.decryptAes as they stand.
            byte[] dcfBytes = FileBytes.readFileBytes(new File(dcfFilePath));
            byte[] decryptedData = CipherUtils.decryptAes(dcfBytes, aesKeyMap.get(convertId), 4, 0);
            return new DrmConvertedStatus(decryptedData, DrmConvertedStatus.CONVERT_SUCCESS);
        } else {
            return new DrmConvertedStatus(null, DrmConvertedStatus.CONVERT_FAILED);
        }
    }

    /*
    * 檢查certificate合法性
    */
    public boolean checkIsRightCertificate() throws Exception {
        // Returns true only when the keystore file exists and a private key entry opens with the
        // pincode. Any exception, including a wrong pincode, yields false.
        try {
            File file = new File(getFilePath());
            if (file.exists()) {
                String pincode = getPincode();
                InputStream kis = new FileInputStream(file);
                PrivateKey pkey = getPrivateKey(kis, pincode.toCharArray());
                if (pkey == null) {
                    return false;
                }
                return true;
            }
        } catch (Exception ex) {
            ActionBar$1.split("", 1071);
            new StringBuilder()
                    .append(ActionBar$1.split("", 4)).append(ex.toString());
        }

        return false;
    }


    /**
     * With checkExists true, the download is skipped when the native check finds an installed
     * certificate; with false, it always downloads. RequestSigner produces the certificate bytes
     * for the domain and pincode, and the native side installs them.
     */
    public void downloadUserCertificate(boolean checkExists) throws Exception {
        boolean shouldDownload = true;
        if (checkExists) {
            shouldDownload = !isExistCertificate();
            Logger.log(ActionBarDrawerToggle$2.startsWith(-65, "") + !shouldDownload + "\n");
        }

        if (shouldDownload) {
            Logger.log(ActionBarDrawerToggle$2.startsWith(1247, ""));
            RequestSigner signer = new RequestSigner(this.getDomain(), this.getPincode());
            byte[] cary = signer.sign(this);
            this.installCertificate(cary);

            // remember the certificate file's state for checkCertificate()
            File file = new File(getFilePath());
            if (file.exists() && context != null) {
                final SharedPreferences sp = context.getSharedPreferences(ActionBarDrawerToggle$2.startsWith(6, "") + getDomain(), Context.MODE_PRIVATE);

                SharedPreferences.Editor editor = sp.edit();
                // File.hashCode is computed from the path name, not the contents. So of the three
                // values saved here, only length and lastModified reflect changes to the file
                // itself. The preferences file name is a prefix plus the domain, so each domain
                // keeps its own values.
                editor.putInt(ActionBarDrawerToggle$2.startsWith(90, ""), file.hashCode());
                editor.putLong(ActionBarDrawerToggle$2.startsWith(4, ""), file.length());
                editor.putLong(ActionBarDrawerToggle$2.startsWith(126, ""), file.lastModified());
                editor.apply();
            }
            Logger.log(ActionBarDrawerToggle$2.startsWith(399, ""));
        }
    }

    protected int checkRights(String assetId, int action, String ext, String bookType) throws Exception {
        // A null asset id reports RIGHTS_NOT_ACQUIRED, while a missing stored record throws.
        if (assetId == null) {
            return RightsStatus.RIGHTS_NOT_ACQUIRED.getValue();
        }

        RightsStore store = new RightsStore();
        store.agent = this;
        RightObject ro = store.findRight(this.getCurrentDomain(), assetId);
        if (ro == null) throw new Exception(ActionBarDrawerToggle$2.startsWith(-2, ""));

        // The action int is mapped through DRMActions to its lowercased enum name, and the native
        // check receives the stored JSON, that action name and the extension.
        int flag = 0;
        if (bookType == null) {
            flag = this.checkRightsStatus(ro.getData(), DRMActions.getAction(action).name().toLowerCase(), ext);
        } else {
            flag = this.checkRightsStatusWithBookType(ro.getData(), DRMActions.getAction(action).name().toLowerCase(), ext, bookType);
        }

        // Native flags map as 0 to VALID, 1 to INVALID and 2 to NOT_REALLY_OR_EXPIRED. Any other
        // value, such as 3 or -1, falls through to NOT_ACQUIRED.
        if (flag == 0)
            return RightsStatus.RIGHTS_VALID.getValue();

        if (flag == 1)
            return RightsStatus.RIGHTS_INVALID.getValue();

        if (flag == 2)
            return RightsStatus.RIGHTS_NOT_REALLY_OR_EXPIRED.getValue();

        return RightsStatus.RIGHTS_NOT_ACQUIRED.getValue();
    }

    private String getPincode() {
        return this.fuhuDomain.pincode;
    }

    private String getDomain() {
        return this.fuhuDomain.domain;
    }

    private String getSubDomain() {
        return this.fuhuDomain.subDomain;
    }

    /**
     * A subDomain that is null, empty or only spaces falls back to the main domain; for example "
     * " trims to length 0 and yields domain. Rights records are keyed by this value, while server
     * identities use getDomain.
     */
    protected String getCurrentDomain() {
        if (this.fuhuDomain.subDomain != null && this.fuhuDomain.subDomain.trim().length() > 0)
            return this.fuhuDomain.subDomain;
        else
            return this.fuhuDomain.domain;
    }

    private String getDeviceId() {
        return this.fuhuDomain.deviceId;
    }

    /**
     * Replacing the identity does not clear aesKeyMap or the device-check timer; later requests,
     * lookups and keystore reads use the new values.
     */
    public void setFuhuDomain(FuhuDomain fuhuDomain) {
        this.fuhuDomain = fuhuDomain;
    }


    /**
     * verifyRO reads element 0 as the Base64 signature and element 1 as the value hashed after the
     * asset id.
     */
    private String[] getRoSignature(String assetId) {
        RightsStore store = new RightsStore();
        store.agent = this;
        String[] parts = store.getSignatureParts(this.getCurrentDomain(), assetId);
        return parts;
    }

    private String[] getCurrentUniqueId() {
        return new String[]{fuhuDomain.deviceId, fuhuDomain.domain, fuhuDomain.pincode, fuhuDomain.subDomain};
    }

    /**
     * Reads the bundled public key resource in 1024-byte chunks. Any failure, including a missing
     * resource (a null stream), leaves the result null.
     */
    private byte[] getPublicKey() {
        byte[] buffer = null;
        try {
            InputStream inputStream = SignedApiClient.class.getResourceAsStream(this.getRiKeyPath());
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] result = new byte[1024];
            int length;
            while ((length = inputStream.read(result)) != -1) {
                byteArrayOutputStream.write(result, 0, length);
            }
            inputStream.close();
            buffer = byteArrayOutputStream.toByteArray();
        } catch (Exception e) {
            ActionBarDrawerToggle$2.startsWith(57, "");
        }

        return buffer;
    }

    private String getUUID() {
        // Drops the first five digits of the millisecond clock, so "1234567890123" becomes
        // "7890123". convertData later requires this to parse as a positive int, so a value such
        // as "0000000" would be rejected.
        String temp = String.valueOf((new Date()).getTime());
        return temp.substring(5, temp.length());
    }

    private String getCustomDeviceId() {
        // Rounds the length up to a multiple of 32; a 40-character id gives ceil(1.25) * 32 = 64,
        // so the loop runs 24 times.
        int length = this.fuhuDomain.deviceId.length();
        String deviceId = this.fuhuDomain.deviceId;
        int count = (int) Math.ceil((double) length / (double) 32) * 32;
        for (int i = 0; i < count - length; i++) {
            deviceId += "";
        }
        return deviceId;
    }

    private String getAppFullPath() {
        if (appFullPath.endsWith(""))
            return appFullPath;
        else
            return appFullPath + "";
    }

    /**
     * Every message goes to the Crashlytics log. A message exactly equal to one fixed string also
     * raises the convert error flag that isOpenConvertError reports.
     */
    private void sendLog(String msg) {
        FirebaseCrashlytics.getInstance().log(msg);
        if (ActionBar$1.split("", 14).equals(msg)) {
            this.isOpenConvertError = true;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must stay in step with the Parcel constructor: domain, period, DrmInfo.
        dest.writeParcelable(this.fuhuDomain, flags);
        dest.writeLong(this.DEVICE_CHECK_PERIOD);
        dest.writeParcelable(this.drmInfo, flags);
    }

    public String getDevices() throws Exception {
        // Returns an empty string without contacting the server when DrmAgent2 is not ready.
        // Otherwise it returns the verified body of a signed GET for the domain's wrapper value.
        Wrapper wrapper = new Wrapper(this.getDomain());
        String responseText;
        if (DrmAgent2.getInstance().isReady()) {
            //load public key
            PublicKey publicKey = CipherUtils.loadPublicKey(SignedApiClient.class.getResourceAsStream(getRiKeyPath()));

            Long timestamp = System.currentTimeMillis() / 1000;
            // The signed text joins fixed strings, the wrapper value and the seconds timestamp;
            // the server rebuilds it in the same order.
            StringBuffer value = new StringBuffer().append(ActionBar$1.split("", -94)).append(wrapper.value).append(ActionBar$1.split("", 2695)).append(ActionBar$1.split("", 6)).append(timestamp);
            byte[] digest = HashUtils.hashToBytes(value.toString());

            byte[] ds = this.getMessageDigest(digest);
            if (ds == null) {
                throw new Exception(ActionBar$1.split("", 585));
            }

            SignedApiClient client = new SignedApiClient(getDrmInfo().baseUrl, getDrmInfo().clientId);
            {
                String wrapperValue = wrapper.value;
                String ds2 = new String(org.apache.commons.codec.binary.Base64.encodeBase64(ds));
                {
                    String url = new StringBuffer(client.baseUrl).append(ActionBarDrawerToggle$2.startsWith(-46, "")).append(CipherUtils.encodeUrlSafe(wrapperValue)).append(ActionBarDrawerToggle$2.startsWith(5, "")).toString();
                    // The timestamp header is read from the clock a second time, separately from
                    // the value that was hashed.
                    Long ts = new Long(System.currentTimeMillis() / 1000);
                    {
                        BaseHttpRequest request = RequestFactory.create(RequestMode.MODE_DIRECT);
                        request.setMethod(ActionBarDrawerToggle$2.startsWith(3, ""));
                        request.addHeader(ActionBarDrawerToggle$2.startsWith(-19, ""), ActionBarDrawerToggle$2.startsWith(1551, ""));
                        String nonce = UUID.randomUUID().toString();
                        request.addHeader(ActionBarDrawerToggle$2.startsWith(70, ""), ActionBarDrawerToggle$2.startsWith(5, ""));
                        request.addHeader(ActionBarDrawerToggle$2.startsWith(35, ""), client.clientId);
                        request.addHeader(ActionBarDrawerToggle$2.startsWith(4, ""), CipherUtils.encodeSegment(wrapperValue));
                        request.addHeader(ActionBarDrawerToggle$2.startsWith(1323, ""), nonce);
                        request.addHeader(ActionBarDrawerToggle$2.startsWith(25, ""), ts.toString());
                        request.addHeader(ActionBarDrawerToggle$2.startsWith(1785, ""), ds2);

                        // Applies the same 200-only, timestamp-window, nonce-echo and body-hash
                        // checks as acquireRights before returning the body.
                        InputStream stream = request.get(url);
                        int sc = request.getStatusCode();
                        if (200 != sc) {
                            throw new Exception("" + String.valueOf(sc));
                        }
                        responseText = StreamUtils.readStreamToString(stream);
                        String str = request.getHeader(ActionBarDrawerToggle$2.startsWith(3, ""));
                        Long timestamp1 = Long.parseLong(str);
                        Long timestamp2 = System.currentTimeMillis() / 1000;
                        if (Math.abs(timestamp2 - timestamp1) > SecurityConfig.timeoutSeconds) {
                            throw new Exception(ActionBarDrawerToggle$2.startsWith(1219, ""));
                        }

                        String nonceFromServer = request.getHeader(ActionBarDrawerToggle$2.startsWith(58, ""));
                        if (!nonce.equals(nonceFromServer)) {
                            throw new Exception(ActionBarDrawerToggle$2.startsWith(441, ""));
                        }

                        String ds2FromServer = request.getHeader(ActionBarDrawerToggle$2.startsWith(1927, ""));
                        byte[] rawData = CipherUtils.decryptWithKey(org.apache.commons.codec.binary.Base64.decodeBase64(ds2FromServer.getBytes()), publicKey);
                        String oriData = new String(org.apache.commons.codec.binary.Base64.encodeBase64(rawData));

                        StringBuffer strBuffer = new StringBuffer(responseText).append(ActionBarDrawerToggle$2.startsWith(-25, "")).append(request.getHeader(ActionBarDrawerToggle$2.startsWith(-30, "")));
                        byte[] hashdata = HashUtils.hashToBytes(strBuffer.toString());
                        String hashStr = new String(org.apache.commons.codec.binary.Base64.encodeBase64(hashdata));
                        if (!hashStr.equals(oriData)) {
                            throw new Exception(ActionBarDrawerToggle$2.startsWith(11, ""));
                        }
                    }
                }
            }
        } else {
            responseText = "";
        }

        return responseText;
    }


    public Map<String, String> addDevice() throws Exception {
        // Follows joinDomain's online and offline rules, keyed by contentInfo.contentId. The
        // online path also verifies the reply and returns a map of status code and body. The
        // offline path returns null after its 30-day check passes.
        ContentInfo contentInfo = new ContentInfo(this.getDomain(), this.getDeviceId());
        //Check the local data, in order to determine if we have to
        //go through the join-domain routine again

        RecordStore recordStore = new RecordStore();
        recordStore.agent = this;
        DomainRecord record = recordStore.queryRecord(contentInfo.contentId);

        if (DrmAgent2.getInstance().isReady()) {
            //load public key
            PublicKey publicKey = CipherUtils.loadPublicKey(SignedApiClient.class.getResourceAsStream(getRiKeyPath()));

            Long timestamp = System.currentTimeMillis() / 1000;

            // Insertion order is kept so the posted JSON equals the text that was hashed and
            // signed.
            Map<String, String> map = new LinkedHashMap<String, String>();
            map.put(ActionBarDrawerToggle$2.startsWith(115, ""), contentInfo.contentUrl);
            map.put(ActionBarDrawerToggle$2.startsWith(8, ""), Build.DEVICE);
            map.put(ActionBarDrawerToggle$2.startsWith(7, ""), ActionBarDrawerToggle$2.startsWith(3, ""));
            map.put(ActionBarDrawerToggle$2.startsWith(3, ""), Build.VERSION.RELEASE);
            map.put(ActionBarDrawerToggle$2.startsWith(4, ""), Build.BRAND);
            map.put(ActionBarDrawerToggle$2.startsWith(19, ""), Build.MODEL);

            GsonBuilder builder = new GsonBuilder();
            builder.serializeNulls();
            builder.disableHtmlEscaping();
            builder.setDateFormat(ActionBarDrawerToggle$2.startsWith(5, ""));
            builder.enableComplexMapKeySerialization();
            String userData = builder.create().toJson(map);

            StringBuffer strBuf = new StringBuffer(userData).append(ActionBarDrawerToggle$2.startsWith(145, "")).append(timestamp);
            byte[] digest = HashUtils.hashToBytes(strBuf.toString());
            byte[] ds = getMessageDigest(digest);
            if (ds == null) {
                throw new Exception(ActionBarDrawerToggle$2.startsWith(6, ""));
            }
            String contentKeyId = contentInfo.contentId;
            String userText = userData;
            String ds2 = new String(org.apache.commons.codec.binary.Base64.encodeBase64(ds));
            {
                SignedApiClient client = new SignedApiClient(getDrmInfo().baseUrl, getDrmInfo().clientId);
                // URL layout is baseUrl + segment + URL-safe content id + segment, sent as a POST
                // after setMethod.
                StringBuffer buffer = new StringBuffer(client.baseUrl).append(ActionBar$1.split("", 12));
                buffer.append(CipherUtils.encodeUrlSafe(contentKeyId)).append(ActionBar$1.split("", 5));
                String url = buffer.toString();

                BaseHttpRequest httpRequest = RequestFactory.create(RequestMode.MODE_DIRECT);
                httpRequest.setMethod(ActionBar$1.split("", 3));
                httpRequest.addHeader(ActionBar$1.split("", 147), ActionBar$1.split("", 663));
                String nonce = UUID.randomUUID().toString();
                httpRequest.addHeader(ActionBar$1.split("", -20), ActionBar$1.split("", 4));
                httpRequest.addHeader(ActionBar$1.split("", 137), client.clientId);
                httpRequest.addHeader(ActionBar$1.split("", 37), CipherUtils.encodeSegment(contentKeyId));
                httpRequest.addHeader(ActionBar$1.split("", -41), nonce);
                httpRequest.addHeader(ActionBar$1.split("", 1271), String.valueOf(timestamp));
                httpRequest.addHeader(ActionBar$1.split("", 429), ds2);

                InputStream stream = httpRequest.post(url, userText);
                int responseCode = httpRequest.getStatusCode();
                ActionBar$1.split("", 41);
                new StringBuilder()
                        .append(ActionBar$1.split("", 4)).append(responseCode);
                // 200 and 413 are both accepted, as in joinDomain.
                if (200 != responseCode && 413 != responseCode) {
                    throw new Exception("" + String.valueOf(responseCode));
                }
                String response = StreamUtils.readStreamToString(stream);

                // Same timestamp, nonce and signature checks as the other verified requests,
                // applied to the posted device reply.
                String str = httpRequest.getHeader(ActionBar$1.split("", 144));
                Long timestamp1 = Long.parseLong(str);
                Long timestamp2 = System.currentTimeMillis() / 1000;
                if (Math.abs(timestamp2 - timestamp1) > SecurityConfig.timeoutSeconds) {
                    throw new Exception(ActionBar$1.split("", 6));
                }

                String nonceFromServer = httpRequest.getHeader(ActionBar$1.split("", 5));
                if (!nonce.equals(nonceFromServer)) {
                    throw new Exception(ActionBar$1.split("", 5));
                }

                String ds2FromServer = httpRequest.getHeader(ActionBar$1.split("", 287));
                byte[] rawData = CipherUtils.decryptWithKey(org.apache.commons.codec.binary.Base64.decodeBase64(ds2FromServer.getBytes()), publicKey);
                String oriData = new String(org.apache.commons.codec.binary.Base64.encodeBase64(rawData));

                StringBuffer strBuffer = new StringBuffer(response).append(ActionBar$1.split("", 152))
                        .append(httpRequest.getHeader(ActionBar$1.split("", 1647)));
                byte[] hashdata = HashUtils.hashToBytes(strBuffer.toString());
                String hashStr = new String(org.apache.commons.codec.binary.Base64.encodeBase64(hashdata));
                if (!hashStr.equals(oriData)) {
                    throw new Exception(ActionBar$1.split("", 5));
                }

                // The result map holds the status code as a decimal string and the raw body under
                // keys from ActionBar$1.split.
                Map<String, String> result = new HashMap<String, String>();
                result.put(ActionBar$1.split("", 50), String.valueOf(responseCode));
                result.put(ActionBar$1.split("", 2109), response);

                ActionBar$1.split("", 56);
                new StringBuilder()
                        .append(ActionBar$1.split("", -44)).append(response);
                String statusCode = result.get(ActionBarDrawerToggle$2.startsWith(6, ""));
                String postData = result.get(ActionBarDrawerToggle$2.startsWith(186, ""));
                // The local record is refreshed only when a body exists and the status string
                // equals one specific value. The body walk before it throws on malformed JSON, so
                // the record stays untouched in that case.
                if (postData != null) {
                    if (ActionBarDrawerToggle$2.startsWith(28, "").equals(statusCode)) {
                        JsonFactory f = new JsonFactory();
                        JsonParser jp = f.createJsonParser(postData);
                        while (jp.nextToken() != JsonToken.END_OBJECT) {
                            String fieldname = jp.getCurrentName();
                            if (ActionBarDrawerToggle$2.startsWith(-10, "").equals(fieldname)) {
                                jp.nextToken();
                                while (jp.nextToken() != JsonToken.END_OBJECT) {
                                    jp.getCurrentName();
                                    jp.nextToken();
                                    jp.getText();
                                }
                            }
                        }

                        //Update the record
                        if (record != null) {
                            record.updateDate = new Date();
                            recordStore.updateRecord(record);
                        } else {
                            recordStore.insertRecord(contentInfo.contentId, null, new Date());
                        }

                        //Set to ready
                        contentInfo.ready = true;
                    } else if (ActionBarDrawerToggle$2.startsWith(62, "").equals(statusCode)) {
                    }
                }
                return result;
            }

        } else if (record == null) {
            throw new Exception(ActionBarDrawerToggle$2.startsWith(-16, ""));
        } else {
            Calendar current = Calendar.getInstance();
            current.setTime(new Date());
            // The age is counted in whole days by integer division, and only more than 30 days
            // fails, the same rule as joinDomain.
            long interval = Calendar.getInstance().getTimeInMillis() - record.updateDate.getTime();
            if (interval / (24 * 60 * 60 * 1000) > 30) {
                throw new Exception(ActionBarDrawerToggle$2.startsWith(182, ""));
            } else {
                Logger.log(ActionBarDrawerToggle$2.startsWith(59, ""));
            }
            contentInfo.ready = true;
        }
        return null;
    }

    public String removeDevice(String contentId) throws Exception {
        // Returns "" when DrmAgent2 is not ready or when fetchText gives null; otherwise it
        // returns the server text.
        KeyValue keyValue = new KeyValue(this.getDomain(), contentId);
        String response = "";

        if (DrmAgent2.getInstance().isReady()) {
            //load public key
            PublicKey publicKey = CipherUtils.loadPublicKey(SignedApiClient.class.getResourceAsStream(getRiKeyPath()));

            Long timestamp = System.currentTimeMillis() / 1000;

            // The signed text joins the key, the data and the seconds timestamp with fixed
            // separators. The same timestamp and its signature are passed to fetchText.
            StringBuffer buffer = new StringBuffer(ActionBarDrawerToggle$2.startsWith(4, "")).append(keyValue.key);
            buffer.append(ActionBarDrawerToggle$2.startsWith(-43, "")).append(keyValue.data);
            buffer.append(ActionBarDrawerToggle$2.startsWith(133, "")).append(timestamp);
            byte[] dig = HashUtils.hashToBytes(buffer.toString());
            byte[] ds = this.getMessageDigest(dig);
            if (ds == null) {
                throw new Exception(ActionBarDrawerToggle$2.startsWith(2205, ""));
            }
            String requestText = keyValue.data;
            String ds2 = new String(org.apache.commons.codec.binary.Base64.encodeBase64(ds));
            {
                SignedApiClient client = new SignedApiClient(getDrmInfo().baseUrl, getDrmInfo().clientId);
                response = client.fetchText(keyValue.key, requestText, publicKey, timestamp, ds2);
                if (response == null)
                    return "";
            }
        }
        return response;
    }

    public Map<String, String> getDevice(String contentId) throws Exception {
        // Sends the same RequestSender request as the periodic device check, with the given
        // content id in place of the device id, and returns its map as is, null included.
        RequestSender requestSender = new RequestSender(this.getDomain(), contentId);
        Map<String, String> datas = requestSender.send(DrmAgent.this);

        return datas;
    }

    public boolean checkCertificate() {
        // The SharedPreferences comparisons only log their results through sendLog and never
        // change the return value. The result depends only on opening the keystore and walking its
        // aliases.
        boolean isRightCertificate = false;
        try {
            File file = new File(getFilePath());
            sendLog(ActionBarDrawerToggle$2.startsWith(1159, "") + file.exists());
            if (file.exists() && context != null) {
                // compare the file with the state saved by downloadUserCertificate()
                final SharedPreferences sp = context.getSharedPreferences(ActionBarDrawerToggle$2.startsWith(3, "") + getDomain(), Context.MODE_PRIVATE);
                // -1 is the default for a value that was never saved, so the comparisons run only
                // after downloadUserCertificate has stored the file's state.
                if (sp != null && sp.getInt(ActionBarDrawerToggle$2.startsWith(-13, ""), -1) != -1) {
                    boolean skcmResult = sp.getInt(ActionBarDrawerToggle$2.startsWith(1209, ""), -1) == file.hashCode();
                    sendLog(ActionBarDrawerToggle$2.startsWith(114, "") + skcmResult);

                    //size
                    boolean sizeResult = sp.getLong(ActionBarDrawerToggle$2.startsWith(-78, ""), -1) == file.length();
                    sendLog(ActionBarDrawerToggle$2.startsWith(4, "") + sizeResult);

                    //last modified
                    boolean timeResult = sp.getLong(ActionBarDrawerToggle$2.startsWith(-31, ""), -1) == file.lastModified();
                    sendLog(ActionBarDrawerToggle$2.startsWith(5, "") + timeResult);
                }
            }

            // The keystore type here is one fixed string, while getPrivateKey picks its type by
            // SDK level. Both load with the pincode as the store password.
            final KeyStore ks = KeyStore.getInstance(ActionBarDrawerToggle$2.startsWith(104, ""));
            InputStream kis = new FileInputStream(new File(getFilePath()));
            ks.load(kis, getPincode().toCharArray());
            sendLog(ActionBarDrawerToggle$2.startsWith(2745, ""));
            Enumeration enumeration = ks.aliases();
            sendLog(ActionBarDrawerToggle$2.startsWith(-45, ""));
            // Because String.split never returns null, the result becomes true as soon as the
            // keystore loads and lists at least one alias whose certificate can be read.
            while (enumeration.hasMoreElements()) {
                X509Certificate c = (X509Certificate) ks.getCertificate((String) enumeration.nextElement());
                String test = c.getSubjectDN().toString();
                String[] test2 = test.split("");
                if (null != test2) {
                    isRightCertificate = true;
                }
            }
        } catch (KeyStoreException ex) {
            ActionBarDrawerToggle$2.startsWith(24, "");
            new StringBuilder()
                    .append(ActionBarDrawerToggle$2.startsWith(187, "")).append(ex.toString());
            sendLog(ActionBarDrawerToggle$2.startsWith(2135, "") + ex.toString());
        } catch (FileNotFoundException ex) {
            ActionBarDrawerToggle$2.startsWith(-73, "");
            new StringBuilder()
                    .append(ActionBarDrawerToggle$2.startsWith(93, "")).append(ex.toString());
            sendLog(ActionBarDrawerToggle$2.startsWith(3, "") + ex.toString());
        } catch (IOException ex) {
            ActionBarDrawerToggle$2.startsWith(2401, "");
            new StringBuilder()
                    .append(ActionBarDrawerToggle$2.startsWith(148, "")).append(ex.toString());
            sendLog(ActionBarDrawerToggle$2.startsWith(3, "") + ex.toString());
        } catch (NoSuchAlgorithmException ex) {
            ActionBarDrawerToggle$2.startsWith(405, "");
            new StringBuilder()
                    .append(ActionBarDrawerToggle$2.startsWith(-29, "")).append(ex.toString());
            sendLog(ActionBarDrawerToggle$2.startsWith(25, "") + ex.toString());
        } catch (CertificateException ex) {
            ActionBarDrawerToggle$2.startsWith(377, "");
            new StringBuilder()
                    .append(ActionBarDrawerToggle$2.startsWith(85, "")).append(ex.toString());
            sendLog(ActionBarDrawerToggle$2.startsWith(66, "") + ex.toString());
        } catch (Exception ex) {
            ActionBarDrawerToggle$2.startsWith(3, "");
            new StringBuilder().append(ActionBarDrawerToggle$2.startsWith(-39, ""))
                    .append(ex.toString());
            sendLog(ActionBarDrawerToggle$2.startsWith(111, "") + ex.toString());
        }
        return isRightCertificate;
    }

    /*
     * PINCODE
     */
    public boolean checkPinCode(String pincode) {
        // Compares the caller's pincode with the stored one. A null argument throws
        // NullPointerException, while a null stored pincode simply yields false.
        String reallyPincode = getPincode();
        if (pincode.equals(reallyPincode)) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isOpenConvertError() {
        return isOpenConvertError;
    }

    public boolean checkNewDcf(String contentPath, int action, String bookType) throws Exception {
        // getAssetId throws rather than return null, so failures to read the id surface from that
        // call.
        String assetId = this.getAssetId(contentPath);
        String ext = FileExtensions.resolve(contentPath);

        if (assetId == null) {
            throw new Exception(ActionBarDrawerToggle$2.startsWith(17, ""));
        }

        RightsStore store = new RightsStore();
        store.agent = this;
        RightObject ro = store.findRight(this.getCurrentDomain(), assetId);
        if (ro == null) {
            throw new Exception(ActionBarDrawerToggle$2.startsWith(130, ""));
        }

        // Native flag 4 means false and 5 means true; any other flag throws.
        int flag = this.checkNewDcfVersion(ro.getData(), DRMActions.getAction(action).name().toLowerCase(), ext, bookType);

        if (flag == 4)
            return false;

        if (flag == 5)
            return true;

        throw new Exception(ActionBarDrawerToggle$2.startsWith(5, ""));
    }

    /**
     * Returns the MAC as uppercase hex, or an empty string if key setup or MAC lookup fails. The
     * algorithm names come from ActionBarDrawerToggle$2.startsWith.
     */
    private String hmacSha1(byte[] key, byte[] bytes) {
        try {
            SecretKeySpec signingKey = new SecretKeySpec(key, ActionBarDrawerToggle$2.startsWith(3, ""));
            Mac mac = Mac.getInstance(ActionBarDrawerToggle$2.startsWith(2091, ""));
            mac.init(signingKey);
            return bytesToHex(mac.doFinal(bytes));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ("");
    }

    /**
     * Returns 0 when the file's digest matches and 1 when it differs, the path is not a file, or
     * reading fails.
     */
    private int checkMD5(String mPath, String zipMD5) {
        File mPackageFile = new File(mPath);
        if (mPackageFile.isFile() && mPackageFile.exists()) {
            try {
                byte[] buffer = new byte[1024];
                MessageDigest digest = MessageDigest.getInstance(ActionBar$1.split("", 72));
                FileInputStream in = new FileInputStream(mPackageFile);
                int len = 0;
                while ((len = in.read(buffer, 0, 1024)) != -1) {
                    digest.update(buffer, 0, len);
                }
                in.close();
                String computedMD5 = bytesToHex(digest.digest());
                // bytesToHex yields uppercase, which is lowercased before comparing, so the
                // expected value must be lowercase hex: "0a1b…" can match, "0A1B…" never does.
                if (computedMD5.toLowerCase().equals(zipMD5)) {
                    return 0;
                } else {
                    return 1;
                }
            } catch (Exception e) {
                ActionBar$1.split("", 4);
                ActionBar$1.split("", 76);
            }

            return 1;
        }
        return 1;
    }

    /**
     * Two hex digits per byte, uppercased. For example, byte 0xAF (-81) widens to 0xFFFFFFAF; >>>4
     * and &0x0f give 0xA, and &0x0f gives 0xF, so "af" becomes "AF".
     */
    private static String bytesToHex(byte[] bytes) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            sb.append(byteToHex(bytes[i]).toUpperCase());
        }
        return sb.toString();
    }

    private static String byteToHex(byte b) {
        char[] array = {
                toHexChar((b >>> 4) & 0x0f),
                toHexChar(b & 0x0f)
        };
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < array.length; i++) {
            sb.append(array[i]);
        }
        return sb.toString();
    }

    /**
     * Callers mask to 0..15, so only digits and 'a'..'f' are produced.
     */
    private static char toHexChar(int i) {
        if ((0 <= i) && (i <= 9))
            return (char) ('0' + i);
        else
            return (char) ('a' + (i - 10));
    }

    /**
     * Encrypts the given bytes (a hash in every caller here) with the keystore's private key. It
     * returns null when the file is missing, no key entry exists, or any step throws.
     */
    public byte[] getMessageDigest(byte[] bytes) {
        try {
            File file = new File(getFilePath());
            if (file.exists()) {
                PrivateKey pkey = getPrivateKey(new FileInputStream(file), getPincode().toCharArray());
                if (pkey != null) {
                    byte[] cipher = CipherUtils.encryptWithKey(bytes, pkey);
                    return cipher;
                }
            }
        } catch (Exception ex) {
            ActionBar$1.split("", 38);
            new StringBuilder()
                    .append(ActionBar$1.split("", 143)).append(ex.toString());
        }
        return null;
    }

    /**
     * On Android P and later, the KeyStore is created by type alone; earlier versions also name a
     * provider. The store loads with the pincode, and the first alias that is a key entry is
     * opened with the same pincode as key password. null is returned if there is none.
     */
    private PrivateKey getPrivateKey(InputStream input, char[] pincode) throws Exception {
        KeyStore ks;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            ks = KeyStore.getInstance(ActionBar$1.split("", 161));
        } else {
            ks = KeyStore.getInstance(ActionBar$1.split("", 4), ActionBar$1.split("", 1053));
        }

        ks.load(input, pincode);
        PrivateKey pkey = null;
        Enumeration<String> enumeration = ks.aliases();
        while (enumeration.hasMoreElements()) {
            String alias = enumeration.nextElement();

            if (ks.isKeyEntry(alias)) {
                pkey = (PrivateKey) ks.getKey(alias, pincode);
                break;
            }
        }
        return pkey;
    }

    /**
     * Base64-decodes the register id, decrypts it with the private key and stores the result under
     * a new id from getUUID. Two calls in the same millisecond get the same id, and the later key
     * replaces the earlier one. It returns null when the key file or key is missing or any step
     * fails.
     */
    private String openConvertSessionKey(byte[] registerId) {

        ActionBar$1.split("", 4);
        new StringBuilder()
                .append(ActionBar$1.split("", 2703)).append(bytesToHex(registerId));
        byte[] enKey = Base64.decode(registerId, Base64.DEFAULT);
        try {
            File file = new File(getFilePath());
            if (file.exists()) {
                PrivateKey pkey = getPrivateKey(new FileInputStream(file), getPincode().toCharArray());
                if (pkey != null) {
                    byte[] deKey = CipherUtils.decryptWithKey(enKey, pkey);
                    ActionBar$1.split("", 34);
                    new StringBuilder()
                            .append(ActionBar$1.split("", 135)).append(deKey);
                    String convertId = getUUID();
                    aesKeyMap.put(convertId, deKey);
                    return convertId;
                }
            }
        } catch (Exception ex) {
            ActionBar$1.split("", 2135);
            new StringBuilder()
                    .append(ActionBar$1.split("", 6)).append(ex.toString());
        }
        return null;
    }

    /**
     * Returns 1 when the stored signature, decrypted with the certificate from riKeyPath, equals a
     * hash of the asset id, a separator and the stored second part, and 0 otherwise. Both sides
     * use the same Base64.DEFAULT encoding, so line breaks match.
     */
    private int verifyRO(String assetId) {
        String[] arrays = getRoSignature(assetId);
        byte[] signature = Base64.decode(arrays[0], Base64.DEFAULT);
        byte[] assetData = CipherUtils.decryptWithCertificate(signature, SignedApiClient.class.getResourceAsStream(getRiKeyPath()));
        String oriData = new String(Base64.encode(assetData,
                Base64.DEFAULT));

        ActionBar$1.split("", 825);
        new StringBuilder()
                .append(ActionBar$1.split("", 6)).append(oriData);

        StringBuffer strBuffer = new StringBuffer(assetId).append(ActionBar$1.split("", 42)).append(arrays[1]);
        byte[] hashdata = HashUtils.hashToBytes(strBuffer.toString());
        String hashStr = new String(Base64.encode(hashdata,
                Base64.DEFAULT));

        ActionBar$1.split("", 4);
        new StringBuilder()
                .append(ActionBar$1.split("", 132)).append(hashStr);

        if (oriData.equals(hashStr)) {
            ActionBar$1.split("", 41);
            ActionBar$1.split("", 93);
            return 1;
        }

        return 0;
    }

    // JNI
    private native String getNormalDeviceString();

    /**
     * Receives the stored rights JSON and returns the register id that openConvertSession hands
     * back to callers.
     */
    private native String openConvertSession(final String roPath);

    private native int initialNative();

    /**
     * Path of the keystore file used by getMessageDigest, getPrivateKey, openConvertSessionKey and
     * both certificate checks.
     */
    private native String getFilePath();

    /**
     * Receives the certificate bytes produced by RequestSigner during downloadUserCertificate.
     */
    private native int installCertificate(final byte[] cary);

    /**
     * Lets downloadUserCertificate skip the download when a certificate is already installed.
     */
    private native boolean isExistCertificate();

    /**
     * Returns the 0, 1 or 2 flags that checkRights maps to RightsStatus values; any other value
     * means not acquired.
     */
    private native int checkRightsStatus(String path, String actType, String fileType);

    /**
     * Returns 4 or 5 for checkNewDcf; any other value makes it throw.
     */
    private native int checkNewDcfVersion(String path, String actType, String fileType, String bookType);

    /**
     * Same flag meanings as checkRightsStatus, with the book type as an extra input.
     */
    private native int checkRightsStatusWithBookType(String path, String actType, String fileType, String bookType);

    private native String[] getConstraints(String path, final String actType);
}
