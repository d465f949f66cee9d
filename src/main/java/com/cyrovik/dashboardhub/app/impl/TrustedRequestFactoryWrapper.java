/*
 * Builds trusted SAL requests, but first checks the target URI with the whitelist service. When
 * the URI is refused, it throws a 403 user exception whose detail is JSON naming the refused
 * scheme and host. Only URIs the service allows reach the request factory.
 */
package com.cyrovik.dashboardhub.app.impl;

import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.sal.api.net.Request;
import com.atlassian.sal.api.net.TrustedRequestFactory;
import com.cyrovik.dashboardhub.app.RequestFactoryWrapper;
import com.cyrovik.dashboardhub.exceptions.DhUserException;
import com.cyrovik.dashboardhub.services.DHWhitelistService;
import com.cyrovik.dashboardhub.utils.deserializer.DHObjectMapper;

import java.io.IOException;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

public class TrustedRequestFactoryWrapper implements RequestFactoryWrapper {
    @Inject
    @ComponentImport
    private TrustedRequestFactory<?> requestFactory;

    @Inject
    private DHWhitelistService dhWhiteListService;

    @Inject
    private DHObjectMapper mapper;

    @Override
    public Request createRequest(com.atlassian.sal.api.net.Request.MethodType type, String uri) {

        if (!dhWhiteListService.isAllowed(uri)) {
            String baseUrl = null;
            try {
                URI url = new URI(uri);
                baseUrl = url.getScheme() + "://" + url.getHost();
            } catch (Exception e) {
                baseUrl = uri;
            }
            Map errorMap = new HashMap();
            errorMap.put("url", baseUrl);
            String errorMapStr = null;
            try {
                errorMapStr = mapper.writeValueAsString(errorMap);
            } catch (IOException e) {
                errorMapStr = "NOT_ALLOWED_DATASOURCE";
            }
            throw new DhUserException(403, "NOT_ALLOWED_DATASOURCE_WITH_URL", errorMapStr);
        }
        // Reached only when the whitelist check passed, so no trusted request is ever built for a
        // refused URI.
        return requestFactory.createTrustedRequest(type, uri);
    }
}
