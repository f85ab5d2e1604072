/*
 * Encrypts text with AES in ECB mode over its UTF-8 bytes and returns the result as Base64 on a
 * single line; empty input or an empty key returns the input unchanged.
 */
package com.calnelor.vfcode.util;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public abstract class AesUtil {

    public static String encrypt(String input, String key) {
        if (TextUtils.isEmpty(input)) {
            return input;
        } else if (key.isEmpty()) {
            return input;
        } else {
            try {
                SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "AES");
                byte[] encrypted = null;
                try {
                    Cipher cipher = Cipher.getInstance("AES/ECB/PKCS7Padding");
                    // Mode 1 is Cipher.ENCRYPT_MODE; the key's bytes in the default charset must
                    // be 16, 24 or 32 long for AES.
                    cipher.init(1, keySpec);
                    encrypted = cipher.doFinal(input.getBytes(Charset.forName("UTF-8")));
                } catch (NoSuchAlgorithmException | NoSuchPaddingException | BadPaddingException | IllegalBlockSizeException | InvalidKeyException e) {
                    e.printStackTrace();
                }

                // If the cipher step failed, encrypted stays null, Base64.encode throws, and the
                // outer catch returns an empty string.
                String result = new String(Base64.encode(encrypted, 0));
                // Flag 0 is Base64.DEFAULT, which breaks lines every 76 characters, so the
                // newlines are removed.
                return result.contains("\n") ? result.replace("\n", "") : result;
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }
    }
}
