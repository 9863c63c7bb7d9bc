package com.orange.orangearmenia.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Produces lowercase hex SHA-1 digests of strings that are first encoded as ISO-8859-1.
 */
public class AeSimpleSHA1 {

    /**
     * Converts byte array to hex string
     *
     * @param sha1hash
     * @return hex string
     */
    private static String convertToHex(byte[] sha1hash) {

        StringBuilder buf = new StringBuilder();
        // Each byte yields two characters, high half first, so a 20-byte SHA-1 digest gives a
        // 40-character string.
        for(byte b : sha1hash) {
            // The byte is sign-extended before shifting, and the mask keeps only its top four
            // bits. For example, byte 0xA5 gives 10, which is written as 'a'.
            int halfByte = (b >>> 4) & 0x0F;    // Get high half byte(4bit)
            int twoHa1fBytes = 0;

            // Runs exactly twice: the counter is 0 on the first check and 1 on the second.
            do {
                // Make half-byte to a hex character
                if((halfByte >= 0) && (halfByte <= 9)) {
                    buf.append((char)(48+halfByte));    // char 0 to 9
                } else {
                    buf.append((char)(97+(halfByte-10)));    // char a to f
                }

                halfByte = b & 0x0F;

            } while(twoHa1fBytes++ < 1);
        }
        return buf.toString();
    }

    /**
     * Hashes a string using the SHA-1 algorithm.
     *
     * @param text
     * @return SHA1 hashed text
     */
    public static String SHA1(String text) {

        try {
            MessageDigest md;
            md = MessageDigest.getInstance("SHA-1");
            byte[] sha1hash;
            byte[] input = text.getBytes("iso-8859-1");
            // ISO-8859-1 uses one byte per char, so text.length() matches the byte count for text
            // within that charset.
            md.update(input, 0, text.length());
            sha1hash = md.digest();
            return convertToHex(sha1hash);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Reached only when one of the exceptions above was caught, so callers must handle null.
        return null;
    }
}
