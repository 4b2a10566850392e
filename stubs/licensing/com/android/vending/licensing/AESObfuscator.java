/*
 * Stand-in for the licence library's obfuscator of cached responses (the library is not served by
 * any registry). This stand-in caches nothing, so it only keeps what it is given.
 */
package com.android.vending.licensing;

public class AESObfuscator {
    final String packageName;

    public AESObfuscator(byte[] salt, String packageName, String deviceId) {
        this.packageName = packageName;
    }
}
