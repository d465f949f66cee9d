package com.cyrovik.dashboardhub.web.models;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * "prefix:id" entries (users, groups, projects) allowed to view, edit or use. A list the JSON
 * leaves out reads as empty, since RestrictionsUtil streams all three.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class UserGroupsModel implements Serializable {

    private List<String> canView = Collections.emptyList();
    private List<String> canEdit = Collections.emptyList();
    private List<String> canUse = Collections.emptyList();

    public List<String> getCanView() {
        return canView;
    }

    public void setCanView(List<String> canView) {
        this.canView = canView;
    }

    public List<String> getCanEdit() {
        return canEdit;
    }

    public void setCanEdit(List<String> canEdit) {
        this.canEdit = canEdit;
    }

    public List<String> getCanUse() {
        return canUse;
    }

    public void setCanUse(List<String> canUse) {
        this.canUse = canUse;
    }
}
