/*
 * Base for the services. It copies the site, device, school code, account record, DRM helper and
 * certificate path out of a BookItem. It offers a public-key loader and a lend-rule query.
 * Subclasses use the copied fields when they call LibraryServiceImpl or the DRM helper.
 */
package com.ralrelix.service;

import android.os.Build;

import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.ralrelix.domain.AbstractDRMHelper;
import com.ralrelix.domain.BookItem;
import com.ralrelix.domain.LoginRecord;
import com.ralrelix.vo.LendRuleVO;

import java.io.InputStream;
import java.security.PublicKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class BaseService {
    protected String siteId;
    protected String deviceId;
    protected String schoolCode;
    protected String appKey;
    protected LoginRecord accountInfo;
    protected String certificatePath;
    protected AbstractDRMHelper drmHelper;

    public BaseService(BookItem item) {
        siteId = item.bookId;
        appKey = item.description;
        deviceId = item.vendorName;
        schoolCode = item.pubDate;
        drmHelper = item.drmHelper;
        accountInfo = item.assetInfo;
        // item.drmInfo must be non-null, or construction throws.
        certificatePath = item.drmInfo.certificatePath;
    }

    protected final PublicKey loadPublicKey() {
        PublicKey key = null;
        try {
            // getResourceAsStream resolves a path without a leading slash relative to
            // AssetService's package.
            final InputStream certStream = AssetService.class.getResourceAsStream(certificatePath);
            // From Android P onward the factory is created from the type alone; on older versions
            // a named provider is passed as well.
            final String certType = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                    ? ActionBarDrawerToggle$2.startsWith(5, "](280")
                    : ActionBarDrawerToggle$2.startsWith(3, "[*06>");
            final String provider = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                    ? null
                    : ActionBarDrawerToggle$2.startsWith(-11, "");
            final CertificateFactory certFactory = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                    ? CertificateFactory.getInstance(certType)
                    : CertificateFactory.getInstance(certType, provider);
            final X509Certificate cert =
                    (X509Certificate)certFactory.generateCertificate(certStream);
            key = cert.getPublicKey();
        } catch (Exception e) {
            // Any failure is printed and the method returns null.
            e.printStackTrace();
        }
        return key;
    }

    public final LendRuleVO[] getLendRules() {
        // Without an account record, the query is made with an empty user id.
        String uid = "";
        if (accountInfo != null) {
            uid = accountInfo.userId;
        }
        final LendRuleVO[] rules =
                new LibraryServiceImpl().getEntranceLendRules(schoolCode, uid);
        return rules;
    }
}
