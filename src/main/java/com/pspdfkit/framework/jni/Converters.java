package com.pspdfkit.framework.jni;

import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.annotations.actions.Action;
import com.pspdfkit.annotations.actions.GoToAction;
import com.pspdfkit.annotations.actions.HideAction;
import com.pspdfkit.annotations.actions.NamedAction;
import com.pspdfkit.annotations.actions.ResetFormAction;
import com.pspdfkit.annotations.actions.SubmitFormAction;
import com.pspdfkit.annotations.actions.UriAction;
import com.pspdfkit.document.DocumentPermission;
import com.pspdfkit.document.PdfBox;
import com.pspdfkit.document.PdfVersion;
import com.pspdfkit.forms.FormType;
import com.pspdfkit.framework.ShortByteTable;
import com.pspdfkit.framework.NativeActionTypeNames;
import com.pspdfkit.framework.LongTable;
import com.pspdfkit.framework.BoolTable;
import com.pspdfkit.framework.StringShortTable;
import com.pspdfkit.framework.ObjectListTable;
import com.pspdfkit.framework.MixedTable;
import com.pspdfkit.framework.TextTable;
import com.pspdfkit.framework.PdfLog;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Functions that convert between native and api types.
 */
public class Converters {

    /**
     * Tag for logging messages.
     */
    private final static String LOG_TAG = "PSPDFKit";

    /**
     * Converts a native action to a PSPDFKit action.
     *
     * @param nativeAction The native action as received from native code.
     * @return Returns the PSPDFKit action, or null if the native action was null or of an unsupported type.
     */
    public static Action nativeActionToAction(final ShortByteTable nativeAction) {
        if (nativeAction == null) {
            return null;
        }

        // Child actions are converted first and recursively; an unsupported child becomes a null
        // entry in the list rather than being dropped.
        final List<Action> nextActions;
        if (nativeAction.getVectorLength() != 0) {
            nextActions = new ArrayList<Action>(nativeAction.getVectorLength());
            for (int n = 0; n < nativeAction.getVectorLength(); ++n) {
                nextActions.add(nativeActionToAction(nativeAction.getTableAt(n)));
            }
        } else {
            // An action without children gets null, not an empty list.
            nextActions = null;
        }

        Action result;
        // The short field selects the action kind; each case reads the payload table with the
        // matching table type, so a case and its table type must change together.
        switch (nativeAction.getShortField()) {
        case 1: {
            // The long value is narrowed to int, so values beyond the int range wrap.
            final LongTable goToAction = (LongTable) nativeAction.getTable(new LongTable());
            result = new GoToAction((int) goToAction.getLongField(), nextActions);
            break;
        }
        case 6: {
            final TextTable uriAction = (TextTable) nativeAction.getTable(new TextTable());
            result = new UriAction(uriAction.getText(), nextActions);
            break;
        }
        case 9: {
            final BoolTable hideAction = (BoolTable) nativeAction.getTable(new BoolTable());
            result = nativeHideActionToAction(hideAction, nextActions);
            break;
        }
        case 10: {
            final StringShortTable namedAction = (StringShortTable) nativeAction.getTable(new StringShortTable());
            // The short field indexes NamedActionType by ordinal, so both sides must keep the same
            // order; an index past the end throws ArrayIndexOutOfBoundsException.
            result = new NamedAction(NamedAction.NamedActionType.values()[namedAction.getShortField()], namedAction.getStringField(), nextActions);
            break;
        }
        case 12: {
            final ObjectListTable resetFormAction = (ObjectListTable) nativeAction.getTable(new ObjectListTable());
            result = nativeResetFormActionToAction(resetFormAction, nextActions);
            break;
        }
        case 11: {
            final MixedTable submitFormAction = (MixedTable) nativeAction.getTable(new MixedTable());
            result = nativeSubmitFormActionToAction(submitFormAction, nextActions);
            break;
        }
        default:
            // The log names the type from the byte field, while the switch above uses the short
            // field.
            PdfLog.error(LOG_TAG, "Unsupported action type: " + NativeActionTypeNames.getName(nativeAction.getByteField()));
            result = null;
        }

        return result;
    }

