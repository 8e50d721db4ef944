// Stand-in for DataFixerUpper's DynamicOps: a data format; formats convert through JSON (toJson/fromJson are the stand-in's own).
package com.mojang.serialization;

import com.google.gson.JsonElement;

public interface DynamicOps<T> {
    JsonElement toJson(T input);

    T fromJson(JsonElement json);

    @SuppressWarnings("unchecked")
    default <U> U convertTo(DynamicOps<U> outOps, T input) { return outOps == this ? (U) input : outOps.fromJson(toJson(input)); }
}
