/*
 * Implements each mapping operation by handing it to one Jackson ObjectMapper held for the life of
 * this Spring service, so every caller injected with the bean shares that mapper and any features
 * enabled on it. Reading a raw stream into a string is the one operation done by hand: it buffers
 * the bytes and decodes them with the platform charset.
 */
package com.cyrovik.dashboardhub.utils.deserializer;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

import org.springframework.stereotype.Service;

@Service
public class DHObjectMapperImpl implements DHObjectMapper {

    /**
     * Created once in the constructor with Jackson defaults; the enable methods change it in
     * place.
     */
    private final ObjectMapper mMapper;

    public DHObjectMapperImpl() {
        mMapper = new ObjectMapper();
    }

    @Override
    public String writeValueAsString(Object value) throws IOException {
        return mMapper.writeValueAsString(value);
    }

    @Override
    public String writeInputStreamAsString(InputStream inputStream) throws IOException {
        // Copies the whole stream into memory in 1024-byte chunks until read returns -1; for 2500
        // bytes that is reads of 1024, 1024 and 452. The stream is left open for the caller to
        // close.
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        int nRead;
        byte[] data = new byte[1024];
        while ((nRead = inputStream.read(data, 0, data.length)) != -1) {
            buffer.write(data, 0, nRead);
        }
        buffer.flush();
        byte[] byteArray = buffer.toByteArray();
        // Decodes with the JVM default charset, so how non-ASCII text comes out depends on the
        // host setting.
        return new String(byteArray, Charset.defaultCharset());
    }

    @Override
    public <T> T readValue(String content, Class<T> valueType) throws IOException {
        return mMapper.readValue(content, valueType);
    }

    @Override
    public <T> T readValue(String content, TypeReference<T> toValueTypeRef) throws IOException {
        return mMapper.readValue(content, toValueTypeRef);
    }

    @Override
    public <T> T readValue(InputStream stream, Class<T> valueType) throws IOException {
        return mMapper.readValue(stream, valueType);
    }

    @Override
    public <T> T convertValue(Object fromValue, TypeReference<T> toValueTypeRef) throws IllegalArgumentException {
        return mMapper.convertValue(fromValue, toValueTypeRef);
    }

    @Override
    public <T> T convertValue(Object fromValue, Class<T> toValueType) throws IllegalArgumentException {
        return mMapper.convertValue(fromValue, toValueType);
    }

    @Override
    public void enable(SerializationFeature f) {
        mMapper.enable(f);
    }

    @Override
    public void enable(DeserializationFeature f) {
        mMapper.enable(f);
    }

    @Override
    public void writeValue(OutputStream out, Object value) throws IOException {
        mMapper.writeValue(out, value);
    }
}
