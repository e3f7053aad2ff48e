package com.pspdfkit.document.sharing;

/**
 * What the receiving app is asked to do with a shared document.
 */
public enum ShareAction {
    /** Send it (ACTION_SEND). */
    SEND,
    /** Show it (ACTION_VIEW). */
    VIEW
}
