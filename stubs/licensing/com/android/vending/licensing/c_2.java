/*
 * Stand-in for the licence library's holder of the last server response code (the library is not
 * served by any registry): 0 licensed, 1 not licensed, 2 licensed with an old key.
 */
package com.android.vending.licensing;

public class c_2 {
    public static class a_2 {
        public static int a = -1;
    }
}
