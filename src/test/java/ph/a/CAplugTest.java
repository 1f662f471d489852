/*
 * Calls CAplug's certificate and signing methods the way the signing page does, using a plain
 * Activity and the platform Application class. setUp starts the CA and co-signing servers and
 * reads their address from the app's assets properties file. getP10 returns an issued certificate,
 * importCertSign installs it, and getSignValueP7 signs a base64 SHA-256 hash into CMS signed data,
 * which is then checked with Bouncy Castle. Each result is a map whose "errorCode" is "0" on
 * success. Other tests cover a wrong PIN, signing before import, and reopening the device
 * application after it has been closed.
 */
package ph.a;

import android.app.Activity;
import android.app.Application;

import com.melvinix.securecore.bean.ResultCode;
import com.melvinix.securecore.interfaces.ILocalDevice;
import com.melvinix.securecore.interfaces.SecureCoreDevice;

import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.FileInputStream;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Map;
import java.util.Properties;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * CAplug as the signing page calls it, against the CA and co-signing stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CAplugTest {
    /**
     * Application name, PIN and ID number passed into every plug call.
     */
    private static final String APP = "phapp";
    private static final String PIN = "12345678";
    private static final String ID_CARD = "110101200001010000";

    private final CAplug plug = new CAplug();
    private Activity activity;
    private String caUrl;
    private String host;
    private int port;

    @Before
    public void setUp() throws Exception {
        stub.ca.CaServer.start();
        stub.cosign.CoSignServer.start();
        Properties p = new Properties();
        // The path is relative to the working directory, so the tests read the app's real settings
        // when run from the module root.
        try (FileInputStream in = new FileInputStream("src/main/assets/app.properties")) {
            p.load(in);
        }
        caUrl = p.getProperty("caUrl");
        host = p.getProperty("coSignHost");
        // Integer.parseInt throws if coSignPort is missing or not a number, which fails setUp.
        port = Integer.parseInt(p.getProperty("coSignPort"));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Keys created on first use, the request signed by the two-party key; returns the issued certificate. */
    private String applyForCertificate() throws Exception {
        Map<String, String> r = plug.getP10(activity, caUrl, host, port, APP, PIN, ID_CARD, "张三", "alias",
                "北京市", "海淀区", "zhangsan@example.com", "1", "11");
        // r.toString() is the failure message, so a failing run shows the whole result map.
        assertEquals(r.toString(), "0", r.get("errorCode"));
        return r.get("certP10");
    }

    private String documentHash() throws Exception {
        // SHA-256 gives 32 bytes, which is 44 base64 characters; the signed content is later
        // compared with these raw bytes.
        return Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest("合同正文".getBytes("UTF-8")));
    }

    @Test
    public void certificateAppliedForAndSignatureVerifies() throws Exception {
        String cert = applyForCertificate();
        // The certificate has to be imported before getSignValueP7 can sign.
        assertEquals("0", plug.importCertSign(activity, cert, host, port, APP, ID_CARD).get("errorCode"));

        String hash = documentHash();
        Map<String, String> r = plug.getSignValueP7(activity, caUrl, host, port, APP, PIN, ID_CARD, "11", hash);
        assertEquals(r.toString(), "0", r.get("errorCode"));

        CMSSignedData p7 = new CMSSignedData(Base64.getDecoder().decode(r.get("certP7")));
        // The first signer's certificate is found by its signer identifier, and it must be the one
        // just issued.
        SignerInformation signer = p7.getSignerInfos().getSigners().iterator().next();
        X509CertificateHolder signerCert = (X509CertificateHolder) p7.getCertificates().getMatches(signer.getSID()).iterator().next();
        assertArrayEquals(Base64.getDecoder().decode(cert), signerCert.getEncoded());
        // The CMS data must carry the raw hash bytes as its signed content, and the signature must
        // verify against that certificate.
        assertArrayEquals(Base64.getDecoder().decode(hash), (byte[]) p7.getSignedContent().getContent());
        assertTrue(signer.verify(new JcaSimpleSignerInfoVerifierBuilder().setProvider(new BouncyCastleProvider()).build(signerCert)));
    }

    @Test
    public void wrongPinRefused() throws Exception {
        String cert = applyForCertificate();
        plug.importCertSign(activity, cert, host, port, APP, ID_CARD);

        // A wrong PIN returns the device's PIN error code as a decimal string and no certP7.
        Map<String, String> r = plug.getSignValueP7(activity, caUrl, host, port, APP, "87654321", ID_CARD, "11", documentHash());
        assertEquals(String.valueOf(ResultCode.SAR_PINERR.value()), r.get("errorCode"));
        assertNull(r.get("certP7"));

        // Applying for a certificate with the wrong PIN is refused the same way.
        r = plug.getP10(activity, caUrl, host, port, APP, "87654321", ID_CARD, "张三", "alias",
                "北京市", "海淀区", "zhangsan@example.com", "1", "11");
        assertEquals(String.valueOf(ResultCode.SAR_PINERR.value()), r.get("errorCode"));
        assertNull(r.get("certP10"));
    }

    @Test
    public void signWithoutCertificateRefused() throws Exception {
        // The certificate is applied for but never imported.
        applyForCertificate();

        Map<String, String> r = plug.getSignValueP7(activity, caUrl, host, port, APP, PIN, ID_CARD, "11", documentHash());
        // The error code the signing call returns when signing is attempted without importing the
        // certificate.
        assertEquals("101702", r.get("errorCode"));
        assertNull(r.get("certP7"));
    }

    @Test
    public void applicationOpenedAgainAfterClose() throws Exception {
        applyForCertificate();
        // Works on the device instance directly: an application opened and closed must open again
        // with a non-null result, and the device is disconnected at the end.
        ILocalDevice device = SecureCoreDevice.getInstance();
        device.Initialize(activity);
        device.SKF_OpenApplication(APP).SKF_CloseApplication();
        assertNotNull(device.SKF_OpenApplication(APP));
        device.SKF_DisconnectDev();
    }
}
