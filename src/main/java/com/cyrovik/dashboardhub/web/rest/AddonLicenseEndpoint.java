/*
 * Serves add-on license details as JSON under /addons/{id}, asking the injected plugin manager for
 * the details of the given plugin key.
 */
package com.cyrovik.dashboardhub.web.rest;

import com.cyrovik.dashboardhub.license.LicenseInfoJsonBean;
import com.cyrovik.dashboardhub.services.DashboardHubPluginManager;
import com.cyrovik.dashboardhub.web.utils.ResponseBuilder;

import javax.inject.Inject;
import javax.validation.constraints.NotNull;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

@Path("/addons")
public class AddonLicenseEndpoint {

    @Inject
    private DashboardHubPluginManager dhPluginManager;

    @GET
    @Path("/{id}")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getAddonLicenseInfo(@NotNull @PathParam("id") String pluginKey) {
        LicenseInfoJsonBean bean = dhPluginManager.getLicenseDetails(pluginKey);
        // A null bean means no license details came back for the key, so a 404 with no body is
        // sent; otherwise the bean is returned with 200.
        return bean == null ? ResponseBuilder.create(404).build() : ResponseBuilder.create(200, bean).build();
    }


}
