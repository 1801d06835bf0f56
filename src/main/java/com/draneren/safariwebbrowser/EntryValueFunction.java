/*
 * A shared, stateless function that returns a Map.Entry's value cast to Integer; a value of
 * another type makes the cast throw ClassCastException.
 */
package com.draneren.safariwebbrowser;

import java.util.Map;
import java.util.function.Function;

public final class EntryValueFunction implements Function {

    public static final EntryValueFunction INSTANCE =
            new EntryValueFunction();

    @Override
    public final Object
    apply(Object entry) {
        return (Integer) ((Map.Entry) entry).getValue();
    }

    private EntryValueFunction() {
    }
}
