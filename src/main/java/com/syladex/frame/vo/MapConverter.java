/*
 * Turns a map of string arrays into a JSON string, using the mapper inherited from TypeConverter.
 */
package com.syladex.frame.vo;

import com.fasterxml.jackson.core.JsonProcessingException;

import java.util.Map;

public class MapConverter<T> extends TypeConverter<T> {

    public MapConverter(Class<T> targetClass) {
        super(targetClass);
    }

    public T convert(Map<String, String[]> source) {
        String output = null;
        try {
            output = getMapper().writeValueAsString(source);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
        // On a serialization error the trace is printed and null returned; the cast to T is
        // unchecked.
        return (T) output;
    }
}
