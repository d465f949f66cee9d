/*
 * Builds download URLs for the plugin's web resources. Each URL joins the context path from the
 * baseURL property, a fixed download prefix, and a plugin key derived from the application name.
 * The key is computed once at startup. The context path is re-read from the properties on every
 * call, so a change to baseURL shows up in the next URL.
 */
package com.cyrovik.dashboardhub.config;

import com.cyrovik.dashboardhub.services.ApplicationPropertiesAccesor;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.springframework.stereotype.Component;
import org.springframework.web.util.UriComponents;
import org.springframework.web.util.UriComponentsBuilder;

@Component
public class DHStaticResourcesImpl implements DHStaticResources {

    @Inject
    private ApplicationPropertiesAccesor propertiesAccesor;

    private String appKey;

    @PostConstruct
    public void init() {
        // init must run before any getter, or appKey stays null and String.format writes "null"
        // into every URL; an application name x gives com.cyrovik.dashboards.x.
        appKey = String.format("com.cyrovik.dashboards.%s", propertiesAccesor.getApplicationName());
    }

    private String getContextPath() {
        String baseURL = propertiesAccesor.getAppProperty("baseURL", "");
        // fromHttpUrl accepts only http or https URLs, so an empty or missing baseURL makes this
        // call throw IllegalArgumentException.
        UriComponents uriComponents = UriComponentsBuilder.fromHttpUrl(baseURL).build();

        return (uriComponents.getPath() == null) ? "" : uriComponents.getPath();


    }

    @Override
    public String getAppUrlBase() {
        return String.format("%s/download/resources/%s:dh-react-app/app", getContextPath(), appKey);
    }

    @Override
    public String getAppIndexJs() {
        return String.format("%s/download/resources/%s:dh-resources-prod/index.js", getContextPath(), appKey);
    }

    @Override
    public String getAppMainJs() {
        return String.format("%s/download/resources/%s:dh-main-resources/dashboardHub.js", getContextPath(), appKey);
    }

    @Override
    public String getDevJs() {
        return String.format("%s/download/resources/%s:dh-resources-dev/dev.js", getContextPath(), appKey);
    }

    @Override
    public String getResource(String resourceName) {

        // Unknown names return the literal string error rather than throwing; a null name throws
        // NullPointerException from the string switch.
        switch (resourceName) {
            case "app-index":
                return getAppIndexJs();
            case "app-url-base":
                return getAppUrlBase();
            case "app-main-js":
                return getAppMainJs();
            case "dev-js":
                return getDevJs();
            default:
                return "error";
        }
    }
}
