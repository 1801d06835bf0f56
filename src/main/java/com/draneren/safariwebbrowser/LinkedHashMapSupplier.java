/*
 * A shared supplier that returns a new, empty LinkedHashMap on each call, so a map built from it
 * keeps its keys in insertion order.
 */
package com.draneren.safariwebbrowser;

import java.util.LinkedHashMap;
import java.util.function.Supplier;

public final class LinkedHashMapSupplier implements Supplier {

    public static final LinkedHashMapSupplier INSTANCE =
            new LinkedHashMapSupplier();

    @Override
    public final Object
    get() {
        return new LinkedHashMap<>();
    }

    private LinkedHashMapSupplier() {
    }
}
