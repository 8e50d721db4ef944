// Stand-in for DataFixerUpper's Codec: owners write their codecs by hand, most through ofJson.
package com.mojang.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import java.util.function.Function;

public interface Codec<A> {
    /**
     * Gson's getAsInt and getAsString convert across JSON types, so the string "5" decodes as INT
     * 5 and the number 5 as STRING "5", where JsonOps rejects both.
     */
    Codec<Integer> INT = ofJson(JsonElement::getAsInt, JsonPrimitive::new);
    Codec<String> STRING = ofJson(JsonElement::getAsString, JsonPrimitive::new);

    <T> DataResult<A> parse(DynamicOps<T> ops, T input);

    <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input);

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        Codec<A> self = this;
        return new Codec<>() {
            public <T> DataResult<S> parse(DynamicOps<T> ops, T input) { return self.parse(ops, input).map(to); }
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, S input) { return self.encodeStart(ops, from.apply(input)); }
        };
    }

    // The stand-in's own helper: a codec written over the JSON form that every data format converts through.
    static <A> Codec<A> ofJson(Function<JsonElement, A> decode, Function<A, JsonElement> encode) {
        return new Codec<>() {
            public <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
                try {
                    return DataResult.success(decode.apply(ops.toJson(input)));
                } catch (RuntimeException e) {
                    return DataResult.error(() -> String.valueOf(e.getMessage()));
                }
            }

            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input) { return DataResult.success(ops.fromJson(encode.apply(input))); }
        };
    }
}
