/*
 * Declares the JSON operations the rest of the program calls: writing objects as JSON text or to a
 * stream, reading JSON text or streams into typed objects, converting between object shapes, and
 * switching on Jackson serialization and deserialization features.
 */
package com.cyrovik.dashboardhub.utils.deserializer;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface DHObjectMapper {

    String writeValueAsString(Object value) throws IOException;

    String writeInputStreamAsString(InputStream inputStream) throws IOException;

    <T> T readValue(String content, Class<T> valueType) throws IOException;

    <T> T readValue(String content, TypeReference<T> toValueTypeRef) throws IOException;

    <T> T readValue(InputStream stream, Class<T> valueType) throws IOException;

    <T> T convertValue(Object fromValue, TypeReference<T> toValueTypeRef) throws IllegalArgumentException;

    <T> T convertValue(Object fromValue, Class<T> toValueType) throws IllegalArgumentException;

    /**
     * Enabling a feature changes how later reads and writes through the same mapper behave, so
     * switch features on before the calls that rely on them.
     */
    void enable(SerializationFeature f);

    void enable(DeserializationFeature f);

    void writeValue(OutputStream out, Object value) throws IOException;
}
