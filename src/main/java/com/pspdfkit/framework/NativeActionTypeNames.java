package com.pspdfkit.framework;

/**
 * Names of the action payload types the native engine writes into an action table's union type
 * byte: 0 for none, then the PDF action types.
 */
public final class NativeActionTypeNames {
    private static final String[] names = {"NONE", "GoTo", "GoToR", "GoToE", "Launch", "Thread", "URI", "Sound", "Movie", "Hide", "Named", "SubmitForm", "ResetForm", "ImportData", "JavaScript", "SetOCGState", "Rendition", "Trans", "GoTo3DView"};

    private NativeActionTypeNames() {
    }

    public static String getName(byte type) {
        // The type must be 0 to 18; any other byte, including a negative one, throws
        // ArrayIndexOutOfBoundsException.
        return names[type];
    }
}
