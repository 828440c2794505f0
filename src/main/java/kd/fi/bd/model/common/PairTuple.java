/*
 * Holds two values, either of which may be null, and compares pairs by value. equals and hashCode
 * both use both parts, so two pairs with equal parts find the same entry when used as a map key.
 */
package kd.fi.bd.model.common;

import java.util.Objects;

/**
 * Two values used together, e.g. as a map key.
 */
public class PairTuple<A, B> {

    private final A first;

    private final B second;

    public PairTuple(A first, B second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean equals(Object other) {
        // instanceof is also false for null, so comparing with null gives false.
        if (!(other instanceof PairTuple)) {
            return false;
        }
        PairTuple<?, ?> pair = (PairTuple<?, ?>) other;
        return Objects.equals(first, pair.first) && Objects.equals(second, pair.second);
    }

    @Override
    public int hashCode() {
        return Objects.hash(first, second);
    }
}
