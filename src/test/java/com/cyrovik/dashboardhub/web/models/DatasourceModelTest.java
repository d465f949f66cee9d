/*
 * Writes a private DatasourceModel created by "u1" to JSON and reads it back. No "owner" is
 * written, yet the read copy answers "u1" as its owner, and the private flag is kept under the
 * name "private".
 */
package com.cyrovik.dashboardhub.web.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyrovik.dashboardhub.utils.deserializer.DHObjectMapper;
import com.cyrovik.dashboardhub.utils.deserializer.DHObjectMapperImpl;

import org.junit.Test;

public class DatasourceModelTest {

    @Test
    public void ownerIsTheCreatorAndIsNotStored() throws Exception {
        DatasourceModel ds = new DatasourceModel("u1", true);
        ds.setId("d1");

        DHObjectMapper mapper = new DHObjectMapperImpl();
        String json = mapper.writeValueAsString(ds);
        DatasourceModel read = mapper.readValue(json, DatasourceModel.class);

        assertFalse(json.contains("owner"));
        assertTrue(json.contains("\"private\":true"));
        // The owner is derived from the creator that was read back.
        assertEquals("u1", read.getOwner());
        assertTrue(read.getPrivate());
    }
}
