/*
 * Request body for the epic search, bound by field access. SearchEpicsEndpoint reads only
 * searchTerm and epicFieldKeys. A body that omits epicFieldKeys gets the default list of id and
 * summary.
 */
package com.cyrovik.dashboardhub.web.rest.base.jira.api;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSeeAlso;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
@XmlSeeAlso({ArrayList.class})
class SearchEpicsRequest {
	private String searchTerm;

	// Jackson's ALWAYS inclusion keeps this property in serialized output even when it is null.
	@JsonInclude(JsonInclude.Include.ALWAYS)
	private String epicLinkFieldClauseName;

	// Arrays.asList gives a fixed-size list, which is why the endpoint copies it before adding a
	// field.
	private List<String> epicFieldKeys = Arrays.asList("id", "summary");

	// Starts as an empty list rather than null, so reading it needs no null check unless a caller
	// sets null.
	private List<String> excludeEpicKeys = new ArrayList<>();


	public String getEpicLinkFieldClauseName() {
		return epicLinkFieldClauseName;
	}

	public void setEpicLinkFieldClauseName(String epicLinkFieldClauseName) {
		this.epicLinkFieldClauseName = epicLinkFieldClauseName;
	}

	public String getSearchTerm() {
		return searchTerm;
	}

	public void setSearchTerm(String searchTerm) {
		this.searchTerm = searchTerm;
	}

	public List<String> getEpicFieldKeys() {
		return epicFieldKeys;
	}

	public void setEpicFieldKeys(List<String> epicFieldKeys) {
		this.epicFieldKeys = epicFieldKeys;
	}

	public List<String> getExcludeEpicKeys() {
		return excludeEpicKeys;
	}

	public void setExcludeEpicKeys(List<String> excludeEpicKeys) {
		this.excludeEpicKeys = excludeEpicKeys;
	}
}
