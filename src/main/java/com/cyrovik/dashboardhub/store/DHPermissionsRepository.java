/*
 * Storage contract for PermissionModel rows grouped under an Integer id. Reads can narrow by
 * permission type, by holder type, or by a map of string keys to value lists. Both delete forms
 * return an int.
 */
package com.cyrovik.dashboardhub.store;

import com.cyrovik.dashboardhub.web.models.PermissionModel;

import java.util.List;
import java.util.Map;

import javax.transaction.Transactional;

@Transactional
public interface DHPermissionsRepository extends DHRepository {

  List<PermissionModel> createPermissions(List<PermissionModel> permissions);

  List<PermissionModel> getPermissions(Integer id);

  List<PermissionModel> getPermissions(Integer id, String permissionType);

  /**
   * The map from String to list of Strings is the same shape that deletePermissions accepts to
   * choose rows.
   */
  List<PermissionModel> getPermissions(Integer id, Map<String, List<String>> permissions);

  List<PermissionModel> getPermissionsByHolderType(Integer id, String holderType);

  int deletePermissions(Integer id, Map<String, List<String>> permissions);

  int deletePermissions(Integer id, String holderType);
}
