/*
 * Wraps container data and gadget data in a single root object for XML binding.
 */
package com.cyrovik.dashboardhub.web.models;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * FIELD access makes JAXB bind the two private fields directly, so renaming a field changes its
 * element name even if the accessors keep their names.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class DashboardGadgetMessageModel{

    private ContainerDataModel containerData;

    private DashboardGadgetModel gadgetData;

    public ContainerDataModel getContainerData() {
        return containerData;
    }

    public void setContainerData(ContainerDataModel containerData) {
        this.containerData = containerData;
    }

    public DashboardGadgetModel getGadgetData() {
        return gadgetData;
    }

    public void setGadgetData(DashboardGadgetModel gadgetData) {
        this.gadgetData = gadgetData;
    }
}
