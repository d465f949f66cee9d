/*
 * Declares listing user templates, optionally with details, and fetching, creating, updating and
 * deleting one template by id. Update and delete each return a UserTemplateModel.
 */
package com.cyrovik.dashboardhub.controllers;

import com.cyrovik.dashboardhub.web.models.UserTemplateModel;

import java.util.List;

public interface UserTemplateController {

	public List<UserTemplateModel> getUserTemplates(boolean withDetails);
	
	public UserTemplateModel getUserTemplate(String templateId);
	
	public UserTemplateModel createUserTemplate(UserTemplateModel templateModel);
	
	public UserTemplateModel updateUserTemplate(String templateId, UserTemplateModel templateModel);
	
	public UserTemplateModel deleteUserTemplate(String templateId);
	
}
