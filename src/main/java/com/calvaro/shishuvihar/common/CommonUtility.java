package com.calvaro.shishuvihar.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;

public class CommonUtility {
    /**
     * Builds a new Typeface from the asset on every call, so the file must exist at this path
     * under the assets folder.
     */
    public static Typeface getCustomFont(Context ctx) {
        return Typeface.createFromAsset(ctx.getAssets(),"font/robotoregular.ttf");
    }
    public static String ownerId = "1";
    public static String getServerURL = "http://server.example/service/";
    static final String SENDER_ID = "YOUR_GCM_SENDER_ID"; // GCM SENDER ID
    static final String DISPLAY_MESSAGE_ACTION = "com.calvaro.msgapp2016.DISPLAY_MESSAGE";
    static final String EXTRA_MESSAGE = "message";

    /**
     * Notifies UI to display a message.
     *
     * @param context application's context.
     * @param message message to be displayed.
     */
    static void displayMessage(Context context, String message) {
        // Receivers must listen for DISPLAY_MESSAGE_ACTION and read the text from the
        // EXTRA_MESSAGE extra.
        Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
        intent.putExtra(EXTRA_MESSAGE, message);
        context.sendBroadcast(intent);
    }
}
