package com.pspdfkit.framework.jni;

/**
 * Identifies a native annotation by its native id and the page it is on.
 */
public final class NativeAnnotation {
    //The native annotation id.
    final long mAnnotationID;

    //Specifies the page on which this annotation is visible.
    final int mAbsolutePageIndex;

    /**
     * Two instances are equal only when both the id and the page index match.
     */
    public NativeAnnotation(long annotationID, int absolutePageIndex) {
        mAnnotationID = annotationID;
        mAbsolutePageIndex = absolutePageIndex;
    }

    public final long getAnnotationID() {
        return mAnnotationID;
    }

    public final int getAbsolutePageIndex() {
        return mAbsolutePageIndex;
    }

    @Override
    public final boolean equals(final Object o) {
        if (o instanceof NativeAnnotation) {
            final NativeAnnotation annotation = (NativeAnnotation) o;
            return mAnnotationID == annotation.mAnnotationID && mAbsolutePageIndex == annotation.mAbsolutePageIndex;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        int result = 17;
        // Folds the high and low 32 bits of the long id together, as Long.hashCode does, so ids
        // that differ only in their upper bits still hash differently.
        result = 31 * result + (int) (mAnnotationID ^ (mAnnotationID >>> 32));
        result = 31 * result + (mAbsolutePageIndex);
        return result;
    }

    @Override
    public final String toString() {
        // Used only for debugging output; the format is not parsed anywhere here.
        return "NativeAnnotation{" + "mAnnotationID=" + mAnnotationID + "," +
                "mAbsolutePageIndex=" + mAbsolutePageIndex + "}";
    }
}
