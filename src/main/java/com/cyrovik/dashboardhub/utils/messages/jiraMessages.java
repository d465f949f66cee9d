/*
 * Groups the message keys reported for Jira queue errors: a service desk project that is not
 * found, a project with no queues, and no permission to view a project's queues.
 */
package com.cyrovik.dashboardhub.utils.messages;

public abstract class jiraMessages {

    public static final String SERVICE_DESK_PROJECT_NOT_FOUND =
            "errors.backend.jira.queues.service-desk-project-not-found";
    public static final String THERE_ARE_NO_QUEUES_IN_THAT_PROJECT =
            "errors.backend.jira.queues.empty";
    public static final String YOU_DON_T_HAVE_PERMISSIONS_TO_THE_VIEW_QUEUES_IN_THAT_PROJECT =
            "errors.backend.jira.queues.no-permission";
}
