/*
 * Holds three string constants; interface fields are implicitly public, static and final.
 */
package com.cyrovik.dashboardhub.permissions;

public interface BoardPermissionConst {
	static final String ANYONE = "anyViewEdit";

	static final String SOME_EDIT = "anyViewSomeEdit";

	static final String SOME_VIEW_SOME_EDIT = "someViewSomeEdit";
}
