/*
 * Collects type arguments in call order and turns them into a Type; with none added, build returns
 * the raw class itself. Example:
 * newInstance(DataResponse.class).addTypeParam(String.class).build() yields raw type DataResponse
 * with the single argument String.
 */
package com.ixnoro.api;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Builds a parameterized type at run time, e.g. DataResponse&lt;T&gt; for Gson, from a raw class
 * and its type arguments.
 */
public class TypeBuilder {

    private final Class<?> raw;

    private final List<Type> args = new ArrayList<>();

    private TypeBuilder(Class<?> raw) {
        this.raw = raw;
    }

    public static TypeBuilder newInstance(Class<?> raw) {
        return new TypeBuilder(raw);
    }

    public TypeBuilder addTypeParam(Type type) {
        args.add(type);
        return this;
    }

    public Type build() {
        if (args.isEmpty()) {
            return raw;
        }
        // Copied at build time, so addTypeParam calls made after build leave the built type
        // unchanged.
        final Type[] actual = args.toArray(new Type[0]);
        return new ParameterizedType() {
            @Override
            public Type[] getActualTypeArguments() {
                // Hands out a copy so callers cannot change the shared array.
                return actual.clone();
            }

            @Override
            public Type getRawType() {
                return raw;
            }

            @Override
            public Type getOwnerType() {
                return null;
            }

            @Override
            public String toString() {
                // For the example above, this prints com.ixnoro.api.DataResponse[class
                // java.lang.String].
                return raw.getName() + Arrays.toString(actual);
            }
        };
    }
}
