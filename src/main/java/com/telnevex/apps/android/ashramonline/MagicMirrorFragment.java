/*
 * Magic Mirror list screen. onViewCreated binds the list, wires the add button and starts
 * GetAllMagicMirror with this fragment. setListData binds the given entries through an inline
 * ArrayAdapter that fills five text views per row. The add button replaces this screen with a
 * back-stack entry. Back rebuilds this view, so onViewCreated runs again and the list is fetched
 * anew.
 */
package com.telnevex.apps.android.ashramonline;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.telnevex.apps.android.ashramonline.service.GetAllMagicMirror;

import java.util.List;

/**
 * Lists the Magic Mirror entries from GetAllMagicMirror; its button opens MagicMirrorAddFragment.
 */
public class MagicMirrorFragment extends Fragment {

    ListView mirrorList;
    Button addButton;

    public MagicMirrorFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_magic_mirror, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            getActivity().setTitle(R.string.mm_title);
            mirrorList = (ListView) getActivity().findViewById(R.id.mmList);
            addButton = (Button) getActivity().findViewById(R.id.btnMmOpenAdd);
            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Added to the back stack so that Back from the add form returns to this list.
                    FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                    ft.replace(R.id.content_frame, new MagicMirrorAddFragment());
                    ft.addToBackStack(null);
                    ft.commit();
                }
            });
            new GetAllMagicMirror(this).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** One row per entry: name, number, nakshatra, created on and the service's result. */
    public void setListData(final List<MagicMirrorDto> list) {
        try {
            // The adapter is built on list, and getView reads that same list by position, so each
            // row shows the entry at its own index.
            mirrorList.setAdapter(new ArrayAdapter<MagicMirrorDto>(getContext(), R.layout.magic_mirror_row, list) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    // Reuses the recycled row the ListView offers; magic_mirror_row is inflated
                    // only when there is none.
                    View row = convertView != null ? convertView
                            : LayoutInflater.from(getContext()).inflate(R.layout.magic_mirror_row, parent, false);
                    // Each label goes through a format string: for example,
                    // getString(R.string.mm_num, "7") puts 7 into mm_num's placeholder.
                    MagicMirrorDto dto = list.get(position);
                    ((TextView) row.findViewById(R.id.mmRowName)).setText(dto.getName());
                    ((TextView) row.findViewById(R.id.mmRowNum)).setText(getString(R.string.mm_num, dto.getNum()));
                    ((TextView) row.findViewById(R.id.mmRowNakshatra)).setText(getString(R.string.mm_nakshatra_row, dto.getNakshatra()));
                    ((TextView) row.findViewById(R.id.mmRowCreated)).setText(getString(R.string.mm_created_on, dto.getOncreate()));
                    ((TextView) row.findViewById(R.id.mmRowResult)).setText(getString(R.string.mm_result, dto.getDate()));
                    return row;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
