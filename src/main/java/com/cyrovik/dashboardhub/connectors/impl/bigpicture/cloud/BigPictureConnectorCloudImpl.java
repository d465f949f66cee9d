/*
 * Looks up the BigPicture cloud REST base URL once, while the object is being built. It calls a
 * fixed lookup endpoint through the inherited connector and appends "/rest" to the returned
 * location. The constructor therefore makes a network call, and construction fails if that request
 * or the status check fails.
 */
package com.cyrovik.dashboardhub.connectors.impl.bigpicture.cloud;

import static java.lang.String.format;

import com.cyrovik.dashboardhub.connectors.impl.bigpicture.BigPictureConnectorImpl;
import com.cyrovik.dashboardhub.connectors.impl.genericServer.ServerConnector;
import com.cyrovik.dashboardhub.utils.requests.ResponseChecker;

import java.util.HashMap;
import java.util.Map;

import org.springframework.http.ResponseEntity;

public class BigPictureConnectorCloudImpl extends BigPictureConnectorImpl {
    public static final String WHERE_AM_I_URL = "https://cloud.softwareplant.com/cloudmanager/bigpicture/where-am-i";
    private final String baseUrl;

    public BigPictureConnectorCloudImpl(ServerConnector connector) {
        super(connector);
        baseUrl = getBPBaseUrl();
    }

    private String getBPBaseUrl() {
        Map<String, Object> params = new HashMap<>();
        ResponseEntity<Map> res = connector.executeRequest(WHERE_AM_I_URL, params, Map.class);
        ResponseChecker.checkStatus(res);
        // A location L becomes L/rest. A body without "location" throws a NullPointerException at
        // toString.
        return format("%s/rest", res.getBody().get("location").toString());
    }

    public String getBaseUrl() {
        return baseUrl;
    }
}
