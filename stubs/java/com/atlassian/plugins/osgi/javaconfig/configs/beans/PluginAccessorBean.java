// Stand-in for the host's plug-in framework (not served by any registry): imports the PluginAccessor as a bean.
package com.atlassian.plugins.osgi.javaconfig.configs.beans;

import com.atlassian.plugin.PluginAccessor;
import com.atlassian.plugins.osgi.javaconfig.OsgiServices;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Makes the host's PluginAccessor a bean of the plug-in's context.
 */
@Configuration
public class PluginAccessorBean {

    @Bean
    public PluginAccessor pluginAccessor() {
        return OsgiServices.importOsgiService(PluginAccessor.class);
    }
}
