/*
 * Yes/no check contract implemented by the admin and app-access conditions.
 */
package com.cyrovik.dashboardhub.context.conditions;

public interface DHCondition {
    
    public boolean matches();

}
