/*
 * Declares session validation against a base URL, returning session data as a string-keyed map or
 * throwing DHValidationException.
 */
package com.cyrovik.dashboardhub.services;

import com.cyrovik.dashboardhub.exceptions.DHValidationException;
import com.cyrovik.dashboardhub.gadgetsRequesters.model.GadgetRequestModel;

import java.util.Map;

public interface DHSessionHandler {
    Map<String, Object> validateDhSession(String baseUrl) throws DHValidationException;
    /**
     * This overload also takes an explicit token and the gadget request being served.
     */
    Map<String, Object> validateDhSession(String baseUrl, String dhToken, GadgetRequestModel gadgetRequestModel) throws DHValidationException;
}
