/*
 * Holds one gadget as JSON or XML: an id, the widget kind, name, title, key, a priority flag,
 * size, layout and its config. DashboardGadgetModel extends this class, so a field added here also
 * appears in every dashboard gadget. Jackson omits null fields, and JAXB binds the fields
 * directly.
 */
package com.cyrovik.dashboardhub.web.models;

import com.fasterxml.jackson.annotation.JsonInclude;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * One gadget of a board slide; widget names the gadget kind and config holds its settings.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class GadgetModel {

    private String id;
    private String widget;
    private String name;
    private String title;
    private String key;
    /**
     * Boolean, so null means the flag was not sent and is left out of JSON.
     */
    private Boolean highPriority;
    /**
     * Typed as Object, like layout, so whatever value the mapper produced, a number, list or map,
     * is stored and written back unchanged; its shape is never checked here.
     */
    private Object size;
    private Object layout;
    /**
     * Null until set; the settings live in their own GadgetConfigModel.
     */
    private GadgetConfigModel config;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getWidget() {
        return widget;
    }

    public void setWidget(String widget) {
        this.widget = widget;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Boolean getHighPriority() {
        return highPriority;
    }

    public void setHighPriority(Boolean highPriority) {
        this.highPriority = highPriority;
    }

    public Object getSize() {
        return size;
    }

    public void setSize(Object size) {
        this.size = size;
    }

    public Object getLayout() {
        return layout;
    }

    public void setLayout(Object layout) {
        this.layout = layout;
    }

    public GadgetConfigModel getConfig() {
        return config;
    }

    public void setConfig(GadgetConfigModel config) {
        this.config = config;
    }
}
