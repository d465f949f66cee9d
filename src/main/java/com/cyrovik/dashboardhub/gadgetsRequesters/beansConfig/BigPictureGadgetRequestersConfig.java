/*
 * Registers a new BQLSearch, typed as GadgetRequester, for every lookup of the bean name
 * "BQLSearch".
 */
package com.cyrovik.dashboardhub.gadgetsRequesters.beansConfig;

import com.cyrovik.dashboardhub.gadgetsRequesters.GadgetRequester;
import com.cyrovik.dashboardhub.gadgetsRequesters.bigpicture.BQLSearch;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
public class BigPictureGadgetRequestersConfig {
    @Bean(name = "BQLSearch")
    @Scope(value = "prototype")
    public GadgetRequester getBQLSearch() {
        return new BQLSearch();
    }

}
