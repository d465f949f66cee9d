/*
 * Adds or updates, deletes and reads dashboard gadgets through DashboardGadgetsController. Before
 * saving, the incoming message is merged into one DashboardGadgetModel that carries the container
 * id, item id and the logged-in user as owner. Macro gadgets count as new when their item id is
 * "0". Other gadgets count as new when the controller finds no gadget at that container and item.
 * Validation failures map to a validation error response; other failures in add and delete become
 * a logged 500.
 */
package com.cyrovik.dashboardhub.web.rest.base.dashboardHub.dashboardGadgets;

import com.fasterxml.jackson.databind.SerializationFeature;
import com.cyrovik.dashboardhub.controllers.DashboardGadgetsController;
import com.cyrovik.dashboardhub.gadgetsValidators.GadgetValidatorException;
import com.cyrovik.dashboardhub.services.DHUserService;
import com.cyrovik.dashboardhub.utils.deserializer.DHObjectMapper;
import com.cyrovik.dashboardhub.utils.deserializer.DHObjectMapperImpl;
import com.cyrovik.dashboardhub.web.models.DashboardGadgetMessageModel;
import com.cyrovik.dashboardhub.web.models.DashboardGadgetModel;
import com.cyrovik.dashboardhub.web.rest.base.MessagesUtil;
import com.cyrovik.dashboardhub.web.utils.ResponseBuilder;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.validation.constraints.NotNull;
import javax.ws.rs.PathParam;
import javax.ws.rs.core.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class DashboardGadgetsEndpoint {

    private static final Logger LOGGER = LoggerFactory.getLogger(DashboardGadgetsEndpoint.class);

    @Inject
    private DashboardGadgetsController dashboardGadgetsController;

    @Inject
    private DHUserService userService;
    
    /**
     * A private mapper built here, not injected, so the root-wrapping set in the constructor
     * affects only the add response.
     */
    private DHObjectMapper mapper = new DHObjectMapperImpl();
    
    public DashboardGadgetsEndpoint() {
        // With WRAP_ROOT_VALUE on, writeValueAsString nests the gadget under its root name instead
        // of writing its fields at the top level.
        mapper.enable(SerializationFeature.WRAP_ROOT_VALUE);
    }
    
    public Response addDashboardGadget(DashboardGadgetMessageModel message) {
        try {
            // This must run first: the add and update calls and the lookup below all read the
            // container id, item id and owner it sets.
            DashboardGadgetModel dashboardGadget = parseGadgetMessage(message);
			DashboardGadgetModel newDashboardGadget = null;
			
			if (message.getContainerData().isMacro()) {
				// The literal "0" marks a new macro gadget, and any other id is updated in place;
				// a null item id throws here and ends as a 500.
				if (message.getContainerData().getItemId().equals("0")) {
					newDashboardGadget = dashboardGadgetsController
						.addDashboardGadget(dashboardGadget, true);
				} else {
					newDashboardGadget = dashboardGadgetsController
						.updateDashboardGadget(dashboardGadget);
				}
			} else {
				// Non-macro gadgets take an upsert path: for container "c1", item "7", a null
				// lookup adds and any found gadget is replaced through update.
				DashboardGadgetModel existingDashboardGadget = dashboardGadgetsController
					.getDashboardGadget(
						dashboardGadget.getContainerId(),
						dashboardGadget.getItemId()
					);
				
				if (existingDashboardGadget == null) {
					newDashboardGadget = dashboardGadgetsController
						.addDashboardGadget(dashboardGadget);
				} else {
					newDashboardGadget = dashboardGadgetsController
						.updateDashboardGadget(dashboardGadget);
				}
			}
			
            // The JSON string is built by this class's root-wrapping mapper, unlike the delete and
            // get replies, which go through ResponseBuilder.
            return Response.ok(mapper.writeValueAsString(newDashboardGadget)).build();
        } catch (GadgetValidatorException ge) {
            // A GadgetValidatorException is not logged and gets the shared validation error
            // response, not a 500.
            return MessagesUtil.generateValidationErrorResponse();
        } catch (Exception e) {
            LOGGER.error("Problems creating a dashboard gadget", e);
            return Response.status(500).build();
        }
    }

    /**
     * Changes the gadget object held inside the message in place; the owner always becomes the
     * logged-in user's key, overwriting any owner sent by the client.
     */
    private DashboardGadgetModel parseGadgetMessage(DashboardGadgetMessageModel message) {
        DashboardGadgetModel dashboardGadget = message.getGadgetData();
        dashboardGadget.setContainerId(message.getContainerData().getContainerId());
        dashboardGadget.setItemId(message.getContainerData().getItemId());
        String userKey = userService.getLoggedInUserKey();
        dashboardGadget.setOwner(userKey);
        return dashboardGadget;
    }
    
    public Response deleteDashboardGadget(
        @NotNull @PathParam("containerId") String containerId,
        @NotNull @PathParam("itemId") String itemId) {
        try {
            boolean removed = dashboardGadgetsController
                .removeDashboardGadget(containerId, itemId);
            
            Map msg = new HashMap();
            
            // A removal the controller reports as failed still answers 200, with an "error" key in
            // place of "status": "ok".
            if (removed) {
                msg.put("status", "ok");
            } else {
                msg.put("error", "The dashboard gadget couldn't be deleted");
            }
            
            return ResponseBuilder.ok(msg).build();
        } catch (Exception e) {
            LOGGER.error("Problems deleting the dashboard gadget - containerId -> " + containerId + " itemId " + itemId, e);
            return Response.status(500).build();
        }
    }
    
    /**
     * No try block here, so a controller exception leaves this method; a missing gadget is passed
     * on to ResponseBuilder.ok as null.
     */
    public Response getDashboardGadget(
        @NotNull @PathParam("containerId") String containerId,
        @NotNull @PathParam("itemId") String itemId) {
        DashboardGadgetModel existingDashboardGadget = dashboardGadgetsController
            .getDashboardGadget(containerId, itemId);
        return ResponseBuilder.ok(existingDashboardGadget).build();
    }
}
