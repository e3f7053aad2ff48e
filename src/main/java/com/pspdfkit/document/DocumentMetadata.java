package com.pspdfkit.document;

import com.pspdfkit.framework.InternalPdfDocument;
import com.pspdfkit.framework.PdfValueConverter;
import com.pspdfkit.framework.jni.NativeDateUtilities;
import com.pspdfkit.framework.jni.NativeDocumentMetadata;
import com.pspdfkit.framework.jni.NativeXMPMetadataRecord;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Provides access to document metadata.
 *
 * @see PdfDocument
 */
public final class DocumentMetadata {

    /**
     * Standard metadata keys as defined in the PDF reference.
     */
    // @formatter:off
    private static final List<String> predefinedKeys = Arrays.asList("Title", "Author", "Subject", "Keywords", "Creator", "Producer", "CreationDate", "ModDate");
    // @formatter:on

    public static final String PDF_METADATA_TITLE = "Title";
    public static final String PDF_METADATA_AUTHOR = "Author";
    public static final String PDF_METADATA_SUBJECT = "Subject";
    public static final String PDF_METADATA_KEYWORDS = "Keywords";
    public static final String PDF_METADATA_CREATOR = "Creator";
    public static final String PDF_METADATA_PRODUCER = "Producer";
    public static final String PDF_METADATA_CREATION_DATE = "CreationDate";
    public static final String PDF_METADATA_MODIFICATION_DATE = "ModDate";

    public static final String XMP_PDF_NAMESPACE = "http://ns.adobe.com/pdf/1.3/";
    public static final String XMP_PDF_NAMESPACE_PREFIX = "pdf";
    public static final String XMP_DC_NAMESPACE = "http://purl.org/dc/elements/1.1/";
    public static final String XMP_DC_NAMESPACE_PREFIX = "dc";

    /**
     * The native document object.
     */
    private final InternalPdfDocument document;

    /**
     * The native metadata object.
     */
    private final NativeDocumentMetadata nativeMetadata;

    /**
     * Cache of the standard data keys as defined in the PDF reference.
     */
    private Map<String, String> metadataCache;

    /**
     * Holds whether the metadata have been modified.
     */
    private boolean dirty = false;

    /**
     * Converts PDF asn.1 date to {@link Calendar} object.
     *
     * @param pdfDateString PDF asn.1 date to be converted
     * @return {@link Calendar} object. Null if the parsing was unsuccessful.
     */
    public static Calendar pdfDateToDate(String pdfDateString) {
        // Null input short-circuits to null without calling the native parser, so callers never
        // need their own null check.
        if (pdfDateString != null) {
            Date date = NativeDateUtilities.stringToPdfDate(pdfDateString);
            // The native parser signals an unparseable string by returning null, which is passed
            // through as null rather than as an exception.
            if (date != null) {
                // The calendar takes the default time zone and locale; only its instant comes from
                // the parsed date.
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                return calendar;
            }
        }
        return null;
    }

    /**
     * Converts {@link Calendar} object to PDF asn.1 date string.
     *
     * @param calendar Calendar to be converted.
     * @return PDF asn.1 date in a string or null if calendar is null.
     */
    public static String dateToPdfDate(Calendar calendar) {
        if (calendar == null) {
            return null;
        }
        return NativeDateUtilities.pdfDateToString(calendar.getTime());
    }

    public DocumentMetadata(InternalPdfDocument document) {
        this.document = document;
        // The native metadata handle is bound to this document's native object and is used for
        // every later read and write.
        this.nativeMetadata = NativeDocumentMetadata.create(document.nativeDocument);
        // The cache is filled once from the document; afterwards only set() keeps it current, so
        // changes made to the native metadata by any other path are not seen by the standard
        // getters.
        this.metadataCache = document.nativeDocument.getMetadata();
    }

    /**
     * The (untranslated) title of the presented document.
     * <p>
     * This value corresponds to the <code>Title</code> key of the receiver's document.
     *
     * @return The title string or null.
     */
    public final String getTitle() {
        // Reads come from the cache, not the native object, so this reflects values written
        // through set() on this instance.
        return metadataCache.get(PDF_METADATA_TITLE);
    }

    /**
     * The (untranslated) author of the presented document.
     * <p>
     * This value corresponds to the <code>Author</code> key of the receiver's document.
     *
     * @return The author string or null.
     */
    public final String getAuthor() {
        return metadataCache.get(PDF_METADATA_AUTHOR);
    }

    /**
     * The (untranslated) subject string.
     * <p>
     * This value corresponds to the <code>Subject</code> key of the receiver's document.
     *
     * @return The subject string or null.
     */
    public final String getSubject() {
        return metadataCache.get(PDF_METADATA_SUBJECT);
    }

    /**
     * The keywords which have been assigned to the presented document.
     * <p>
     * This value corresponds to the <code>Keywords</code> key of the receiver's document.
     * Note, that this value is <em>not</em> split into an array.
     *
     * @return The keywords string or null.
     */
    public final String getKeywords() {
        return metadataCache.get(PDF_METADATA_KEYWORDS);
    }

