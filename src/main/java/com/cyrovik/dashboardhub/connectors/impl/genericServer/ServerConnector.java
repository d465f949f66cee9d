package com.cyrovik.dashboardhub.connectors.impl.genericServer;

import com.atlassian.sal.api.net.Request;
import com.atlassian.sal.api.net.Response;
import com.atlassian.sal.api.net.ResponseException;
import com.atlassian.sal.api.net.ReturningResponseHandler;
import com.cyrovik.dashboardhub.app.RequestFactoryWrapper;
import com.cyrovik.dashboardhub.connectors.authStrategy.strategies.AuthStrategyWithQueryParams;
import com.cyrovik.dashboardhub.connectors.authStrategy.strategies.RestAuthStrategy;
import com.cyrovik.dashboardhub.exceptions.DhUserException;
import com.cyrovik.dashboardhub.utils.deserializer.DHObjectMapper;
import com.cyrovik.dashboardhub.utils.deserializer.DHObjectMapperImpl;
import com.cyrovik.dashboardhub.web.models.DatasourceModel;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.web.util.UriComponentsBuilder;

/**
 * Connector for one datasource. init must run before any request; state is per instance, and the
 * factory hands out a new one each time.
 */
public class ServerConnector {

	/** The Constant CONNECTION_TIMEOUT. */
	public static final int CONNECTION_TIMEOUT = 30 * 1000;
	
	/** The Constant SOCKET_TIMEOUT. */
	public static final int SOCKET_TIMEOUT = 60 * 1000;

	/** The Constant log. */
	private static final Logger log = LoggerFactory.getLogger(ServerConnector.class);

	/** The request factory wrapper. */
	@Inject
	private RequestFactoryWrapper requestFactoryWrapper;

	/** The auth strategy. */
	private RestAuthStrategy authStrategy;
	
	/** The datasource. */
	private DatasourceModel datasource;
	
	/** The mapper. */
	private DHObjectMapper mapper = new DHObjectMapperImpl();

	/**
	 * Used when init receives no configuration.
	 */
	private ServerConnectorConfiguration config = new ServerConnectorConfiguration();

	/**
	 * Inits the.
	 *
	 * @param datasource the datasource
	 * @param authStrategy the auth strategy
	 */
	public void init(DatasourceModel datasource, RestAuthStrategy authStrategy) {
		this.init(datasource, authStrategy, null);
	}

	public void init(DatasourceModel datasource, RestAuthStrategy authStrategy, ServerConnectorConfiguration config) {
		this.datasource = datasource;
		this.authStrategy = authStrategy;
		// A null config keeps the current configuration rather than clearing it.
		if (config != null) {
			this.config = config;
		}
	}

	public String getURL() {
		// A configured API base URL takes precedence over the datasource URL.
		return config.getUrlBaseForAPIs() == null ? datasource.getUrl() : config.getUrlBaseForAPIs();
	}

	public boolean isCloud() {
		return datasource.getType().equals("cloud");
	}
	
	public <T> T getProperty(String propName, Class<T> clazz) {
		return config.getProperty(propName, clazz);
	}

	/**
	 * Apply authentication strategy.
	 *
	 * @param request the request
	 * @param builder the builder
	 */
	public void applyAuthenticationStrategy(Request request, UriComponentsBuilder builder) {
		authStrategy.applyAuthenticationStrategy(request, builder);
	}

	/**
	 * Apply authentication query params.
	 *
	 * @param builder the builder
	 */
	private void applyAuthenticationQueryParams(UriComponentsBuilder builder) {
		if (authStrategy instanceof AuthStrategyWithQueryParams) {
			AuthStrategyWithQueryParams authStrategyWithParams = (AuthStrategyWithQueryParams) authStrategy;
			authStrategyWithParams.addParameters(builder);
		}
	}

	/**
	 * Execute request.
	 *
	 * @param <T> the generic type
	 * @param request the request
	 * @param clazz the clazz
	 * @return the response entity
	 * @throws Exception the exception
	 */
	private <T> ResponseEntity<T> executeRequest(Request request, Class<T> clazz) throws Exception {
		// Every request goes through the retry helper; the same Request object is executed again
		// on each attempt.
		return RequestEnhancements.executeRetrying(() -> oneTimeExecuteRequest(request, clazz));
	}
	
