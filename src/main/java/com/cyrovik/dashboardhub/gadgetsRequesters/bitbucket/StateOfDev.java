/*
 * Sums up the source as three numbers: the repositories returned by one search, the merged pull
 * requests across them, and the workspace members. A failed repository search throws. A failed
 * pull request count adds 0 for that repository, and a failed member count gives -1.
 */
package com.cyrovik.dashboardhub.gadgetsRequesters.bitbucket;

import com.cyrovik.dashboardhub.web.models.GadgetModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.ResponseEntity;

public class StateOfDev extends BitbucketGadgetRequesterBase{
    private static final Logger log = LoggerFactory.getLogger(StateOfDev.class);

    List<Map> getRepositories(){
        Map<String, String> params = new HashMap<>();
        // The search asks for up to 100 repositories, and the repositories figure is the size of
        // whatever list comes back.
        params.put("limit", "100");
        ResponseEntity<List> res = connector.searchRepositories(params, true);

        checkStatus(res);
        return (List<Map>) res.getBody();

    }

    /**
     * Returns null when a repository has no project map, and that null is passed on as the project
     * of the count call.
     */
    String getProjectKey(Map repo){
        Object rawPrj = repo.get("project");
        if(rawPrj == null){
            return null;
        }

        return (String)((Map)rawPrj).get("key");
    }

    /**
     * Runs one count request per repository, one after another, and sums the results. A repository
     * whose status is 400 or above is logged and counts as 0. For example, counts of 3, a failure
     * and 5 give 8.
     */
    int countPullRequests(List<Map> repos){
        Map<String, String> params = new HashMap<>();
        params.put("state", "MERGED");
        return (int) repos.stream()
                .map(repo -> {
                    String slug = (String) repo.get("slug");
                    String project = getProjectKey(repo);

                    ResponseEntity<Integer> res = connector.countPullRequests(project, slug, params);
                    if(res.getStatusCodeValue() < 400){
                        return (int) res.getBody();
                    }
                    log.warn(String.format("Count pull requests for slug \"%s\" has failed -> %s", slug, res.getStatusCodeValue()));
                    return 0;
                })
                .reduce( 0, Integer::sum);
    }

    /**
     * Returns -1 on a failing status, so a failure can be told apart from a real count of zero.
     */
    int countMembers(){
        ResponseEntity<Integer> res = connector.countWorkspaceMembers();
        return res.getStatusCodeValue() >= 400 ? -1 : res.getBody();
    }

    @Override
    public Object getData(GadgetModel gadget, List<String> extraParams) {
        List<Map> repositories = getRepositories();
        int prs = countPullRequests(repositories);
        int members = countMembers();

        Map data = new HashMap<>();
        data.put("repositories", repositories.size());
        data.put("members", members);
        data.put("pullRequests", prs);

        return data;
    }

}
