package de.jaldanex.evaluator.core;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The state of the licence check: whether it ran in this process, whether licensing is on, and
 * the hash that the signing check compares.
 */
public class LicenseConfig {
    public static boolean checked = false;
    public static boolean licensingEnabled = true;

    /**
     * Base64 of the MD5 digest of the text.
     */
    public static String hash(String text) throws NoSuchAlgorithmException {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(digest, Base64.NO_WRAP);
    }

    /**
     * A refused licence is checked again at the next start in this process.
     */
    public static void markInvalid() {
        checked = false;
    }
}
