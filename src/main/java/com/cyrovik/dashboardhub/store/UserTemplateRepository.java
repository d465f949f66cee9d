/*
 * Storage contract for user templates addressed by template id. getUserTemplates takes a boolean
 * that selects global templates, and create, update and delete each return a UserTemplateModel.
 */
package com.cyrovik.dashboardhub.store;

import com.cyrovik.dashboardhub.web.models.UserTemplateModel;

import java.util.List;

import javax.transaction.Transactional;

@Transactional
public interface UserTemplateRepository extends DHRepository {

  List<UserTemplateModel> getUserTemplates(boolean global);
  
  UserTemplateModel getUserTemplate(String templateId);
  
  UserTemplateModel createUserTemplate(UserTemplateModel template);
  
  UserTemplateModel updateUserTemplate(String templateId, UserTemplateModel template);
  
  UserTemplateModel deleteUserTemplate(String templateId);

}
