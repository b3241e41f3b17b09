/*
 * Keeps a user's profile as string values in a private SharedPreferences file named "userDetails",
 * with one getter and setter per field that all go through get and save. Setters store null as an
 * empty string, and get returns an empty string for a missing key or the text "null", so callers
 * never receive null. Changing the latitude or longitude also moves the Firebase Messaging
 * subscription. It leaves the topic built from the old coordinates and joins the one built from
 * the new ones. A saved language code can be applied to the app's Resources through changelang.
 */
package com.telnevex.apps.android.ashramonline;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessaging;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Map;

public class UserDetails {

    /**
     * Used only by changelang, to reach the Resources whose locale is changed.
     */
    private Context context;
    SharedPreferences preferences;

    /**
     * Preference keys, one per profile field. The stored text is what any other reader of the
     * "userDetails" file must use, and several keys differ from the constant's name (password is
     * stored as "pwd", paadasala as "padasalai").
     */
    private final String uname = "uname";
    private final String fname = "fname";
    private final String lname = "lname";
    private final String email = "email";
    private final String password = "pwd";
    private final String userType = "utype";
    private final String vedha = "vedas";
    private final String mobile = "mobile";
    private final String dob = "dob";
    private final String adhar = "adhar";
    private final String pancard = "pancard";
    private final String passport = "passport";
    private final String gothram = "gothram";
    private final String paadasala = "padasalai";
    private final String vadhyar_name = "teacherName";
    private final String reference = "reference";
    private final String address = "address";
    private final String latitude = "latitude";
    private final String longitude = "longitude";
    private final String category = "category";
    private final String pincode = "pincode";
    private final String bankName = "bankName";
    private final String bankBranch = "bankBranch";
    private final String accountNo = "accountNo";
    private final String ifscCode = "ifscCode";
    private final String suthram = "suthram";
    private final String qualification = "qualification";
    private final String experience = "experience";
    private final String others = "others";

    /**
     * Opens, or creates, the private "userDetails" preferences file once, and keeps the Context
     * for later locale changes.
     */
    public UserDetails(Context activity) {
        this.context = activity;
        preferences = activity.getSharedPreferences("userDetails",
                Context.MODE_PRIVATE);
    }

