/*
 * Holds a form element value as a boolean flag plus a list of strings, both fixed in the
 * constructor and read back through getters and toString.
 */
package com.pspdfkit.framework.jni;

import java.util.ArrayList;

/**
 * Form Element Value
 */
public final class NativeFormValue {

    final boolean mIsName;

    final ArrayList<String> mValues;

    public NativeFormValue(
            boolean isName,
            ArrayList<String> values) {
        this.mIsName = isName;
        // The list reference is stored as given, so later changes the caller makes to that list
        // show through getValues.
        this.mValues = values;
    }

    public final boolean getIsName() {
        return mIsName;
    }

    public final ArrayList<String> getValues() {
        return mValues;
    }

    @Override
    public final String toString() {
        return "NativeFormValue{" +
                "mIsName=" + mIsName +
                "," + "mValues=" + mValues +
                "}";
    }
}
