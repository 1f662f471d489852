/*
 * Stand-in for the CA server that ph.a.CAplug posts to (base URL = setting caUrl):
 *  /v1/cert/getP10body.action  the certificate request body (PKCS#10 CertificationRequestInfo, Base64) to sign;
 *  /v1/cert/getP10.action      checks the SM2 signature of that body and issues an SM2 certificate with its own CA key;
 *  /v1/cert/getP7Sign.action   wraps a signature and its certificate as PKCS#7 SignedData (content attached).
 * The signed message follows CAplug's mark: 10/11/12 = the Base64-decoded text, any other = the text's bytes
 * (marks 3 and 13 sign a ready digest, which PKCS#7 cannot carry: refused).
 * Answers {"message_header":{"errorCode":..},"message_content":{..}}; errorCode 0 = OK.
 */
package stub.ca;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.CertificationRequestInfo;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.X500NameBuilder;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.SignerInfoGeneratorBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.DefaultSignatureAlgorithmIdentifierFinder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.bouncycastle.util.encoders.Hex;
import org.json.JSONObject;

import stub.backend.Backend;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.Date;

public class CaServer {
    private static final Provider BC = new BouncyCastleProvider();
    private static final AlgorithmIdentifier SM3_WITH_SM2 = new DefaultSignatureAlgorithmIdentifierFinder().find("SM3withSM2");
    private static HttpServer server;
    private static KeyPair caKey;
    private static X509CertificateHolder caCert;

    private interface Action {
        void run(JSONObject in, JSONObject out) throws Exception;
    }

    public static synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            KeyPairGenerator g = KeyPairGenerator.getInstance("EC", BC);
            g.initialize(new ECGenParameterSpec("sm2p256v1"));
            caKey = g.generateKeyPair();
            X500Name caName = new X500Name("CN=Stand-in SM2 CA");
            caCert = new X509v3CertificateBuilder(caName, BigInteger.ONE, new Date(System.currentTimeMillis() - 60000L),
                    new Date(System.currentTimeMillis() + 3650L * 86400000L), caName,
                    SubjectPublicKeyInfo.getInstance(caKey.getPublic().getEncoded()))
                    .addExtension(Extension.basicConstraints, true, new BasicConstraints(true))
                    .build(new JcaContentSignerBuilder("SM3withSM2").setProvider(BC).build(caKey.getPrivate()));

            HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", new URL(Backend.appProperty("caUrl")).getPort()), 0);
            s.createContext("/v1/cert/getP10body.action", ex -> handle(ex, CaServer::p10Body));
            s.createContext("/v1/cert/getP10.action", ex -> handle(ex, CaServer::p10));
            s.createContext("/v1/cert/getP7Sign.action", ex -> handle(ex, CaServer::p7Sign));
            s.start();
            server = s;
        } catch (BindException e) {
            // already served from another class loader of this JVM
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void p10Body(JSONObject in, JSONObject out) throws Exception {
        out.put("orgText", Base64.getEncoder().encodeToString(requestInfo(in).getEncoded()));
    }

    private static void p10(JSONObject in, JSONObject out) throws Exception {
        CertificationRequestInfo info = requestInfo(in);
        String mark = in.getString("p10appData").split(",")[6];
        byte[] message = message(mark, Base64.getEncoder().encodeToString(info.getEncoded()));
        Signature verifier = Signature.getInstance("SM3withSM2", BC);
        verifier.initVerify(KeyFactory.getInstance("EC", BC).generatePublic(
                new X509EncodedKeySpec(info.getSubjectPublicKeyInfo().getEncoded())));
        verifier.update(message);
        if (!verifier.verify(derSignature(in.getString("signValue")))) {
            throw new IllegalArgumentException("request signature does not verify");
        }
        X509CertificateHolder cert = new X509v3CertificateBuilder(caCert.getSubject(),
                new BigInteger(63, new SecureRandom()), new Date(System.currentTimeMillis() - 60000L),
                new Date(System.currentTimeMillis() + 365L * 86400000L), info.getSubject(), info.getSubjectPublicKeyInfo())
                .addExtension(Extension.keyUsage, true, new KeyUsage(KeyUsage.digitalSignature | KeyUsage.nonRepudiation))
                .build(new JcaContentSignerBuilder("SM3withSM2").setProvider(BC).build(caKey.getPrivate()));
        out.put("certP10", Base64.getEncoder().encodeToString(cert.getEncoded()));
    }

    private static void p7Sign(JSONObject in, JSONObject out) throws Exception {
        String mark = in.getString("signappData").split(",")[6].substring("signType".length());
        byte[] content = message(mark, in.getString("orgText"));
        byte[] signature = derSignature(in.getString("signValue"));
        X509CertificateHolder cert = new X509CertificateHolder(Base64.getMimeDecoder().decode(in.getString("signCert")));
        ContentSigner given = new ContentSigner() {
            private final OutputStream sink = new ByteArrayOutputStream();

            @Override
            public AlgorithmIdentifier getAlgorithmIdentifier() {
                return SM3_WITH_SM2;
            }

            @Override
            public OutputStream getOutputStream() {
                return sink;
            }

            @Override
            public byte[] getSignature() {
                return signature;
            }
        };
        CMSSignedDataGenerator gen = new CMSSignedDataGenerator();
        gen.addSignerInfoGenerator(new SignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder().setProvider(BC).build())
                .setDirectSignature(true).build(given, cert));
        gen.addCertificate(cert);
        out.put("certP7", Base64.getEncoder().encodeToString(gen.generate(new CMSProcessableByteArray(content), true).getEncoded()));
    }

    /** subject and SM2 public key of the request as CAplug sends them */
    private static CertificationRequestInfo requestInfo(JSONObject in) throws Exception {
        X500NameBuilder name = new X500NameBuilder(BCStyle.INSTANCE);
        name.addRDN(BCStyle.CN, in.getString("personalName"));
        name.addRDN(BCStyle.SERIALNUMBER, in.getString("idCard"));
        if (!in.optString("strS").isEmpty()) name.addRDN(BCStyle.ST, in.getString("strS"));
        if (!in.optString("strL").isEmpty()) name.addRDN(BCStyle.L, in.getString("strL"));
        if (!in.optString("strE").isEmpty()) name.addRDN(BCStyle.E, in.getString("strE"));
        String pub = in.getString("publicKey");
        SubjectPublicKeyInfo key = new SubjectPublicKeyInfo(
                new AlgorithmIdentifier(X9ObjectIdentifiers.id_ecPublicKey, GMObjectIdentifiers.sm2p256v1),
                Hex.decode(pub.length() == 128 ? "04" + pub : pub));
        return new CertificationRequestInfo(name.build(), key, new DERSet());
    }

    /** what CAplug signed for this mark */
    private static byte[] message(String mark, String text) {
        if (mark.equals("10") || mark.equals("11") || mark.equals("12")) {
            return Base64.getMimeDecoder().decode(text);
        }
        if (mark.equals("3") || mark.equals("13")) {
            throw new IllegalArgumentException("mark " + mark + " signs a ready digest");
        }
        return text.getBytes(StandardCharsets.UTF_8);
    }

    /** hex r‖s to DER SEQUENCE {r, s} */
    private static byte[] derSignature(String hex) throws Exception {
        byte[] rs = Hex.decode(hex);
        byte[] r = new byte[32];
        byte[] s = new byte[32];
        System.arraycopy(rs, 0, r, 0, 32);
        System.arraycopy(rs, 32, s, 0, 32);
        return new DERSequence(new ASN1Integer[]{new ASN1Integer(new BigInteger(1, r)), new ASN1Integer(new BigInteger(1, s))}).getEncoded();
    }

    private static void handle(HttpExchange ex, Action action) {
        JSONObject header = new JSONObject();
        JSONObject content = new JSONObject();
        try (InputStream in = ex.getRequestBody()) {
            JSONObject req = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            action.run(req.getJSONObject("message_content"), content);
            header.put("errorCode", "0");
        } catch (Exception e) {
            try {
                header.put("errorCode", "1");
                header.put("errorInfo", String.valueOf(e.getMessage()));
            } catch (Exception ignored) {
            }
        }
        try (OutputStream os = ex.getResponseBody()) {
            byte[] b = new JSONObject().put("message_header", header).put("message_content", content).toString()
                    .getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(200, b.length);
            os.write(b);
        } catch (Exception ignored) {
        }
    }

}
