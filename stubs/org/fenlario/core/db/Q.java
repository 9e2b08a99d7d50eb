// Stand-in for the host's query builder Q: equality conditions over the DatabaseFacade's store.
package org.fenlario.core.db;

import java.util.HashMap;
import java.util.Map;

public class Q<T> {
    private final Class<T> type;
    private final Map<String, Object> equals = new HashMap<>();

    private Q(Class<T> type) {
        this.type = type;
    }

    public static <T> Q<T> New(Class<T> type) {
        return new Q<>(type);
    }

    public Q<T> eq(String attribute, Object value) {
        equals.put(attribute, value);
        return this;
    }

    public T find() {
        return DatabaseFacade.instance.find(type, equals);
    }
}
