/*
 * Republishes the V1 user-preference handlers at /user/preferences with the V2 access annotation,
 * opening both the GET read and the PUT write to signed-in users who lack a product license.
 */
package com.cyrovik.dashboardhub.web.rest.atlassianV2.dashboardHub;

import com.atlassian.annotations.security.UnlicensedSiteAccess;
import com.cyrovik.dashboardhub.web.rest.atlassianV1.dashboardHub.UserPreferencesEndpointWrapperAtlasV1;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

@Path("/user/preferences")
public class UserPreferencesEndpointWrapperAtlasV2 extends UserPreferencesEndpointWrapperAtlasV1 {

    @GET
    @UnlicensedSiteAccess
    @Produces(MediaType.APPLICATION_JSON)
    @Override
    public Response getUserPreferences() {
        return super.getUserPreferences();
    }

    @PUT
    @UnlicensedSiteAccess
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @Override
    public Response setUserPreferences(String rawPrefs) {
        return super.setUserPreferences(rawPrefs);
    }
}
