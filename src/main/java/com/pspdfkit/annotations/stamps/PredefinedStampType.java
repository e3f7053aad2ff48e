package com.pspdfkit.annotations.stamps;

import java.util.Locale;

/**
 * The stamps the picker offers; a stamp annotation names its stamp by the subject (NotApproved,
 * ForComment, ...).
 */
public enum PredefinedStampType {
    APPROVED(true),
    NOT_APPROVED(true),
    DRAFT(true),
    FINAL(true),
    COMPLETED(false),
    CONFIDENTIAL(true),
    FOR_PUBLIC_RELEASE(true),
    NOT_FOR_PUBLIC_RELEASE(true),
    FOR_COMMENT(true),
    VOID(false),
    PRELIMINARY_RESULTS(false),
    INFORMATION_ONLY(false),
    ACCEPTED(false),
    REJECTED(false),
    INITIAL_HERE(false),
    SIGN_HERE(false),
    WITNESS(false),
    /**
     * CUSTOM's subject gives way to the user's text in StampPickerItem.
     */
    CUSTOM(false),
    REVISED(false);

    /**
     * Whether the PDF standard names the stamp.
     */
    private final boolean standard;

    PredefinedStampType(boolean standard) {
        this.standard = standard;
    }

    public boolean isStandard() {
        return standard;
    }

    /**
     * The subject that names the stamp: NOT_APPROVED is NotApproved.
     */
    public String getSubject() {
        StringBuilder subject = new StringBuilder();
        // Splits the name on underscores and capitalises each word, so FOR_PUBLIC_RELEASE gives
        // ForPublicRelease. Locale.ROOT keeps the lowercasing the same in every locale.
        for (String word : name().split("_")) {
            subject.append(word.charAt(0)).append(word.substring(1).toLowerCase(Locale.ROOT));
        }
        return subject.toString();
    }

    /**
     * The stamp a subject names, in any case; null for other subjects.
     */
    public static PredefinedStampType fromSubject(String subject) {
        // A linear scan that rebuilds each subject. A null subject matches nothing and returns
        // null.
        for (PredefinedStampType type : values()) {
            if (type.getSubject().equalsIgnoreCase(subject)) {
                return type;
            }
        }
        return null;
    }
}