    /**
     * Converts a native hide action to a PSPDFKit action.
     *
     * @param nativeHideAction The nativeHideAction received from native code.
     * @param nextActions      The next actions of the action.
     * @return The PSPDFKit action.
     */
    private static Action nativeHideActionToAction(final BoolTable nativeHideAction, final List<Action> nextActions) {
        // Entries with an object number of zero or less are skipped, and so are entries with a
        // null field name, so the two lists can differ in length and are not index-aligned.
        final List<Integer> refNumbers = new ArrayList<Integer>(nativeHideAction.getVectorLength());
        final List<String> fieldNames = new ArrayList<String>(nativeHideAction.getVectorLength());
        for (int i = 0; i < nativeHideAction.getVectorLength(); ++i) {
            if (nativeHideAction.getEntryAt(i).getIntField() > 0) {
                refNumbers.add(nativeHideAction.getEntryAt(i).getIntField());
            }
            if (nativeHideAction.getEntryAt(i).getStringField() != null) {
                fieldNames.add(nativeHideAction.getEntryAt(i).getStringField());
            }
        }
        return new HideAction(nativeHideAction.isEnabled(), refNumbers, fieldNames, nextActions);
    }

    /**
     * Converts a native reset form action to a PSPDFKit action.
     *
     * @param nativeResetFormAction The native reset form action as received from native code.
     * @param nextActions           The next actions of the action.
     * @return The PSPDFKit action.
     */
    private static Action nativeResetFormActionToAction(final ObjectListTable nativeResetFormAction, final List<Action> nextActions) {
        // Items with a null field name are left out of the list.
        final List<String> fieldNames = new ArrayList<String>(nativeResetFormAction.getCount());
        for (int i = 0; i < nativeResetFormAction.getCount(); ++i) {
            if (nativeResetFormAction.getItem(i).getStringField() != null) {
                fieldNames.add(nativeResetFormAction.getItem(i).getStringField());
            }
        }
        // Only the lowest bit of the tag sets the include/exclude flag; other bits are ignored.
        final boolean includeExclude = (nativeResetFormAction.getTag() & 0x01) != 0;
        return new ResetFormAction(fieldNames, includeExclude, nextActions);
    }

    /**
     * Converts a native submit form action to a PSPDFKit action.
     *
     * @param nativeSubmitFormAction The native submit form action as received from native code.
     * @param nextActions            The next actions of the action.
     * @return The PSPDFKit action.
     */
    private static Action nativeSubmitFormActionToAction(final MixedTable nativeSubmitFormAction, final List<Action> nextActions) {
        final List<String> fieldNames = new ArrayList<String>(nativeSubmitFormAction.getCount());
        for (int i = 0; i < nativeSubmitFormAction.getCount(); ++i) {
            if (nativeSubmitFormAction.getItem(i).getStringField() != null) {
                fieldNames.add(nativeSubmitFormAction.getItem(i).getStringField());
            }
        }
        return new SubmitFormAction(nativeSubmitFormAction.getName(), fieldNames, nativeSubmitFormAction.getTimestamp(), nextActions);
    }

    /**
     * Converter from a list to an ArrayList.
     *
     * @param list An input list.
     * @return The input list as {@link ArrayList}
     */
    public static <T> ArrayList<T> listToArrayList(List<T> list) {
        // An ArrayList input is returned as the same instance, so changes to the result affect the
        // caller's list.
        return list == null ? null : (list instanceof ArrayList ? (ArrayList<T>) list : new ArrayList<T>(list));
    }

    /**
     * Converts a NativeDocumentPermissions set to a DocumentPermission set.
     *
     * @param nativePermissions The native permission set.
     * @return The DocumentPermission set.
     */
    public static EnumSet<DocumentPermission> nativePermissionsToPermissions(EnumSet<NativeDocumentPermissions> nativePermissions) {
        if (nativePermissions == null) {
            return null;
        }
        // The mapping is by ordinal, so both permission enums must declare their constants in the
        // same order.
        final ArrayList<DocumentPermission> documentPermissions = new ArrayList<>(nativePermissions.size());
        for (NativeDocumentPermissions nativePermission : nativePermissions) {
            documentPermissions.add(DocumentPermission.values()[nativePermission.ordinal()]);
        }
        // EnumSet.copyOf throws on an empty collection, so the empty case is built with noneOf
        // instead.
        return documentPermissions.isEmpty() ? EnumSet.noneOf(DocumentPermission.class) : EnumSet.copyOf(documentPermissions);
    }

    /**
     * Converts a DocumentPermission set to a NativeDocumentPermissions set.
     *
     * @param documentPermissions The DocumentPermission set.
     * @return The NativeDocumentPermissions set.
     */
    public static EnumSet<NativeDocumentPermissions> permissionsToNativePermissions(EnumSet<DocumentPermission> documentPermissions) {
        // A null set throws NullPointerException here, unlike the reverse conversion, which
        // returns null.
        final ArrayList<NativeDocumentPermissions> nativePermissions = new ArrayList<>(documentPermissions.size());
        for (DocumentPermission permission : documentPermissions) {
            nativePermissions.add(NativeDocumentPermissions.values()[permission.ordinal()]);
        }
        return nativePermissions.isEmpty() ? EnumSet.noneOf(NativeDocumentPermissions.class) : EnumSet.copyOf(nativePermissions);
    }

