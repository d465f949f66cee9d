package com.cyrovik.dashboardhub.utils.deserializer;

import static org.junit.Assert.assertEquals;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import org.junit.Test;

public class JsonToStringTest {

    public static class Holder {
        @JsonDeserialize(using = JsonToString.class)
        public String filter;
    }

    @Test
    public void keepsNestedValueAsRawJsonText() throws Exception {
        Holder holder = new ObjectMapper().readValue("{\"filter\": {\"a\": [1, \"x\"], \"b\": null}}", Holder.class);
        assertEquals("{\"a\":[1,\"x\"],\"b\":null}", holder.filter);
    }
}
