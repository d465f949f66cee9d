/*
 * Carries the body of the change-owner request: the ids of the boards to move and the new owner.
 * BoardEndpoint.changeOwner reads both through the getters and passes them unchanged to
 * AdminBoardsController.changeWallboardsOwner. Field access lets JAXB fill the private fields by
 * name.
 */
package com.cyrovik.dashboardhub.web.rest.base.dashboardHub.boards;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Serializes the received part of the message sent when changing boards
 * to another owner.
 * 
 * @see com.cyrovik.dashboardhub.controllers.AdminBoardsController#changeWallboardsOwner(java.util.List,
 *      String)
 *
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class ChangeOwnerMessageModel {

	/**
	 * Bound under the field name boardsIds, so the body must use that exact key.
	 */
	private List<String> boardsIds;
	private String newOwner;
	
	public ChangeOwnerMessageModel() {}
	
	public ChangeOwnerMessageModel(List<String> boardsIds, String newOwner) {
		super();
		this.boardsIds = boardsIds;
		this.newOwner = newOwner;
	}

	public List<String> getBoardsIds() {
		return boardsIds;
	}

	public void setBoardsIds(List<String> boardsIds) {
		this.boardsIds = boardsIds;
	}

	public String getNewOwner() {
		return newOwner;
	}

	public void setNewOwner(String newOwner) {
		this.newOwner = newOwner;
	}

}
