package com.example.jay.test2;

import android.app.AlertDialog;
import android.content.Context;

public class Utils {

    /**
     * Shows the message in a dialog that the OK button closes.
     */
    public static void showOkDialog(String message, Context context) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
