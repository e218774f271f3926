/*
 * Static helpers for AES and RSA encryption that exchange data as Base64 strings. AES-GCM output
 * is a fresh 12-byte IV followed by the ciphertext and its 128-bit tag, and cipherGCMDecryption
 * reads that same layout back. The RSA methods read a key pair stored through PreferenceHelper
 * under publickey and privatekey, which generateKeys creates when either is missing. The default
 * AES key comes from the native getkey method.
 */
package com.zoho.accounts.zohoaccounts;

import android.content.Context;
import android.util.Base64;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtil {


    static final String AES_MODE = "AES/CBC/PKCS5Padding";
    static final String AES_GCM = "AES/GCM/NoPadding";
    static final String AES = "AES";

    static final String LIB_NAME = "native-iam-lib";

    /**
     * Only the first 16 characters of iv are used, so iv must hold at least 16 characters. The key
     * bytes must make a valid AES length (16, 24 or 32) or init throws InvalidKeyException. Output
     * is Base64 with no line wraps.
     */
    public static String cipherCBCEncryption(String sharedKey, String iv, byte[] plainText) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        IvParameterSpec param = new IvParameterSpec(iv.substring(0, 16).getBytes());

        SecretKeySpec key = new SecretKeySpec(sharedKey.getBytes(), AES);
        Cipher cipher = Cipher.getInstance(AES_MODE);
        cipher.init(Cipher.ENCRYPT_MODE, key, param);
        return getBase64Encoded(cipher.doFinal(plainText));
    }

    /**
     * Expects Base64 of iv (12 bytes) followed by ciphertext plus tag, as written by
     * cipherGCMEncryption. Authentication failure surfaces as a BadPaddingException subclass from
     * doFinal.
     */
    public static String cipherGCMDecryption(String cipherText, SecretKeySpec key) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        byte[] decode = getBase64Decoded(cipherText);
        ByteBuffer bb = ByteBuffer.wrap(decode);
        int ivLength = 12;

        byte[] iv = new byte[ivLength];

        bb.get(iv, 0, iv.length);
        Cipher cipher = Cipher.getInstance(AES_GCM);
        cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, iv));

        // The IV bytes are skipped by offset rather than copied out, so only the ciphertext and
        // tag are decrypted.
        byte[] decodedCipherText = cipher.doFinal(decode, ivLength, decode.length - ivLength);
        return new String(decodedCipherText, StandardCharsets.UTF_8);

    }


    /**
     * The bytes of sharedIV form the AES key, and a new random IV is made for each call. For
     * example, 5 plaintext bytes give 5 + 16 tag bytes, plus the 12-byte IV makes 33 bytes, which
     * is 44 Base64 characters.
     */
    public static String cipherGCMEncryption(String sharedIV, byte[] plainText) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        SecretKeySpec key = new SecretKeySpec(sharedIV.getBytes(), AES);
        Cipher cipher = Cipher.getInstance(AES_GCM);
        byte[] iv = generateIV();
        cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(128, iv));
        return getBase64Encoded(concatCipherText(iv, cipher.doFinal(plainText)));
    }

    /**
     * Same as the two-argument form, using the native key.
     */
    public static String cipherGCMEncryption(byte[] plainText) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return cipherGCMEncryption(getkey(), plainText);
    }

    private static byte[] concatCipherText(byte[] iv, byte[] cipherText) {
        ByteBuffer bb = ByteBuffer.allocate(iv.length + cipherText.length);
        bb.put(iv);
        bb.put(cipherText);
        return bb.array();
    }

    /**
     * The private key is stored as URL-safe Base64 PKCS#8. isUrlSafeBase64 must match how the
     * message was encoded, because the two Base64 alphabets differ.
     */
    static String decryptWithRSA(Context context, String encodedMessage, boolean isUrlSafeBase64) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        String key = PreferenceHelper.getFromEncryptedPrefAndSharedPref(context, "privatekey");
        PrivateKey privateKey = keyFactory.generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(key, Base64.URL_SAFE | Base64.NO_WRAP)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, privateKey);
        byte[] descryptedBytes;
        if (isUrlSafeBase64) {
            byte[] encodedBase64Bytes = Base64.decode(encodedMessage, Base64.URL_SAFE | Base64.NO_WRAP);
            descryptedBytes = cipher.doFinal(encodedBase64Bytes);
        } else {
            descryptedBytes = cipher.doFinal(Base64.decode(encodedMessage, Base64.NO_WRAP));
        }
        // Decodes with the platform default charset.
        return new String(descryptedBytes);

    }

    /**
     * 12 bytes is the IV length both GCM methods assume.
     */
    public static byte[] generateIV() {
        SecureRandom secureRandom = new SecureRandom();
        byte[] iv = new byte[12];
        secureRandom.nextBytes(iv);
        return iv;
    }

    /**
     * Uses the config's cid as the CBC IV source and returns null after logging on any failure, so
     * callers must handle null.
     */
    public static String encryptWithAES(String plainText) {
        try {
            byte[] plainTextData = plainText.getBytes(StandardCharsets.UTF_8);
            return CryptoUtil.cipherCBCEncryption(getkey(), IAMConfig.getInstance().getCid(), plainTextData);
        } catch (Exception e) {
            LogUtil.sendLogs(e);
        }
        return null;
    }

    /**
     * With the 2048-bit key from generateKeys and PKCS#1 padding, plainText can be at most 245
     * bytes. The result is URL-safe Base64, the form decryptWithRSA accepts when isUrlSafeBase64
     * is true.
     */
    public static String encryptWithRSA(Context context, String plainText) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        String key = PreferenceHelper.getFromEncryptedPrefAndSharedPref(context, "publickey");
        PublicKey publicKey = keyFactory.generatePublic(new X509EncodedKeySpec(Base64.decode(key, Base64.URL_SAFE | Base64.NO_WRAP)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        byte[] byteArray = cipher.doFinal(plainText.getBytes());
        return Base64.encodeToString(byteArray, Base64.URL_SAFE | Base64.NO_WRAP);
    }

    static void generateKeys(Context context) {
        try {


            String publicKeyString = PreferenceHelper.getFromEncryptedPrefAndSharedPref(context, "publickey");
            String privateKeyString = PreferenceHelper.getFromEncryptedPrefAndSharedPref(context, "privatekey");
            // If either half is missing, a whole new pair is generated and both are overwritten,
            // so the stored keys always match each other.
            if (publicKeyString == null || privateKeyString == null) {
                KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
                kpg.initialize(2048);
                KeyPair keyPair = kpg.generateKeyPair();

                PublicKey publicKey = keyPair.getPublic();
                PrivateKey privateKey = keyPair.getPrivate();
                publicKeyString = Base64.encodeToString(publicKey.getEncoded(), Base64.URL_SAFE | Base64.NO_WRAP);
                privateKeyString = Base64.encodeToString(privateKey.getEncoded(), Base64.URL_SAFE | Base64.NO_WRAP);
                PreferenceHelper.setIntoEncryptedPrefOrSharedPref(context, "publickey", publicKeyString);
                PreferenceHelper.setIntoEncryptedPrefOrSharedPref(context, "privatekey", privateKeyString);
            }

        } catch (Exception e) {
            LogUtil.sendLogs(e, context);
        }
    }

    private static byte[] getBase64Decoded(String plainText) {
        return Base64.decode(plainText, Base64.NO_WRAP);
    }

    private static String getBase64Encoded(byte[] plainText) {
        byte[] enc = Base64.encode(plainText, Base64.NO_WRAP);
        return new String(enc);
    }

    /**
     * Implemented in native code and used as the default AES key.
     */
    private static native String getkey();
}
