/*
 * Holds the public-link settings of a board, which BoardModel refers to as sharing. Value-based
 * equals and hashCode let two settings objects be compared, and unset fields are left out of the
 * JSON.
 */
package com.cyrovik.dashboardhub.web.models;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.Objects;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * Public link settings of a board: public flag, password and the pending password action.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class BoardSharingModel {

    /**
     * Named public in XML because public is a Java keyword; getPublic and setPublic give Jackson
     * the same property name.
     */
    @XmlElement(name = "public")
    private Boolean isPublic;
    private String password;
    /**
     * Plain text with no allowed values enforced here.
     */
    private String action;

    public Boolean getPublic() {
        return isPublic;
    }

    public void setPublic(Boolean isPublic) {
        this.isPublic = isPublic;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    /**
     * Compares all three fields with the null-safe Objects.equals. Because of the instanceof
     * check, a subclass instance can equal this class.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof BoardSharingModel)) {
            return false;
        }
        BoardSharingModel other = (BoardSharingModel) o;
        return Objects.equals(isPublic, other.isPublic) && Objects.equals(password, other.password)
                && Objects.equals(action, other.action);
    }

    /**
     * Uses the same three fields as equals, so equal objects always have equal hashes.
     */
    @Override
    public int hashCode() {
        return Objects.hash(isPublic, password, action);
    }
}
