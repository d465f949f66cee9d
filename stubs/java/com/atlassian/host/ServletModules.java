// Stand-in for the host's servlet and servlet-filter module types.
package com.atlassian.host;

import com.atlassian.annotations.security.AnonymousSiteAccess;
import com.atlassian.annotations.security.UnlicensedSiteAccess;
import com.atlassian.annotations.security.UnrestrictedAccess;
import com.atlassian.confluence.user.AuthenticatedUserThreadLocal;

import java.io.IOException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.Servlet;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A &lt;servlet&gt; module serves its url-patterns under /plugins/servlet; a &lt;servlet-filter&gt; module runs
 * before the host's pages at its url-patterns (requests only, not forwards). A pattern is a path, or a prefix
 * ending in /*. Each module is created through the plug-in's context and initialised with its init-params. On a
 * host of version 9 or later a servlet needs a signed-in user (else 401) unless its class is marked
 * @AnonymousSiteAccess, @UnrestrictedAccess or @UnlicensedSiteAccess.
 */
public class ServletModules extends HttpServlet implements Filter, HostPlugin.ModuleHandler {

    private static final Logger log = LoggerFactory.getLogger(ServletModules.class);

    private final List<Mounted> servlets = new CopyOnWriteArrayList<>();
    private final List<Mounted> filters = new CopyOnWriteArrayList<>();
    private final boolean signInByDefault;
    private ModuleFactory moduleFactory;

    public ServletModules(boolean signInByDefault) {
        this.signInByDefault = signInByDefault;
    }

    public void setModuleFactory(ModuleFactory moduleFactory) {
        this.moduleFactory = moduleFactory;
    }

    @Override
    public void enable(PluginDescriptor.Module module) throws Exception {
        Object instance = moduleFactory.createModule(moduleFactory.loadClass(module.getClassName()));
        Config config = new Config(module.getKey(), module.initParams(), getServletContext());
        if (instance instanceof Filter) {
            ((Filter) instance).init(config);
            // Filters run in the order their modules were enabled, and every filter runs for every
            // request at its patterns. The host's servlet-filter modules also take a location and
            // a weight, which choose where in the host's filter chain they run and in what order.
            // This stub reads neither.
            filters.add(new Mounted(module, instance));
        } else {
            ((Servlet) instance).init(config);
            servlets.add(new Mounted(module, instance));
        }
        log.info("{} module {} at {}", module.getType(), module.getKey(), module.children("url-pattern"));
    }

    @Override
    public void disable(PluginDescriptor.Module module) {
        for (List<Mounted> mounted : List.of(servlets, filters)) {
            for (Mounted one : mounted) {
                if (one.key.equals(module.getKey())) {
                    mounted.remove(one);
                    if (one.instance instanceof Filter) {
                        ((Filter) one.instance).destroy();
                    } else {
                        ((Servlet) one.instance).destroy();
                    }
                }
            }
        }
    }

    @Override
    protected void service(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        String path = request.getPathInfo() == null ? "" : request.getPathInfo();
        Mounted servlet = servlets.stream().filter(one -> one.matches(path)).findFirst().orElse(null);
        if (servlet == null) {
            response.sendError(HttpServletResponse.SC_NOT_FOUND);
        } else if (signInByDefault && AuthenticatedUserThreadLocal.get() == null && !open(servlet.instance)) {
            response.setHeader("WWW-Authenticate", "Basic realm=\"host\"");
            response.sendError(HttpServletResponse.SC_UNAUTHORIZED);
        } else {
            ((Servlet) servlet.instance).service(request, response);
        }
    }

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
            throws IOException, ServletException {
        HttpServletRequest httpRequest = (HttpServletRequest) request;
        String path = httpRequest.getRequestURI().substring(httpRequest.getContextPath().length());
        Iterator<Mounted> matching = filters.stream().filter(one -> one.matches(path))
                .collect(Collectors.toList()).iterator();
        chain(matching, chain).doFilter(request, response);
    }

    private static FilterChain chain(Iterator<Mounted> matching, FilterChain last) {
        return (request, response) -> {
            if (matching.hasNext()) {
                ((Filter) matching.next().instance).doFilter(request, response, chain(matching, last));
            } else {
                last.doFilter(request, response);
            }
        };
    }

    private static boolean open(Object servlet) {
        return List.of(AnonymousSiteAccess.class, UnrestrictedAccess.class, UnlicensedSiteAccess.class).stream()
                .anyMatch(mark -> servlet.getClass().isAnnotationPresent(mark));
    }

    @Override
    public void init(FilterConfig filterConfig) {
    }

    /** A module instance and the patterns it serves. */
    private static final class Mounted {

        private final String key;
        private final List<String> patterns;
        private final Object instance;

        Mounted(PluginDescriptor.Module module, Object instance) {
            this.key = module.getKey();
            this.patterns = module.children("url-pattern");
            this.instance = instance;
        }

        boolean matches(String path) {
            return patterns.stream().anyMatch(pattern -> pattern.endsWith("/*")
                    ? (path + "/").startsWith(pattern.substring(0, pattern.length() - 1)) : pattern.equals(path));
        }
    }

    /** A module's init-params, as servlet or filter configuration (also for the REST modules' containers). */
    static final class Config implements ServletConfig, FilterConfig {

        private final String name;
        private final Map<String, String> params;
        private final ServletContext context;

        Config(String name, Map<String, String> params, ServletContext context) {
            this.name = name;
            this.params = params;
            this.context = context;
        }

        @Override
        public String getServletName() {
            return name;
        }

        @Override
        public String getFilterName() {
            return name;
        }

        @Override
        public ServletContext getServletContext() {
            return context;
        }

        @Override
        public String getInitParameter(String parameter) {
            return params.get(parameter);
        }

        @Override
        public Enumeration<String> getInitParameterNames() {
            return Collections.enumeration(params.keySet());
        }
    }
}
