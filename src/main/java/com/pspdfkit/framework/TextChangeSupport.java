package com.pspdfkit.framework;

/**
 * Views that follow their text as it is typed.
 */
public final class TextChangeSupport {

    public interface TextChangeListener {
        /**
         * start, then the lengths of the changed range before and after the change.
         */
        void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter);
    }
}
