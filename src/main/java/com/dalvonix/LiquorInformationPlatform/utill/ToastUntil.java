/*
 * Shows the given text as a short toast in the given context, through one static call.
 */
package com.dalvonix.LiquorInformationPlatform.utill;

import android.content.Context;
import android.widget.Toast;

public class ToastUntil {
    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
