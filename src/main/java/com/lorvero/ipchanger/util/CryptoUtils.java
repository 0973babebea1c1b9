/*
 * Provides MD5 hex hashing and a payload encoder built on a time-limited, nonce-keyed XOR layer.
 * encryptPayload makes a 13-character random nonce and an expiry time, derives an MD5 key from
 * them plus a fixed string, XORs the Base64 data with that key, XORs the time and nonce with their
 * own keys, and Base64-encodes the joined result.
 */
package com.lorvero.ipchanger.util;

import android.text.TextUtils;
import android.util.Base64;

import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.ObjectUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.logging.Logger;

public class CryptoUtils {
    /**
     * XORs each char with the key char at the same index modulo the key length, so the output
     * keeps the data's length; data "abc" with key "k" uses k for all three. An empty key with
     * non-empty data throws ArithmeticException.
     */
    private static String xorEncode(String data, String key) {
        char[] chars = data.toCharArray();

        char[] keyAry = key.toCharArray();
        char[] out = new char[chars.length];
        for (int i = 0; i < chars.length; ++i) {
            int aChar = chars[i] ^ keyAry[i % key.length()];
            out[i] = (char) aChar;
        }

        return new String(out);
    }

    private static String randomAlphanumeric(int size) {
        SecureRandom secureRandom = new SecureRandom();
        StringBuilder tokenBuilder = new StringBuilder();
        String str = "abcdefghijklmnopqrstuvwxyz0123456789";
        for (int i = 0; i < size; i++) {
            tokenBuilder.append(str.charAt(secureRandom.nextInt(str.length())));
        }
        return tokenBuilder.toString();
    }

    public static String md5(String string) {
        if (TextUtils.isEmpty(string)) {
            return "";
        } else {
            try {
                MessageDigest messageDigest = MessageDigest.getInstance("MD5");
                messageDigest.update(string.getBytes());
                String hexString = "";
                for (byte digest : messageDigest.digest()) {
                    // Masking with 0xFF turns a negative byte into 0..255, and a one-digit result
                    // is zero-padded, so byte 0x0A gives "0a" and the hash is 32 hex chars.
                    String hex = Integer.toHexString(digest & 0xFF);
                    if (hex.length() == 1)
                        hex = "0".concat(hex);
                    hexString = hexString.concat(hex);
                }
                return hexString;
            } catch (NoSuchAlgorithmException e) {
                Logger.getLogger(e.getMessage());
            }
            return "";
        }
    }

    // Output is Base64 of: XOR-encoded Base64 data, XOR-encoded expiry time, XOR-encoded random nonce
    public static String encryptPayload(String data) {
        String result;
        if (ObjectUtils.isEmpty(data)) {
            result = "";
        } else {
            try {
                // Expiry is two minutes ahead: now plus 120000 ms, as a decimal string.
                String currentTime = (System.currentTimeMillis() + 2 * 60 * 1000) + "";
                String randomAlphanumeric = CryptoUtils.randomAlphanumeric(13);
                String md5Str = EncryptUtils.encryptMD5ToString(currentTime + randomAlphanumeric + "vendor.example").toLowerCase();

                String b64 = new String(Base64.encode(data.getBytes(), Base64.NO_WRAP));
                String encodedData = CryptoUtils.xorEncode(b64, md5Str);
                String encodedTime = CryptoUtils.xorEncode(currentTime, randomAlphanumeric);
                String encodedNonce = CryptoUtils.xorEncode(randomAlphanumeric, "vendor.example");

                // All three parts are ASCII and XOR of two ASCII chars stays below 128, so
                // getBytes gives one byte per char under UTF-8; the nonce part is the last 13
                // characters.
                result = new String(Base64.encode((encodedData + encodedTime + encodedNonce).getBytes(), Base64.NO_WRAP));
            } catch (RuntimeException ex) {
                throw ex;
            }
        }
        return result;
    }
}
