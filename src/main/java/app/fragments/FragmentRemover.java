package app.fragments;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

public final class FragmentRemover {

    /**
     * Removes the fragment using the caller's transaction and commits it, so the transaction must
     * not have been committed already.
     */
    public static void removeFragmentWithBackStack(FragmentTransaction transaction, Fragment fragment, String backStackName) {
        transaction.remove(fragment);
        // Adding the transaction to the back stack lets a back press restore the removed fragment.
        transaction.addToBackStack(backStackName);
        transaction.commit();
    }
}
