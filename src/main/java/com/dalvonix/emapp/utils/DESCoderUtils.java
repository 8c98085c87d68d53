package com.dalvonix.emapp.utils;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES for IM message content, the scheme the IM server uses: DES/ECB/PKCS5Padding with the first
 * 8 bytes of the key, UTF-8 text, ciphertext as Base64 without line breaks.
 */
public class DESCoderUtils {
    private static final String TRANSFORMATION = "DES/ECB/PKCS5Padding";
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static String encryptToString(String text, byte[] key) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, 0, 8, "DES"));
        return Base64.encodeToString(cipher.doFinal(text.getBytes(UTF8)), Base64.NO_WRAP);
    }

    public static String decryptToString(String text, byte[] key) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, 0, 8, "DES"));
        return new String(cipher.doFinal(Base64.decode(text, Base64.DEFAULT)), UTF8);
    }
}
