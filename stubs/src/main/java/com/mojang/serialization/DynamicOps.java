// Stand-in for DataFixerUpper's DynamicOps: builds and reads one serialized form (strings and maps only).
package com.mojang.serialization;

import java.util.Map;

public interface DynamicOps<T> {
    T createString(String value);

    T createMap(Map<String, T> map);

    // Both readers throw IllegalArgumentException when the input is not of the asked shape.
    String getString(T input);

    T get(T input, String key);
}
