/*
 * Converts objects to a target class with Jackson's ObjectMapper. One converter per target class
 * is kept in a lazily built static map, guarded by the synchronized getInstance, and the static
 * convert looks that converter up and delegates to it.
 */
package com.syladex.frame.vo;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.HashMap;
import java.util.Map;

public class TypeConverter<T> {

    private static Map<Class<?>, TypeConverter<?>> instances;
    private Class<T> targetClass;
    private ObjectMapper mapper;

    public TypeConverter(Class<T> targetClass) {
        this.targetClass = targetClass;
    }

    public static synchronized TypeConverter<?> getInstance(Class<?> targetClass) {
        if (instances == null) {
            instances = new HashMap<>();
        }
        // A repeated class reuses its stored converter, so that converter's lazily created mapper
        // is built only once.
        if (!instances.containsKey(targetClass)) {
            instances.put(targetClass, new TypeConverter<>(targetClass));
        }
        return instances.get(targetClass);
    }

    public static <S> Object convert(S source, Class<?> targetClass) {
        return getInstance(targetClass).convert(source);
    }

    public ObjectMapper getMapper() {
        if (mapper == null) {
            mapper = new ObjectMapper();
        }
        return mapper;
    }

    public <S> T convert(S source) {
        // Null input returns null without creating the mapper.
        if (source == null) {
            return null;
        }
        return getMapper().convertValue(source, targetClass);
    }

}
