/*
 * Deprecated alias that inherits all behavior from the conditions package class.
 */
package com.cyrovik.dashboardhub.context;

@Deprecated
public class IsDevCondition extends com.cyrovik.dashboardhub.context.conditions.IsDevCondition {

}
