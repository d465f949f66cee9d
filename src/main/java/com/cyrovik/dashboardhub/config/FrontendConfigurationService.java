/*
 * Assembles the configuration object handed to the frontend and can serialize any such object as
 * Base64 JSON. The configuration holds dashboard paths, license status, instance details, per-user
 * session data with a generated token, and optional analytics settings. createConfig reads the
 * baseURL property and the logged-in user once, then passes them through private builders, so all
 * sections describe the same host and user. License status is also fetched once and shared by the
 * license, instance and session sections. init captures the product name and must run before
 * createConfig.
 */
package com.cyrovik.dashboardhub.config;

import com.cyrovik.dashboardhub.analytics.AnalyticsConfigSrv;
import com.cyrovik.dashboardhub.config.frontedModel.AnalyticsConfigModel;
import com.cyrovik.dashboardhub.config.frontedModel.DashboardHub;
import com.cyrovik.dashboardhub.config.frontedModel.FrontendConfigModel;
import com.cyrovik.dashboardhub.config.frontedModel.InstanceInfo;
import com.cyrovik.dashboardhub.config.frontedModel.SessionData;
import com.cyrovik.dashboardhub.config.frontedModel.User;
import com.cyrovik.dashboardhub.config.interfaces.DHAccessModeService;
import com.cyrovik.dashboardhub.controllers.AccessManagementController;
import com.cyrovik.dashboardhub.license.LicenseStatusJsonBean;
import com.cyrovik.dashboardhub.services.ApplicationPropertiesAccesor;
import com.cyrovik.dashboardhub.services.DHSessionService;
import com.cyrovik.dashboardhub.services.DHUserService;
import com.cyrovik.dashboardhub.services.DashboardHubPluginManager;
import com.cyrovik.dashboardhub.services.UserPermissionsService;
import com.cyrovik.dashboardhub.services.model.AppUser;
import com.cyrovik.dashboardhub.utils.deserializer.DHObjectMapper;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.web.util.UriComponents;
import org.springframework.web.util.UriComponentsBuilder;

@Service
public class FrontendConfigurationService {
    private static final Logger log = LoggerFactory.getLogger(FrontendConfigurationService.class);

    @Inject
    private DashboardHubPluginManager dhLicenseManager;

    @Inject
    private ApplicationPropertiesAccesor applicationProperties;

    @Inject
    private DHUserService authenticatedUserService;

    @Inject
    private DHAccessModeService accessModeService;
    
    @Inject
    private AccessManagementController accessManagementController;
    
    @Inject
    private UserPermissionsService userAppPermissionsService;
    
    @Inject
    private DHObjectMapper mapper;

    @Inject
    private DHSessionService dhSessionService;

    @Inject
    private AnalyticsConfigSrv analyticsConfigSrv;

    /**
     * Cached application name, set in init and reused by the instance and dashboard sections.
     */
    private String product;

    @PostConstruct
    public void init() {
        this.product = this.applicationProperties.getApplicationName();
    }

    public com.cyrovik.dashboardhub.config.frontedModel.FrontendConfigModel createConfig(boolean isExternal) {
        // A null default is passed, so a missing baseURL reaches getDashboardHub, where
        // fromHttpUrl throws on it.
        String baseURL = this.applicationProperties.getAppProperty("baseURL", null);
        // May be null for anonymous access; getSessionData, getUser and the permissions service
        // each check for that case.
        AppUser appUser = this.authenticatedUserService.getLoggedInUser();
        com.cyrovik.dashboardhub.config.frontedModel.FrontendConfigModel config = new com.cyrovik.dashboardhub.config.frontedModel.FrontendConfigModel();

        config.setDashboardHub(this.getDashboardHub(baseURL));
        LicenseStatusJsonBean licenseStatus = this.dhLicenseManager.getLicenseStatus();
        config.setLicense(licenseStatus);
        config.setInstanceInfo(this.getInstanceInfo(licenseStatus, baseURL));
        config.setSessionData(this.getSessionData(appUser, baseURL, licenseStatus));
        // The token is set only after getSessionData has built the session object; isExternal is
        // passed straight to the token generator.
        config.getSessionData().setToken(this.dhSessionService.generateToken(isExternal));
        //TODO parametrize
        config.setJsdPortal("https://support.example/servicedesk/customer/portal/7");

        config.setExternal(isExternal);
        config.setAppAdminConfig(false);
        // Null when no analytics key is configured.
        config.setAnalyticsConfig(this.getAnalyticsConfig());
        return config;
    }

