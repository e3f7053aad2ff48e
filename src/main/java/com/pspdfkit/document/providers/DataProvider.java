package com.pspdfkit.document.providers;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

/**
 * A document's bytes from somewhere other than a file.
 */
public interface DataProvider {
    /**
     * Each call gives a new stream from the start, and the caller closes it.
     */
    InputStream openStream(Context context) throws IOException;
}
