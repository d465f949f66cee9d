/*
 * Holds the constants used to filter data sources, and picks out the ids of data sources that are
 * both of a compatible product and directly hosted.
 */
package com.cyrovik.dashboardhub.utils.filter;

import com.cyrovik.dashboardhub.globals.Product;
import com.cyrovik.dashboardhub.globals.ProductHosting;
import com.cyrovik.dashboardhub.web.models.DatasourceModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FilterUtils {

    public static final List<String> PRODUCT_COMPAT = Arrays.asList(
            Product.JIRA.value()
    );

    public static final boolean ONLY_CURRENT_INSTANCE = true;

    public static final List<String> USER_FILTER_FIELDS = Arrays.asList("assignee", "project", "status", "issuetype",
            "summary", "reporter", "duedate", "created", "resolutiondate", "updated",
            "components", "labels");


    /**
     * Returns an empty list for null input. Otherwise it keeps each data source's id, in input
     * order, when the product is in PRODUCT_COMPAT and the type matches the direct hosting value,
     * ignoring case.
     */
    public static List<String> getDatasourceCompatIds(List<DatasourceModel> datasources) {
        List<String> datasourceCompatIds = new ArrayList<>();
        if (datasources != null) {
            datasources.stream().forEach(ds ->
            {
                if (PRODUCT_COMPAT.contains(ds.getProduct()) &&
                        ds.getType().equalsIgnoreCase(ProductHosting.DIRECT.value()))
                    datasourceCompatIds.add(ds.getId());
            });
        }
        return datasourceCompatIds;
    }
}
