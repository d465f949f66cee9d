package com.cyrovik.dashboardhub.utils.datasources;

import com.cyrovik.dashboardhub.web.models.DatasourceModel;

/**
 * Utility class to deal with data sources.
 */
public abstract class DatasourceUtils {
    public static final String JIRA = "jira";
    public static final String CONFLUENCE = "confluence";

    public static final String JIRA_DS_INSTANCE_NAME = "This Jira Instance";
    public static final String CONFLUENCE_DS_INSTANCE_NAME = "This Confluence Instance";

    /**
     * Does a given data source has special properties that make it the in-build "this instance" data source?
     *
     * @param datasource the data source to check
     * @param product    product, e.g., jira or confluence
     * @param creator    expected creator of the data source
     * @return true if the data source is the default one for the given product and creator
     */
    public static boolean isDefaultDatasource(DatasourceModel datasource, String product, String creator) {
        // Only Jira and Confluence have a built-in data source. Any other product returns false
        // before the data source is read.
        if (!product.equals(JIRA) && !product.equals(CONFLUENCE)) {
            return false;
        }
        // All four conditions must hold. The data source's product, type and creator must be
        // non-null, or this throws.
        return datasource.getProduct().equals(product)
                && datasource.getFirst()
                && datasource.getType().equals("direct")
                && datasource.getCreator().equals(creator);
    }
}
