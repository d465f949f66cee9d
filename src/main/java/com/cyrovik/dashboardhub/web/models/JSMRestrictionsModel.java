/*
 * Groups customer and organization view restrictions with a contentFiltered flag under the JSON
 * root name "jsmRestrictions". Both restriction members carry the canView list inherited from
 * AbstractViewRestrictionModel. NON_DEFAULT inclusion omits any member that was never set.
 */
package com.cyrovik.dashboardhub.web.models;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonRootName;

import java.io.Serializable;
import java.util.ArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;

@JsonRootName("jsmRestrictions")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlSeeAlso({ArrayList.class})
@JsonInclude(JsonInclude.Include.NON_DEFAULT)
public class JSMRestrictionsModel implements Serializable {

    private CustomerRestrictionModel customers;
    private OrganizationRestrictionModel organizations;
    // Boxed, so null means the flag was not given and it is dropped from JSON, while an explicit
    // false is still written.
    private Boolean contentFiltered;

    public CustomerRestrictionModel getCustomers() {
        return customers;
    }

    public void setCustomers(CustomerRestrictionModel customers) {
        this.customers = customers;
    }

    public OrganizationRestrictionModel getOrganizations() {
        return organizations;
    }

    public void setOrganizations(OrganizationRestrictionModel organizations) {
        this.organizations = organizations;
    }

    public Boolean getContentFiltered() {
        return contentFiltered;
    }

    public void setContentFiltered(Boolean contentFiltered) {
        this.contentFiltered = contentFiltered;
    }
}
