/*
 * Base page action that builds the strings a page needs: serialized frontend configuration, app
 * configuration, static resources and base64-encoded JSON preloaded data. Subclasses override
 * getConfig, getAppConfig, validate and getPreloaded, and reuse the getPreloadedBy helpers to
 * choose which boards and datasources are preloaded. Apart from the injected collaborators, the
 * only state is tokenData; setToken must assign it before getConfig if the token's board should be
 * embedded. Failures are logged and become the string ERROR for configuration or null for
 * preloaded data, so callers get a value instead of an exception.
 */
package com.cyrovik.dashboardhub.config.action;

import com.cyrovik.dashboardhub.config.DHStaticResources;
import com.cyrovik.dashboardhub.config.DashboardHubConfig;
import com.cyrovik.dashboardhub.config.FrontendConfigurationService;
import com.cyrovik.dashboardhub.config.frontedModel.AppConfigModel;
import com.cyrovik.dashboardhub.config.frontedModel.FrontendConfigModel;
import com.cyrovik.dashboardhub.controllers.AccessManagementController;
import com.cyrovik.dashboardhub.controllers.BoardsController;
import com.cyrovik.dashboardhub.controllers.UserPreferencesController;
import com.cyrovik.dashboardhub.services.DHDefaultConfigGenerator;
import com.cyrovik.dashboardhub.services.DHUserService;
import com.cyrovik.dashboardhub.services.controllers.DatasourcesController;
import com.cyrovik.dashboardhub.services.model.AppUser;
import com.cyrovik.dashboardhub.utils.deserializer.DHObjectMapper;
import com.cyrovik.dashboardhub.web.models.BoardModel;
import com.cyrovik.dashboardhub.web.models.DashboardGadgetModel;
import com.cyrovik.dashboardhub.web.models.DatasourceModel;
import com.cyrovik.dashboardhub.web.models.TokenContentModel;
import com.cyrovik.dashboardhub.web.models.UserPreferencesModel;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DHShowActionBase implements DHAction {

    private static final Logger log = LoggerFactory.getLogger(DHShowActionBase.class);

    @Inject
    protected FrontendConfigurationService configService;

    @Inject
    protected DashboardHubConfig dashboardHubConfig;

    @Inject
    protected BoardsController boardsController;

    @Inject
    protected UserPreferencesController userPreferencesController;

    @Inject
    protected AccessManagementController accessManagementController;

    @Inject
    private DHObjectMapper mapper;

    @Inject
    private DHStaticResources dhStaticResources;

    @Inject
    private DHUserService dhUserService;

    @Inject
    private DatasourcesController datasourcesController;

    @Inject
    private DHDefaultConfigGenerator defaultConfiguration;


    /**
     * Token of the current request; while it is null, getConfig adds no board. DHShowSharedAction
     * also reads it during validate.
     */
    protected TokenContentModel tokenData;

    @Override
    public void setToken(TokenContentModel tokenContent) {
        this.tokenData = tokenContent;
    }

    @Override
    public DashboardHubConfig getDashboardHubConfig() {
        return dashboardHubConfig;
    }

    @Override
    public String getConfig() {
        try {
            FrontendConfigModel config = configService.createConfig();
            // The board is resolved only when a token was set; without one, the plain
            // configuration is serialized.
            if (tokenData != null) {
                config.setWallboard(getSerializedBoard());
                // A null board means either the lookup threw or the logged user may not view the
                // board; both cases reach the frontend as FORBIDDEN.
                if(config.getWallboard() == null){
                    config.setDhError("FORBIDDEN");
                }
                // The same JSON, or null, is copied into sharedBoard, so both fields always agree.
                config.setSharedBoard(config.getWallboard());
            }
            return configService.serializeConfig(config);
        } catch (IOException e) {
            log.error("Problems with configuration injection", e);
            return "ERROR";
        }
    }

    /**
     * Returns the token's board as JSON, or null when there is no token, the view check fails, or
     * any exception is thrown while loading or mapping.
     */
    private String getSerializedBoard() {
        if(tokenData != null){
            try {
                // Account id, board id and global flag all come from the token, so the token alone
                // decides which board is loaded.
                BoardModel board = boardsController.getUserBoard(tokenData.getUsserAccountId(), tokenData.getBoardId(), tokenData.getGlobal());
                // Permission check against the logged user, so a board that loads can still be
                // withheld.
                if (!boardsController.checkUserLoggedCanView(board)) {
                    return null;
                }

                String json = mapper.writeValueAsString(board);
                return json;
            } catch (Exception e) {
                log.error("Problems getting a board for internal sharing -> " + tokenData.getBoardId(), e);
                return null;
            }
        }
        return null;
    }

    @Override
    public String getAppConfig() {
        // Passes true. DHShowNotRestrictedAction passes false and DHShowGlobalSettingsAction calls
        // the no-argument form, so this argument is what sets these actions apart.
        AppConfigModel appConfig = accessManagementController.getConfig(true);
        try {
            return configService.serializeConfig(appConfig);
        } catch (IOException e) {
            log.error("Problems with configuration injection", e);
            return "ERROR";
        }
    }


    @Override
    public String getDHStaticResources(String url) {
        return dhStaticResources.getResource(url);
    }

    /**
     * No checks by default; DHShowSharedAction overrides this to load and check its board.
     */
    @Override
    public void validate() {}

    @Override
    public String getPreloaded() {
        // Null means nothing is preloaded; subclasses return one of the helpers below instead.
        return null;
    }

    /**
     * Preloads the given boards as sharedBoards, with empty private and global lists, so the page
     * gets the same keys as for a logged user but no preferences. Datasources come only from these
     * boards, because an empty list of permitted datasources is passed. Any exception gives null.
     */
    public String getPreloadedByBoard(List<BoardModel> boards) {
        try {

            Map<String, Object> preloaded = new HashMap<>();
            preloaded.put("sharedBoards", boards);
            preloaded.put("privateBoards", Collections.emptyList());
            preloaded.put("globalBoards", Collections.emptyList());

            preloaded.put("datasources", datasourcesController.getBoardsDatasources(Collections.emptyList(), boards));
            return encodeToBase64(preloaded);

        } catch (Exception e) {
            log.error("Problems mapping preloaded data", e);
            return null;
        }
    }

    /**
     * Returns null when nobody is logged in or any step fails; otherwise it returns the encoded
     * result of buildPreloadedData.
     */
    public String getPreloadedByLoggedUser() {
        try {
            AppUser user = dhUserService.getLoggedInUser();
            if (user != null) {
                Map<String, Object> preloadedData = buildPreloadedData(user);
                return encodeToBase64(preloadedData);
            }
            return null;
        } catch (Exception e) {
            log.error("Problems getting preloaded data", e);
            return null;
        }
    }
    /**
     * Preloads only the gadget's datasource under datasources, with no board keys; a missing
     * datasource or any exception gives null.
     */
    public String getPreloadedByGadget(DashboardGadgetModel gadget) {
        try {

            Map<String, Object> preloaded = new HashMap<>();
            List<DatasourceModel> datasources = new ArrayList<>();

            DatasourceModel gadgetDatasource = datasourcesController.getGadgetDatasource(gadget);
            if(gadgetDatasource == null){
                return null;
            }

            datasources.add(gadgetDatasource);

            preloaded.put("datasources", datasources);
            return encodeToBase64(preloaded);
        } catch (Exception e) {
            log.error("Problems getting preloaded data", e);
            return null;
        }
    }

    /**
     * Collects the three board groups, joins them so that datasources can be resolved for every
     * board at once, and adds the recent boards when preferences exist.
     */
    private Map<String, Object> buildPreloadedData(AppUser user) throws Exception {
        List<DatasourceModel> datasourcesWithPermission = getDatasourcesWithPermission(user);
        List<BoardModel> sharedBoards = boardsController.getAllSharedWithMeBoards(true);
        // The first argument is the only thing that differs between the global list and the
        // private list.
        List<BoardModel> globalBoards = boardsController.getAllBoards(true, true);
        List<BoardModel> privateBoards = boardsController.getAllBoards(false, true);

        // A board found in more than one group appears more than once here; this list is only used
        // to look up datasources.
        List<BoardModel> allBoards = Stream.of(sharedBoards, globalBoards, privateBoards)
                .flatMap(Collection::stream)
                .collect(Collectors.toList());

        Map<String, Object> result = new HashMap<>();
        result.put("sharedBoards", sharedBoards);
        result.put("privateBoards", privateBoards);
        result.put("globalBoards", globalBoards);
        result.put("datasources", datasourcesController.getBoardsDatasources(datasourcesWithPermission, allBoards));

        Map<String, Object> userPrefsMap = getRecentlyBoardsUserPreferences(user);

        // When the user has no stored preferences, the preferences key is left out entirely rather
        // than set to null.
        if(userPrefsMap != null){
            result.put("preferences", userPrefsMap);
        }
        return result;
    }

    /**
     * Wraps the stored recentlyBoards in a map, or returns null when the user has no preferences.
     */
    private Map<String, Object> getRecentlyBoardsUserPreferences(AppUser user) {
        UserPreferencesModel userPreferences = userPreferencesController.getUserPreference(user.getKey());
        Map<String, Object> userPrefsMap = null;
        if (userPreferences != null) {
            userPrefsMap = new HashMap<>();
            userPrefsMap.put("recentlyBoards", userPreferences.getRecentlyBoards());
        }
        return userPrefsMap;
    }

    /**
     * When isAlreadyCreated rejects the fetched list, ensureDefaultDatasource runs and the list is
     * read again, so the result reflects that call.
     */
    private List<DatasourceModel> getDatasourcesWithPermission(AppUser user) throws Exception {
        List<DatasourceModel> datasources = datasourcesController.getDatasources(user.getKey());
        if (!defaultConfiguration.isAlreadyCreated(datasources)) {
            defaultConfiguration.ensureDefaultDatasource();
            datasources = datasourcesController.getDatasources(user.getKey());
        }
        return datasources;
    }

    /**
     * Serializes to JSON, then base64-encodes its UTF-8 bytes; if the mapper writes a map with key
     * a and value 1 as {"a":1}, the result is eyJhIjoxfQ==.
     */
    private String encodeToBase64(Map<String, Object> data) throws Exception {
        String jsonValue = mapper.writeValueAsString(data);
        return Base64.getEncoder().encodeToString(jsonValue.getBytes(StandardCharsets.UTF_8));
    }

}
