package com.cyrovik.dashboardhub.migrations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * DHTaskPriority - annotation to specify the priority of the dashboard hub task
 * 0 = highest priority, 50 = normal (default)
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface DHTaskPriority {
    /**
     * This default applies only when the annotation is present; tasks without it sort after every
     * value.
     */
    int value() default 50;
}
