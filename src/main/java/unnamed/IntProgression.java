package unnamed;

/**
 * A progression of Int values from first to last by step; last is the last value reached from
 * first that does not pass endInclusive.
 */
public class IntProgression {
    private final int first;
    private final int last;
    private final int step;

    public IntProgression(int start, int endInclusive, int step) {
        if (step == 0) {
            throw new IllegalArgumentException("Step must be non-zero.");
        }
        this.first = start;
        this.step = step;
        long span = (long) endInclusive - start;
        this.last = (step > 0 ? span <= 0 : span >= 0) ? endInclusive : (int) (start + span / step * step);
    }

    public final int getFirst() {
        return first;
    }

    public final int getLast() {
        return last;
    }

    public boolean isEmpty() {
        return step > 0 ? first > last : first < last;
    }
}
