/*
 * Plugin web condition driven by the useInDev parameter: without it the item always shows, and
 * with it the item shows only while the injected dev-mode rule reports dev mode enabled.
 */
package com.cyrovik.dashboardhub.context.conditions;

import com.atlassian.plugin.PluginParseException;
import com.atlassian.plugin.web.Condition;
import com.cyrovik.dashboardhub.license.rulesImpl.DEVModeRule;

import java.util.Map;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Deprecated
public class IsDevCondition implements Condition {
    private static final Logger log = LoggerFactory.getLogger(IsDevCondition.class);

    @Inject
    private DEVModeRule devModeRule;

    private boolean useInDev = false;

    @Override
    public void init(Map<String, String> params) throws PluginParseException {
        String  param = params.getOrDefault("useInDev", "false");
        // Only the exact lowercase string "true" turns it on; "TRUE" or a missing key leaves it
        // false.
        useInDev = param.equals("true");
    }

    @Override
    public boolean shouldDisplay(Map<String, Object> context) {
        return !useInDev || devModeRule.isDevModeEnabled();
    }

}
