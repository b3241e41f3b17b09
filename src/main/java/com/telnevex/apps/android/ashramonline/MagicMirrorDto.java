package com.telnevex.apps.android.ashramonline;

// SKELETON: to be replaced by the real class.
public class MagicMirrorDto {
    public MagicMirrorDto(String name, String nakshatra, String num, String oncreate, String date) {
    }
}
