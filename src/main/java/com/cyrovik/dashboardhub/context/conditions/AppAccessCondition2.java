/*
 * Web-resource condition whose display decision is handed to DHAppAccessCondition, which asks the
 * access-management controller whether the logged-in user may use the app.
 */
package com.cyrovik.dashboardhub.context.conditions;

import com.atlassian.plugin.PluginParseException;
import com.atlassian.webresource.api.QueryParams;
import com.atlassian.webresource.api.url.UrlBuilder;
import com.atlassian.webresource.spi.condition.UrlReadingCondition;

import java.util.Map;

import javax.inject.Inject;

public class AppAccessCondition2 implements UrlReadingCondition {
    
    @Inject
    private DHAppAccessCondition dhCondition;

   @Override
   public void init(Map<String, String> params) throws PluginParseException {
       
   }

   @Override
   public void addToUrl(UrlBuilder urlBuilder) {
   }

    @Override
    public boolean shouldDisplay(QueryParams queryParams) {
        // The query params are ignored because addToUrl writes nothing into the URL, so the answer
        // comes only from the injected condition.
        return dhCondition.matches();
    }

}
