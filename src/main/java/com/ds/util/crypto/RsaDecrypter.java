/*
 * Decodes the Base64 ciphertext, cuts it into blocks of the key's modulus size, decrypts each
 * block with PKCS#1 v1.5 padding and joins the plain bytes into one UTF-8 string. The key is read
 * from settings and parsed again on every call.
 */
package com.ds.util.crypto;

import android.text.TextUtils;
import android.util.Base64;

import com.ds.util.SpUtils;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA-decrypts the encrypted fragments of web scripts. The private key (PKCS#8, Base64) is a
 * setting: file_settings/script_private_key. Without it, decrypt throws and the caller keeps the
 * script as it is.
 */
public class RsaDecrypter {

    public static String decrypt(String base64Cipher) throws Exception {
        String key = (String) SpUtils.getValue("file_settings", "script_private_key", "");
        if (TextUtils.isEmpty(key)) {
            throw new IllegalStateException("no script private key");
        }
        KeyFactory factory = KeyFactory.getInstance("RSA");
        RSAPrivateKey privateKey = (RSAPrivateKey) factory.generatePrivate(
                new PKCS8EncodedKeySpec(Base64.decode(key, Base64.DEFAULT)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, privateKey);
        byte[] data = Base64.decode(base64Cipher, Base64.DEFAULT);
        // Block size is the modulus length in bytes: a 2048-bit key gives (2048 + 7) / 8 = 256, so
        // 512 bytes of ciphertext decrypt as two blocks.
        int block = (privateKey.getModulus().bitLength() + 7) / 8;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int offset = 0; offset < data.length; offset += block) {
            out.write(cipher.doFinal(data, offset, Math.min(block, data.length - offset)));
        }
        // Blocks are joined before decoding, so a UTF-8 character split across two blocks still
        // decodes whole.
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
