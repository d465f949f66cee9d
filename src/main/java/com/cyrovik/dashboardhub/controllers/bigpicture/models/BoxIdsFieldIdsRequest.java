/*
 * Carries the box ids and field ids a caller asks for, filled by setters or by Jackson. A null
 * list is left out of the written JSON.
 */
package com.cyrovik.dashboardhub.controllers.bigpicture.models;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonRootName;

import java.util.List;

/**
 * Body of the box and task field values requests sent to this plug-in.
 */
@JsonRootName("boxIdsFieldIdsRequest")
@JsonInclude(JsonInclude.Include.NON_NULL)
public class BoxIdsFieldIdsRequest {
    /**
     * Order and duplicates are kept as given; nothing here checks them.
     */
    private List<String> boxIds;
    private List<String> fieldIds;

    public List<String> getBoxIds() {
        return boxIds;
    }

    public void setBoxIds(List<String> boxIds) {
        this.boxIds = boxIds;
    }

    public List<String> getFieldIds() {
        return fieldIds;
    }

    public void setFieldIds(List<String> fieldIds) {
        this.fieldIds = fieldIds;
    }
}
