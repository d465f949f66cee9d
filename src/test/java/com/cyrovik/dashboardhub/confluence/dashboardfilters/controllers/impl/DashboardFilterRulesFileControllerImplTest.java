/*
 * Writes values with java.beans.XMLEncoder, as an export would, and reads them back through
 * getDashboardFilterRulesFromXml. A list of rules comes back field for field. A list holding any
 * other class comes back as null.
 */
package com.cyrovik.dashboardhub.confluence.dashboardfilters.controllers.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.cyrovik.dashboardhub.confluence.dashboardfilters.web.models.DashboardFilterRule;

import java.beans.XMLEncoder;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;

/** Reading a filter rule file back: the rules that an export writes, and nothing else. */
public class DashboardFilterRulesFileControllerImplTest {

    private final DashboardFilterRulesFileControllerImpl files = new DashboardFilterRulesFileControllerImpl();

    /**
     * Closing the encoder in try-with-resources finishes the XML document before the buffer is
     * read; without the close the output is incomplete.
     */
    private static String encode(Object value) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (XMLEncoder encoder = new XMLEncoder(out)) {
            encoder.writeObject(value);
        }
        return out.toString();
    }

    @Test
    public void anExportedRuleListReadsBack() {
        // The key is set only through the constructor, so reading it back shows the constructor
        // was replayed with it.
        DashboardFilterRule rule = new DashboardFilterRule("k1");
        rule.setPriority(2);
        // The first declared location is taken, so the test holds whatever the enum's values are
        // called.
        rule.setDashboardLocation(DashboardFilterRule.DashboardLocation.values()[0]);
        rule.setUsersAndGroupsRestricted(new ArrayList<>(Arrays.asList("admin", "confluence-users")));
        // A fixed instant one second after the epoch, so the comparison after reading back is
        // exact.
        rule.setLastModified(new Date(1000));

        List<DashboardFilterRule> read = files.getDashboardFilterRulesFromXml(encode(new ArrayList<>(Arrays.asList(rule))));

        assertEquals(1, read.size());
        assertEquals("k1", read.get(0).getKey());
        assertEquals(rule.getDashboardLocation(), read.get(0).getDashboardLocation());
        assertEquals(Arrays.asList("admin", "confluence-users"), read.get(0).getUsersAndGroupsRestricted());
        assertEquals(new Date(1000), read.get(0).getLastModified());
    }

    @Test
    public void aFileNamingOtherClassesIsNotRead() {
        // The list holds a StringBuilder, so the XML names a class other than the rule model, and
        // the reader answers null instead of a list.
        assertNull(files.getDashboardFilterRulesFromXml(encode(new ArrayList<>(Arrays.asList(new StringBuilder("x"))))));
    }
}
