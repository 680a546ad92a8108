/*
 * Stand-in for the premium-helper library's entry point (not served), which TimerView calls before
 * it opens the system settings page. Without the library there is nothing to prepare.
 */
package com.zipoapps.premiumhelper.e_2;

public final class a_2 {
    private static final a_2 INSTANCE = new a_2();

    public static a_2 a() {
        return INSTANCE;
    }

    public void g() {
    }
}
