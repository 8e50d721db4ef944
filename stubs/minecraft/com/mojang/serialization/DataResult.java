// Stand-in for DataFixerUpper's DataResult: a value or an error message.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.*;
import javax.annotation.Nullable;

public record DataResult<R>(@Nullable R value, @Nullable String message) {
    public static <R> DataResult<R> success(R result) { return new DataResult<>(result, null); }
    /**
     * The message supplier runs at once here, unlike DataFixerUpper, which keeps it and runs it
     * only when the message is read.
     */
    public static <R> DataResult<R> error(Supplier<String> message) { return new DataResult<>(null, message.get()); }
    public Optional<R> result() { return Optional.ofNullable(message == null ? value : null); }
    public <T> DataResult<T> map(Function<? super R, ? extends T> f) { return new DataResult<>(message == null ? f.apply(value) : null, message); }

    public <E extends Throwable> R getOrThrow(Function<String, E> exception) throws E {
        if (message != null) {
            throw exception.apply(message);
        }
        return value;
    }

    public R getOrThrow() { return getOrThrow(IllegalStateException::new); }
}
