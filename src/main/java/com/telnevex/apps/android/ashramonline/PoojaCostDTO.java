/*
 * Holds one bookable package of a pooja: its id, package name, pooja cost, material cost and
 * priest count. Each numeric field has a typed setter and a String overload that parses the text
 * and stores zero when parsing fails for any reason, null included.
 */
package com.telnevex.apps.android.ashramonline;

public class PoojaCostDTO {

    String id;
    String packageName;
    /**
     * Boxed Doubles, so both costs stay null until a setter runs; the String setters never leave
     * them null.
     */
    Double poojaCost;
    Double matCost;
    int priestCount;

    public String getId() {
        return id;
    }

    public Double getMatCost() {
        return matCost;
    }

    public String getPackageName() {
        return packageName;
    }

    public Double getPoojaCost() {
        return poojaCost;
    }

    public int getPriestCount() {
        return priestCount;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMatCost(Double matCost) {
        this.matCost = matCost;
    }
    /**
     * "12.5" stores 12.5, while "abc" or null throws inside parseDouble, the trace is printed and
     * 0.0 is stored.
     */
    public void setMatCost(String matCost) {
        try{
            this.matCost = Double.parseDouble(matCost);
        }catch (Exception e){
            e.printStackTrace();
            this.matCost = 0.0;
        }
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPoojaCost(Double poojaCost) {
        this.poojaCost = poojaCost;
    }
    public void setPoojaCost(String poojaCost) {
        try{
            this.poojaCost = Double.parseDouble(poojaCost);
        }catch (Exception e){
            e.printStackTrace();
            this.poojaCost = 0.0;
        }
    }

    public void setPriestCount(int priestCount) {
        this.priestCount = priestCount;
    }
    /**
     * Integer.parseInt rejects decimals, so "2.0" ends up as 0 priests, just as "two" or null do.
     */
    public void setPriestCount(String priestCount) {
        try{
            this.priestCount = Integer.parseInt(priestCount);
        }catch (Exception e){
            e.printStackTrace();
            this.priestCount = 0;
        }
    }
}
