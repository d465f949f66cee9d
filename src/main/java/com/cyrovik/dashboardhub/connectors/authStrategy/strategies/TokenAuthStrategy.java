/*
 * Base for token-based strategies: it keeps the datasource, looks up secret options through
 * DatasourcesUtil, and does nothing with response headers.
 */
package com.cyrovik.dashboardhub.connectors.authStrategy.strategies;

import com.atlassian.sal.api.net.Response;
import com.cyrovik.dashboardhub.datasources.DatasourcesUtil;
import com.cyrovik.dashboardhub.web.models.DatasourceModel;
import com.cyrovik.dashboardhub.web.models.DsOptionsModel;

import javax.inject.Inject;

public abstract class TokenAuthStrategy implements RestAuthStrategy {

    protected final String P_TOKEN = "token";

    protected final DatasourceModel datasource;

    /**
     * Field-injected after construction, so getOptions must not be called from a subclass
     * constructor.
     */
    @Inject
    protected DatasourcesUtil datasourcesUtil;

    public TokenAuthStrategy(DatasourceModel datasource) {
        this.datasource = datasource;
    }

    @Override
    public void analyzeHeaders(Response response) {
    }

    protected DsOptionsModel getOptions(String secret) {
        return datasourcesUtil.getSecretOptions(secret);
    }
}
