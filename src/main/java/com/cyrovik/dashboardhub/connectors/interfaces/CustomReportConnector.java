/*
 * Extends the base connector with one operation: run a request described by a RequestConfig and
 * return the whole response entity. The nested bean only carries the request parts and checks none
 * of them.
 */
package com.cyrovik.dashboardhub.connectors.interfaces;

import com.atlassian.sal.api.net.Request;

import java.util.Map;

import org.springframework.http.ResponseEntity;
import org.springframework.util.MultiValueMap;

/**
 * A connector that runs the free-form requests of custom reports.
 */
public interface CustomReportConnector extends DHConnector {

	/**
	 * Returns a raw ResponseEntity, so the signature does not fix the body type.
	 */
	ResponseEntity executeRequest(RequestConfig rConfig);

	/**
	 * One custom-report request: URL, method, headers, params and body.
	 */
	public static class RequestConfig {

		private String url;
		private Request.MethodType method;
		private Map<String, String> headers;
		/**
		 * A multi-value map, so one name can carry several values, for example status=open and
		 * status=done.
		 */
		private MultiValueMap<String, String> params;
		private String body;

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public Request.MethodType getMethod() {
			return method;
		}

		public void setMethod(Request.MethodType method) {
			this.method = method;
		}

		public Map<String, String> getHeaders() {
			return headers;
		}

		public void setHeaders(Map<String, String> headers) {
			this.headers = headers;
		}

		public MultiValueMap<String, String> getParams() {
			return params;
		}

		public void setParams(MultiValueMap<String, String> params) {
			this.params = params;
		}

		public String getBody() {
			return body;
		}

		public void setBody(String body) {
			this.body = body;
		}
	}
}
