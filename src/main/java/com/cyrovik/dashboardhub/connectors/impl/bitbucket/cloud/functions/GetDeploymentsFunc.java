/*
 * Lists one repository's deployments through the base class's paged fetch and wraps them in an OK
 * response; an error page throws in the base class.
 */
package com.cyrovik.dashboardhub.connectors.impl.bitbucket.cloud.functions;

import static java.lang.String.format;

import com.cyrovik.dashboardhub.connectors.impl.genericServer.ServerConnector;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

public class GetDeploymentsFunc extends BitbucketCloudBaseFunc {
    private static final Logger log = LoggerFactory.getLogger(GetDeploymentsFunc.class);

    final static String PATH_PATTERN = "/2.0/repositories/%s/%s/deployments/";

    private final String workspace;

    public GetDeploymentsFunc(ServerConnector serverConnector,String workspace) {
        super(serverConnector);
        this.workspace = workspace;
    }

    public ResponseEntity<List> exec (String repoSlug, Map<String, String> options, boolean loadAll) {
        String path = format(PATH_PATTERN, workspace, repoSlug);
        // With loadAll, pages are followed until at least 1000 deployments are gathered or the
        // pages run out; without it, only the first page is returned.
        List<Map> deployments = getData(path, options, 1000, loadAll);

        return new ResponseEntity(deployments, HttpStatus.OK);
    }

}
