/*
 * Names the server operations, and the request and response field keys used by the service calls.
 * An operation name goes into a request under the CommonConstant request key, as the pay screen
 * does with BookingCall, and the field constants name the other entries. Several constants share
 * one string, so they are interchangeable when building a request.
 */
package com.telnevex.apps.android.ashramonline.constant;

/**
 * Service call constant values
 */
public interface ServiceCallConstant {

    public static final String TAG = "POOJABOOKING";
    public static final String singUpCall = "signUp";
    public static final String singInCall = "signIn";
    /**
     * ChangePasswordCall and changePWDCall both hold "changePassword", and forgotPWDCall and
     * ForgotPasswordCall both hold "forgotPassword", so either constant of a pair names the same
     * operation.
     */
    public static final String ChangePasswordCall = "changePassword";
    public static final String BookingListCall = "getBookingList";
    public static final String getPoojaList = "getPoojaList";
    public static final String getOTP = "validateMobile";
    public static final String BookingCall = "addBooking";
    public static final String MagicMirrorAdd = "addMagicMirror";
    public static final String MagicMirrorGetAll = "showAllMagicMirror";
    public static final String getPoojaDetails = "getPoojaDetails";
    public static final String acceptPooja = "acceptPooja";
    public static final String acceptPoojaNotification = "acceptPoojaNotification";
    public static final String getPriestHistory = "getPriestHistory";
    public static final String getUserHistory = "getUserHistory";
    public static final String getUserProfile = "getUserDetails";
    public static final String setUserProfile = "setUserDetails";
    public static final String setUserMobile = "setUserContact";
    public static final String setUserLocation = "setUserLocation";
    public static final String getHistoryDetails = "getUserBookingDetails";
    public static final String getSupportCall = "getSupport";
    public static final String setSupportCall = "setSupport";
    public static final String forgotPWDCall = "forgotPassword";
    public static final String changePWDCall = "changePassword";
    public static final String OrderPaymentComplete = "OrderPaymentComplete";
    public static final String getPriestSearch = "getPriestSearch";
    public static final String getPriestProfile = "getPriestDetails";
    public static final String getChant = "getChant";
    public static final String getAllChants = "getAllChants";
    public static final String getMaterialsList = "getMaterialsList";
    public static final String setPriestProfile = "setPriestDetails";
    public static final String viewMaterialMapping = "viewMaterialMapping";


    /**
     * mobileNo and login_mobile hold the same string, as do login_uname and mag_name. In one
     * request map, each pair writes a single entry, and the later put replaces the earlier.
     */
    public static final String mobileNo = "mobile";
    public static final String login_uname = "name";
    public static final String login_mobile = "mobile";
    public static final String login_type = "type";

    public static final String mag_number = "num";
    public static final String mag_name = "name";
    public static final String mag_nakshatra = "nakshatra";
    public static final String mag_oncreate = "oncreate";

    public static final String id = "id";
    public static final String pooja_id = "poojaId";
    public static final String pooja_type = "poojaType";
    public static final String pooja_typeid = "poojaTypeID";


    /**
     * A request carries these string values, not the constant names, so renaming a constant leaves
     * the request unchanged while changing its string changes the field.
     */
    public static final String bookingPoojaId = "bookingId";
    public static final String bookingPoojaPackageName = "packageName";
    public static final String bookingDate = "bookingDate";
    public static final String bookingPoojaTime = "bookingTime";
    public static final String bookingCost = "bokingCost";
    public static final String bookingPoojaCostId = "poojaCostId";
    public static final String bookingPoojaAddress = "bookingAddress";
    public static final String bookingCityName = "cityName";
    public static final String bookingIsMat = "bookingIsMat";
    /**
     * Same string as OrderConstant.order_priest_count, so both write one field.
     */
    public static final String priestCount = "priestCount";
    public static final String userlatitude = "userLatitude";
    public static final String userlongitude = "userLongitude";
    public static final String distance = "distance";
    public static final String bookinglatitude = "bookingLat";
    public static final String bookinglongitude = "bookingLon";

    public static final String ForgotPasswordCall = "forgotPassword";

    public static final String matFlag = "isMaterials";


}
