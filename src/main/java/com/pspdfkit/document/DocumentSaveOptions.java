package com.pspdfkit.document;

/**
 * How a document is saved.
 */
public class DocumentSaveOptions {
}
