/*
 * Homam variant of PoojaFragment: it relabels the screen, and in loadList it records the homam
 * category and then requests the "homam" list.
 */
package com.telnevex.apps.android.ashramonline;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.telnevex.apps.android.ashramonline.constant.CommonConstant;
import com.telnevex.apps.android.ashramonline.service.PoojaListService;

/**
 * Lists the homam category as PoojaFragment lists poojas.
 */
public class HomamFragment extends PoojaFragment {

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Super runs first, so the homam title set below is the one that stays.
        super.onViewCreated(view, savedInstanceState);
        try {
            getActivity().setTitle(getString(R.string.menuHomam));
            ((TextView) getActivity().findViewById(R.id.pgTitle)).setText(R.string.menuHomam);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void loadList() {
        // The category name and constant are saved before the list request is started.
        saveCategory(getString(R.string.menuHomam), CommonConstant.EVENT_CATEGORY_HOMAM);
        new PoojaListService(this, "homam").execute();
    }
}
