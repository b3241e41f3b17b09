/*
 * Plain holder for one booking row, with a getter and setter per field and no checks. Every field
 * is a String kept exactly as the service set it. The adapters read ismat and ispaid as "1" for
 * yes and show name, totCost, onDate and onTime without parsing; unset fields stay null.
 */
package com.telnevex.apps.android.ashramonline;

/**
 * One booking as a list row: the histories (HistoryService) and the priest's search
 * (PriestSearchService) fill it, CustomPriestAdapter and CustomSearchAdapter show it.
 */
public class DataModel {

    /**
     * The booking identifier, passed to onListClickLisner when the row is tapped.
     */
    private String id;
    private String name;
    private String ismat;
    private String ispaid;
    private String totCost;
    private String packageName;
    private String cityName;
    private String onDate;
    private String onTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIsmat() {
        return ismat;
    }

    public void setIsmat(String ismat) {
        this.ismat = ismat;
    }

    public String getIspaid() {
        return ispaid;
    }

    public void setIspaid(String ispaid) {
        this.ispaid = ispaid;
    }

    public String getTotCost() {
        return totCost;
    }

    public void setTotCost(String totCost) {
        this.totCost = totCost;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getOnDate() {
        return onDate;
    }

    public void setOnDate(String onDate) {
        this.onDate = onDate;
    }

    public String getOnTime() {
        return onTime;
    }

    public void setOnTime(String onTime) {
        this.onTime = onTime;
    }
}
