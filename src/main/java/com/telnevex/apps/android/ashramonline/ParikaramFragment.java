/*
 * Parikaram variant of PoojaFragment: it relabels the screen, and in loadList it saves a category
 * and then requests the "parikaram" list.
 */
package com.telnevex.apps.android.ashramonline;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.telnevex.apps.android.ashramonline.constant.CommonConstant;
import com.telnevex.apps.android.ashramonline.service.PoojaListService;

/**
 * Lists the parikaram category as PoojaFragment lists poojas.
 */
public class ParikaramFragment extends PoojaFragment {

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Super runs first, so the parikaram title set below overrides any title set there.
        super.onViewCreated(view, savedInstanceState);
        try {
            getActivity().setTitle(getString(R.string.menuParikaram));
            ((TextView) getActivity().findViewById(R.id.pgTitle)).setText(R.string.menuParikaram);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void loadList() {
        // The category is saved under the parikaram label before the list request is started.
        saveCategory(getString(R.string.menuParikaram), CommonConstant.EVENT_CATEGORY_SAMASKARAM);
        new PoojaListService(this, "parikaram").execute();
    }
}
