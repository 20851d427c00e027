/*
 * Holds string constants for push registration: a base URL, a registration path, an app type, and
 * the key REG_EMAIL.
 */
package com.example.jay.test2;

public class Const {

    public static String REG_EMAIL = "user_email";

    public static final String
            BASE_URL = "http://push.example/apps/push/",
            REGISTRATION_URL = "registerGCM.php",
            APP_TYPE = "France_tv";
}
