/*
 * Handles GET /hiddenFeatures/frontendCacheEnabler?enabled=..., which switches the front-end cache
 * setting by handing a new settings model to the controller. It answers 200 "ok", or an error
 * status whose body is the exception message.
 */
package com.cyrovik.dashboardhub.web.rest.base.hiddenFeatures;

import static javax.ws.rs.core.MediaType.APPLICATION_JSON;

import com.cyrovik.dashboardhub.config.frontedModel.FrontendCacheSettingsModel;
import com.cyrovik.dashboardhub.controllers.FrontendCacheSettingsController;
import com.cyrovik.dashboardhub.exceptions.NotAuthorizedException;
import com.cyrovik.dashboardhub.web.utils.ResponseBuilder;

import javax.inject.Inject;
import javax.validation.constraints.NotNull;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Response;

@Path("/hiddenFeatures")
public class FrontendCacheEnablerEndpoint {

    @Inject
    private FrontendCacheSettingsController frontendCacheConfigController;

    @GET
    @Path("/frontendCacheEnabler")
    @Produces(APPLICATION_JSON)
    public Response getAddonLicenseInfo(@NotNull @QueryParam("enabled") Boolean cacheEnabled) {
        try{
            FrontendCacheSettingsModel newConfig = new FrontendCacheSettingsModel();
            newConfig.setEnabled(cacheEnabled);
            frontendCacheConfigController.updateCacheSettings(newConfig);
            return ResponseBuilder.create(200, "ok").build();
        }catch(Exception e){
            // NotAuthorizedException maps to 403. Every other exception, including one the
            // controller throws for the value, maps to 400. The body is e.getMessage(), which can
            // be null.
            int code = e instanceof NotAuthorizedException?403:400;
            return ResponseBuilder.create(code, e.getMessage()).build();
        }
    }
}
