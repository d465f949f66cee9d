/*
 * Contract for building a context map for a gadget from one extra parameter; implementations may
 * throw any exception.
 */
package com.cyrovik.dashboardhub.gadgetsRequesters.contextProviders;

import com.cyrovik.dashboardhub.web.models.GadgetModel;

import java.util.Map;

public interface GRContextProvider {

    Map generateJiraContext(GadgetModel gadget, String extraParam) throws Exception;
}
