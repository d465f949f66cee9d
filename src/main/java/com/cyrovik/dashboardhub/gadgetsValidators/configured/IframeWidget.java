/*
 * Validates an iframe gadget's configuration by checking its optional link URL: the response
 * starts out valid and is only marked invalid, with one error message, when a link entry exists
 * and fails the URL check.
 */
package com.cyrovik.dashboardhub.gadgetsValidators.configured;

import com.cyrovik.dashboardhub.gadgetsValidators.GadgetValidator;
import com.cyrovik.dashboardhub.gadgetsValidators.ValidationResponse;
import com.cyrovik.dashboardhub.gadgetsValidators.ValidationUtils;
import com.cyrovik.dashboardhub.web.models.GadgetModel;

import org.springframework.stereotype.Component;

@Component("IframeWidgetValidator")
public class IframeWidget implements GadgetValidator {

    /**
     * Validates the link URL of the iframe gadget, when one is configured
     */
    @Override
    public ValidationResponse validateData(GadgetModel gadget) {
        // Defaults to valid, so gadgets with no config, no other config or no link key pass with
        // an empty error list.
        ValidationResponse response = new ValidationResponse(true);

        // validate URL
        if (gadget.getConfig() != null && gadget.getConfig().getOtherConfig() != null
            && gadget.getConfig().getOtherConfig().containsKey("link"))
        {
            String url = (String) gadget.getConfig().getOtherConfig().get("link");
            if (!ValidationUtils.isValidURL(url)) {
                response.setValid(false);
                response.getErrors().add("URL not valid");
            }
        }

        return response;
    }
}
