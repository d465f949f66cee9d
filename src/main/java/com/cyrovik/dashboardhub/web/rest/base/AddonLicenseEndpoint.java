package com.cyrovik.dashboardhub.web.rest.base;

import com.cyrovik.dashboardhub.license.LicenseInfoJsonBean;
import com.cyrovik.dashboardhub.services.DashboardHubPluginManager;
import com.cyrovik.dashboardhub.web.utils.ResponseBuilder;

import javax.inject.Inject;
import javax.servlet.http.HttpServletResponse;
import javax.validation.constraints.NotNull;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

/**
 * Endpoint for get the product's license
 */
@Path("/addons")
public class AddonLicenseEndpoint {

    @Inject
    private DashboardHubPluginManager dhPluginManager;

    /**
     * Get the license information of the given plugin from the {@link DashboardHubPluginManager}
     * @param pluginKey String
     * @return Response 404 NOT FOUND if pluginKey doesn't exists or 200 with licensing information
     */
    @GET
    @Path("/{id}")
    @Produces({MediaType.APPLICATION_JSON})
    public Response getAddonLicenseInfo(@NotNull @PathParam("id") String pluginKey)  {
        LicenseInfoJsonBean bean =  dhPluginManager.getLicenseDetails(pluginKey);

        return bean==null ? ResponseBuilder.create(HttpServletResponse.SC_NOT_FOUND).build(): ResponseBuilder.create(HttpServletResponse.SC_OK, bean).build() ;

    }

}
