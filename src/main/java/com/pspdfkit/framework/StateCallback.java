package com.pspdfkit.framework;

import android.os.Bundle;

/** A state callback for the StateFragment implementation. */
public interface StateCallback {
    void saveState(Bundle bundle);
    /**
     * Return true once the bundle has been applied. False keeps it pending for the next callback.
     */
    boolean consumeState(Bundle savedInstanceState);
}
