package com.pspdfkit.datastructures;

import java.util.Date;

/**
 * A date that cannot be changed once made.
 */
public final class ImmutableDate extends Date {

    public ImmutableDate(Date date) {
        // Only the time value is taken, so later changes to the given date do not reach this one.
        // A null date throws NullPointerException.
        super(date.getTime());
    }

    @Override
    public void setTime(long time) {
        // Every change through setTime is refused.
        throw new UnsupportedOperationException("An ImmutableDate cannot be changed.");
    }
}
