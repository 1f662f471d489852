/*
 * Stand-in for the co-signing server (协同签名服务) that com.melvinix.securecore talks to: it holds
 * the server half of every key, per key ID, and answers the buss_id messages the container sends
 * (JSON POSTed to http://coSignHost:coSignPort/ with message_header / message_content).
 * Signing keys: (1+d)^-1 = d1·d2, client d1, here d2; encryption keys: de = de1 + de2, here de2.
 * Error codes: 0 OK, 1001 wrong PIN, 1003 no such key, 1004 bad request.
 */
package stub.cosign;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.util.Arrays;
import org.bouncycastle.util.encoders.Hex;

import stub.backend.Backend;

import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CoSignServer {
    private static final X9ECParameters SM2 = GMNamedCurves.getByName("sm2p256v1");
    private static final BigInteger N = SM2.getN();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static HttpServer server;

    /** PIN_ID -> {userPIN, adminPIN} */
    private static final Map<String, String[]> pins = new ConcurrentHashMap<>();
    /** key ID -> server share */
    private static final Map<String, Share> keys = new ConcurrentHashMap<>();

    private static class Share {
        final BigInteger value;
        final String pinId;
        final String phoneCode;

        Share(BigInteger value, String pinId, String phoneCode) {
            this.value = value;
            this.pinId = pinId;
            this.phoneCode = phoneCode;
        }
    }

    private static class Refused extends RuntimeException {
        final String code;

        Refused(String code) {
            this.code = code;
        }
    }

    public static synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(Backend.appProperty("coSignPort"))), 0);
            s.createContext("/", CoSignServer::handle);
            s.start();
            server = s;
        } catch (BindException e) {
            // already served from another class loader of this JVM
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void handle(HttpExchange ex) {
        JsonObject out = new JsonObject();
        String code = "0";
        try (InputStream in = ex.getRequestBody()) {
            JsonObject req = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            String buss = req.getAsJsonObject("message_header").get("buss_id").getAsString();
            answer(buss, req.getAsJsonObject("message_content"), out);
        } catch (Refused r) {
            code = r.code;
        } catch (Exception e) {
            code = "1004";
        }
        JsonObject header = new JsonObject();
        header.addProperty("errorCode", code);
        JsonObject resp = new JsonObject();
        resp.add("message_header", header);
        resp.add("message_content", out);
        try (OutputStream os = ex.getResponseBody()) {
            byte[] b = resp.toString().getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(200, b.length);
            os.write(b);
        } catch (Exception ignored) {
        }
    }

    private static void answer(String buss, JsonObject c, JsonObject out) throws Exception {
        switch (buss) {
            case "14": { // register the PINs of a new application
                String pinId = Hex.toHexString(random(16));
                pins.put(pinId, new String[]{str(c, "userPIN"), str(c, "adminPIN")});
                out.addProperty("PIN_ID", pinId);
                break;
            }
            case "15": { // delete an application
                String pinId = str(c, "PIN_ID");
                String[] p = pins.get(pinId);
                if (p == null || !p[1].equals(str(c, "adminPIN"))) {
                    throw new Refused("1001");
                }
                pins.remove(pinId);
                keys.values().removeIf(k -> k.pinId.equals(pinId));
                break;
            }
            case "1": { // signing key: P = d2^-1·P1 − G
                checkPin(c);
                ECPoint p1 = point(str(c, "P1"));
                BigInteger d2;
                ECPoint p;
                do {
                    d2 = scalar();
                    p = p1.multiply(d2.modInverse(N)).subtract(SM2.getG()).normalize();
                } while (p.isInfinity());
                out.addProperty("pubKey", Hex.toHexString(p.getEncoded(false)));
                out.addProperty("ID", store(d2, c));
                break;
            }
            case "2": { // signing: r = e + x1, s2 = d2·k3, s3 = d2·(r + k2)
                checkPin(c);
                BigInteger d2 = share(c).value;
                ECPoint q1 = point(str(c, "Q1"));
                BigInteger e = new BigInteger(1, Hex.decode(str(c, "indataData")));
                BigInteger r, k2, k3;
                do {
                    k2 = scalar();
                    k3 = scalar();
                    BigInteger x1 = q1.multiply(k3).add(SM2.getG().multiply(k2)).normalize().getAffineXCoord().toBigInteger();
                    r = e.add(x1).mod(N);
                } while (r.signum() == 0);
                out.addProperty("R", hex32(r));
                out.addProperty("S2", hex32(d2.multiply(k3).mod(N)));
                out.addProperty("S3", hex32(d2.multiply(r.add(k2)).mod(N)));
                break;
            }
            case "17": { // decryption with the signing key, server step: d2^-1·C1
                BigInteger d2 = share(c).value;
                ECPoint c1 = c1(str(c, "indataData"));
                out.addProperty("R", Hex.toHexString(c1.multiply(d2.modInverse(N)).normalize().getEncoded(false)));
                break;
            }
            case "16": { // import an enveloped encryption key: ID carries (d1·d2)^-1·C1 from the client
                if (!pins.containsKey(str(c, "PIN_ID"))) {
                    throw new Refused("1001");
                }
                if (!"104".equals(str(c, "asyAlgo"))) {
                    throw new Refused("1004");
                }
                String cipher = str(c, "indataData");
                byte[] symKey = decrypt(point(str(c, "ID")).subtract(c1(cipher)), Hex.decode(cipher));
                BigInteger de = new BigInteger(1, sm4EcbDecrypt(symKey, Hex.decode(str(c, "P1")))).mod(N);
                if (!SM2.getG().multiply(de).normalize().equals(point(str(c, "Q1")))) {
                    throw new Refused("1004");
                }
                splitEncKey(de, c, out);
                break;
            }
            case "19": { // new encryption key pair
                checkPin(c);
                share(c);
                BigInteger de = scalar();
                out.addProperty("pubKey", Hex.toHexString(SM2.getG().multiply(de).normalize().getEncoded(false)));
                splitEncKey(de, c, out);
                break;
            }
            case "8": { // decryption with the encryption key, server step: de2·C1
                BigInteger de2 = share(c).value;
                out.addProperty("R", Hex.toHexString(c1(str(c, "indataData")).multiply(de2).normalize().getEncoded(false)));
                break;
            }
            default:
                throw new Refused("1004");
        }
    }

    private static void checkPin(JsonObject c) {
        String[] p = pins.get(str(c, "PIN_ID"));
        if (p == null || !p[0].equals(str(c, "PIN"))) {
            throw new Refused("1001");
        }
    }

    private static Share share(JsonObject c) {
        Share k = keys.get(str(c, "ID"));
        if (k == null || !k.pinId.equals(str(c, "PIN_ID")) || !k.phoneCode.equals(str(c, "phoneCode"))) {
            throw new Refused("1003");
        }
        return k;
    }

    private static String store(BigInteger value, JsonObject c) {
        String id = Hex.toHexString(random(32));
        keys.put(id, new Share(value, str(c, "PIN_ID"), str(c, "phoneCode")));
        return id;
    }

    /** de = de1 + de2; the client's de1 goes back as 33 bytes with a leading 00 */
    private static void splitEncKey(BigInteger de, JsonObject c, JsonObject out) {
        BigInteger de2 = scalar();
        out.addProperty("R", "00" + hex32(de.subtract(de2).mod(N)));
        out.addProperty("ID", store(de2, c));
    }

    /** C1‖C2‖C3 with (x2,y2) known: M = C2 xor KDF(x2‖y2), C3 = SM3(x2‖M‖y2) */
    private static byte[] decrypt(ECPoint p2, byte[] cipher) {
        p2 = p2.normalize();
        byte[] x2 = p2.getAffineXCoord().getEncoded();
        byte[] y2 = p2.getAffineYCoord().getEncoded();
        byte[] m = Arrays.copyOfRange(cipher, 65, cipher.length - 32);
        byte[] block = new byte[32];
        for (int i = 0, ct = 1; i < m.length; i++) {
            if (i % 32 == 0) {
                SM3Digest kdf = new SM3Digest();
                kdf.update(x2, 0, 32);
                kdf.update(y2, 0, 32);
                kdf.update(new byte[]{(byte) (ct >>> 24), (byte) (ct >>> 16), (byte) (ct >>> 8), (byte) ct++}, 0, 4);
                kdf.doFinal(block, 0);
            }
            m[i] ^= block[i % 32];
        }
        SM3Digest c3 = new SM3Digest();
        c3.update(x2, 0, 32);
        c3.update(m, 0, m.length);
        c3.update(y2, 0, 32);
        byte[] h = new byte[32];
        c3.doFinal(h, 0);
        if (!Arrays.constantTimeAreEqual(h, Arrays.copyOfRange(cipher, cipher.length - 32, cipher.length))) {
            throw new Refused("1004");
        }
        return m;
    }

    private static byte[] sm4EcbDecrypt(byte[] key, byte[] data) {
        SM4Engine sm4 = new SM4Engine();
        sm4.init(false, new KeyParameter(key));
        byte[] out = new byte[data.length];
        for (int i = 0; i + 16 <= data.length; i += 16) {
            sm4.processBlock(data, i, out, i);
        }
        return out;
    }

    private static ECPoint c1(String cipherHex) {
        return point(cipherHex.substring(0, 130));
    }

    /** 04‖X‖Y or X‖Y, hex */
    private static ECPoint point(String hex) {
        return SM2.getCurve().decodePoint(Hex.decode(hex.length() == 128 ? "04" + hex : hex)).normalize();
    }

    private static BigInteger scalar() {
        BigInteger k;
        do {
            k = new BigInteger(N.bitLength(), RANDOM);
        } while (k.signum() == 0 || k.compareTo(N) >= 0);
        return k;
    }

    private static String hex32(BigInteger v) {
        return Hex.toHexString(org.bouncycastle.util.BigIntegers.asUnsignedByteArray(32, v));
    }

    private static byte[] random(int n) {
        byte[] b = new byte[n];
        RANDOM.nextBytes(b);
        return b;
    }

    private static String str(JsonObject c, String key) {
        JsonElement e = c.get(key);
        if (e == null || e.isJsonNull()) {
            throw new Refused("1004");
        }
        return e.getAsString();
    }

}
