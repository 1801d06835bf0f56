/*
 * A shared, stateless function that returns a Map.Entry's key cast to String; a key of another
 * type makes the cast throw ClassCastException.
 */
package com.draneren.safariwebbrowser;

import java.util.Map;
import java.util.function.Function;

public final class EntryKeyFunction implements Function {

    public static final EntryKeyFunction INSTANCE =
            new EntryKeyFunction();

    private EntryKeyFunction() {
    }

    @Override
    public final Object
    apply(Object entry) {
        return (String) ((Map.Entry)entry).getKey();
    }

}