    /**
     * Sets the locale on the current Resources configuration: setLocale on API 17 and later, the
     * public locale field before that. The code is lower-cased first, so "TA" becomes "ta". A null
     * language throws inside the try, is printed, and leaves the locale unchanged.
     */
    public void changelang(String language) {
        try {
            Resources res = context.getResources();
            // Change locale settings in the app.
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                conf.setLocale(new Locale(language.toLowerCase()));
            } else {
                conf.locale = new Locale(language.toLowerCase());
            }
            // Pushes the edited configuration back with the current display metrics, so resources
            // loaded after this call use the new locale.
            res.updateConfiguration(conf, dm);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * commit writes synchronously, so a get straight after this returns "" for the removed key.
     */
    public void delete(String key) {
        try {
            SharedPreferences.Editor e = preferences.edit();
            e.remove(key);
            e.commit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Also removes "userLanguageCode" and the coordinates, so getUserLanguage falls back to "en"
     * and getTopicName to the bare "PRIEST_".
     */
    public void deleteAll() {
        try {
            SharedPreferences.Editor e = preferences.edit();
            e.clear();
            e.commit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Normalises the stored value: a missing key and any casing of the text "null" both come back
     * as "". For example, a stored "NULL" yields "". Any other value is returned untrimmed.
     */
    public String get(String key) {
        String str = preferences.getString(key, null);
        if (str == null)
            str = "";
        try {
            if (str.equalsIgnoreCase("null"))
                str = "";
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return str;
    }

    public String getAccountNo() {
        return get(accountNo);
    }

    public String getAddress() {
        return get(address);
    }

    public String getAdhar() {
        return get(adhar);
    }

    public String getBankBranch() {
        return get(bankBranch);
    }

    public String getBankName() {
        return get(bankName);
    }

    public String getCategory() {
        return get(category);
    }

    public String getDob() {
        return get(dob);
    }

    public String getEmail() {
        return get(email);
    }

    public String getExperience() {
        return get(experience);
    }

    public String getFname() {
        return get(fname);
    }

    public String getGothram() {
        return get(gothram);
    }

    public String getIfscCode() {
        return get(ifscCode);
    }

    public String getLatitude() {
        return get(latitude);
    }

    /**
     * Returns 0.0 whenever the stored text is not a number, including the "" that get gives for a
     * missing latitude. The parse error is printed.
     */
    public Double getLatitudeDouble() {
        Double lat = 0D;
        try {
            lat = Double.parseDouble(get(latitude));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return lat;
    }

    public String getLname() {
        return get(lname);
    }

    public String getLongitude() {
        return get(longitude);
    }

    /**
     * Same fallback as getLatitudeDouble: an unset or unparsable longitude gives 0.0.
     */
    public Double getLongitudeDouble() {
        Double lon = 0D;
        try {
            lon = Double.parseDouble(get(longitude));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return lon;
    }

    public String getMobile() {
        return get(mobile);
    }

    public String getOthers() {
        return get(others);
    }

    public String getPaadasala() {
        return get(paadasala);
    }

    public String getPancard() {
        return get(pancard);
    }

    public String getPassport() {
        return get(passport);
    }

    public String getPassword() {
        return get(password);
    }

    public String getPincode() {
        return get(pincode);
    }

    public String getQualification() {
        return get(qualification);
    }

    public String getReference() {
        return get(reference);
    }

    public String getSuthram() {
        return get(suthram);
    }

    /**
     * Builds "PRIEST_<lat>_<lon>", rounding each coordinate to at most one decimal place with the
     * pattern "#.#". For example, "13.0827" and "80.2707" give "PRIEST_13.1_80.3", and 13.04
     * becomes "13". The parts are joined only after both parse, so if either is empty or invalid
     * the result stays "PRIEST_".
     */
    public String getTopicName() {
        String lat = "";
        String lon = "";
        String region = "PRIEST_";
        try {
            // Formatted with a decimal point whatever the default locale, as topic names allow no comma.
            DecimalFormat df = new DecimalFormat("#.#", DecimalFormatSymbols.getInstance(Locale.US));
            lat = df.format(Double.parseDouble(getLatitude()));
            lon = df.format(Double.parseDouble(getLongitude()));
            region = region + lat + "_" + lon;
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i("POOJABOOKING", "Topic:" + region);
        return region;
    }

    public String getUname() {
        return get(uname);
    }

    /**
     * get never returns null, so only the empty check matters here. A saved code is returned
     * trimmed, and "en" is returned when no code is saved.
     */
    public String getUserLanguage() {
        try {
            String langCode = get("userLanguageCode");
            if ((langCode != null) && (langCode.length() > 0))
                return langCode.trim();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "en";
    }

    public String getUserType() {
        return get(userType);
    }

    public String getVadhyar_name() {
        return get(vadhyar_name);
    }

    public String getVedha() {
        return get(vedha);
    }

    /**
     * True when the stored latitude lies within 0.30 of ltd, with both ends included. For example,
     * stored 13.08 against "13.30" passes because 13.00 <= 13.08 <= 13.60. If either value fails
     * to parse, the result is false.
     */
    public boolean isLatArround(String ltd) {
        try {
            Double mylat = Double.parseDouble(getLatitude());
            Double cmplat = Double.parseDouble(ltd);
            if ((mylat <= (cmplat + 0.30)) && mylat >= (cmplat - 0.30))
                return true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Same 0.30 window as isLatArround, applied to the stored longitude; an unparsable value on
     * either side gives false.
     */
    public boolean isLonArround(String lon) {
        try {
            Double mylon = Double.parseDouble(getLongitude());
            Double cmplon = Double.parseDouble(lon);
            if ((mylon <= (cmplon + 0.30)) && mylon >= (cmplon - 0.30))
                return true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Subscribes to the topic built from the coordinates stored at the moment of the call, so the
     * new values must be saved before this runs.
     */
    public void registerNotification() {
        FirebaseMessaging.getInstance().subscribeToTopic(getTopicName());
    }

    public void save(String key, String value) {
        try {
            SharedPreferences.Editor e = preferences.edit();
            e.putString(key, value);
            e.commit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Writes every entry in one commit. Unlike the field setters, the values are not changed from
     * null to "".
     */
    public void save(Map<String, String> data) {
        try {
            SharedPreferences.Editor e = preferences.edit();
            for (Map.Entry<String, String> entry : data.entrySet()) {
                e.putString(entry.getKey(), entry.getValue());
            }
            e.commit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void setAccountNo(String str) {
        if (str == null)
            str = "";
        save(accountNo, str);
    }

    public void setAddress(String str) {
        if (str == null)
            str = "";
        save(address, str);
    }

    public void setAdhar(String str) {
        if (str == null)
            str = "";
        save(adhar, str);
    }

    public void setBankBranch(String str) {
        if (str == null)
            str = "";
        save(bankBranch, str);
    }

    public void setBankName(String str) {
        if (str == null)
            str = "";
        save(bankName, str);
    }

    public void setCategory(String str) {
        if (str == null)
            str = "";
        save(category, str);
    }

    /**
     * Writes the same "category" key as setCategory, with the same null handling.
     */
    public void setCategorys(String str) {
        if (str == null)
            str = "";
        save(category, str);
    }

    public void setDob(String str) {
        if (str == null)
            str = "";
        save(dob, str);
    }

    public void setEmail(String str) {
        if (str == null)
            str = "";
        save(email, str);
    }

    public void setExperience(String str) {
        if (str == null)
            str = "";
        save(experience, str);
    }

    public void setFname(String str) {
        if (str == null)
            str = "";
        save(fname, str);
    }

    public void setGothram(String str) {
        if (str == null)
            str = "";
        save(gothram, str);
    }

    public void setIfscCode(String str) {
        if (str == null)
            str = "";
        save(ifscCode, str);
    }

    /**
     * The order matters: the unsubscribe must read the old coordinates before save replaces them.
     * Setting latitude and then longitude joins an in-between topic (new latitude, old longitude),
     * which the longitude call then leaves.
     */
    public void setLatitude(String str) {
        unregisterNotification();
        if (str == null)
            str = "";
        save(latitude, str);
        registerNotification();
    }

    public void setLname(String str) {
        if (str == null)
            str = "";
        save(lname, str);
    }

    /**
     * Mirrors setLatitude: leave the old topic, store the value, join the topic for the updated
     * pair.
     */
    public void setLongitude(String str) {
        unregisterNotification();
        if (str == null)
            str = "";
        save(longitude, str);
        registerNotification();
    }

    public void setMobile(String str) {
        if (str == null)
            str = "";
        save(mobile, str);
    }

    public void setOthers(String str) {
        if (str == null)
            str = "";
        save(others, str);
    }

    public void setPaadasala(String str) {
        if (str == null)
            str = "";
        save(paadasala, str);
    }

    public void setPancard(String str) {
        if (str == null)
            str = "";
        save(pancard, str);
    }

    public void setPassport(String str) {
        if (str == null)
            str = "";
        save(passport, str);
    }

    public void setPassword(String str) {
        if (str == null)
            str = "";
        save(password, str);
    }

    public void setPincode(String str) {
        if (str == null)
            str = "";
        save(pincode, str);
    }

    public void setQualification(String str) {
        if (str == null)
            str = "";
        save(qualification, str);
    }

    public void setReference(String str) {
        if (str == null)
            str = "";
        save(reference, str);
    }

    public void setSuthram(String str) {
        if (str == null)
            str = "";
        save(suthram, str);
    }

    public void setUname(String str) {
        if (str == null)
            str = "";
        save(uname, str);
    }

    /**
     * Reapplies the saved language code to the resources. When none is saved, nothing changes and
     * the device locale stays.
     */
    public void setUserLanguage() {
        try {
            String userLanguage = get("userLanguageCode");
            if ((userLanguage != null) && (userLanguage.length() > 0)) {
                changelang(userLanguage);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Saves before applying, so getUserLanguage reports the new code even if changelang fails.
     */
    public void setUserLanguage(String lang) {
        try {
            save("userLanguageCode", lang);
            changelang(lang);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void setUserType(String str) {
        if (str == null)
            str = "";
        save(userType, str);
    }

    public void setVadhyar_name(String str) {
        if (str == null)
            str = "";
        save(vadhyar_name, str);
    }

    public void setVedha(String str) {
        if (str == null)
            str = "";
        save(vedha, str);
    }

    /**
     * Builds the topic from the currently stored coordinates, so it must run before either
     * coordinate is overwritten.
     */
    public void unregisterNotification() {
        FirebaseMessaging.getInstance().unsubscribeFromTopic(getTopicName());
    }

    /**
     * The profile counts as complete only when both longitude and first name are non-empty;
     * latitude is not checked. Because get never returns null, the length calls are reached
     * without a null value.
     */
    public boolean userProfileInComplete() {
        boolean isIncomplte = true;
        try {
            if (getLongitude().length() > 0 && getFname().length() > 0) {
                isIncomplte = false;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return isIncomplte;
    }
}
