/*
 * Carries a single canCreate flag, written under the root key datasources when Jackson root
 * wrapping is on. It is null until set.
 */
package com.cyrovik.dashboardhub.config.frontedModel;

import com.fasterxml.jackson.annotation.JsonRootName;

@JsonRootName(value = "datasources")
public class PermissionDatasources {

    private Boolean canCreate;

    public Boolean getCanCreate() {
        return canCreate;
    }

    public void setCanCreate(Boolean canCreate) {
        this.canCreate = canCreate;
    }
}
