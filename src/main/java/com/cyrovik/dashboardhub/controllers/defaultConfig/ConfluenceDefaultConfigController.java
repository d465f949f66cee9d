/*
 * Spring controller for Confluence that implements DefaultDashboardController, holding datasource,
 * connector and mapper collaborators injected by field. Its getDefaultInfoDashboard throws
 * UnsupportedOperationException on every call, so callers going through the interface get no map
 * for Confluence.
 */
package com.cyrovik.dashboardhub.controllers.defaultConfig;

import com.cyrovik.dashboardhub.connectors.ConnectorsProvider;
import com.cyrovik.dashboardhub.controllers.DatasourcesControllerV2;
import com.cyrovik.dashboardhub.globals.Product;
import com.cyrovik.dashboardhub.globals.ProductHosting;
import com.cyrovik.dashboardhub.utils.deserializer.DHObjectMapper;
import com.cyrovik.dashboardhub.web.models.DatasourceModel;

import java.io.IOException;
import java.util.Map;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;

@Controller
public class ConfluenceDefaultConfigController implements DefaultDashboardController {

    private static final Logger log = LoggerFactory.getLogger(ConfluenceDefaultConfigController.class);

    @Inject
    private DatasourcesControllerV2 datasourcesController;

    @Inject
    private ConnectorsProvider connectorsProvider;

    @Inject
    private DHObjectMapper mapper;


    /**
     * Streams all datasources and returns any one whose product is Confluence and whose type is
     * DIRECT. It returns null when none match, and also when listing them fails with an
     * IOException, which is logged and not rethrown.
     */
    private DatasourceModel getDefaultDatasource(){
        try{
           return datasourcesController.getDatasources().stream()
                    .filter(ds -> Product.CONFLUENCE.value().equals(ds.getProduct())
                            && ProductHosting.DIRECT.value().equals(ds.getType())).findAny()
                    .orElse(null);
        } catch (IOException ioe) {
            log.error("Default datasource not found", ioe);
        }
        return null;

    }

    @Override public Map getDefaultInfoDashboard() {
        throw new UnsupportedOperationException();
    }
}
