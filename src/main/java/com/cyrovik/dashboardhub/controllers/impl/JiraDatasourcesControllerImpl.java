/*
 * Resolves the Jira connector for a datasource by asking three connector factories in turn whether
 * they match it, then fetching the connector from the shared provider. A Projectrak datasource
 * yields the Jira connector held inside its Projectrak connector, while Jira REST and local-self
 * datasources are cast directly. Any path that leaves no connector ends in a checked exception.
 */
package com.cyrovik.dashboardhub.controllers.impl;

import com.cyrovik.dashboardhub.connectors.ConnectorsProvider;
import com.cyrovik.dashboardhub.connectors.factories.JiraRestConnectorFactory;
import com.cyrovik.dashboardhub.connectors.factories.LocalSelfConnectorFactory;
import com.cyrovik.dashboardhub.connectors.factories.ProjectrakRestConnectorFactory;
import com.cyrovik.dashboardhub.connectors.interfaces.JiraConnector;
import com.cyrovik.dashboardhub.connectors.interfaces.ProjectrakConnector;
import com.cyrovik.dashboardhub.services.controllers.JiraDatasourcesController;
import com.cyrovik.dashboardhub.web.models.DatasourceModel;

import javax.inject.Inject;

import org.springframework.stereotype.Service;

@Service
public class JiraDatasourcesControllerImpl implements JiraDatasourcesController {

    @Inject
    private ProjectrakRestConnectorFactory projectrakRestConnectorFactory;
    @Inject
    private JiraRestConnectorFactory jiraRestConnectorFactory;
    @Inject
    private LocalSelfConnectorFactory localSelfConnectorFactory;

    @Inject
    private ConnectorsProvider provider;


    @Override
    public JiraConnector getJiraConnector(DatasourceModel datasourceModel) throws Exception {
        JiraConnector jiraConnector = null;
        // The factories are tried in this order and the first match wins, so a datasource matched
        // by more than one factory is handled as Projectrak.
        if (projectrakRestConnectorFactory.match(datasourceModel)) {
            // Use projectrak connector
            ProjectrakConnector connector = (ProjectrakConnector) provider.getConnector(datasourceModel);
            jiraConnector = connector.getJiraConnector();
        } else if (jiraRestConnectorFactory.match(datasourceModel)) {
            // Use jira connector
            jiraConnector = (JiraConnector)provider.getConnector(datasourceModel);
        } else if (localSelfConnectorFactory.match(datasourceModel)) {
            jiraConnector = (JiraConnector)provider.getConnector(datasourceModel);
        }

        // Reached with null when no factory matches, or when the provider or the Projectrak
        // connector hands back null; the message names the datasource product.
        if (jiraConnector == null) {
            throw new Exception("Jira connector not found for " + datasourceModel.getProduct());
        }

        return jiraConnector;
    }

}
