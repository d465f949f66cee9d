/*
 * Reads remote search answers into their model classes with DHObjectMapperImpl. A Jira JQL page is
 * read even though it carries keys the test never asserts. An Insight AQL cloud page binds its
 * isLast flag, and it defaults the attribute list when that list is missing.
 */
package com.cyrovik.dashboardhub.connectors.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyrovik.dashboardhub.connectors.impl.atlassianInsight.functions.AQLCloudResponse;
import com.cyrovik.dashboardhub.connectors.impl.jira.common.functions.JQLResponse;
import com.cyrovik.dashboardhub.utils.deserializer.DHObjectMapperImpl;

import org.junit.Test;

public class RemoteAnswersTest {

    private final DHObjectMapperImpl mapper = new DHObjectMapperImpl();

    @Test
    public void jqlSearchPageIsReadWithUnknownKeys() throws Exception {
        // Besides the asserted fields, the body carries expand, startAt, maxResults and schema;
        // reading must not fail on any of them.
        String body = "{\"expand\":\"names,schema\",\"startAt\":0,\"maxResults\":100,\"total\":250,"
                + "\"issues\":[{\"id\":\"10001\",\"key\":\"A-1\",\"fields\":{}}],"
                + "\"names\":{\"summary\":\"Summary\"},\"schema\":{\"summary\":{\"type\":\"string\"}}}";
        JQLResponse page = mapper.readValue(body, JQLResponse.class);
        // total counts every match (250), while only one issue is on this page.
        assertEquals(250, page.getTotal());
        // Issues are read as maps keyed by their JSON field names.
        assertEquals("A-1", page.getIssues().get(0).get("key"));
        assertEquals("Summary", page.getNames().get("summary"));
    }

    @Test
    public void aqlCloudPageBindsIsLast() throws Exception {
        AQLCloudResponse last = mapper.readValue(
                "{\"startAt\":0,\"maxResults\":100,\"total\":1,\"isLast\":true,\"values\":[{\"id\":\"1\"}]}",
                AQLCloudResponse.class);
        // This body has only isLast and values; every other field is left out.
        AQLCloudResponse more = mapper.readValue("{\"isLast\":false,\"values\":[]}", AQLCloudResponse.class);
        assertTrue(last.isLast());
        assertEquals(1, last.getValues().size());
        assertFalse(more.isLast());
        // objectTypeAttributes is missing from the body, yet it reads back as an empty collection
        // rather than null.
        assertTrue(more.getObjectTypeAttributes().isEmpty());
    }
}
