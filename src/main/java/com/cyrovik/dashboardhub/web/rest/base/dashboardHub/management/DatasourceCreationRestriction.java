/*
 * Holds the restriction switch and the list of users and groups still allowed to create. The class
 * is package-private and bound by JAXB field by field.
 */
package com.cyrovik.dashboardhub.web.rest.base.dashboardHub.management;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * Whether datasource creation is restricted, and the users and groups still allowed to create.
 */
@XmlAccessorType(XmlAccessType.FIELD)
class DatasourceCreationRestriction {
    /**
     * Boolean, so null (not sent) stays distinct from false.
     */
    private Boolean restricted;
    /**
     * Null unless set; entries are plain Strings whose form is not checked.
     */
    private List<String> userList;

    public Boolean getRestricted() {
        return restricted;
    }

    public void setRestricted(Boolean restricted) {
        this.restricted = restricted;
    }

    public List<String> getUserList() {
        return userList;
    }

    public void setUserList(List<String> userList) {
        this.userList = userList;
    }
}
