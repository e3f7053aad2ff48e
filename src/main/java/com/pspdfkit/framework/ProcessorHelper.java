package com.pspdfkit.framework;

import com.pspdfkit.document.DocumentSaveOptions;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.document.processor.PdfProcessor;
import com.pspdfkit.document.processor.PdfProcessorException;
import com.pspdfkit.exceptions.InvalidPSPDFKitLicenseException;
import com.pspdfkit.framework.jni.Converters;
import com.pspdfkit.framework.jni.NativeDocumentSecurityOptions;
import com.pspdfkit.framework.jni.NativePDFVersion;
import com.pspdfkit.framework.jni.NativeProcessorDelegate;
import com.pspdfkit.framework.jni.NativeProcessorErrorBehavior;
import com.pspdfkit.framework.jni.NativeProcessorErrorType;

import io.reactivex.FlowableEmitter;

public final class ProcessorHelper {

  private static final String TAG = "PSPDFKit.Processor";

  /**
   * Creates the native processor delegate object providing callbacks that will bind into the
   * given RxJava emitter.
   *
   * @param emitter Emitter instance to bind into.
   * @return Native delegate instance.
   */
  public static NativeProcessorDelegate createProcessorDelegate(final FlowableEmitter<? super PdfProcessor.ProcessorProgress> emitter) {
    // Each callback forwards straight into the emitter, so native processing progress, errors and
    // completion surface as Flowable events.
    return new NativeProcessorDelegate() {
      @Override
      public void progress(int current, int total) {
        emitter.onNext(new PdfProcessor.ProcessorProgress(current, total));
      }

      @Override
      public NativeProcessorErrorBehavior error(NativeProcessorErrorType type, String errorMessage) {
        // Once the subscriber has cancelled, the error is neither logged nor emitted, since
        // onError after cancellation has no subscriber to reach.
        if (emitter.isCancelled()) {
          // Stop processing.
          return NativeProcessorErrorBehavior.STOP_PROCESSING;
        }

        // Log id 7 is the one that AssertLogger prints.
        PdfLog.error(7, TAG, "Error while processing document [" + type.toString() + "] " + errorMessage);
        // Every reported error ends the stream and processing stops, so a later completion
        // callback only reaches an already terminated emitter.
        emitter.onError(new PdfProcessorException(errorMessage));
        // Stop processing.
        return NativeProcessorErrorBehavior.STOP_PROCESSING;
      }

      @Override
      public void completion(boolean success, String errorMessage) {
        // A failure not reported through the error callback ends the stream with an error; after
        // one that was, the emitter is already terminated and tryOnError does nothing.
        if (success) {
          emitter.onComplete();
        } else {
          emitter.tryOnError(new PdfProcessorException(errorMessage));
        }
      }

      @Override
      public boolean isCanceled() {
        // Polled by the native side so disposing the subscription can abort processing.
        return emitter.isCancelled();
      }
    };
  }

  /**
   * This method creates a standard {@link NativeDocumentSecurityOptions} native object from {@link DocumentSaveOptions} managed object.
   * <p>
   * It only sets the options if they are actually needed (document password, permissions or PDF version changed).
   *
   * @param document Source document used to check if the settings were changed.
   * @param options Options to be set for saving.
   * @return Native security options object, or null if no document was given or none of these changed in comparison with the source document.
   */
  public static NativeDocumentSecurityOptions createSecurityOptions(PdfDocument document, DocumentSaveOptions options) {
    // Only a password, PDF version (major or minor) or permission change triggers native security
    // options; with a null document nothing is compared and null is returned.
    if (document != null
        && (!InputFilters.isSamePassword(document.getInternal().getPassword(), options.getPassword())
        || options.getPdfVersion().getMajorVersion() != document.getPDFVersion().getMajorVersion()
        || options.getPdfVersion().getMinorVersion() != document.getPDFVersion().getMinorVersion()
        || !options.getPermissions().equals(document.getPermissions()))) {
      // If at least one of these changed, we also need to set these properties so
      // we must check if user has license needed.
      if (!SdkGlobals.getSessionStore().isDocumentEditingLicensed()) {
        // Thrown before any native object is built, so saving without a document editor license
        // fails rather than silently dropping the change.
        throw new InvalidPSPDFKitLicenseException("Changing document password, permissions or PDF version requires document editor feature in your license!");
      }

      // The same password is passed for both native password arguments, and the key length follows
      // the chosen PDF version.
      return new NativeDocumentSecurityOptions(options.getPassword(), options.getPassword(), options.getPdfVersion().getMaxEncryptionKeyLength(),
          Converters.permissionsToNativePermissions(options.getPermissions()),
          new NativePDFVersion((byte) options.getPdfVersion().getMajorVersion(), (byte) options.getPdfVersion().getMinorVersion()));
    }
    // Null tells the caller to keep the document's existing security settings.
    return null;
  }
}
