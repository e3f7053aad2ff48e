package com.pspdfkit.document.providers;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A data provider whose bytes can also be written.
 */
public interface WritableDataProvider extends DataProvider {
    /** Replaces what the provider holds with the bytes written to the stream, once it is closed. */
    OutputStream openOutputStream() throws IOException;
}
