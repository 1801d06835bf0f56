/*
 * A shared merge function for two Integer values found under the same key; it passes both to
 * FrequentlyVisited.lastValue and returns that result.
 */
package com.draneren.safariwebbrowser;

import java.util.function.BinaryOperator;

public final class SortByValueMerger implements BinaryOperator {

    public static final SortByValueMerger INSTANCE =
            new SortByValueMerger();

    @Override
    public final Object
    apply(Object previousValue, Object newValue) {
        return FrequentlyVisited.lastValue((Integer)previousValue, (Integer)newValue);
    }

    private SortByValueMerger() {
    }
}
