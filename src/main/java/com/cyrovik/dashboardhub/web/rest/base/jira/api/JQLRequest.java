/*
 * Carries a JQL string, the fields, expand and properties lists, a map of extra options and a
 * validating flag, bound by JAXB field by field with ArrayList registered through @XmlSeeAlso.
 * Each list and the map is null when absent, so readers must check for null before iterating.
 */
package com.cyrovik.dashboardhub.web.rest.base.jira.api;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSeeAlso;

/**
 * Request body of a JQL search: the query, what to return, extra search options and whether the
 * client is only validating the query.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
@XmlSeeAlso({ArrayList.class})
class JQLRequest {
	private String jql;
	private List<String> fields;
	private List<String> expand;
	private List<String> properties;
	// Open-ended options as a String-keyed map of any values; no key is restricted or required
	// here.
	private Map<String, Object> extraOpts;
	// A primitive boolean, so a body without it reads as false, meaning a normal search.
	private boolean validating;

	public String getJql() {
		return jql;
	}

	public void setJql(String jql) {
		this.jql = jql;
	}

	public List<String> getFields() {
		return fields;
	}

	public void setFields(List<String> fields) {
		this.fields = fields;
	}

	public List<String> getExpand() {
		return expand;
	}

	public void setExpand(List<String> expand) {
		this.expand = expand;
	}

	public List<String> getProperties() {
		return properties;
	}

	public void setProperties(List<String> properties) {
		this.properties = properties;
	}

	public Map<String, Object> getExtraOpts() {
		return extraOpts;
	}

	public void setExtraOpts(Map<String, Object> extraOpts) {
		this.extraOpts = extraOpts;
	}

	public boolean getValidating() {
		return validating;
	}

	public void setValidating(boolean validating) {
		this.validating = validating;
	}
}
