/*
 * Wires each Home entry to open an AllDocFragment for its type, stacked above Home in the parent
 * BaseContainerFragment. ENTRIES and TYPES are paired by index, so both must keep the same length
 * and order. The tests and Start look up entries through them.
 */
package fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.example.i.documentviewerfragment.MainActivity;
import com.js.documentmanager.R;

import container.BaseContainerFragment;

/**
 * The first screen: one entry for all documents and one for each type, each opening its list.
 */
public class HomeFragment extends Fragment {

    static final int[] ENTRIES = {R.id.home_all, R.id.home_pdf, R.id.home_doc, R.id.home_txt, R.id.home_xls, R.id.home_ppt};
    static final String[] TYPES = {"al", "pdf", "doc", "txt", "xls", "ppt"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        for (int i = 0; i < ENTRIES.length; i++) {
            final String type = TYPES[i];
            // type is copied on each pass so that each listener keeps its own value.
            view.findViewById(ENTRIES[i]).setOnClickListener(v -> openList(type));
        }
        return view;
    }

    private void openList(String type) {
        AllDocFragment allDocFragment = new AllDocFragment();
        Bundle bundle = new Bundle();
        // The type travels under the key "all_doc". The cast just below needs this fragment to
        // live in a BaseContainerFragment's child manager.
        bundle.putString("all_doc", type);
        allDocFragment.setArguments(bundle);
        ((BaseContainerFragment) getParentFragment()).addFragment(allDocFragment, true);
        ((MainActivity) getActivity()).backFragment();
    }
}
