/*
 * Carries the list of global task field definitions.
 */
package com.cyrovik.dashboardhub.controllers.bigpicture.models;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonRootName;

import java.util.List;

@JsonRootName("taskFieldsCargo")
@JsonInclude(JsonInclude.Include.NON_NULL)
public class TaskFieldsCargo {
    private List<TaskField> globalFieldDefinitions;

    /**
     * Jackson takes the JSON key globalFieldDefinitions from this getter and setter pair; a null
     * list is omitted.
     */
    public List<TaskField> getGlobalFieldDefinitions() {
        return globalFieldDefinitions;
    }

    public void setGlobalFieldDefinitions(List<TaskField> globalFieldDefinitions) {
        this.globalFieldDefinitions = globalFieldDefinitions;
    }
}
