package com.cyrovik.dashboardhub.connectors.impl.genericServer;

import java.util.concurrent.Callable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.util.MultiValueMap;

/**
 * Retry helper for single HTTP calls: repeats the call on rate limiting (429) and server errors
 * (5xx), with backoff and jitter.
 */
public class RequestEnhancements {

	/**
	 * The Constant log.
	 */
	private static final Logger log = LoggerFactory.getLogger(RequestEnhancements.class);

	/** The Constant DEFAULT_MAX_RETRIES. */
	private static final int DEFAULT_MAX_RETRIES = 4;

	/**
	 * Execute retrying.
	 *
	 * @param <T> the generic type
	 * @param requestFunction the request function
	 * @return the response entity
	 * @throws Exception the exception
	 */
	static <T> ResponseEntity<T> executeRetrying(Callable<ResponseEntity<T>> requestFunction) throws Exception {
		// Four retries means at most five calls in total.
		return executeRetrying(requestFunction, DEFAULT_MAX_RETRIES);
	}

	/**
	 * Tries the request in case of rate limiters or errors. Other errors are not handled.
	 *
	 * @param <T> the generic type
	 * @param requestFunction the request function
	 * @param maxRetries the max retries
	 * @return the response entity
	 * @throws Exception the exception
	 */
	static <T> ResponseEntity<T> executeRetrying(Callable<ResponseEntity<T>> requestFunction, int maxRetries) throws Exception {
		return executeRetrying(requestFunction, maxRetries, 0);
	}

	/**
	 * Execute retrying.
	 *
	 * @param <T> the generic type
	 * @param requestFunction the request function
	 * @param maxRetries the max retries
	 * @param retryCount the retry count
	 * @return the response entity
	 * @throws Exception the exception
	 */
	private static <T> ResponseEntity<T> executeRetrying(Callable<ResponseEntity<T>> requestFunction, int maxRetries, int retryCount) throws Exception {
		ResponseEntity<T> response = requestFunction.call();

		final int status = response.getStatusCode().value();
		// Only 429 and 5xx are retried. Other statuses are returned unchanged, and exceptions from
		// the call propagate without a retry.
		if (status == 429 || (status >= 500 && status <= 599)) {
			if (maxRetries > 0) {
				int delay;
				try {
					// Retry-After is read as whole seconds. A missing or non-numeric value (such
					// as an HTTP date) fails to parse and falls back to exponential backoff: 2, 4,
					// 8, 16 s for retryCount 0..3.
					delay = Integer.parseInt(response.getHeaders().getFirst("Retry-After"));
				} catch (Throwable e) {
					delay = 2 * (int) Math.pow(2, retryCount);
				}
				// For a delay of 2 s: 2000 ms + jitter(1000), which is 700..2299 ms, so the sleep
				// is 2700..4299 ms.
				int sleep = delay * 1000 + jitter(delay * 500);
				try {
					Thread.sleep(sleep);
				} catch (InterruptedException e) {
					// Just exit
					Thread.currentThread().interrupt();
					return response;
				}
				maxRetries--;
				retryCount++;
				// Recursion depth is bounded by maxRetries.
				return executeRetrying(requestFunction, maxRetries, retryCount);
			} else {
				log.debug("MaxRetries exhausted after trying {} times.", retryCount);
				
				// After the retries run out, a 429 is reported as 503, so callers treat it as a
				// server failure.
				if(status == 429) {
					// Ugly, as this can also be from the server.
					response = 
							new ResponseEntity(response.getBody(), response.getHeaders(), HttpStatus.SERVICE_UNAVAILABLE);
				}
			}
		}
		return response;
	}

	/**
	 * Jitter.
	 *
	 * @param addJitterMax the add jitter max
	 * @return the int
	 */
	private static int jitter(int addJitterMax) {
		final int jitterMin = 700;
		final int jitterMax = 1300 + addJitterMax;
		// Result lies in [700, 1300 + addJitterMax) ms.
		return (int) Math.floor(Math.random() * (jitterMax - jitterMin)) + jitterMin;
	}

}
