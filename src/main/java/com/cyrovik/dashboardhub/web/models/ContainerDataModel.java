/*
 * Plain bean naming a container and an item inside it, plus a macro flag.
 */
package com.cyrovik.dashboardhub.web.models;

public class ContainerDataModel {

    private String containerId;
    private String itemId;
    /**
     * As a primitive boolean this is false when never set, while the String ids stay null.
     */
    private boolean macro;

    public String getContainerId() {
        return containerId;
    }

    public void setContainerId(String containerId) {
        this.containerId = containerId;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setMacro(boolean macro){
        this.macro = macro;
    }

    public boolean isMacro(){
        return this.macro;
    }
}
