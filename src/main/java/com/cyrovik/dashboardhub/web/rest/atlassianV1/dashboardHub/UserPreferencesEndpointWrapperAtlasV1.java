/*
 * Routes GET and PUT on /user/preferences to an injected UserPreferencesEndpoint, handing the PUT
 * body on as an unparsed JSON string.
 */
package com.cyrovik.dashboardhub.web.rest.atlassianV1.dashboardHub;

import com.cyrovik.dashboardhub.web.rest.base.dashboardHub.UserPreferencesEndpoint;

import javax.inject.Inject;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.context.annotation.RequestScope;

/**
 * Spring creates a new wrapper for each HTTP request, so nothing on this object carries over
 * between calls.
 */
@RequestScope
@Path("/user/preferences")
public class UserPreferencesEndpointWrapperAtlasV1 {

    private static final Logger log = LoggerFactory.getLogger(UserPreferencesEndpointWrapperAtlasV1.class);

    /**
     * Set by field injection after construction, so the field is still null inside a constructor.
     */
    @Inject
    private UserPreferencesEndpoint userPreferencesEndpoint;

    @GET
    @Produces({MediaType.APPLICATION_JSON})
    public Response getUserPreferences() {
        return userPreferencesEndpoint.getUserPreferences();
    }

    @PUT
    @Consumes({MediaType.APPLICATION_JSON})
    @Produces({MediaType.APPLICATION_JSON})
    public Response setUserPreferences(String rawPrefs) {
        return userPreferencesEndpoint.setUserPreferences(rawPrefs);
    }

}
