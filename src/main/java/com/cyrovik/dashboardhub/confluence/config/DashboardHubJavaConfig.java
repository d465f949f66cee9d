/*
 * Root Spring configuration for the plugin: it pulls in the plugin's annotated components, imports
 * the OSGi module factory and plugin accessor beans, and exposes the host's ApplicationProperties.
 */
package com.cyrovik.dashboardhub.confluence.config;

import com.atlassian.plugins.osgi.javaconfig.OsgiServices;
import com.atlassian.plugins.osgi.javaconfig.configs.beans.ModuleFactoryBean;
import com.atlassian.plugins.osgi.javaconfig.configs.beans.PluginAccessorBean;
import com.atlassian.sal.api.ApplicationProperties;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

/**
 * Scans every subpackage of com.cyrovik.dashboardhub, so any annotated class there becomes a
 * bean.
 */
@Configuration
@ComponentScan(value = "com.cyrovik.dashboardhub.*")
@Import(value = { ModuleFactoryBean.class, PluginAccessorBean.class })
public class DashboardHubJavaConfig {

    @Bean
    public ApplicationProperties applicationProperties(){

        // Looks the host service up through OSGi rather than constructing it, so the bean is the
        // product's own ApplicationProperties.
        return OsgiServices.importOsgiService(ApplicationProperties.class);
    }
}
