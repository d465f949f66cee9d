/*
 * Gadget factory for the "confluence" app name: match selects it, and getGadgetByToken loads the
 * gadget named by the token's container and item ids through the dashboard gadgets controller.
 * @Lazy defers creating it until first use.
 */
package com.cyrovik.dashboardhub.confluence.controllers.factories;

import com.cyrovik.dashboardhub.controllers.DashboardGadgetsController;
import com.cyrovik.dashboardhub.controllers.factories.GadgetModelFactory;
import com.cyrovik.dashboardhub.web.models.GadgetModel;
import com.cyrovik.dashboardhub.web.models.TokenContentModel;

import javax.inject.Inject;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

@Lazy
@Component
public class ConfluenceFactory implements GadgetModelFactory {
    private static final String APP = "confluence";

    @Inject
    private DashboardGadgetsController dashboardGadgetsController;

    @Override
    public GadgetModel getGadgetByToken(TokenContentModel tokenContent) {
        return dashboardGadgetsController.getDashboardGadget(tokenContent.getContainerId(), tokenContent.getItemId());
    }

    @Override
    public boolean match(String app) {
        // The comparison is case-sensitive and throws NullPointerException for a null app.
        return app.equals(APP);
    }
}
