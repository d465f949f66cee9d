/*
 * Registers a new CDMSearch for each lookup of the prototype bean "CDMSearch". The explicit name
 * stops the method name getCQLSearch from clashing with the Confluence factory method of that
 * name.
 */
package com.cyrovik.dashboardhub.gadgetsRequesters.beansConfig;

import com.cyrovik.dashboardhub.gadgetsRequesters.CDM.CDMSearch;
import com.cyrovik.dashboardhub.gadgetsRequesters.GadgetRequester;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
public class CDMGadgetRequestersConfig {

    @Bean(name = "CDMSearch")
    @Scope(value = "prototype")
    public GadgetRequester getCQLSearch() {
        return new CDMSearch();
    }


}
