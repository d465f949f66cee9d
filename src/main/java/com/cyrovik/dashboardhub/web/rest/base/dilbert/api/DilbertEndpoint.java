/*
 * Handles GET /dilbert/feed. It fetches a JSON feed through the connector and returns the first
 * element of the feed's "features" list. Any failure answers 200 with {"assets": []}, so this
 * endpoint never returns an error status.
 */
package com.cyrovik.dashboardhub.web.rest.base.dilbert.api;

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

    /**
     * Builds a new datasource carrying only the product key on each call. The provider chooses the
     * connector from that key, and the result is cast to DilbertConnector.
     */
    private DilbertConnector getConnector(){
        DatasourceModel ds = new DatasourceModel();
        ds.setProduct(DilbertConnector.PRODUCT );
        return ((DilbertConnector)connProvider.getConnector(ds));
    }

    @GET
    @Produces(MediaType.APPLICATION_JSON)
    public Response get() {
        Map assets=null;
        try{
            ResponseEntity<Map> feedResponse = getConnector().getJsonFeed();
            assets = checkStatusAndParse(feedResponse);
        }catch(Exception e){
            assets = new HashMap();
            assets.put("assets", new ArrayList());
        }
        return ResponseBuilder.ok(assets).build();
    }

    /**
     * A status of 400 or more throws an exception that keeps the source response. Example: a 404
     * throws, while a 200 with {"features":[{"a":1},{"b":2}]} returns {"a":1}.
     */
    protected Map checkStatusAndParse(ResponseEntity<Map> response) throws Exception {
        if (response.getStatusCode().value() >= 400) {
            throw new BadRequestToSourceException(response);
        }else{
            Map feed = response.getBody();
            // A null body or missing key throws a NullPointerException, and an empty list throws
            // an IndexOutOfBoundsException. The caller's catch handles both.
            return (Map)((List)feed.get("features")).get(0);
        }
    }
}
