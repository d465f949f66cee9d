// Stand-in for the host's plug-in framework (not served by any registry): lets the host build modules in the plug-in's context.
package com.atlassian.plugins.osgi.javaconfig.configs.beans;

import com.atlassian.host.ModuleFactory;

import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Gives the host the factory it uses to create the plug-in's module classes (REST resources, servlets, ...).
 */
@Configuration
public class ModuleFactoryBean {

    @Bean
    public ModuleFactory moduleFactory(ApplicationContext context) {
        return new ModuleFactory(context);
    }
}