	/**
	 * Execute request.
	 *
	 * @param <T> the generic type
	 * @param request the request
	 * @param clazz the clazz
	 * @return the response entity
	 * @throws Exception the exception
	 */
	private <T> ResponseEntity<T> oneTimeExecuteRequest(Request request, Class<T> clazz) throws Exception {
		// Timeouts are in milliseconds (30 s connect, 60 s read) and are set again before every
		// attempt.
		request.setConnectionTimeout(CONNECTION_TIMEOUT);
		request.setSoTimeout(SOCKET_TIMEOUT);
		
		return request.executeAndReturn(new ReturningResponseHandler<Response, ResponseEntity<T>>() {

			@SuppressWarnings("unchecked")
			@Override
			public ResponseEntity<T> handle(Response response) throws ResponseException {
				// Let the auth strategy inspect the response headers.
				authStrategy.analyzeHeaders(response);
				
				// Special case for InputStreams
				if(InputStream.class == clazz) {
					// The body is read here, while its connection is still open (it is released once
					// handle returns), and handed over as a stream of those bytes.
					// HttpStatus.valueOf throws for status codes Spring does not know.
					try (InputStream body = response.getResponseBodyAsStream()) {
						return new ResponseEntity<T>((T) (body == null ? null : new ByteArrayInputStream(body.readAllBytes())),
								reformatHeaders(response.getHeaders()),
								HttpStatus.valueOf(response.getStatusCode()));
					} catch (IOException e) {
						throw new ResponseException(e);
					}
				} else if(String.class == clazz) {
					return new ResponseEntity<T>((T)response.getResponseBodyAsString(),
							reformatHeaders(response.getHeaders()),
							HttpStatus.valueOf(response.getStatusCode()));
				} else {
					try {
						// A mapping failure on a status below 400 is rethrown; it reaches the
						// generic catch in executeRequest and ends as an empty 500.
						return new ResponseEntity<T>(mapper.readValue(response.getResponseBodyAsString(), clazz),
								reformatHeaders(response.getHeaders()),
								HttpStatus.valueOf(response.getStatusCode()));
					} catch(IOException e) {
						// On 4xx/5xx an unmappable body is returned as a String despite T, so
						// callers must not assume the body type on error statuses.
						if(response.getStatusCode() < 400) {
							throw new RuntimeException(e);
						}
					}
					// Else error, just return the string as it may not be
					// 'mappable'
					return new ResponseEntity<T>((T) response.getResponseBodyAsString(),
							reformatHeaders(response.getHeaders()),
							HttpStatus.valueOf(response.getStatusCode()));
				}
			}
		});
	}
	
	private LinkedMultiValueMap<String, String> reformatHeaders(Map<String, String> headers) {
		LinkedMultiValueMap<String, String> reformattedHeaders = new LinkedMultiValueMap<>();
		
		for(String name : headers.keySet()) {
			// Each header value is split on commas and trimmed: "gzip, br" becomes ["gzip", "br"].
			// getFirst later returns only the first piece.
			List<String> splittedHeaders = Arrays.stream(headers.get(name).split(",")).map(String::trim).collect(Collectors.toList());
			reformattedHeaders.addAll(name, splittedHeaders);
		}
		
		return reformattedHeaders;
	}

	/**
	 * Execute request.
	 *
	 * @param <T> the generic type
	 * @param method the method
	 * @param path the path
	 * @param params the params
	 * @param clazz the clazz
	 * @return the response entity
	 */
	public <T> ResponseEntity<T> executeRequest(Request.MethodType method, String path, Map<String, ?> params,
			Class<T> clazz) {
		// No body, so a POST sends params as JSON.
		return executeRequest(method, path, params, Collections.emptyMap(), clazz);
	}


