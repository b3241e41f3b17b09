/*
 * Names the order fields that the pay screen reads from the stored user details and sends in the
 * booking request. Each key serves as both the storage key and the request field name. A fixed tax
 * rate is defined here too.
 */
package com.telnevex.apps.android.ashramonline.constant;

public interface OrderConstant {
    public static final String order_event_name = "Event_Name";

    public static final String order_event_category = "Event_Category";

    public static final String order_event_categoryid = "Event_CategoryID";

    public static final String order_package_ID = "order_package_ID";

    public static final String order_event_package = "Event_Package";

    public static final String order_priest_count = "priestCount";

    public static final String order_schedule_date = "order_date";

    public static final String order_schedule_time = "order_time";

    public static final String order_event_cost = "Event_Cost";

    public static final String order_material_cost = "Material_Cost";

    public static final String order_tax_cost = "Tax_Amount";

    public static final String order_total_cost = "Total_Cost";

    /**
     * The address, city, state, country and pincode keys are read into editable fields, and the
     * request sends the edited text under the same keys.
     */
    public static final String order_event_location_address_line1 = "Event_Location_Address_Line1";

    public static final String order_event_location_address_line2 = "Event_Location_Address_Line2";

    public static final String order_event_loc_city = "order_loc_city";

    public static final String order_event_loc_state = "order_loc_state";

    public static final String order_event_loc_country = "order_loc_country";

    public static final String order_event_loc_pincode = "order_loc_pincode";

    /**
     * The pay screen saves the id the server returns under this key, so the next booking request
     * sends it.
     */
    public static final String order_orderID = "orderID";

    public static final String order_event_comment = "order_comment";

    public static final String order_event_location = "Event_Location_Full_Address";

    public static final String order_event_loc_lat = "order_loc_lat";

    public static final String order_event_loc_lon = "order_loc_lon";

    public static final String order_event_loc_countryCode = "order_loc_countryCode";

    public static final String order_event_cost_ID = "order_eventID";

    public static final String order_material_flag = "Order_Material_Flag";


    /**
     * Display form of tax_percent, which is the rate as a fraction (0.18 of 1000 is 180); change
     * both together.
     */
    public static final String tax_percent_txt = "18 %";
    public static final Double tax_percent = 0.18;
}
