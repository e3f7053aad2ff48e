package com.pspdfkit.framework;

/** Elements that implement this interface can be used inside an object pool. */
public interface PageElement {
    /** Releases what this element holds. */
    void release();
}
