/*
 * Shows the pooja list screen and opens a pooja's details when one is tapped. onViewCreated sets
 * the header image and titles, covers the page with the progress view and calls loadList. loadList
 * stores the category through UserDetails and starts PoojaListService with this fragment.
 * setGridDate and setListData each install a CustomGrid or CustomListAdapter and a click handler.
 * The handler copies the tapped PoojaDto into a Bundle and replaces content_frame with
 * PoojaDetailsFragment on the back stack.
 */
package com.telnevex.apps.android.ashramonline;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telnevex.apps.android.ashramonline.constant.CommonConstant;
import com.telnevex.apps.android.ashramonline.constant.OrderConstant;
import com.telnevex.apps.android.ashramonline.service.PoojaListService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PoojaFragment extends Fragment {
    /**
     * Found in the activity's layout; showProgress swaps them as the content and loading views.
     */
    public View pageView, bufferView;
    public ListView poojaList;
    GridView gridView;
    private List<PoojaDto> poojaDto;
    private ArrayAdapter<String> listAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_pooja, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            ((ImageView) getActivity().findViewById(R.id.headerimg)).setImageResource(R.mipmap.ic_pooja);
            getActivity().setTitle(getString(R.string.menuPooja));
            poojaDto = new ArrayList<PoojaDto>();
            poojaList = (ListView) getActivity().findViewById(R.id.poojaList);
            pageView = getActivity().findViewById(R.id.page);
            bufferView = getActivity().findViewById(R.id.buffer);
            ((TextView) getActivity().findViewById(R.id.pgTitle)).setText(R.string.menuPooja);
            gridView = (GridView) getActivity().findViewById(R.id.poojaGrid);
            showProgress(true);
            // loadList calls getString and getContext, so it is skipped once the fragment has been
            // detached.
            if (!isDetached()) {
                loadList();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves this screen's category for the order and starts its list load; the other category
     * screens override it with their own PoojaListService constructor.
     */
    protected void loadList() {
        // Records the category before the list loads, so the order holds its category whichever
        // pooja is then chosen.
        saveCategory(getString(R.string.menuPooja), CommonConstant.EVENT_CATEGORY_PUJA);
        new PoojaListService(this, "pooja").execute();
    }

    /**
     * Stores the name and the id as text under the OrderConstant category keys; for example, id 3
     * is saved as "3".
     */
    protected void saveCategory(String name, int id) {
        Map<String, String> category = new HashMap<>();
        category.put(OrderConstant.order_event_category, name);
        category.put(OrderConstant.order_event_categoryid, "" + id);
        new UserDetails(getContext()).save(category);
    }

    /**
     * The arrays feed the grid cells while poojaDto backs the clicks, so position n must be the
     * same pooja in all three.
     */
    public void setGridDate(String[] eventNameList, String[] eventImages, final List<PoojaDto> poojaDto) {
        try {
            CustomGrid adapter = new CustomGrid(getContext(), eventNameList, eventImages, poojaDto);
            gridView.setAdapter(adapter);

            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override

                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Bundle bundle = new Bundle();
                    // The keys match those PoojaDetailsFragment reads; costMat and costMatNot are
                    // not put, so Bundle.getString returns null for them there.
                    PoojaDto dto = poojaDto.get(position);
                    bundle.putString("id", dto.getId());
                    bundle.putString("name", dto.getName());
                    bundle.putString("desc", dto.getDescription());
                    bundle.putString("matIds", dto.getMatIds());
                    bundle.putString("image", dto.getImage());

                    Fragment poojaDetailsFragment = new PoojaDetailsFragment();
                    poojaDetailsFragment.setArguments(bundle);
                    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.content_frame, poojaDetailsFragment);
                    transaction.addToBackStack(null);
                    // On the back stack, so Back returns to this list.
                    transaction.commit();

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setListData(List<String> eventNameList, List<String> eventImages, final List<PoojaDto> poojaDto) {
        try {
            CustomListAdapter listAdapter = new CustomListAdapter(getContext(), eventNameList, eventImages, poojaDto);
            poojaList.setAdapter(listAdapter);

            poojaList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override

                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Bundle bundle = new Bundle();
                    // Same bundle and transaction as the grid handler, so any change to the keys
                    // has to be made in both places.
                    PoojaDto dto = poojaDto.get(position);
                    bundle.putString("id", dto.getId());
                    bundle.putString("name", dto.getName());
                    bundle.putString("desc", dto.getDescription());
                    bundle.putString("matIds", dto.getMatIds());
                    bundle.putString("image", dto.getImage());

                    Fragment poojaDetailsFragment = new PoojaDetailsFragment();
                    poojaDetailsFragment.setArguments(bundle);
                    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.content_frame, poojaDetailsFragment);
                    transaction.addToBackStack(null);
                    transaction.commit();

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same fade logic as in PoojaDetailsFragment: views switch visibility at once and again when
     * the fade ends, so the final state holds even if the animation is interrupted.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    public void showProgress(final boolean show) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

                pageView.setVisibility(show ? View.GONE : View.VISIBLE);
                pageView.animate().setDuration(shortAnimTime).alpha(
                        show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        pageView.setVisibility(show ? View.GONE : View.VISIBLE);
                    }
                });

                bufferView.setVisibility(show ? View.VISIBLE : View.GONE);
                bufferView.animate().setDuration(shortAnimTime).alpha(
                        show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        bufferView.setVisibility(show ? View.VISIBLE : View.GONE);
                    }
                });
            } else {
                // Below Honeycomb MR2 there is no animate(), so visibility flips without a fade.
                bufferView.setVisibility(show ? View.VISIBLE : View.GONE);
                pageView.setVisibility(show ? View.GONE : View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
