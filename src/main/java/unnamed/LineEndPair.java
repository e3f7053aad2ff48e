package unnamed;

/**
 * Two values: a line's start and end (their line end types, or their points).
 */
public final class LineEndPair<A, B> {
    public final A first;
    public final B second;

    public LineEndPair(A first, B second) {
        this.first = first;
        this.second = second;
    }
}
