/*
 * Lists the steps of one pipeline in a repository and wraps them in an OK response built from the
 * base class's paged fetch.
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

public class GetPipelineStepsFunc extends BitbucketCloudBaseFunc {
    private static final Logger log = LoggerFactory.getLogger(GetPipelineStepsFunc.class);

    private final String workspace;

    public GetPipelineStepsFunc(ServerConnector serverConnector, String workspace)
    {
        super(serverConnector);
        this.workspace = workspace;
    }

    public ResponseEntity<List> exec (String repoSlug, String pipelineUuid, Map<String, String> options) {
        String path = format("/2.0/repositories/%s/%s/pipelines/%s/steps/", workspace, repoSlug, pipelineUuid);
        // loadAll is fixed to false, so only the first page comes back and the 500 limit has no
        // effect. The page size comes from options, or the default of 50.
        List<Map> steps = getData(path, options, 500, false);
        return new ResponseEntity(steps, HttpStatus.OK);
    }
}