	/**
	 * Execute request.
	 *
	 * @param <T> the generic type
	 * @param method the method
	 * @param path the path
	 * @param params the params
	 * @param headers headers
	 * @param paramBody (optional) post body for post requests
	 * @param clazz the clazz
	 * @return the response entity
	 */
	public <T> ResponseEntity<T> executeRequest(Request.MethodType method, String path, Map<String, ?> params,
			Map<String, String> headers, String paramBody, Class<T> clazz) {
		// Paths starting with "http" are used as is; others are appended to getURL(). fromHttpUrl
		// rejects malformed URLs here, outside the try, so that exception reaches the caller.
		UriComponentsBuilder builder = UriComponentsBuilder.fromHttpUrl(path.startsWith("http") ? path : getURL() + path);
		String body = paramBody;

		try {
			// GET, and POST with an explicit body, send params as query parameters. POST without a
			// body sends them as JSON. Every other method is rejected.
			if ((method == Request.MethodType.GET) || (method == Request.MethodType.POST && body != null)) {
				if (params != null) {
					LinkedMultiValueMap<String, String> p = new LinkedMultiValueMap<String, String>();
					for (String key : params.keySet()) {
						Object value = params.get(key);
						// List values become repeated parameters; others use toString. A null
						// value throws, and the call ends as a 500 response.
						List<String> actualValue = (value instanceof List) ? ((List<String>) value)
								: Arrays.asList(value.toString());
						log.debug(key + " -> " + value + " -> " + actualValue);
						p.put(key, actualValue);
					}
					builder.queryParams(p);
				}
			} else if (method == Request.MethodType.POST && paramBody == null) {
				// Without an explicit body, the params are sent as JSON body
				body = mapper.writeValueAsString(params);
				log.debug("post body -> " + builder.toUriString() + " // " + body);

			} else {
				throw new UnsupportedOperationException(
						String.format("Method not supported for %s: %s", builder.toUriString(), method));
			}

			// Auth query params must be added before the URI string is built below, or they would
			// not be in the request URL.
			applyAuthenticationQueryParams(builder);

			Request request = requestFactoryWrapper.createRequest(method, builder.toUriString());

			// Runs after createRequest because the strategy works on the Request; the URL is
			// already fixed at this point.
			applyAuthenticationStrategy(request, builder);
			request.setHeader("Accept", MediaType.APPLICATION_JSON.toString());

			// Caller headers are set after Accept and the auth strategy.
			if (headers != null && !headers.isEmpty()) {
				headers.entrySet().stream().forEach(entry -> {
					request.setHeader(entry.getKey(), entry.getValue());
				});
			}
			if (body != null) {
				request.setRequestBody(body, MediaType.APPLICATION_JSON.toString());
			}

			log.debug(method + " path -> " + builder.toUriString());

			return executeRequest(request, clazz);
		} catch (UnsupportedOperationException uoe) {
			throw uoe;
		} catch (DhUserException due) {
			throw due;
		} catch (Exception e) {
			log.error("Problems with the request: " + builder.toUriString(), e);
		}
		return new ResponseEntity<>(HttpStatus.INTERNAL_SERVER_ERROR);
	}

	/**
	 * Execute request.
	 *
	 * @param <T> the generic type
	 * @param method the method
	 * @param path the path
	 * @param params the params
	 * @param headers http headers
	 * @param clazz the clazz
	 * @return the response entity
	 */
	public <T> ResponseEntity<T> executeRequest(Request.MethodType method, String path, Map<String, ?> params,
			Map<String, String> headers, Class<T> clazz) {
		return executeRequest(method, path, params, headers, null, clazz);
	}

	/**
	 * Execute request.
	 *
	 * @param <T> the generic type
	 * @param path the path
	 * @param params the params
	 * @param clazz the clazz
	 * @return the response entity
	 */
	public <T> ResponseEntity<T> executeRequest(String path, Map<String, ?> params, Class<T> clazz) {
		return executeRequest(Request.MethodType.GET, path, params, clazz);
	}

	/**
	 * Execute request.
	 *
	 * @param path the path
	 * @param params the params
	 * @return the response entity
	 */
	public ResponseEntity<String> executeRequest(String path, Map<String, ?> params) {
		return executeRequest(path, params, String.class);
	}

	/**
	 * Execute request.
	 *
	 * @param path the path
	 * @return the response entity
	 */
	public ResponseEntity<String> executeRequest(String path) {
		// Null params means no query string.
		return executeRequest(path, null);
	}

}