    /**
     * The name of the user application which initially created the presented document.
     * <p>
     * This value corresponds to the <code>Creator</code> key of the receiver's document.
     *
     * @return The creator user application name or null.
     */
    public final String getCreator() {
        return metadataCache.get(PDF_METADATA_CREATOR);
    }

    /**
     * The name of the library which has been used to encode or to create the presented document.
     * <p>
     * This value corresponds to the <code>Producer</code> key of the receiver's document.
     *
     * @return The producer name or null.
     */
    public final String getProducer() {
        return metadataCache.get(PDF_METADATA_PRODUCER);
    }

    /**
     * The date and time when the document has been created.
     * <p>
     * This value corresponds to the <code>CreationDate</code> key of the receiver's document.
     *
     * @return The creation date string or null.
     */
    public final String getCreationDate() {
        return metadataCache.get(PDF_METADATA_CREATION_DATE);
    }

    /**
     * The date and time when the document has been most recently modified.
     * <p>
     * This value corresponds to the <code>ModDate</code> key of the receiver's document.
     *
     * @return The modification date string or null.
     */
    public final String getModificationDate() {
        return metadataCache.get(PDF_METADATA_MODIFICATION_DATE);
    }

    /**
     * All top-level PDF metadata of this PDF document.
     * <p>
     * Use {@link #get(String)} to access a specific key's value.
     *
     * @return A map of PDF metadata keys and values, the map may be empty.
     */
    public final Map<String, PdfValue> getMetadata() {
        synchronized (this) {
            // A fresh map is built on every call; changing it does not change the document.
            Map<String, PdfValue> map = new HashMap<>();
            // Index 0 is passed for both key listing and lookup, the same argument that every
            // native metadata call in this class uses.
            for (String key : nativeMetadata.getTopLevelKeysFromPDF(0)) {
                map.put(key, PdfValueConverter.toPdfValue(nativeMetadata.getFromPDF(key, 0)));
            }

            return map;
        }
    }

    /**
     * A boolean value indicating iff the metadata has been modified since the creation of this instance or the last call to {@link com.pspdfkit.document.DocumentMetadata#clearDirty()}.
     */
    public final boolean isDirty() {
        synchronized (this) {
            return dirty;
        }
    }

    /**
     * Resets the dirty state.
     */
    public final void clearDirty() {
        synchronized (this) {
            dirty = false;
        }
    }

    /**
     * Returns the value for the named top-level PDF metadata key.
     */
    public final PdfValue get(String key) {
        // Unlike the standard getters, this reads the native metadata directly and skips the
        // cache, so any key can be queried.
        return PdfValueConverter.toPdfValue(nativeMetadata.getFromPDF(key, 0));
    }

    public final PdfValue getFromXmp(String namespace, String key) {
        // Returns null when the key is absent or when the record holds neither a single value nor
        // a list.
        NativeXMPMetadataRecord record = nativeMetadata.getFromXMP(namespace, key, 0);

        if (record != null) {
            // A single value takes precedence; the list is only looked at when no single value is
            // present.
            if (record.getSingleValue() != null) {
                return new PdfValue(record.getSingleValue());
            } else if (record.getMultipleValues() != null) {
                ArrayList<HashMap<String, String>> multipleValues = record.getMultipleValues();
                List<PdfValue> values = new ArrayList<PdfValue>();

                // Each list entry becomes a dictionary-type value whose fields are all strings,
                // e.g. one entry of two fields gives a map of two string values.
                for (HashMap<String, String> valueMap : multipleValues) {
                    Map<String, PdfValue> value = new HashMap<String, PdfValue>();
                    for (Map.Entry<String, String> entry : valueMap.entrySet()) {
                        value.put(entry.getKey(), new PdfValue(entry.getValue()));
                    }
                    values.add(new PdfValue(value));
                }

                return new PdfValue(values);
            }
        }
        return null;
    }

    public final void setInXmp(String namespace, String key, String prefix, String value) {
        synchronized (this) {
            // Only the key is given to the record; the value goes in as a separate argument. The
            // dirty flag is set after the native write.
            nativeMetadata.setInXMP(namespace, new NativeXMPMetadataRecord(key, null), prefix, value, 0);
            this.dirty = true;
        }
    }

    /**
     * Sets the value for the given key in the top-level PDF metadata.
     *
     * @param value The value to set, use null to remove the key from the metadata
     */
    public final void set(String key, PdfValue value) {
        synchronized (this) {
            // Only the eight standard keys are cached; other keys exist only in the native
            // metadata.
            if (predefinedKeys.contains(key)) {
                // Update the cache for standard metadata values.
                if (value == null) {
                    metadataCache.remove(key);
                } else if (value.getType() == PdfValue.PdfValueType.STRING) {
                    metadataCache.put(key, value.getString());
                } else {
                    // Thrown before the native write, so the metadata stays as it was.
                    throw new IllegalArgumentException("Predefined PDF values - e.g. author, creator, title, etc. - must be strings!");
                }
            }
            nativeMetadata.setInPDF(key, PdfValueConverter.toNativeObject(value), 0);

            // Set on every successful call, even if the new value equals the old one.
            this.dirty = true;
        }
    }
}
