package com.telnevex.apps.android.ashramonline;

// SKELETON: to be replaced by the real class.
public class MagicMirrorFragment extends android.support.v4.app.Fragment {
    public void setListData(java.util.List<MagicMirrorDto> list) {
    }
}
