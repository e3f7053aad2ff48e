package com.pspdfkit.framework;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * Adds and removes headless fragments by tag.
 */
public final class FragmentUtils {

    /**
     * Adds the fragment under the tag unless it is added already.
     */
    public static void addFragment(FragmentManager fragmentManager, Fragment fragment, String tag, boolean allowStateLoss) {
        // Adding a fragment that is already added throws an IllegalStateException, so a second
        // call does nothing.
        if (!fragment.isAdded()) {
            commit(fragmentManager.beginTransaction().add(fragment, tag), allowStateLoss);
        }
    }

    public static void removeFragment(FragmentManager fragmentManager, String tag) {
        // If nothing is under the tag, there is nothing to remove.
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment != null) {
            removeFragment(fragmentManager, fragment);
        }
    }

    public static void removeFragment(FragmentManager fragmentManager, Fragment fragment) {
        // Removal always allows state loss, so it doesn't throw after the activity has saved its
        // state.
        commit(fragmentManager.beginTransaction().remove(fragment), true);
    }

    private static void commit(FragmentTransaction transaction, boolean allowStateLoss) {
        if (allowStateLoss) {
            // Either commit is applied later on the main thread, not at once.
            transaction.commitAllowingStateLoss();
        } else {
            transaction.commit();
        }
    }
}
