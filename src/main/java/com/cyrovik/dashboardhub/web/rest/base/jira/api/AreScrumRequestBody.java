/*
 * Carries a list of board ids as Longs, bound by JAXB field by field, with ArrayList registered
 * through @XmlSeeAlso.
 */
package com.cyrovik.dashboardhub.web.rest.base.jira.api;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSeeAlso;

/**
 * Request body listing the board ids to check for sprints.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
@XmlSeeAlso({ArrayList.class})
class AreScrumRequestBody {
	// Null when the body omits boards; nothing here removes duplicates or null entries.
	private List<Long> boards;

	public List<Long> getBoards() {
		return boards;
	}

	public void setBoards(List<Long> boards) {
		this.boards = boards;
	}
}
