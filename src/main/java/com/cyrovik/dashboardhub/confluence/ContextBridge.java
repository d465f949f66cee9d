/*
 * Lets code outside Spring fetch beans by type through a static method; init stores the
 * Spring-built instance, so getComponent works only after that has run.
 */
package com.cyrovik.dashboardhub.confluence;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Service;

@Service
public class ContextBridge {
    private static ContextBridge instance;

    @Inject
    private ApplicationContext applicationContext;

    @PostConstruct
    public void init() {
        instance = this;
    }

    public static <T> T getComponent(Class<T> clazz) {
        return instance.applicationContext.getBean(clazz);
    }
}
