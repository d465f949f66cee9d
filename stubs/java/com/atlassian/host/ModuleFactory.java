// Stand-in for the host's module factory: creates the plug-in's module classes through the plug-in's Spring context.
package com.atlassian.host;

import org.springframework.beans.factory.config.AutowireCapableBeanFactory;
import org.springframework.context.ApplicationContext;

/**
 * Creates module instances (REST resources, servlets, ...): the plug-in's own bean when the class is one,
 * otherwise a new instance whose injection points are filled from the plug-in's context.
 */
public class ModuleFactory {

    private final ApplicationContext context;

    public ModuleFactory(ApplicationContext context) {
        this.context = context;
    }

    public <T> T createModule(Class<T> type) {
        for (String name : context.getBeanNamesForType(type)) {
            if (context.getType(name) == type) {
                return context.getBean(name, type);
            }
        }
        return context.getAutowireCapableBeanFactory().createBean(type);
    }

    /** Sets the module's properties that are named like one of the context's beans (the host's actions get them so). */
    public void autowireByName(Object module) {
        context.getAutowireCapableBeanFactory().autowireBeanProperties(module,
                AutowireCapableBeanFactory.AUTOWIRE_BY_NAME, false);
    }

    public Class<?> loadClass(String className) throws ClassNotFoundException {
        return Class.forName(className, true, context.getClassLoader());
    }
}
