package com.cyrovik.dashboardhub.controllers.bigpicture.models;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonRootName;

import java.util.List;

/**
 * Body of the requests that take a list of box ids.
 */
@JsonRootName("boxIdsRequest")
@JsonInclude(JsonInclude.Include.NON_NULL)
public class BoxIdsRequest {
    private final List<String> boxIds;

    public BoxIdsRequest(List<String> boxIds) {
        this.boxIds = boxIds;
    }

    public List<String> getBoxIds() {
        return boxIds;
    }
}
