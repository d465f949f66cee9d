/*
 * Base class for customer and organization view restrictions that holds the entries allowed to
 * view.
 */
package com.cyrovik.dashboardhub.web.models;

import java.util.Collections;
import java.util.List;

public abstract class AbstractViewRestrictionModel {
    /**
     * Starts as an immutable empty list, so the getter returns null only after a setter passes
     * null.
     */
    private List<CanViewJSMRestrictionModel> canView = Collections.emptyList();

    public List<CanViewJSMRestrictionModel> getCanView() {
        return canView;
    }

    public void setCanView(List<CanViewJSMRestrictionModel> canView) {
        this.canView = canView;
    }
}
