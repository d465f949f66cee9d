/*
 * Issues gadget tokens by filling a TokenContentModel and passing it to the TokenGenerator. The
 * board id and gadget id are both set to the dashboard gadget's id, and containerId and itemId are
 * copied in. When both of those are non-null, GadgetModelsFactoryImpl treats the decoded token as
 * an app custom gadget. updateToken stores the token on the gadget it is given, while getToken
 * returns the token string alone.
 */
package com.cyrovik.dashboardhub.controllers.gadgets;

import com.cyrovik.dashboardhub.services.ApplicationPropertiesAccesor;
import com.cyrovik.dashboardhub.services.DHUserService;
import com.cyrovik.dashboardhub.services.model.AppUser;
import com.cyrovik.dashboardhub.utils.TokenGenerator;
import com.cyrovik.dashboardhub.web.models.DashboardGadgetModel;
import com.cyrovik.dashboardhub.web.models.TokenContentModel;

import javax.inject.Inject;

import org.springframework.stereotype.Service;

@Service
public class GadgetTokenController {
    @Inject
    private TokenGenerator tokenGenerator;

    @Inject
    private DHUserService dhUserService;

    @Inject
    private ApplicationPropertiesAccesor applicationProperties;

    public DashboardGadgetModel updateToken(DashboardGadgetModel dashboardGadget) {
        AppUser user = dhUserService.getLoggedInUser();
        // The gadget's own owner takes precedence; the logged-in user's key is used only when the
        // owner is null.
        String ownerKey = dashboardGadget.getOwner() != null ? dashboardGadget.getOwner() : user.getKey();
        TokenContentModel tc = new TokenContentModel();
        tc.setBoardId(dashboardGadget.getId());
        tc.setGadgetId(dashboardGadget.getId());
        tc.setContainerId(dashboardGadget.getContainerId());
        tc.setItemId(dashboardGadget.getItemId());
        tc.setUsserAccountId(ownerKey);
        tc.setProduct(dashboardGadget.getProduct());
        String token = this.tokenGenerator.generate(tc);
        dashboardGadget.setToken(token);
        return dashboardGadget;
    }

     public String getToken(String id, String containerId, String itemId){
         AppUser user = dhUserService.getLoggedInUser();
         TokenContentModel tc = new TokenContentModel();
         tc.setBoardId(id);
         tc.setGadgetId(id);
         tc.setContainerId(containerId);
         tc.setItemId(itemId);
         tc.setUsserAccountId(user.getKey());
         // The product here is the application's display name, whereas updateToken copies the
         // gadget's product.
         tc.setProduct(applicationProperties.getDisplayName());
         return tokenGenerator.generate(tc);
     }
}
