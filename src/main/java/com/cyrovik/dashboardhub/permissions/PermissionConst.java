/*
 * Holds shared constants: distinct integer permission codes from 99 to 105, and the three holder
 * type strings user, group and project.
 */
package com.cyrovik.dashboardhub.permissions;

public interface PermissionConst {
    
    int PERMISSION_BOARD_ACCESS = 100;
    int PERMISSION_APP_ACCESS = 99;
    int PERMISSION_PUBLIC_LINK_CREATOR = 101;
    int PERMISSION_DATASOURCE_CREATION = 102;
    int PERMISSION_DATASOURCE_RUN_AS_OWNER = 103;
    int PERMISSION_DATASOURCE_SHARING = 104;
    
    int PERMISSION_DATASOURCE_ACCESS = 105;

    String HOLDER_TYPE_USER = "user";
    String HOLDER_TYPE_GROUP = "group";
    String HOLDER_TYPE_PROJECT = "project";
}
