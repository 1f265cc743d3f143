/*
 * String constants for fetching a remote XML document: its URL, encoding, two labels, a time value
 * and request method.
 */
package com.dalvonix.LiquorInformationPlatform.other;

public class OriginalAddress {
    public static  final String ORIGINAL = "http://service.example/xml/XMLbjxxpt.xml";
    public static  final String FORMAT = "utf-8";
    public static final String LABEL_1 = "bjxxpt";
    public static final String LABEL_2 = "bjxxptadress";
    /**
     * Held as text, so numeric use needs parsing first.
     */
    public static final String TIME = "5000";
    public static final String ACCESMETHOD = "GET";
}
