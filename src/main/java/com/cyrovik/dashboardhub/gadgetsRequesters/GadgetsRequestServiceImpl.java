/*
 * Serves gadget data for standard gadget requests. The first doRequest resolves the stored gadget
 * and passes an empty context. The second checks the license and the gadget, may switch the
 * datasource to run as the viewer, then asks the controller for data. Failures are mapped to
 * responses: typed ones go through ResponseBuilder or use their own status, and unexpected ones
 * become an empty 500.
 */
package com.cyrovik.dashboardhub.gadgetsRequesters;

import com.cyrovik.dashboardhub.controllers.DatasourceRunAsOwnerSettingsController;
import com.cyrovik.dashboardhub.controllers.gadgets.GadgetsRequesterController;
import com.cyrovik.dashboardhub.datasources.DatasourcesUtil;
import com.cyrovik.dashboardhub.exceptions.BadRequestException;
import com.cyrovik.dashboardhub.exceptions.BadRequestToSourceException;
import com.cyrovik.dashboardhub.gadgetsRequesters.model.GadgetRequestModel;
import com.cyrovik.dashboardhub.services.DashboardHubPluginManager;
import com.cyrovik.dashboardhub.web.models.DatasourceModel;
import com.cyrovik.dashboardhub.web.models.DsOptionsModel;
import com.cyrovik.dashboardhub.web.models.GadgetModel;
import com.cyrovik.dashboardhub.web.utils.ResponseBuilder;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.ws.rs.core.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class GadgetsRequestServiceImpl implements GadgetsRequestService{
    private static final Logger log = LoggerFactory.getLogger(GadgetsRequestServiceImpl.class);

    @Inject
    private GadgetsRequesterController controller;
    
    @Inject
    private DashboardHubPluginManager dhLicenseManager;
    
    @Inject
    private SecureGadgetDefProviderSrv securityCheckerSrv;

    @Inject
    private DatasourceRunAsOwnerSettingsController datasourceRunAsOwnerSettingsController;

    /**
     * Mutates the gadget's datasource in place, so it must run before getDataFor reads that
     * datasource. The viewer flag is set only when the datasource can run as viewer and either the
     * run-as-owner setting is restricted or the gadget's otherConfig has runAs "viewer". For
     * example, restricted settings with a datasource that cannot run as viewer change nothing.
     */
    private void updateRunAsStrategy(GadgetModel gadget) {
        DatasourceModel ds = gadget.getConfig().getDatasource();
        Map<String, Object> otherConfig = gadget.getConfig().getOtherConfig();
        if (datasourceRunAsOwnerSettingsController.isRunAsOwnerRestricted() && DatasourcesUtil.canRunAsViewer(ds) ||
            (otherConfig != null && "viewer".equals(otherConfig.get("runAs")) && DatasourcesUtil.canRunAsViewer(ds))) {
                DsOptionsModel options = ds.getOptions();
                // Creates and attaches options when they are absent, so the flag has somewhere to
                // go.
                if (options == null) {
                    options = new DsOptionsModel();
                    ds.setOptions(options);
                }
                options.addOtherConfig("runAs", "viewer");
        }
    }

    @Override
    public Response doRequest(GadgetRequestModel gadgetRequest) {
        try {
            GadgetModel gadget = securityCheckerSrv.checkAndGetStoredGadget(gadgetRequest);
            // The empty context is immutable and carries no fetch options.
            return doRequest(gadget, gadgetRequest.getExtraParams(), Collections.emptyMap());
        }catch(GadgetRequesterException gre) {
            log.error("Problems with gadget request", gre);
            return ResponseBuilder.createErrorFrom(gre);
        }
    }

    @Override
    public Response doRequest(GadgetModel gadget, List<String> extraParams, Map context) {
        try {
            // Unlike the custom-reports service, the license is checked before the gadget is
            // null-checked, so an unlicensed call gets the license error even for a null gadget.
            if(!dhLicenseManager.isLicensed()) throw new GadgetRequesterException("License is not valid", 400);
            if(gadget == null) throw new GadgetRequesterException("INVALID_GADGET", 400);
            updateRunAsStrategy(gadget);
            DatasourceModel ds = gadget.getConfig().getDatasource();
            
            Object data =  controller.getDataFor(gadget, ds, extraParams, context);
            
            return ResponseBuilder.ok(data).build();
        }catch(BadRequestToSourceException bre) {
            log.error("Request problems for a gadget request");
            return ResponseBuilder.createErrorFrom(bre);
        }catch(GadgetRequesterException gre) {
            log.error("Problems with gadget request", gre);
            return ResponseBuilder.createErrorFrom(gre);
        }catch(BadRequestException bre) {
            // Status and message come from the exception itself, bypassing ResponseBuilder.
            return Response.status(bre.getStatusCode()).entity(bre.getMessage()).build();
        }catch(Exception e) {
            log.error("Problems with gadget request", e);
            return Response.status(500).build();
        }
    }
    
}
