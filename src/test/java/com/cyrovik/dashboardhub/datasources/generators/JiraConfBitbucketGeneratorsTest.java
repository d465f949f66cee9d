/*
 * Builds one Jira datasource definition per case with a single option and asks the cloud and the
 * datacenter generator whether each matches it. Each case expects exactly one of the two to claim
 * the definition.
 */
package com.cyrovik.dashboardhub.datasources.generators;

import static org.junit.Assert.assertEquals;

import com.cyrovik.dashboardhub.web.models.DatasourceModel;
import com.cyrovik.dashboardhub.web.models.DsOptionsModel;

import org.junit.Test;

/** The cloud and the datacenter generator of Jira, Confluence and Bitbucket claim a definition between them once. */
public class JiraConfBitbucketGeneratorsTest {

    /**
     * Returns the names of the generators that matched, joined: "" means neither and
     * "clouddatacenter" means both, so either outcome fails the single-name assertions.
     */
    private static String claimedBy(String key, Object value) {
        DatasourceModel def = new DatasourceModel();
        def.setProduct("jira");
        DsOptionsModel options = new DsOptionsModel();
        options.addOtherConfig(key, value);
        def.setOptions(options);
        boolean cloud = new JiraConfBitbucketCloud().match(def);
        boolean datacenter = new JiraConfBitbucketDatacenter().match(def);
        return (cloud ? "cloud" : "") + (datacenter ? "datacenter" : "");
    }

    @Test
    public void eachDefinitionHasOneGenerator() {
        // The datacenter flag counts whether it is given as a boolean or as the string "true".
        assertEquals("datacenter", claimedBy("datacenter", true));
        assertEquals("datacenter", claimedBy("datacenter", "true"));
        // hostType picks the generator by its value when no datacenter flag is set.
        assertEquals("datacenter", claimedBy("hostType", "datacenter"));
        assertEquals("cloud", claimedBy("hostType", "cloud"));
    }
}
