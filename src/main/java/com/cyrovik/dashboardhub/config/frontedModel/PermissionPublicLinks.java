/*
 * Single canEnable flag, a primitive that defaults to false and so is never null. It is written
 * under the root key publicLinks when Jackson root wrapping is on.
 */
package com.cyrovik.dashboardhub.config.frontedModel;

import com.fasterxml.jackson.annotation.JsonRootName;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@JsonRootName(value = "publicLinks")
@XmlAccessorType(XmlAccessType.FIELD)
public class PermissionPublicLinks {
    private boolean canEnable;

    public boolean isCanEnable() {
        return canEnable;
    }

    public void setCanEnable(boolean canEnable) {
        this.canEnable = canEnable;
    }
}
