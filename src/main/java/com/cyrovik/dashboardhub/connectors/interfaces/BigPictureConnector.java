package com.cyrovik.dashboardhub.connectors.interfaces;

import com.cyrovik.dashboardhub.controllers.bigpicture.models.AvailableDataTypesResponse;
import com.cyrovik.dashboardhub.controllers.bigpicture.models.BoxFieldDefinitionsResponse;
import com.cyrovik.dashboardhub.controllers.bigpicture.models.BoxHierarchyResponse;
import com.cyrovik.dashboardhub.controllers.bigpicture.models.BoxSelectedFieldsResponse;
import com.cyrovik.dashboardhub.controllers.bigpicture.models.BoxStatusesResponse;
import com.cyrovik.dashboardhub.controllers.bigpicture.models.BoxTypesResponse;
import com.cyrovik.dashboardhub.controllers.bigpicture.models.QueryObjectivesResponse;
import com.cyrovik.dashboardhub.controllers.bigpicture.models.TaskFieldsResponse;
import com.cyrovik.dashboardhub.controllers.bigpicture.models.TaskFieldsValuesResponse;
import com.cyrovik.dashboardhub.controllers.bigpicture.models.TasksInBoxesResponse;
import com.cyrovik.dashboardhub.controllers.bigpicture.models.TeamsAllocatedToBoxesResponse;
import com.cyrovik.dashboardhub.globals.Product;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * Lookups with no arguments return mapping or definition data and declare no checked exception.
 * The five methods taking id, field or task lists declare IOException, so callers must handle it.
 * Several methods return raw Map or List, so element types are unchecked and callers cast entries
 * themselves. In the team allocation example, a price of 31.799999237060547 is how 31.8 held as a
 * float prints once widened to double.
 */
public interface BigPictureConnector extends DHConnector  {

	/**
	 * Initialized from Product.BIGPICTURE.value(), a method call, so this is not a compile-time
	 * constant. It cannot appear in a switch case label or an annotation value, and each use reads
	 * it at run time instead of having it inlined.
	 */
	public static final String PRODUCT 					 = Product.BIGPICTURE.value();
	/**
	 * Interface fields are implicitly public, static and final, so the modifiers change nothing.
	 * These three host type strings match those in AtlassianInsightConnector and
	 * ProjectrakConnector, and comparisons against them only work if the spellings stay identical.
	 */
	public final static String HOST_TYPE_DATACENTER 	 = "datacenter";
	public final static String HOST_TYPE_SELF 		     = "self";
	public final static String HOST_TYPE_CLOUD           = "cloud";


    /******************************************** BIGPICTURE METHOD ***************************************************/

    /*Get System Info - Returns information about the system */
    public Map getSystemInfo();

    /*Get Box Field Definitions - Gets all field definitions for box */
    public BoxFieldDefinitionsResponse getBoxFieldDefinitions();

    /*Get Box Hierarchy - Returns box hierarchy. */
    public BoxHierarchyResponse getBoxHierarchy();

    /**
     * Search Values For Selected Fields of Boxes - This endpoint enables you to search values for Selected Fields of Boxes.
     * @param projectsNames
     * @param queryParams
     * @return BoxSelectedFieldsResponse
     *          | task_id | element_id | category_id | category_name
     *          ------------------------------------------------------------
     *          BNPP-12	4	            1	Success Metrics
     *          BNPP-13	4	            2	Adaptive Capabilities
     *          BNPP-12	3	            3	Time Elements
     *          BNPP-13	3	            4	Current and Upcoming Time Elements
     *          ...
     */
    public BoxSelectedFieldsResponse getBoxSelectedFields(List<String> projectsNames, Map<String, List<String>> queryParams)
        throws IOException;

    /*Get Box Types Mapping - Returns box types. */
    public BoxTypesResponse getBoxTypes();

    /*Get Box Statuses Mapping - Returns available status. */
    public BoxStatusesResponse getAvailableStatus();

    /*Get Data Types - Returns available dataTypes (TASKS, BOXES, MILESTONES, RESOURCEALLOCATIONS, TEAMS, COMPETENCIES, LINKS)*/
    public AvailableDataTypesResponse getAvailableDataTypes();

    /*Get Colors Mapping - Returns available colors */
    public List getColors();

    /*Get Task Field Definitions - Gets all Task field definitions */
    public TaskFieldsResponse getTaskFieldDefinitions();

    /**
     * Get Task Field Values - This endpoint enables you to search values for Task Fields.
     * @param fields
     * @return TaskFieldsValuesResponse
     *    | task_id | task_name | tas14548 | tas14548_name | tas15229 | tas15229_name |
     *    ------------------------------------------------------------------------------
     *    BNPP-12	Scale Up	15692	 Proposed	         15736	 Needs Discussion
     *    BNPP-13   Scale Out	15692	 Proposed	         15736	 Needs Discussion
     */
    public TaskFieldsValuesResponse getTaskFieldValues(List<String> fields, List<String> tasks)
        throws IOException;

    /*Get Tasks In Boxes - Returns Tasks having boxIds in their path. */
    public TasksInBoxesResponse getTaskInBoxes(List<String> items)
        throws IOException;

    /**
     * Get List Of Teams Allocated Under Boxes - Returns page of Teams allocated under box. Boxes can be filtered by id using boxIds param.
     * @param items
     * @return TeamsAllocatedToBoxesResponse
     *    | id | absoluteColor | categoryName |      price       |     categoryColor         | teamName
     *    --------------------------------------------------------------------------------------------
     *    342   LightSteelBlue	Beginner	   31.799999237060547	White                   Bit Boy
     *    342   LightSteelBlue	Beginner	   31.799999237060547	White               Code Avengers
     */
    public TeamsAllocatedToBoxesResponse getTeamsAllocatedToBoxes(List<String> items)
            throws IOException;

    /*Query Box Objectives - Returns Task specific linked objectives */
    public QueryObjectivesResponse getQueryObjectives(List<String> fields, List<String> tasks)
        throws IOException;


    /**
     * Returns the external platforms (Jira, TFS) connected to BigPicture.
     * Platforms are areas to which users are connected.
     *   Example:
     *      [
     *          {
     *              "id": 0,
     *              "connectionRule": "And"
     *          },
     *          {
     *             "id": 6007,
     *             "connectionRule": "And"
     *          }
     *      ]
     */
    public List<Map> getExtPlatforms();

    /**
     * Get Working Scheme By Id - This endpoint gets an existing Working Scheme by its ID.
     * @param workingSchemeId
     * @return WorkingSchemaResponse
     *    {
     *       "id": 262,
     *       "name": "aa",
     *       "displaySettings": "string",
     *       "title": "string",
     *       "title_RightSection": "string",
     *       "title_Notes": "string",
     *       "title_Content": "string",
     *       "title_Footer": "string",
     *       "title_SponsorSponsor_Shared": "string",
     *       "title_SponsorSponsor_Owner": "string",
     *       "title_SponsorSponsor_OwnerTitle": "string",
     *       "title_FooterTopLeft": "string",
     *       "title_FooterTopRight": "string",
     *       "title_FooterBottomLeft": "string",
     *       "title_FooterBottomRight": "string",
     *       "userID": 6007
     *    }
     */
    public Map getWorkingScheme(String workingSchemeId);

}
