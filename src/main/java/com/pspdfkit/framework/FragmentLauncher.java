/*
 * Keeps one StateFragment per tag in a FragmentManager and wires a StateCallback into it. attach
 * finds or creates the fragment, hands it the callback and adds it through FragmentUtils. update
 * only re-hands the callback to a fragment that already exists, and detach removes whatever is
 * registered under the tag.
 */
package com.pspdfkit.framework;

import android.support.v4.app.FragmentManager;

/** A utility class to help with the default android background fragment pattern. */
public final class FragmentLauncher {
    public final String tag;
    public final FragmentManager fragmentManager;
    private final StateCallback callback;

    public FragmentLauncher(FragmentManager fragmentManager, String tag) {
        this.fragmentManager = fragmentManager;
        this.tag = tag;
        this.callback = null;
    }

    public FragmentLauncher(FragmentManager fragmentManager, String tag, StateCallback callback) {
        this.fragmentManager = fragmentManager;
        this.tag = tag;
        this.callback = callback;
    }

    public final void attach() {
        // The cast expects whatever is registered under this tag to be a StateFragment; any other
        // fragment under the same tag throws ClassCastException.
        StateFragment fragment = (StateFragment) fragmentManager.findFragmentByTag(tag);
        if (fragment == null) {
            fragment = new StateFragment();
        }

        // The callback is set before the fragment is added, and setStateCallback immediately
        // offers it any pending restored state. With the two-argument constructor this hands over
        // null, which clears a previously set callback.
        fragment.setStateCallback(callback);

        FragmentUtils.addFragment(fragmentManager, fragment, tag, true);
    }

    public final void update() {
        StateFragment fragment = (StateFragment) fragmentManager.findFragmentByTag(tag);
        if (fragment != null) {
            fragment.setStateCallback(callback);
        }
    }

    public final void detach() {
        FragmentUtils.removeFragment(fragmentManager, tag);
    }
}
