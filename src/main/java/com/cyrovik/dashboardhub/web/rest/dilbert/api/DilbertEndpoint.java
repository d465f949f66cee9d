/*
 * Serves a public GET that returns one entry from an external JSON feed. The connector is looked
 * up by product, and its feed is fetched as a map. checkStatusAndParse then picks out the first
 * "features" element. Any failure yields {"assets": []} through the same ok path, not an error
 * status.
 */
package com.cyrovik.dashboardhub.web.rest.dilbert.api;

import com.atlassian.plugins.rest.common.security.AnonymousAllowed;
import com.cyrovik.dashboardhub.connectors.ConnectorsProvider;
import com.cyrovik.dashboardhub.connectors.interfaces.DilbertConnector;
import com.cyrovik.dashboardhub.exceptions.BadRequestToSourceException;
import com.cyrovik.dashboardhub.web.models.DatasourceModel;
import com.cyrovik.dashboardhub.web.utils.ResponseBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.springframework.http.ResponseEntity;

@Path("/dilbert/feed")
public class DilbertEndpoint {

    @Inject
    private ConnectorsProvider connProvider;


    private DilbertConnector getConnector() {
        // The DatasourceModel has only its product set, so the connector is chosen by product
        // alone, with no per-request datasource header.
        DatasourceModel ds = new DatasourceModel();
        ds.setProduct(DilbertConnector.PRODUCT);
        return (DilbertConnector) connProvider.getConnector(ds);
    }

    @GET
    @AnonymousAllowed
    @Produces(MediaType.APPLICATION_JSON)
    public Response get() {
        Map assets = null;

        try {
            ResponseEntity<Map> feedResponse = getConnector().getJsonFeed();
            assets = checkStatusAndParse(feedResponse);

        } catch (Exception e) {
            // Covers a source status of 400 or more, a missing or empty "features" list and any
            // connector failure, all of which throw inside the try.
            assets = new HashMap();
            assets.put("assets", new ArrayList<>());
        }

        return ResponseBuilder.ok(assets).build();
    }

    protected Map checkStatusAndParse(ResponseEntity<Map> response) throws Exception {
        if (response.getStatusCode().value() >= 400) {
            throw new BadRequestToSourceException(response);
        }

        Map feed = response.getBody();
        // With features = [A, B], only A is returned. An empty list throws
        // IndexOutOfBoundsException, which get catches.
        return (Map) ((List) feed.get("features")).get(0);
    }
}
