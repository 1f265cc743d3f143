// Stand-in for Google Play services' app indexing, which is not served here: only the member MainActivity uses.
package com.google.android.gms.appindexing;

public class AppIndex {
    public static final Object API = new Object();
}
