/*
 * Stand-in for the analytics SDK's settings class: a(boolean) is the one switch the app sets.
 * It records and sends nothing.
 */
package com.a.a;

public class a_2 {
    public static void a(boolean enabled) {
    }
}
