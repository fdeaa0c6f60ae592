/*
 * Builds the confirm key a lottery draw is checked against: the user id, event key and secret are
 * joined into one string, hashed with MD5 and written out as lowercase hex.
 */
package telnevex.test.lottery;

import telnevex.define.TestConstants;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class LotteryUtils {
    /**
     * The MD5 hex digest of the user id, the event key and the secret key, in that order.
     */
    public static String createConfirmKey(String userId, String eventKey) {
        try {
            String text = userId + eventKey + TestConstants.BAODIAN_SECRET_KEY;
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // %02x keeps the leading zero, so every byte gives exactly two characters and the
                // 16-byte digest always becomes 32; a byte 0x0a gives "0a", not "a".
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
