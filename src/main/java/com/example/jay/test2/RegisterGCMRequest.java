package com.example.jay.test2;

import android.net.Uri;

/**
 * One push registration: the device's registration id and the user's email, sent to the push
 * server as query values.
 */
public class RegisterGCMRequest {
    private final String regId;
    private final String email;

    public RegisterGCMRequest(String regId, String email) {
        this.regId = regId;
        this.email = email;
    }

    public String getUrl() {
        return Uri.parse(Const.BASE_URL + Const.REGISTRATION_URL).buildUpon()
                .appendQueryParameter("regId", regId)
                .appendQueryParameter(Const.REG_EMAIL, email)
                .appendQueryParameter("appType", Const.APP_TYPE)
                .build().toString();
    }
}
