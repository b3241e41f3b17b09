/*
 * Shared values: the service domain, preference key names, request field names and the numeric
 * event-category codes.
 */
package com.telnevex.apps.android.ashramonline.constant;

public interface CommonConstant {

    public String domain = "https://www.service.example/";

    public static final String userLanguageCode = "userLanguageCode";

    public static final String userName = "nameKey";
    public static final String userPassword = "passwordKey";
    public static final String userEmail = "emailKey";
    public static final String userType = "typeKey";

    public static final String mypreference = "userDetails";

    /**
     * login_name and login_email hold the same string, so both name one request field, and the
     * order request sends the user's email under it.
     */
    public static final String login_name = "email";
    public static final String login_email = "email";
    public static final String login_password = "password";


    public static final String supportMsg = "msg";


    /**
     * Request field that carries the operation name, such as a ServiceCallConstant call.
     */
    public static final String request = "call";

    public static final int EVENT_CATEGORY_PUJA = 1;
    public static final int EVENT_CATEGORY_HOMAM = 2;
    public static final int EVENT_CATEGORY_CEREMONY = 3;
    public static final int EVENT_CATEGORY_SAMASKARAM = 4;


}
