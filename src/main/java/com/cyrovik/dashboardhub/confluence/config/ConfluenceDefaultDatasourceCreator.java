/*
 * Supplies the built-in datasource that points at the current Confluence instance: it finds an
 * existing default in a list for the logged-in user, and builds a new one when asked. Because it
 * is prototype-scoped, each injection gets a fresh instance.
 */
package com.cyrovik.dashboardhub.confluence.config;

import com.cyrovik.dashboardhub.config.dhDefault.DefaultDatasourceCreator;
import com.cyrovik.dashboardhub.datasources.DatasourcesUtil;
import com.cyrovik.dashboardhub.globals.Product;
import com.cyrovik.dashboardhub.globals.ProductHosting;
import com.cyrovik.dashboardhub.services.ApplicationPropertiesAccesor;
import com.cyrovik.dashboardhub.services.DHUserService;
import com.cyrovik.dashboardhub.web.models.DatasourceModel;

import java.util.Date;
import java.util.List;
import java.util.UUID;

import javax.inject.Inject;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class ConfluenceDefaultDatasourceCreator implements DefaultDatasourceCreator {

    @Inject
    private DHUserService dhUserService;
    @Inject
    private ApplicationPropertiesAccesor applicationProperties;

    @Override
    public DatasourceModel findDefaultDatasource(List<DatasourceModel> datasources) {
        // The user key is read once, so every filter check uses the same user; findAny gives null
        // when nothing qualifies, including for an empty list.
        final String userKey = dhUserService.getLoggedInUserKey();
        return datasources.stream()
                .filter(ds -> DatasourcesUtil.isDefaultDatasource(ds, Product.CONFLUENCE, userKey))
                .findAny().orElse(null);
    }

    @Override
    public boolean isDefaultDatasourceProvided() {
        return true;
    }

    @Override
    public DatasourceModel createDefaultDatasource() {
        String baseURL = applicationProperties.getAppProperty("baseURL", null);
        DatasourceModel ds = new DatasourceModel();
        // A random UUID gives each created datasource a distinct id, so two calls yield two
        // separate datasources.
        ds.setId(UUID.randomUUID().toString());
        ds.setCreator(dhUserService.getLoggedInUserKey());
        ds.setName("This Confluence Instance");
        ds.setProduct(Product.CONFLUENCE.value());
        ds.setType(ProductHosting.DIRECT.value());
        ds.setUrl(baseURL);
        ds.setCreated(new Date());
        ds.setFirst(true);
        // Restrictions are set before setPrivateBasedOnRestrictionType, which derives the private
        // flag from them.
        ds.setRestrictions(DatasourcesUtil.createDefaultDatasourceRestrictions());
        DatasourcesUtil.setPrivateBasedOnRestrictionType(ds);
        return ds;
    }
}
