/*
 * Declares a single method that writes the selected page ranges of a print job to a file
 * descriptor, given Android's cancellation signal and write callback.
 */
package com.pspdfkit.framework;

import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintDocumentAdapter;

interface PagePrintWriter {
    void writePages(PageRange[] pageRangeArr, ParcelFileDescriptor parcelFileDescriptor, CancellationSignal cancellationSignal, PrintDocumentAdapter.WriteResultCallback writeResultCallback);
}
