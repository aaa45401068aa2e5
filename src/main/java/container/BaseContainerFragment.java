/*
 * Keeps a stack of screens in R.id.container_framelayout through its child fragment manager. Home
 * goes in by replace without a back-stack entry, and HomeFragment adds later screens with one. So
 * the back-stack count equals the screens above Home, and popFragment returns false when Home is
 * on top. Commits and pops run asynchronously, so their effects show only after the main looper
 * has run.
 */
package container;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.js.documentmanager.R;

import fragment.HomeFragment;

/**
 * Holds the app's screens in its child fragment manager, whose back stack Back pops. It starts on
 * HomeFragment.
 */
public class BaseContainerFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.container_fragment, container, false);
        // On recreation the child manager restores its screens itself, so adding Home again would
        // stack a second copy.
        if (savedInstanceState == null) {
            replaceFragment(new HomeFragment(), false);
        }
        return view;
    }

    /** Shows the fragment over the current screen, which stays beneath it. */
    public void addFragment(Fragment fragment, boolean addToBackStack) {
        commit(getChildFragmentManager().beginTransaction().add(R.id.container_framelayout, fragment), addToBackStack);
    }

    /** Shows the fragment in place of every screen in the container. */
    public void replaceFragment(Fragment fragment, boolean addToBackStack) {
        commit(getChildFragmentManager().beginTransaction().replace(R.id.container_framelayout, fragment), addToBackStack);
    }

    private void commit(FragmentTransaction transaction, boolean addToBackStack) {
        if (addToBackStack) {
            // An unnamed entry: each popBackStack undoes only the latest such transaction.
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    /** Pops the top screen, if any; says whether it did. */
    public boolean popFragment() {
        if (getChildFragmentManager().getBackStackEntryCount() == 0) {
            return false;
        }
        getChildFragmentManager().popBackStack();
        return true;
    }
}
