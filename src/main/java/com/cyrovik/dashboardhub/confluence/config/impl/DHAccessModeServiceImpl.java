/*
 * Answers the read-only question by delegating straight to Confluence's AccessModeService,
 * imported from the host, so shared plugin code can check read-only mode without depending on
 * Confluence's API.
 */
package com.cyrovik.dashboardhub.confluence.config.impl;

import com.atlassian.confluence.api.service.accessmode.AccessModeService;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.cyrovik.dashboardhub.config.interfaces.DHAccessModeService;

import javax.inject.Inject;

import org.springframework.stereotype.Service;

@Service
public class DHAccessModeServiceImpl implements DHAccessModeService {

    @Inject
    @ComponentImport
    private AccessModeService accessModeService;

    @Override
    public boolean isReadOnlyAccessModeEnabled() {
        return this.accessModeService.isReadOnlyAccessModeEnabled();
    }
}
