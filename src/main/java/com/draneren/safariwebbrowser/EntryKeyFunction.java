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
    apply(Object object) {
        // The key must be a String, or the cast throws ClassCastException.
        String key = (String) ((Map.Entry)object).getKey();
        return key;
    }

}
