/*
 * Carries one notification value as a string field and a boxed long field, both set once in the
 * constructor.
 */
package com.pspdfkit.framework.jni;

/**
 * NativeNotificationValue structure.
 */
public final class NativeNotificationValue {

    final String mStringValue;

    /**
     * A boxed Long, so unlike a primitive long it can hold null.
     */
    final Long mIntegerValue;

    public NativeNotificationValue(
            String stringValue,
            Long integerValue) {
        this.mStringValue = stringValue;
        this.mIntegerValue = integerValue;
    }

    public final String getStringValue() {
        return mStringValue;
    }

    public final Long getIntegerValue() {
        return mIntegerValue;
    }

    @Override
    public final String toString() {
        // String concatenation prints null fields as "null"; for example, a value built with ("a",
        // null) gives NativeNotificationValue{mStringValue=a,mIntegerValue=null}.
        return "NativeNotificationValue{" +
                "mStringValue=" + mStringValue +
                "," + "mIntegerValue=" + mIntegerValue +
                "}";
    }
}
