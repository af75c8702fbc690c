/*
 * Turns a UUID into a 22-character text key: its 16 bytes are taken big-endian and encoded in
 * base64 groups with "-" and "_" as the last two symbols, and encode cuts off the two padding
 * characters the final group produces.
 */
package com.ds.util;

import java.util.UUID;

public class UuidEncoder {

    private static char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_=".toCharArray();

    /**
     * Each 3 bytes become 4 characters; 16 bytes give (16 + 2) / 3 * 4 = 24, and the last group
     * holds one byte, so its last two slots are padding.
     */
    private char[] encodeChars(byte[] src) {
        int len = (src.length + 2) / 3 * 4;
        char[] dst = new char[len];
        int sp = 0;
        int dp = 0;
        while (sp < src.length) {
            boolean hasSecond = false;
            boolean hasThird = false;
            int bits = (src[sp] & 0xff) << 8;
            if (sp + 1 < src.length) {
                bits |= src[sp + 1] & 0xff;
                hasSecond = true;
            }
            bits <<= 8;
            if (sp + 2 < src.length) {
                bits |= src[sp + 2] & 0xff;
                hasThird = true;
            }
            // index 64 is the padding character
            dst[dp + 3] = ALPHABET[hasThird ? (bits & 0x3f) : 64];
            bits >>= 6;
            dst[dp + 2] = ALPHABET[hasSecond ? (bits & 0x3f) : 64];
            bits >>= 6;
            dst[dp + 1] = ALPHABET[bits & 0x3f];
            bits >>= 6;
            dst[dp + 0] = ALPHABET[bits & 0x3f];
            sp += 3;
            dp += 4;
        }
        return dst;
    }

    /**
     * A null uuid is replaced by a random one. buf[0] is the top byte of the most significant
     * half.
     */
    private byte[] uuidToBytes(UUID uuid) {
        if (uuid == null) {
            uuid = UUID.randomUUID();
        }
        long mstBits = uuid.getMostSignificantBits();
        long lstBits = uuid.getLeastSignificantBits();
        byte[] buf = new byte[16];
        for (int i = 0; i < 8; i++) {
            buf[i] = (byte) ((mstBits >>> (7 - i) * 8) & 0xff);
            buf[8 + i] = (byte) ((lstBits >>> (7 - i) * 8) & 0xff);
        }
        return buf;
    }

    public String encode(UUID uuid) {
        char[] chars = encodeChars(uuidToBytes(uuid));
        return new String(chars, 0, chars.length - 2);
    }

}
