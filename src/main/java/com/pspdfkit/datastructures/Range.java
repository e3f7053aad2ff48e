package com.pspdfkit.datastructures;

/**
 * A run of positions in a text: where it starts and how long it is.
 */
public class Range {
    private final int startPosition;
    private final int length;

    public Range(int startPosition, int length) {
        this.startPosition = startPosition;
        this.length = length;
    }

    public int getStartPosition() {
        return startPosition;
    }

    public int getLength() {
        return length;
    }

    /**
     * The position just after the range.
     */
    public int getEndPosition() {
        // The end is exclusive. For example, a start of 5 and a length of 3 give 8.
        return startPosition + length;
    }
}
