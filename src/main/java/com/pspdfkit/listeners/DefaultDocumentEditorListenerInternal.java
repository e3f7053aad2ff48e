package com.pspdfkit.listeners;

/**
 * Internal interface to communicate the helper classes between default listeners.
 */
public interface DefaultDocumentEditorListenerInternal {

    DefaultDocumentEditorListener.DocumentSaveOptionsBuilder getDocumentSaveOptionsBuilder();

    DefaultDocumentEditorListener.UriValidator getUriValidator();

    DefaultDocumentEditorListener.DocumentFileWriter getDocumentFileWriter();

    DefaultDocumentEditorListener.ProgressFeedback getProgressFeedback();
}
