/*
 * RSA with one embedded X.509 public key, used both to decrypt Base64 strings and to encrypt
 * bytes, plus AES-CBC encryption whose output carries its IV. Each method rebuilds its key and
 * Cipher on every call, so nothing is shared between calls. Every failure, including checked
 * crypto exceptions, is rethrown unchecked through rethrow.
 */
package jaldalix.common.host;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {
   private static final String PUBLIC_KEY_BASE64 = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDQwuhlG2hSvAH1pxaCawFQTHQPEa+MLm0muwhkPd6hCTxmodQOCTbwWzaZazk8GDtV4AwBAM8jIeHP7z9bYxmZeT/lKjgvbplEWURevOQ4O6rYahjL8i4vyf431ocW+POx+kQbJ8Tr4EAuqjEUmP2nw6WUQ6/hMjQv/CS6SfqpEQIDAQAB";

   /**
    * The input is Base64 (flag 0, DEFAULT), and the decrypted bytes become a String in the
    * platform default charset.
    */
   public static String rsaDecrypt(String data) {
      try {
         byte[] keyBytes = Base64.decode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDQwuhlG2hSvAH1pxaCawFQTHQPEa+MLm0muwhkPd6hCTxmodQOCTbwWzaZazk8GDtV4AwBAM8jIeHP7z9bYxmZeT/lKjgvbplEWURevOQ4O6rYahjL8i4vyf431ocW+POx+kQbJ8Tr4EAuqjEUmP2nw6WUQ6/hMjQv/CS6SfqpEQIDAQAB", 0);
         X509EncodedKeySpec spec = new X509EncodedKeySpec(keyBytes);
         PublicKey key = KeyFactory.getInstance("RSA").generatePublic(spec);
         Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
         // Decrypts with the public key.
         cipher.init(Cipher.DECRYPT_MODE, key);
         byte[] result = cipher.doFinal(Base64.decode(data, 0));
         return new String(result);
      } catch (Throwable e) {
         throw rethrow(e);
      }
   }

   /**
    * With PKCS#1 padding, the input may be at most the key's byte length minus 11 bytes, or
    * doFinal throws.
    */
   public static byte[] rsaEncrypt(byte[] data) {
      try {
         byte[] keyBytes = Base64.decode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDQwuhlG2hSvAH1pxaCawFQTHQPEa+MLm0muwhkPd6hCTxmodQOCTbwWzaZazk8GDtV4AwBAM8jIeHP7z9bYxmZeT/lKjgvbplEWURevOQ4O6rYahjL8i4vyf431ocW+POx+kQbJ8Tr4EAuqjEUmP2nw6WUQ6/hMjQv/CS6SfqpEQIDAQAB", 0);
         X509EncodedKeySpec spec = new X509EncodedKeySpec(keyBytes);
         PublicKey key = KeyFactory.getInstance("RSA").generatePublic(spec);
         Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
         cipher.init(Cipher.ENCRYPT_MODE, key);
         return cipher.doFinal(data);
      } catch (Throwable e) {
         throw rethrow(e);
      }
   }

   /**
    * The key must be 16, 24 or 32 bytes. No IV is passed, so the cipher generates a random one on
    * init. For example, 5 UTF-8 bytes pad to 16 bytes of ciphertext, giving a 32-byte result.
    */
   public static byte[] aesEncrypt(byte[] key, String text) {
      try {
         SecretKeySpec spec = new SecretKeySpec(key, "AES");
         Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
         cipher.init(Cipher.ENCRYPT_MODE, spec);
         byte[] encrypted = cipher.doFinal(text.getBytes("UTF-8"));
         // Output is the 16-byte IV followed by the ciphertext.
         byte[] result = new byte[encrypted.length + 16];
         System.arraycopy(cipher.getIV(), 0, result, 0, 16);
         System.arraycopy(encrypted, 0, result, 16, encrypted.length);
         return result;
      } catch (Throwable e) {
         throw rethrow(e);
      }
   }

   // Rethrows any throwable without declaring it.
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
