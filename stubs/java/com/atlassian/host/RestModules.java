// Stand-in for the host's REST module type: Jersey 1 with a JAXB-aware Jackson JSON provider, under /rest/*.
package com.atlassian.host;

import com.atlassian.annotations.security.AdminOnly;
import com.atlassian.annotations.security.AnonymousSiteAccess;
import com.atlassian.annotations.security.SystemAdminOnly;
import com.atlassian.annotations.security.UnlicensedSiteAccess;
import com.atlassian.annotations.security.UnrestrictedAccess;
import com.atlassian.confluence.user.AuthenticatedUserThreadLocal;
import com.atlassian.confluence.user.ConfluenceUser;
import com.atlassian.plugins.rest.common.security.AnonymousAllowed;
import com.sun.jersey.api.core.DefaultResourceConfig;
import com.sun.jersey.api.core.ResourceConfig;
import com.sun.jersey.api.model.AbstractMethod;
import com.sun.jersey.core.spi.component.ComponentContext;
import com.sun.jersey.core.spi.component.ioc.IoCComponentProvider;
import com.sun.jersey.core.spi.component.ioc.IoCComponentProviderFactory;
import com.sun.jersey.core.spi.component.ioc.IoCInstantiatedComponentProvider;
import com.sun.jersey.spi.container.ContainerRequestFilter;
import com.sun.jersey.spi.container.ContainerResponseFilter;
import com.sun.jersey.spi.container.ResourceFilter;
import com.sun.jersey.spi.container.ResourceFilterFactory;
import com.sun.jersey.spi.container.WebApplication;
import com.sun.jersey.spi.container.servlet.ServletContainer;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.net.URI;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.Path;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response;

import org.codehaus.jackson.jaxrs.JacksonJaxbJsonProvider;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.annotation.ClassPathScanningCandidateComponentProvider;
import org.springframework.core.type.filter.AnnotationTypeFilter;

/**
 * A &lt;rest key path version&gt; module serves the root resources (classes with @Path) of its &lt;package&gt;s
 * and their subpackages at /rest{path}/{version}; each resource is created through the plug-in's Spring context.
 * A resource method needs a signed-in user (else 401) unless it or its class is marked @AnonymousAllowed (REST v1)
 * or @UnrestrictedAccess, @AnonymousSiteAccess or @UnlicensedSiteAccess (REST v2); @AdminOnly and
 * @SystemAdminOnly need an administrator (else 403).
 */
public class RestModules extends HttpServlet implements HostPlugin.ModuleHandler {

    private static final Logger log = LoggerFactory.getLogger(RestModules.class);

    private static final List<Class<? extends Annotation>> OPEN = List.of(AnonymousAllowed.class,
            UnrestrictedAccess.class, AnonymousSiteAccess.class, UnlicensedSiteAccess.class);
    private static final List<Class<? extends Annotation>> ADMIN = List.of(AdminOnly.class, SystemAdminOnly.class);

    private final Map<String, ServletContainer> containers = new ConcurrentHashMap<>();
    private final UserDirectory users;
    private ModuleFactory moduleFactory;

    public RestModules(UserDirectory users) {
        this.users = users;
    }

    public void setModuleFactory(ModuleFactory moduleFactory) {
        this.moduleFactory = moduleFactory;
    }

    private static String prefix(PluginDescriptor.Module module) {
        return module.attribute("path") + "/" + module.attribute("version");
    }

