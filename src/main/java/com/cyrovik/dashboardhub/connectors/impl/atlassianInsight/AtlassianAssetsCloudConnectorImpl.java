/*
 * Cloud variant of the Insight connector that inherits every call except the object search, which
 * it replaces with the AQL cloud search paged by startAt offsets. The inherited isValid calls
 * searchByIQL, so validating a cloud source also goes through this search.
 */
package com.cyrovik.dashboardhub.connectors.impl.atlassianInsight;

import com.cyrovik.dashboardhub.connectors.impl.atlassianInsight.functions.SearchByAQLCloudFunc;
import com.cyrovik.dashboardhub.connectors.impl.genericServer.ServerConnector;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.ResponseEntity;

public class AtlassianAssetsCloudConnectorImpl extends AtlassianInsightConnectorImpl {

    private static final Logger log = LoggerFactory.getLogger(AtlassianAssetsCloudConnectorImpl.class);

    public AtlassianAssetsCloudConnectorImpl(ServerConnector connector) {
        super(connector);
    }

    @Override
    public ResponseEntity<Map> searchByIQL(Map<String, String> params) {
        return new SearchByAQLCloudFunc(connector).exec(params);
    }

}
