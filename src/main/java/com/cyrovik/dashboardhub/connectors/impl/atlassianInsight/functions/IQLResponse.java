/*
 * Holds one page of an IQL object search as deserialized from JSON; unknown properties are
 * ignored, so extra response fields do not break parsing. SearchByIQLFunc reads objectEntries and
 * objectTypeAttributes from each page and uses pageNumber and pageSize to decide whether to fetch
 * another page. JAXB binds the fields directly rather than the getters, and @XmlSeeAlso adds
 * ArrayList to the classes JAXB knows about.
 */
package com.cyrovik.dashboardhub.connectors.impl.atlassianInsight.functions;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlSeeAlso({ArrayList.class})
@JsonIgnoreProperties(ignoreUnknown = true)
public class IQLResponse {

    // Both lists start empty, so a response that leaves them out of the JSON still yields empty
    // lists for the search to append, instead of null.
    private List<Map> objectEntries = new LinkedList<>();
    private List<Map> objectTypeAttributes = new LinkedList<>();
    // Numeric fields missing from the JSON stay 0 and booleans stay false. For example, if
    // pageNumber and pageSize are both missing, the search loop in SearchByIQLFunc tests 0 < 0,
    // gets false, and stops after one page.
    private int objectTypeId;
    private boolean objectTypeIsInherited;
    private boolean abstractObjectType;
    private int totalFilterCount;
    private int startIndex;
    private int toIndex;
    private int pageObjectSize;
    private int pageNumber;
    // These string fields stay null when the response omits them.
    private String orderWay;
    private String iql;
    private String qlQuery;
    private boolean iqlSearchResult;
    private boolean conversionPossible;
    private int pageSize;

    // Returns the list itself rather than a copy, so a caller that adds to it changes this
    // response.
    public List<Map> getObjectEntries() {
        return objectEntries;
    }

    public void setObjectEntries(final List<Map> objectEntries) {
        this.objectEntries = objectEntries;
    }

    public List<Map> getObjectTypeAttributes() {
        return objectTypeAttributes;
    }

    public void setObjectTypeAttributes(final List<Map> objectTypeAttributes) {
        this.objectTypeAttributes = objectTypeAttributes;
    }

    public int getObjectTypeId() {
        return objectTypeId;
    }

    public void setObjectTypeId(final int objectTypeId) {
        this.objectTypeId = objectTypeId;
    }

    public boolean isObjectTypeIsInherited() {
        return objectTypeIsInherited;
    }

    public void setObjectTypeIsInherited(final boolean objectTypeIsInherited) {
        this.objectTypeIsInherited = objectTypeIsInherited;
    }

    public boolean isAbstractObjectType() {
        return abstractObjectType;
    }

    public void setAbstractObjectType(final boolean abstractObjectType) {
        this.abstractObjectType = abstractObjectType;
    }

    public int getTotalFilterCount() {
        return totalFilterCount;
    }

    public void setTotalFilterCount(final int totalFilterCount) {
        this.totalFilterCount = totalFilterCount;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public void setStartIndex(final int startIndex) {
        this.startIndex = startIndex;
    }

    public int getToIndex() {
        return toIndex;
    }

    public void setToIndex(final int toIndex) {
        this.toIndex = toIndex;
    }

    public int getPageObjectSize() {
        return pageObjectSize;
    }

    public void setPageObjectSize(final int pageObjectSize) {
        this.pageObjectSize = pageObjectSize;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(final int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public String getOrderWay() {
        return orderWay;
    }

    public void setOrderWay(final String orderWay) {
        this.orderWay = orderWay;
    }

    public String getIql() {
        return iql;
    }

    public void setIql(final String iql) {
        this.iql = iql;
    }

    public boolean isIqlSearchResult() {
        return iqlSearchResult;
    }

    public void setIqlSearchResult(final boolean iqlSearchResult) {
        this.iqlSearchResult = iqlSearchResult;
    }

    public boolean isConversionPossible() {
        return conversionPossible;
    }

    public void setConversionPossible(final boolean conversionPossible) {
        this.conversionPossible = conversionPossible;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(final int pageSize) {
        this.pageSize = pageSize;
    }

    public String getQlQuery() {
        return qlQuery;
    }

    public void setQlQuery(final String qlQuery) {
        this.qlQuery = qlQuery;
    }
}
