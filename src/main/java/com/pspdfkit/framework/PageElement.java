package com.pspdfkit.framework;

/** Elements that implement this interface can be used inside an object pool. */
public interface PageElement {
    /** Resets the state of this element. */
    void reset();
}