    @Override
    public void enable(PluginDescriptor.Module module) throws Exception {
        Set<Class<?>> resources = new HashSet<>();
        ClassPathScanningCandidateComponentProvider scanner = new ClassPathScanningCandidateComponentProvider(false);
        scanner.addIncludeFilter(new AnnotationTypeFilter(Path.class, false));
        for (String pkg : module.children("package")) {
            for (BeanDefinition candidate : scanner.findCandidateComponents(pkg)) {
                resources.add(moduleFactory.loadClass(candidate.getBeanClassName()));
            }
        }
        DefaultResourceConfig config = new DefaultResourceConfig(resources);
        config.getSingletons().add(new JacksonJaxbJsonProvider());
        config.getFeatures().put(ResourceConfig.FEATURE_DISABLE_WADL, true);
        config.getProperties().put(ResourceConfig.PROPERTY_RESOURCE_FILTER_FACTORIES,
                Collections.singletonList(new AccessRules()));
        ServletContainer container = new ServletContainer(config) {
            @Override
            protected void initiate(ResourceConfig resourceConfig, WebApplication application) {
                application.initiate(resourceConfig, new Resources(resources));
            }
        };
        container.init((ServletConfig) new ServletModules.Config(module.getKey(), module.initParams(),
                getServletContext()));
        ServletContainer previous = containers.put(prefix(module), container);
        if (previous != null) {
            log.warn("The REST module {} replaces the one at /rest{}", module.getKey(), prefix(module));
            previous.destroy();
        }
        log.info("REST module {} at /rest{}: {} resources", module.getKey(), prefix(module), resources.size());
    }

    @Override
    public void disable(PluginDescriptor.Module module) {
        ServletContainer container = containers.remove(prefix(module));
        if (container != null) {
            container.destroy();
        }
    }

    @Override
    protected void service(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        String path = request.getPathInfo() == null ? "" : request.getPathInfo();
        for (Map.Entry<String, ServletContainer> module : containers.entrySet()) {
            // Only the exact version in the module's prefix matches here. The Atlassian REST
            // plug-in also serves each module under "latest" in place of its version number, so a
            // path such as /rest/api/latest/... gives 404 in this stub.
            if (path.startsWith(module.getKey() + "/")) {
                String base = request.getScheme() + "://" + request.getServerName() + ":" + request.getServerPort()
                        + request.getContextPath() + request.getServletPath() + module.getKey() + "/";
                String query = request.getQueryString();
                URI requestUri = URI.create(request.getRequestURL() + (query == null ? "" : "?" + query));
                module.getValue().service(URI.create(base), requestUri, request, response);
                return;
            }
        }
        response.sendError(HttpServletResponse.SC_NOT_FOUND);
    }

    /** Creates the module's resources through the plug-in's context; Jersey keeps their scope and @Context. */
    private final class Resources implements IoCComponentProviderFactory {

        private final Set<Class<?>> resources;

        Resources(Set<Class<?>> resources) {
            this.resources = resources;
        }

        @Override
        public IoCComponentProvider getComponentProvider(Class<?> type) {
            return getComponentProvider(null, type);
        }

        @Override
        public IoCComponentProvider getComponentProvider(ComponentContext context, Class<?> type) {
            if (!resources.contains(type)) {
                return null;
            }
            return new IoCInstantiatedComponentProvider() {
                @Override
                public Object getInstance() {
                    return moduleFactory.createModule(type);
                }

                @Override
                public Object getInjectableInstance(Object instance) {
                    return instance;
                }
            };
        }
    }

    /** The access each resource method asks for, checked before it runs. */
    private final class AccessRules implements ResourceFilterFactory {

        @Override
        public List<ResourceFilter> create(AbstractMethod method) {
            boolean admin = marked(method, ADMIN);
            boolean open = !admin && marked(method, OPEN);
            // Authentication and administrator rights are the only checks this stub makes. The
            // Atlassian REST plug-in also applies its XSRF check to mutating requests, rejecting
            // form-encoded posts that lack the X-Atlassian-Token header, and that check is absent
            // here.
            ContainerRequestFilter check = request -> {
                ConfluenceUser user = AuthenticatedUserThreadLocal.get();
                if (user == null && !open) {
                    throw new WebApplicationException(Response.Status.UNAUTHORIZED);
                }
                if (admin && !users.isAdmin(user)) {
                    throw new WebApplicationException(Response.Status.FORBIDDEN);
                }
                return request;
            };
            return Collections.singletonList(new ResourceFilter() {
                @Override
                public ContainerRequestFilter getRequestFilter() {
                    return check;
                }

                @Override
                public ContainerResponseFilter getResponseFilter() {
                    return null;
                }
            });
        }

        private boolean marked(AbstractMethod method, List<Class<? extends Annotation>> annotations) {
            return annotations.stream().anyMatch(annotation -> method.isAnnotationPresent(annotation)
                    || method.getResource().getResourceClass().isAnnotationPresent(annotation));
        }
    }
}
