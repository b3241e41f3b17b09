/*
 * Immutable holder for one Magic Mirror entry: each value is set once in the constructor and is
 * only read through getters.
 */
package com.telnevex.apps.android.ashramonline;

/**
 * One Magic Mirror entry as GetAllMagicMirror reads it: date is the service's result field.
 */
public class MagicMirrorDto {
    private String name;
    private String nakshatra;
    private String num;
    private String oncreate;
    private String date;

    /**
     * Argument order is name, nakshatra, num, which differs from the name, number, nakshatra order
     * MagicMirrorAdd is given.
     */
    public MagicMirrorDto(String name, String nakshatra, String num, String oncreate, String date) {
        this.name = name;
        this.nakshatra = nakshatra;
        this.num = num;
        this.oncreate = oncreate;
        this.date = date;
    }

    public String getName() {
        return name;
    }

    public String getNakshatra() {
        return nakshatra;
    }

    public String getNum() {
        return num;
    }

    public String getOncreate() {
        return oncreate;
    }

    public String getDate() {
        return date;
    }
}
