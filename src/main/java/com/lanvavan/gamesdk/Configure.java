/*
 * Holds package names and paired app/web addresses that MainPlugin reads when opening a social
 * page.
 */
package com.lanvavan.gamesdk;

public class Configure {
    public static String PACKAGE_FB    = "com.facebook.katana";
    public static String PACKAGE_TW    = "com.twitter.android";
    /**
     * Each *_CURL value is used only when its app is installed, otherwise *_URL.
     */
    public static String FB_NG_CURL    = "fb://page/1000000000000000";
    public static String FB_NG_URL     = "https://www.facebook.com/ExampleGames";
    public static String TW_NG_CURL    = "twitter://user?id=1000000000";
    public static String TW_NG_URL     = "https://twitter.com/ExampleGames";
}