    /**
     * Defaults isExternal to false.
     */
    public com.cyrovik.dashboardhub.config.frontedModel.FrontendConfigModel createConfig() {
        return this.createConfig(false);
    }

    /**
     * The JSON is Base64-encoded from its UTF-8 bytes.
     */
    public String serializeConfig(Object config) throws IOException {
        String json = this.mapper.writeValueAsString(config);
        // For example, {"a":1} becomes eyJhIjoxfQ==.
        return Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8));
    }

    private SessionData getSessionData(AppUser appUser, String baseURL, LicenseStatusJsonBean licenseStatus) {
        SessionData sessionData = new SessionData();

        sessionData.setHost(baseURL);
        sessionData.setThreeLo(false);
        // The admin flag comes from the user service rather than from appUser, so it is evaluated
        // regardless of the null check below.
        sessionData.setAdmin(authenticatedUserService.isLoggedUserAdmin());
        sessionData.setUser(this.getUser(appUser));
        // Anonymous sessions fall back to the application's default locale; a user's locale is
        // written with toString, such as en_US.
        if (appUser != null) {
            sessionData.setLocale(appUser.getLocale().toString());
        } else {
            sessionData.setLocale(this.applicationProperties.getDefaultLocale().toString());
        }

        // appUser is passed on as is, possibly null; UserPermissionsServiceImpl then sets both
        // permission flags to false.
        sessionData.setPermissions(this.userAppPermissionsService.getPermissions(appUser));
        
        sessionData.setLicense(licenseStatus);

        return sessionData;
    }

    private InstanceInfo getInstanceInfo(LicenseStatusJsonBean licenseStatus, String baseURL) {
        InstanceInfo instanceInfo = new InstanceInfo();
        // The addon key and the licensed flag come from the shared license status, while the addon
        // path and the instance are both the raw base URL.
        instanceInfo.setAddonKey(licenseStatus.getKey());        
        instanceInfo.setAddonPath(baseURL);
        instanceInfo.setInstance(baseURL);
        instanceInfo.setLite(false);
        instanceInfo.setLicensed(licenseStatus.isValid());
        instanceInfo.setProduct(this.product);
        instanceInfo.setVersion(this.dhLicenseManager.getPluginVersion());
        // Both portal-related flags are read from the access management controller each time a
        // config is built.
        instanceInfo.setCustomerPortalEnabled(accessManagementController.isCustomerPortalEnabled());
        instanceInfo.setJsmLicensedForUse(accessManagementController.isJsmLicensedForUse());

        return instanceInfo;
    }

    private DashboardHub getDashboardHub(String baseURL) {
        UriComponents uriComponents = UriComponentsBuilder.fromHttpUrl(baseURL).build();
        DashboardHub dh = new DashboardHub();

        dh.setHosting("server");
        dh.setBaseURL(baseURL);
        dh.setContextPath((uriComponents.getPath() == null) ? "" : uriComponents.getPath());
        dh.setApiPath("rest/dashboardhub/1.0");
        dh.setProduct(this.product);
        dh.setProxyPath("/rest/proxy/1.0/resource");
        dh.setInternalSharedDashboardPath(this.applicationProperties.getInternalSharedDashboardPath());
        dh.setSharedDashboardPath(this.applicationProperties.getSharedDashboardPath());
        // The read-only flag reflects the access mode at the moment the config is built.
        dh.setReadOnly(this.accessModeService.isReadOnlyAccessModeEnabled());

        return dh;
    }

    private User getUser(AppUser appUser) {
        User user = new User();
        // Anonymous users get a User with no account id set.
        if (appUser != null) {
            user.setAccountId(appUser.getKey());
        }
        return user;
    }

    private AnalyticsConfigModel getAnalyticsConfig() {
        String  amplitudeApiKey = this.analyticsConfigSrv.getAmplitudeKey();
        // Without a key there is no analytics section at all, and the hashed user id is never
        // requested.
        if(amplitudeApiKey == null) {
            return null;
        } else {
            AnalyticsConfigModel config = new AnalyticsConfigModel();
            config.setAmplitudeApiKey(amplitudeApiKey);
            config.setHashedUserId(this.analyticsConfigSrv.getHashedUserId());
            return config;
        }
    }

}
