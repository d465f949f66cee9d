// Stand-in for the host (the wiki server): loads the plug-in from its descriptor and serves its modules.
package com.atlassian.host;

import com.atlassian.plugin.PluginAccessor;
import com.atlassian.plugin.PluginState;
import com.atlassian.plugin.event.events.PluginEnabledEvent;
import com.atlassian.plugin.event.events.PluginInstalledEvent;
import com.atlassian.plugins.osgi.javaconfig.OsgiServices;
import com.atlassian.sal.api.ApplicationProperties;
import com.atlassian.sal.api.pluginsettings.PluginSettings;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.servlet.DispatcherType;

import net.java.ao.RawEntity;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * Starts Jetty (sign-in filter, servlet filters, REST modules under /rest/*, servlets under /plugins/servlet/*,
 * actions at *.action), the page store host-content.xml, the database with the plug-in's entities migrated, and
 * the plug-in's Spring context with the host's services registered before refresh; then enables the
 * plug-in's modules and publishes its installed and enabled events. Settings (system properties): host.port
 * (8090), host.version (8.9.0), host.users (a users file; default host-users.txt on the classpath), host.data
 * (the database folder; default dashboardhub-host in the temporary folder), host.readOnly (false) and
 * host.whitelist (comma-separated URL prefixes allowed outbound; none: all).
 */
public final class HostLauncher {

    private static final Logger log = LoggerFactory.getLogger(HostLauncher.class);

    private static final String DESCRIPTOR = "/atlassian-plugin.xml";
    private static final String CONTENT = "/host-content.xml";
    private static final String PLUGIN_CONFIGURATION =
            "com.cyrovik.dashboardhub.confluence.config.DashboardHubJavaConfig";

    private Server server;
    private HostDatabase database;
    private HostPlugin plugin;
    private AnnotationConfigApplicationContext context;
    private int port;

    private HostLauncher() {
    }

    public static void main(String[] args) throws Exception {
        HostLauncher host = start(Integer.getInteger("host.port", 8090), System.getProperty("host.version", "8.9.0"),
                new File(System.getProperty("host.data",
                        new File(System.getProperty("java.io.tmpdir"), "dashboardhub-host").getPath())));
        Runtime.getRuntime().addShutdownHook(new Thread(host::stop));
        System.out.println("The host runs at http://localhost:" + host.getPort());
        host.server.join();
    }

    /** Starts the host on the port (0: a free one) as the given host version, with its database in the folder. */
    public static HostLauncher start(int port, String version, File dataFolder) throws Exception {
        HostLauncher host = new HostLauncher();
        try {
            host.run(port, version, dataFolder);
        } catch (Exception | Error e) {
            host.stop();
            throw e;
        }
        return host;
    }

    public int getPort() {
        return port;
    }

    private void run(int requestedPort, String version, File dataFolder) throws Exception {
        UserDirectory users = new UserDirectory(usersFile(), Locale.UK);
        String trustToken = UUID.randomUUID().toString();
        RestModules rest = new RestModules(users);
        ServletModules servlets = new ServletModules(Integer.parseInt(version.split("\\.")[0]) >= 9);
        VelocityTemplateRenderer renderer = new VelocityTemplateRenderer();
        HostContent content;
        try (InputStream store = HostLauncher.class.getResourceAsStream(CONTENT)) {
            content = new HostContent(store);
        }
        ActionModules actions = new ActionModules(renderer, content);
        MacroModules macros = new MacroModules();

        server = new Server(requestedPort);
        ServletContextHandler web = new ServletContextHandler(ServletContextHandler.NO_SESSIONS);
        web.setContextPath("/");
        web.addFilter(new FilterHolder(new SignInFilter(users, trustToken)), "/*", EnumSet.of(DispatcherType.REQUEST));
        web.addFilter(new FilterHolder(servlets), "/*", EnumSet.of(DispatcherType.REQUEST));
        web.addServlet(new ServletHolder(rest), "/rest/*");
        web.addServlet(new ServletHolder(servlets), "/plugins/servlet/*");
        web.addServlet(new ServletHolder(actions), "*.action");
        server.setHandler(web);
        server.start();
        port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
        String baseUrl = "http://localhost:" + port;

        database = new HostDatabase("jdbc:hsqldb:file:" + new File(dataFolder, "db").getAbsolutePath()
                + ";hsqldb.tx=mvcc");
        HostActiveObjects activeObjects = new HostActiveObjects(database);
        HostPluginSettings settings = new HostPluginSettings(database);
        PluginDescriptor descriptor = PluginDescriptor.read(DESCRIPTOR);
        activeObjects.migrate(entities(descriptor));
        plugin = new HostPlugin(descriptor, installed(settings.createSettingsForKey("host"), descriptor.getKey()));
        plugin.addHandler("rest", rest);
        plugin.addHandler("servlet", servlets);
        plugin.addHandler("servlet-filter", servlets);
        plugin.addHandler("xwork", actions);
        plugin.addHandler("xhtml-macro", macros);
        HostEventPublisher events = new HostEventPublisher();

        // Relative URLs get an empty context path here, so the plug-in always sees the host at the
        // server root, whereas a real Confluence server may run under a non-empty context path.
        OsgiServices.exportOsgiService(ApplicationProperties.class,
                new HostApplicationProperties(baseUrl, "", version));
        OsgiServices.exportOsgiService(PluginAccessor.class, new HostPluginAccessor(plugin));
        context = new AnnotationConfigApplicationContext();
        ConfigurableListableBeanFactory beans = context.getBeanFactory();
        // The host's services go straight into the plug-in's own Spring context as named
        // singletons before the refresh, whereas in Confluence the plugin framework builds the
        // plug-in's context and the plug-in imports those services through OSGi.
        beans.registerSingleton("com.atlassian.sal.api.user.UserManager", users);
        beans.registerAlias("com.atlassian.sal.api.user.UserManager", "permissionManager");
        beans.registerSingleton("activeObjects", activeObjects);
        beans.registerSingleton("transactionTemplate", new HostTransactionTemplate(database));
        beans.registerSingleton("pluginSettingsFactory", settings);
        beans.registerSingleton("pluginController", new HostPluginController(plugin));
        beans.registerSingleton("eventPublisher", events);
        beans.registerSingleton("licensing", new HostLicensing(descriptor.getKey()));
        beans.registerSingleton("trustedRequestFactory", new HostRequestFactory(baseUrl, trustToken));
        beans.registerSingleton("whitelist", new HostWhitelist(listSetting("host.whitelist")));
        beans.registerSingleton("content", content);
        beans.registerSingleton("xhtmlContent", macros);
        beans.registerSingleton("siteSettings",
                new HostSiteSettings(baseUrl, Boolean.getBoolean("host.readOnly"), content));
        beans.registerSingleton("templateRenderer", renderer);
        context.register(Class.forName(PLUGIN_CONFIGURATION));
        plugin.setState(PluginState.ENABLING);
        context.refresh();

        ModuleFactory moduleFactory = context.getBean(ModuleFactory.class);
        rest.setModuleFactory(moduleFactory);
        servlets.setModuleFactory(moduleFactory);
        actions.setModuleFactory(moduleFactory);
        macros.setModuleFactory(moduleFactory);
        plugin.enable();
        events.publish(new PluginInstalledEvent(plugin));
        events.publish(new PluginEnabledEvent(plugin));
    }

    /** Stops the plug-in, the web server and the database. */
    public void stop() {
        try {
            if (plugin != null) {
                plugin.disable();
            }
            if (context != null) {
                context.close();
            }
            if (server != null) {
                server.stop();
            }
        } catch (Exception e) {
            log.error("The host did not stop cleanly", e);
        } finally {
            if (database != null) {
                database.dispose();
            }
        }
    }

    private static InputStream usersFile() throws IOException {
        String file = System.getProperty("host.users");
        return file != null ? new FileInputStream(file) : HostLauncher.class.getResourceAsStream("/host-users.txt");
    }

    private static List<String> listSetting(String name) {
        return Arrays.stream(System.getProperty(name, "").split(",")).map(String::trim)
                .filter(value -> !value.isEmpty()).collect(Collectors.toList());
    }

    /** The date the plug-in was first installed in this host's database. */
    private static Date installed(PluginSettings hostSettings, String pluginKey) {
        Object installed = hostSettings.get(pluginKey + ".installed");
        if (installed == null) {
            installed = System.currentTimeMillis();
            hostSettings.put(pluginKey + ".installed", installed);
        }
        return new Date((Long) installed);
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends RawEntity<?>>[] entities(PluginDescriptor descriptor) throws Exception {
        List<Class<?>> entities = new ArrayList<>();
        for (PluginDescriptor.Module module : descriptor.getModules()) {
            if (module.getType().equals("ao")) {
                for (String entity : module.children("entity")) {
                    entities.add(Class.forName(entity));
                }
            }
        }
        return entities.toArray(new Class[0]);
    }
}
