/*
 * Carries a search term and the account ids to leave out, bound by JAXB field by field with
 * ArrayList registered through @XmlSeeAlso.
 */
package com.cyrovik.dashboardhub.web.rest.base.jira.api;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSeeAlso;

/**
 * Request body of a reporter search: the search term and the account ids to leave out.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
@XmlSeeAlso({ArrayList.class})
class SearchReportersRequest {
	// Stored as sent; null and empty are neither told apart nor rejected here.
	private String searchTerm;
	// Null when absent, which a reader must handle separately from an empty list.
	private List<String> excludeAccountIds;

	public String getSearchTerm() {
		return searchTerm;
	}

	public void setSearchTerm(String searchTerm) {
		this.searchTerm = searchTerm;
	}

	public List<String> getExcludeAccountIds() {
		return excludeAccountIds;
	}

	public void setExcludeAccountIds(List<String> excludeAccountIds) {
		this.excludeAccountIds = excludeAccountIds;
	}
}
