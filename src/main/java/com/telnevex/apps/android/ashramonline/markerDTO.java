/*
 * Holds one map marker's data as plain strings: identity, name, coordinates, date and time from
 * the constructor, plus cost, description and the isMaterial flag set later through setters.
 * Nothing is parsed or validated, so the coordinates stay text, and the fields not set by the
 * constructor read as null until their setters are called.
 */
package com.telnevex.apps.android.ashramonline;

public class markerDTO {
    String id;
    String name;
    String latitude;
    String longitude;
    String cost;
    String desc;
    String isMaterial;
    String onDate;
    String onTime;


    /**
     * Leaves cost, desc and isMaterial null; callers that read them must set them first or handle
     * null.
     */
    public markerDTO(String id, String name, String latitude, String longitude,
                     String onDate, String onTime) {
        this.id = id;
        this.name = name;
        this.latitude = latitude;
        this.longitude = longitude;
        this.onDate = onDate;
        this.onTime = onTime;

    }

    public String getCost() {
        return cost;
    }

    public String getDesc() {
        return desc;
    }

    public String getId() {
        return id;
    }

    /**
     * Reads the isMaterial field; the accessor pair is named Ismat, so use getIsmat and setIsmat
     * rather than a name derived from the field.
     */
    public String getIsmat() {
        return isMaterial;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getName() {
        return name;
    }

    public String getOnDate() {
        return onDate;
    }

    public String getOnTime() {
        return onTime;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsmat(String isMat) {
        this.isMaterial = isMat;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOnDate(String onDate) {
        this.onDate = onDate;
    }

    public void setOnTime(String onTime) {
        this.onTime = onTime;
    }

}
