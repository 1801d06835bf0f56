package com.draneren.safariwebbrowser;

import java.util.function.BinaryOperator;

public final class SortByValueMerger implements BinaryOperator {

    public static final SortByValueMerger INSTANCE =
            new SortByValueMerger();

    @Override
    public final Object
    apply(Object obj, Object obj2) {
        // Both arguments are cast to Integer, so any other value type throws ClassCastException.
        return FrequentlyVisited.lastValue((Integer)obj, (Integer)obj2);
    }

    private SortByValueMerger() {
    }
}
