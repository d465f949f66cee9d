/*
 * Restriction type keys. Rule classes name themselves with these, adding _GROUPS, _PROJECTS or
 * _USERS to three of them, and AccessManagerImpl matches those names by prefix.
 */
package com.cyrovik.dashboardhub.permissions;

public interface PermissionTypeConst {

    final static String ANYONE = "anyViewEdit";
    
    final static String ANY_VIEW_SOME_EDIT = "anyViewSomeEdit";
    
    final static String SOME_VIEW_SOME_EDIT = "someViewSomeEdit";

    final static String ANYONE_USE = "anyUseEdit";

    final static String ANY_USE_SOME_EDIT = "anyUseSomeEdit";
    
    final static String SOME_USE_SOME_EDIT = "someUseSomeEdit";

}
