/*
 * Writes a BoardModel holding sharing settings, one gadget and a datasource map to JSON with
 * DHObjectMapperImpl and reads it back. Nested gadgets, datasources and sharing come back intact.
 * A second mapper with WRAP_ROOT_VALUE enabled wraps the board under a "board" key.
 */
package com.cyrovik.dashboardhub.web.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyrovik.dashboardhub.utils.deserializer.DHObjectMapper;
import com.cyrovik.dashboardhub.utils.deserializer.DHObjectMapperImpl;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.util.Collections;

import org.junit.Test;

public class BoardModelTest {

    @Test
    public void storedJsonReadsBackAndResponseIsWrappedUnderBoard() throws Exception {
        BoardSharingModel sharing = new BoardSharingModel();
        sharing.setPublic(true);
        GadgetConfigModel config = new GadgetConfigModel();
        // The gadget refers to its datasource by id alone.
        config.setDatasource(new DatasourceModel("d1"));
        GadgetModel gadget = new GadgetModel();
        gadget.setId("g1");
        gadget.setConfig(config);
        BoardModel board = new BoardModel();
        board.setId("b1");
        board.setSharing(sharing);
        board.setData(Collections.singletonList(Collections.singletonList(gadget)));
        // The datasource map entry is created by "u1" and is not private.
        board.setDatasources(Collections.singletonMap("d1", new DatasourceModel("u1", false)));

        DHObjectMapper mapper = new DHObjectMapperImpl();
        String json = mapper.writeValueAsString(board);
        BoardModel read = mapper.readValue(json, BoardModel.class);

        // Sharing is written as a "public" flag.
        assertTrue(json.contains("\"sharing\":{\"public\":true}"));
        // The sharing object read back equals the original, so the model compares by value.
        assertEquals(sharing, read.getSharing());
        assertEquals("d1", read.getData().get(0).get(0).getConfig().getDatasource().getId());
        assertEquals("u1", read.getDatasources().get("d1").getCreator());

        // A separate mapper is used because enabling the feature changes that mapper for every
        // later write.
        DHObjectMapper wrapping = new DHObjectMapperImpl();
        wrapping.enable(SerializationFeature.WRAP_ROOT_VALUE);
        // The root name is "board", and the id is the first field inside it.
        assertTrue(wrapping.writeValueAsString(board).startsWith("{\"board\":{\"id\":\"b1\""));
    }
}
