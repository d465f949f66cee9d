/*
 * Holds a repository selection in one of two shapes: a legacy list of bare repository slugs, or a
 * list of project/repository pairs. getAnyProjectRepoConfig turns either shape into pairs, and
 * getRepositoriesSlugs reads the slugs back out of those pairs.
 */
package com.cyrovik.dashboardhub.gadgetsRequesters.bitbucket.configBeans;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlSeeAlso({java.util.ArrayList.class})
@JsonIgnoreProperties(ignoreUnknown=true)
public class GRWithReposConfig {

    @Deprecated
    private List<String> repositories = new ArrayList<>();
    private List<ProjectRepo> projectRepoList = new ArrayList<>();

    @Deprecated
    public List<String> getRepositories() {
        return repositories;
    }

    public void setRepositories(List<String> repositories) {
        this.repositories = repositories;
    }

    public List<ProjectRepo> getProjectRepoList() {
        return projectRepoList;
    }

    public void setProjectRepoList(List<ProjectRepo> projectRepoList) {
        this.projectRepoList = projectRepoList;
    }

    // A non-empty pair list wins, and the legacy slugs are then ignored. Otherwise each slug
    // becomes a pair under the given project, e.g. slugs [a, b] with project P give (P, a) and (P,
    // b).
    public List<ProjectRepo> getAnyProjectRepoConfig(String project) {
        if (!projectRepoList.isEmpty())
            return projectRepoList;
        else {
            return repositories.stream().map(repoSlug -> new ProjectRepo(project, repoSlug)).collect(Collectors.toList());
        }
    }

    // Passes a null project because only the slug of each pair is read here.
    public List<String> getRepositoriesSlugs() {
        return getAnyProjectRepoConfig(null).stream().map(pr -> pr.getRepoSlug()).collect(Collectors.toList());
    }
}
