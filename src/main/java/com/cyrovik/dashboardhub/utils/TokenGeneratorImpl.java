/*
 * Builds a token by serializing the content to JSON with the mapper and encrypting it with the
 * backend cipher, and reverses both steps to read a token back. Any failure, including unavailable
 * encryption keys, surfaces as an unchecked RuntimeException carrying the cause.
 */
package com.cyrovik.dashboardhub.utils;

import com.cyrovik.dashboardhub.utils.crypto.Crypto;
import com.cyrovik.dashboardhub.utils.deserializer.DHObjectMapper;
import com.cyrovik.dashboardhub.web.models.TokenContentModel;

import javax.inject.Inject;

import org.springframework.stereotype.Service;

@Service
public class TokenGeneratorImpl implements TokenGenerator{

	@Inject
	private Crypto crypto;
	@Inject
	private DHObjectMapper mMapper;

	

	@Override
	public String generate(TokenContentModel tokenContent) {
		try {

			String rawToken = mMapper.writeValueAsString(tokenContent);
			String encryptedToken = crypto.encryptBackend(rawToken);
			return encryptedToken;
		} catch(Exception e) {
			throw new RuntimeException("Problems with a token generation",e);
		}
	}

	@Override
	public TokenContentModel getTokenContent(String token)  {
		try {
			// decryptBackend retries with the backend tool when the datasource key fails, so
			// tokens encrypted under either key are accepted.
			String json = crypto.decryptBackend(token);
			return mMapper.readValue(json, TokenContentModel.class);
		} catch (Exception e) {
			throw new RuntimeException("Problem recovering a token content",e);
		}
	}
}
