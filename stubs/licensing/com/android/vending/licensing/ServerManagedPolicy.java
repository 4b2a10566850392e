/*
 * Stand-in for the licence library's policy (the library is not served by any registry). The
 * stand-in server never licenses, so the policy keeps no cached licence.
 */
package com.android.vending.licensing;

import android.content.Context;

public class ServerManagedPolicy {
    final AESObfuscator obfuscator;

    public ServerManagedPolicy(Context context, AESObfuscator obfuscator) {
        this.obfuscator = obfuscator;
    }
}
