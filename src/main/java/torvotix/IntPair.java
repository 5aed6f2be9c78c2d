package torvotix;

/** Pair of two ints. */
public final class IntPair {
    public int first;
    public int second;
}
