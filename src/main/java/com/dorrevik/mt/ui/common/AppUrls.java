/*
 * Two static page addresses, an about page and a policy page; since they are not final, any code
 * can reassign them.
 */
package com.dorrevik.mt.ui.common;

public class AppUrls {

    public static String aboutUrl = "http://m.store.example/about/index?isapp=1";
    public static String policyUrl = "http://www.store.example/policy.html";
}
