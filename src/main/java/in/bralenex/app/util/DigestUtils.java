/*
 * Turns text into a lowercase hexadecimal SHA-1 digest, and the hex encoding can also be used on
 * its own for any byte array.
 */
package in.bralenex.app.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestUtils {
    public static String encodeHexString(byte[] bytes) {
        StringBuffer hash = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            // The high nibble comes first and is masked after the shift so negative bytes work.
            // 0xAF gives 10 ('a'), then the low nibble 15 ('f'), so each byte yields two
            // characters.
            int halfbyte = (bytes[i] >>> 4) & 0x0F;
            int two_halfs = 0;
            // The do-while runs exactly twice, since two_halfs is 0 and then 1.
            do {
                if ((0 <= halfbyte) && (halfbyte <= 9))
                    hash.append((char) ('0' + halfbyte));
                else
                    hash.append((char) ('a' + (halfbyte - 10)));
                halfbyte = bytes[i] & 0x0F;
            } while (two_halfs++ < 1);
        }
        return hash.toString();
    }

    public static String shaHex(String text) {

        byte[] sha1hash = null;
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.reset();
            // Hashes the UTF-8 bytes, so the result is 40 hex characters for any input.
            sha1hash = md.digest(text.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        return encodeHexString(sha1hash);
    }
}
