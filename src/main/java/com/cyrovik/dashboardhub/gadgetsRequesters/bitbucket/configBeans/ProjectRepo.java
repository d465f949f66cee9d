/*
 * Holds the project key and repository slug of one selected repository. Jackson fills it from
 * gadget config JSON and skips keys it does not know, while JAXB reads and writes the two fields
 * directly rather than through the accessors.
 */
package com.cyrovik.dashboardhub.gadgetsRequesters.bitbucket.configBeans;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * A repository chosen in a gadget config, with the key of its project.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@JsonIgnoreProperties(ignoreUnknown=true)
public class ProjectRepo {

    private String projectKey;
    private String repoSlug;

    /**
     * Binders need this no-argument constructor to create the object before they set the fields.
     */
    public ProjectRepo() {
    }

    /**
     * Sets both values at once; neither is checked, so null or empty keys are stored as given.
     */
    public ProjectRepo(String projectKey, String repoSlug) {
        this.projectKey = projectKey;
        this.repoSlug = repoSlug;
    }

    public String getProjectKey() {
        return projectKey;
    }

    public void setProjectKey(String projectKey) {
        this.projectKey = projectKey;
    }

    public String getRepoSlug() {
        return repoSlug;
    }

    public void setRepoSlug(String repoSlug) {
        this.repoSlug = repoSlug;
    }
}
