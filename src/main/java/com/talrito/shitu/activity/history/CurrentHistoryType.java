/*
 * Static strings shared across screens; the history list sets and clears them.
 */
package com.talrito.shitu.activity.history;

public class CurrentHistoryType {
    public static String nameType = "";
    public static String nameUrl = "";
    public static String nameType_url = "";
    public static String namePN="";
}
