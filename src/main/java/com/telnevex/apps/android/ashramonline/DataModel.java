package com.telnevex.apps.android.ashramonline;

// SKELETON: to be replaced by the real class.
public class DataModel {
    String id, name, ismat, ispaid, totCost, packageName, cityName, onDate, onTime;
    public void setId(String s) { id = s; }
    public void setName(String s) { name = s; }
    public void setIsmat(String s) { ismat = s; }
    public void setIspaid(String s) { ispaid = s; }
    public void setTotCost(String s) { totCost = s; }
    public void setPackageName(String s) { packageName = s; }
    public void setCityName(String s) { cityName = s; }
    public String getCityName() { return cityName; }
    public void setOnDate(String s) { onDate = s; }
    public void setOnTime(String s) { onTime = s; }
}
