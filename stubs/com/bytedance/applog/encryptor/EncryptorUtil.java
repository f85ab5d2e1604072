// Stand-in for Bytedance AppLog's built-in payload encryptor (native in the SDK, not served): AES-128/CBC/PKCS5 with
// a random IV put in front; the key is the system property applog.encrypt.key (16 chars) or the default below.
package com.bytedance.applog.encryptor;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class EncryptorUtil {
    private EncryptorUtil() {
    }

    public static byte[] key() {
        return System.getProperty("applog.encrypt.key", "applog-standin-k").getBytes(StandardCharsets.UTF_8);
    }

    public static byte[] encrypt(byte[] data, int size) {
        try {
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key(), "AES"), new IvParameterSpec(iv));
            byte[] enc = cipher.doFinal(data, 0, size);
            byte[] out = new byte[16 + enc.length];
            System.arraycopy(iv, 0, out, 0, 16);
            System.arraycopy(enc, 0, out, 16, enc.length);
            return out;
        } catch (Exception e) {
            return null;
        }
    }
}
