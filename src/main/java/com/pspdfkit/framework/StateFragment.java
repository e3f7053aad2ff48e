/*
 * Holds saved instance state until a StateCallback accepts it. Restored state stays pending until
 * consumeState returns true. Setting a callback later replays the pending bundle, and saving
 * writes the pending bundle back together with the callback's fresh state, so unconsumed state
 * survives repeated saves. A retainedObject set before onCreate makes a top-level instance
 * retained across configuration changes.
 */
package com.pspdfkit.framework;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public final class StateFragment extends Fragment {
    private Bundle pendingState;
    private StateCallback stateCallback;
    public boolean created;
    public Object retainedObject;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only a fragment without a parent is retained, since the support library refuses to
        // retain fragments nested in other fragments.
        if (retainedObject != null && getParentFragment() == null) {
            setRetainInstance(true);
        }

        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }

        created = true;
    }

    public final void setStateCallback(StateCallback callback) {
        this.stateCallback = callback;

        if (pendingState != null) {
            restoreState(pendingState);
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (pendingState != null) {
            // Pending keys go in first, so the callback's saveState overwrites any key of the same
            // name.
            outState.putAll(pendingState);
        }

        if (stateCallback != null) {
            stateCallback.saveState(outState);
        }
    }

    private void restoreState(Bundle savedInstanceState) {
        // The bundle stays pending when no callback is set yet or when the callback declines it.
        pendingState = savedInstanceState;
        if (stateCallback != null && stateCallback.consumeState(savedInstanceState)) {
            pendingState = null;
        }
    }
}
