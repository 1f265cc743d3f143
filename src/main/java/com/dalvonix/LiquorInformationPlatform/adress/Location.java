/*
 * Fetches an XML document over HTTPS and pulls one address out of it. getLastNews sends a GET with
 * a configured connect timeout, hands the stream to parseXML, and closes the stream and
 * disconnects afterwards, while any exception propagates to the caller. parseXML walks the
 * document with a pull parser and uses the static pathId and pathAdress fields as its working
 * state, so that state is shared across calls and reset at the start of each parse.
 */
package com.dalvonix.LiquorInformationPlatform.adress;

import android.content.Context;
import android.util.Xml;

import com.dalvonix.LiquorInformationPlatform.other.OriginalAddress;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.xmlpull.v1.XmlPullParser;

/**
 * 读取服务器
 */
public class Location {
    private static int pathId = 0;// 记录类别id
    private static String pathAdress = null;
    private Context mContext;


    /**
     * 从服务器获取最新地址
     *
     * @return 最新地址
     * @throws Exception
     */

    public static String getLastNews() throws Exception {
        String pathUrl = "https://liquor-info.example/xml/XMLbjxxpt.xml";
        URL url = new URL(pathUrl);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        // The timeout is in milliseconds, and a non-numeric TIME throws NumberFormatException
        // before any request is sent.
        conn.setConnectTimeout(Integer.parseInt(OriginalAddress.TIME));
        conn.setRequestMethod("GET");
        // getInputStream sends the request and throws on a timeout or an HTTP error status.
        InputStream xml = conn.getInputStream();
        try {
            return parseXML(xml);
        } finally {
            xml.close();
            conn.disconnect();
        }
    }


    /*
     * 解析
     */
    private static String parseXML(InputStream xml) throws Exception {
        pathId = 0;// 记录类别id
        pathAdress=null;
        XmlPullParser pullParser = Xml.newPullParser();
        pullParser.setInput(xml, "utf-8");
        int eventType = pullParser.getEventType();// 获得事件类型
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    String name = pullParser.getName();
                    // An address counts only inside a bjxxpt element whose first attribute parses
                    // to a non-zero integer. For example, after <bjxxpt id="3">, the text of a
                    // nested bjxxptadress becomes the result, but with id 0, or outside bjxxpt, it
                    // is ignored. A later match overwrites an earlier one, and a missing or
                    // non-numeric attribute throws.
                    if ("bjxxpt".equals(name)) {
                        pathId = Integer.parseInt(pullParser.getAttributeValue(0));
                    }
                    if (pathId != 0 && "bjxxptadress".equals(name)) {
                        pathAdress = pullParser.nextText();
                    }
                    break;
                case XmlPullParser.END_TAG:
                    // Closing bjxxpt resets pathId to 0, so any address tags that follow it no
                    // longer match.
                    if ("bjxxpt".equals(pullParser.getName())) {
                        pathId = 0;
                    }
                    break;
                default:
                    break;
            }
            eventType = pullParser.next();
        }
        return pathAdress;
    }

}
