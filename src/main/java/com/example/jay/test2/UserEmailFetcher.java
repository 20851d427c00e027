package com.example.jay.test2;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.util.Patterns;

/**
 * Reads the user's email from the accounts on the device.
 */
public class UserEmailFetcher {

    /**
     * The first account whose name is an email address, or null when there is none.
     */
    public static String getEmail(Context context) {
        for (Account account : AccountManager.get(context).getAccounts()) {
            if (Patterns.EMAIL_ADDRESS.matcher(account.name).matches())
                return account.name;
        }
        return null;
    }
}
