// Stand-in for the host's sign-in: each request's user from Basic auth, kept in AuthenticatedUserThreadLocal.
package com.atlassian.host;

import com.atlassian.confluence.user.AuthenticatedUserThreadLocal;
import com.atlassian.confluence.user.ConfluenceUser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * No Authorization header: anonymous. Wrong credentials: 401. A request this host sent to itself with a trusted
 * token is signed in as the user it names.
 */
public class SignInFilter implements Filter {

    public static final String TRUST_TOKEN_HEADER = "X-Host-Trust-Token";
    public static final String TRUSTED_USER_HEADER = "X-Host-Trusted-User";

    private final UserDirectory users;
    private final String trustToken;

    public SignInFilter(UserDirectory users, String trustToken) {
        this.users = users;
        this.trustToken = trustToken;
    }

    @Override
    public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain chain)
            throws IOException, ServletException {
        HttpServletRequest request = (HttpServletRequest) servletRequest;
        // Only Basic auth or the trust headers sign a user in. Confluence also keeps users signed
        // in through their login session, which this stub has no notion of.
        String authorization = request.getHeader("Authorization");
        ConfluenceUser user = null;
        if (trustToken.equals(request.getHeader(TRUST_TOKEN_HEADER))) {
            user = users.getUser(request.getHeader(TRUSTED_USER_HEADER));
        } else if (authorization != null && authorization.regionMatches(true, 0, "Basic ", 0, 6)) {
            user = basicUser(authorization.substring(6).trim());
            if (user == null) {
                HttpServletResponse response = (HttpServletResponse) servletResponse;
                response.setHeader("WWW-Authenticate", "Basic realm=\"host\"");
                response.sendError(HttpServletResponse.SC_UNAUTHORIZED);
                return;
            }
        }
        AuthenticatedUserThreadLocal.set(user);
        try {
            chain.doFilter(servletRequest, servletResponse);
        } finally {
            AuthenticatedUserThreadLocal.set(null);
        }
    }

    private ConfluenceUser basicUser(String credentials) {
        try {
            String[] nameAndPassword = new String(Base64.getDecoder().decode(credentials), StandardCharsets.UTF_8)
                    .split(":", 2);
            return nameAndPassword.length == 2 ? users.authenticate(nameAndPassword[0], nameAndPassword[1]) : null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    @Override
    public void init(FilterConfig filterConfig) {
    }

    @Override
    public void destroy() {
    }
}
