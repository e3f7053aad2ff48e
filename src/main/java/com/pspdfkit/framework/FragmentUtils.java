package com.pspdfkit.framework;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/** Adds and removes view-less fragments. */
public final class FragmentUtils {

    /** Adds the fragment unless it is added already; with now, before returning. */
    public static void addFragment(FragmentManager fragmentManager, Fragment fragment, String tag, boolean now) {
        if (fragment.isAdded()) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction().add(fragment, tag);
        if (now) {
            transaction.commitNow();
        } else {
            transaction.commit();
        }
    }

    public static void removeFragment(FragmentManager fragmentManager, Fragment fragment) {
        fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
    }
}
