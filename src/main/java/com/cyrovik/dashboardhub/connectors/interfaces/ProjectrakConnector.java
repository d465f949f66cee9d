package com.cyrovik.dashboardhub.connectors.interfaces;

import java.util.List;
import java.util.Map;

public interface ProjectrakConnector extends DHConnector {
	
	/**
	 * A string literal, so unlike BigPicture's PRODUCT this is a compile-time constant and can be
	 * used in case labels.
	 */
	static final String PRODUCT = "projectrak";
	/**
	 * Same names as the HOST_TYPE fields of other connector interfaces. A class implementing two
	 * of them must qualify the name, because the simple name is ambiguous.
	 */
	static final String HOST_TYPE_CLOUD = "cloud";
	static final String HOST_TYPE_DATACENTER = "datacenter";
	static final String HOST_TYPE_SELF = "self";
	static final int MAX_PROJECTS = 1000;
	
	
	//**************** CONNECTOR METHODS ****************//
	
	public JiraConnector getJiraConnector();
	
	
	/*
	 *  GETS PQL FIELDS
	 * */
	public List<Map> getFields(boolean fetchAll);
	
	/*
	 *  GETS FIELD TYPES:
	 * */
	public List<String> getFieldTypes(boolean cf);
	
	/*
	 *  VALIDATES PQL QUERY
	 * */
	public Map validPQL(String pql);
		
	/*
	 * FETCHES PQL TASK USERS
	 * */
	public List<Map> loadPQLUsers(List<String> tasks);
	
	/*
	 * EXECUTES PQL, MAIN ENGINE OF PROJECTRAK 
	 * */
	public List<Map> execPQL(String pql, List<Integer> projectIds, Boolean includeSubtasks);
	
	/*
	 * GETS FIELD INFO PER KEY, TYPE OF KEY CHECK WETHER IS REQUIRED:
	 *  */
	public Map getField(String key, Integer customIdentifier);
	
}