    /**
     * Converts a list of annotation types to a list of native annotation types.
     * @param annotationTypes A list of annotation types.
     * @return Returns a list of native annotation types.
     */
    public static ArrayList<NativeAnnotationType> annotationTypesToNativeAnnotationTypes(List<AnnotationType> annotationTypes) {
        if (annotationTypes == null) {
            return null;
        }

        ArrayList<NativeAnnotationType> nativeAnnotationTypes = new ArrayList<>();
        for (AnnotationType type : annotationTypes) {
            nativeAnnotationTypes.add(annotationTypeToNativeAnnotationType(type));
        }
        return nativeAnnotationTypes;
    }

    /**
     * Converts an annotation type to a native annotation type.
     * @param annotationType The annotation type.
     * @return Returns a native annotation type.
     */
    public static NativeAnnotationType annotationTypeToNativeAnnotationType(AnnotationType annotationType) {
        // Relies on AnnotationType and NativeAnnotationType having the same constants in the same
        // order; a null argument throws NullPointerException.
        return NativeAnnotationType.values()[annotationType.ordinal()];
    }

    /**
     * Converts a native annotation type to an annotation type.
     * @param nativeAnnotationType The native annotation type.
     * @return Returns the annotation type.
     */
    public static AnnotationType nativeAnnotationTypeToAnnotationType(NativeAnnotationType nativeAnnotationType) {
        return AnnotationType.values()[nativeAnnotationType.ordinal()];
    }

    public static AnnotationType FBSAnnotationTypeToAnnotationType(short annotationType) {
        // The short is used directly as an ordinal; a negative or too-large value throws
        // ArrayIndexOutOfBoundsException.
        return AnnotationType.values()[annotationType];
    }

    public static FormType nativeFormTypeToFormType(NativeFormType nativeFormType) {
        // Relies on FormType and NativeFormType sharing constant order.
        return FormType.values()[nativeFormType.ordinal()];
    }

    public static NativeFormType formTypeToNativeFormType(FormType formType) {
        return NativeFormType.values()[formType.ordinal()];
    }

    /**
     * Converter from a set to a HashSet.
     *
     * @param set An input set.
     * @return The input set as {@link HashSet}
     */
    public static <T> HashSet<T> setToHashSet(Set<T> set) {
        // A HashSet input is returned as the same instance, not a copy.
        return set == null ? null : (set instanceof HashSet ? (HashSet<T>) set : new HashSet<T>(set));
    }

    public static PdfVersion nativePdfVersionToPdfVersion(NativePDFVersion nativePdfVersion) {
        // Only 1.x versions are expected; with assertions disabled, a 2.x version with minor 0 to
        // 7 would map to the matching 1.x constant.
        assert nativePdfVersion.getMajorVersion() == 1;
        final PdfVersion result;
        switch (nativePdfVersion.getMinorVersion()) {
            case 0:
                result = PdfVersion.PDF_1_0;
                break;
            case 1:
                result = PdfVersion.PDF_1_1;
                break;
            case 2:
                result = PdfVersion.PDF_1_2;
                break;
            case 3:
                result = PdfVersion.PDF_1_3;
                break;
            case 4:
                result = PdfVersion.PDF_1_4;
                break;
            case 5:
                result = PdfVersion.PDF_1_5;
                break;
            case 6:
                result = PdfVersion.PDF_1_6;
                break;
            case 7:
                result = PdfVersion.PDF_1_7;
                break;
            default:
                // Minor versions above 7 throw IllegalArgumentException rather than being rounded
                // down.
                throw new IllegalArgumentException("Unrecognised version.");
        }
        return result;
    }

    public static NativePDFBoxType pdfBoxToNativeBox(PdfBox pdfBox) {
        final NativePDFBoxType result;
        switch (pdfBox) {
            case CROP_BOX:
                result = NativePDFBoxType.CROPBOX;
                break;
            case MEDIA_BOX:
                result = NativePDFBoxType.MEDIABOX;
                break;
            // Any box other than crop and media box throws IllegalArgumentException.
            default:
                throw new IllegalArgumentException("Unimplemented box type!");
        }
        return result;
    }

    public static int nativeRotationToDegrees(int nativeRotation) {
        // Native rotation counts quarter turns clockwise, for example 3 gives 3 × 90 = 270
        // degrees.
        switch (nativeRotation) {
            case 0:
                return 0;
            case 1:
                return 90;
            case 2:
                return 180;
            case 3:
                return 270;
            default:
                // Values outside 0 to 3 fall back to 0 degrees without an error.
                return 0;
        }
    }
}
