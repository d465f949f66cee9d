/*
 * Registers two in-line services whose answers come from the static user and memberOf fields, then
 * scans the permissions package so that AccessManagerImpl and its rules are wired to them. Each
 * case builds a board with a restriction type and holder lists, sets who is signed in, and reads
 * the three rights as one string. The fields are shared by every call, so cases must run one after
 * another.
 */
package com.cyrovik.dashboardhub.permissions;

import static org.junit.Assert.assertEquals;

import com.cyrovik.dashboardhub.services.DHUserService;
import com.cyrovik.dashboardhub.services.ProjectService;
import com.cyrovik.dashboardhub.services.model.AppUser;
import com.cyrovik.dashboardhub.web.models.BoardModel;
import com.cyrovik.dashboardhub.web.models.RestrictionsModel;
import com.cyrovik.dashboardhub.web.models.UserGroupsModel;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * Who may view, edit and use a resource: AccessManagerImpl and its rules, scanned as the plug-in's context scans them,
 * with a signed-in user (or none) who belongs to the given groups and projects.
 */
public class AccessManagerImplTest {

    /**
     * Empty holder or membership list.
     */
    private static final List<String> NONE = Collections.emptyList();
    /**
     * Key of the signed-in user, read by getLoggedInUserKey; null means nobody is signed in.
     */
    private static String user;
    /**
     * One list answers both the group names and the project keys of the signed-in user.
     */
    private static List<String> memberOf = NONE;
    private static AnnotationConfigApplicationContext context;
    private static AccessManager access;

    /**
     * The services are registered before scan and refresh, so the scanned beans find them when the
     * context is built.
     */
    @BeforeClass
    public static void wire() {
        context = new AnnotationConfigApplicationContext();
        context.registerBean(DHUserService.class, () -> new DHUserService() {
            public AppUser getLoggedInUser() { return null; }
            public String getLoggedInUserKey() { return user; }
            public AppUser getUserByKey(String key) { return null; }
            public AppUser getUserByKey(String key, boolean full) { return null; }
            // Administrator means belonging to any group in ADMIN_GROUPS;
            // confluence-administrators counts, as the restricted-board test shows.
            public Boolean isLoggedUserAdmin() { return memberOf.stream().anyMatch(ADMIN_GROUPS::contains); }
            public Collection<String> getGroupNamesFor(String key) { return memberOf; }
            public AppUser getUserByName(String name, boolean full) { return null; }
            public Boolean isCustomerPortalUser(String key) { return false; }
        });
        context.registerBean(ProjectService.class, () -> new ProjectService() {
            // Returns one map with a "key" entry for each asked-for project key that the user
            // belongs to, so a projectKey holder matches when its key is in memberOf.
            public Collection<Map> getProjectsFor(String key, List<String> keys) {
                return keys.stream().filter(memberOf::contains).map(k -> Collections.singletonMap("key", k))
                        .collect(Collectors.toList());
            }
            public Collection<String> getProjectKeysFor(String key) { return memberOf; }
        });
        context.scan("com.cyrovik.dashboardhub.permissions");
        context.refresh();
        // The manager is taken by its interface, as the scanned implementation is registered.
        access = context.getBean(AccessManager.class);
    }

    @AfterClass
    public static void close() {
        // Closes the context so the scanned beans are released after the class.
        context.close();
    }

    /**
     * Every board built here has the owner "owner", which the owner cases depend on.
     */
    private static BoardModel board(String type, List<String> canView, List<String> canEdit, List<String> canUse) {
        UserGroupsModel userGroups = new UserGroupsModel();
        userGroups.setCanView(canView);
        userGroups.setCanEdit(canEdit);
        userGroups.setCanUse(canUse);
        RestrictionsModel restrictions = new RestrictionsModel();
        restrictions.setType(type);
        restrictions.setUserGroups(userGroups);
        BoardModel board = new BoardModel();
        board.setOwner("owner");
        board.setRestrictions(restrictions);
        return board;
    }

    /** "VEU" with a dash for each right the user lacks. */
    private static String rights(BoardModel board, String signedIn, String... groupsAndProjects) {
        // Both static fields are set before any right is asked for, because the services read them
        // on each call.
        user = signedIn;
        memberOf = Arrays.asList(groupsAndProjects);
        // For example, viewing and using without editing gives "V-U".
        return (access.canUserLoggedInView(board) ? "V" : "-") + (access.canUserLoggedInEdit(board) ? "E" : "-")
                + (access.canUserLoggedInUse(board) ? "U" : "-");
    }

    @Test
    public void openResourcesLetAnyoneViewButOnlySignedInUsersEditOrUse() {
        // ANYONE: an anonymous user may only view, and a signed-in user may view and edit but not
        // use.
        BoardModel open = board(PermissionTypeConst.ANYONE, NONE, NONE, NONE);
        assertEquals("V--", rights(open, null));
        assertEquals("VE-", rights(open, "bob"));
        // ANYONE_USE: nothing for an anonymous user; a signed-in user may edit and use but not
        // view.
        BoardModel openUse = board(PermissionTypeConst.ANYONE_USE, NONE, NONE, NONE);
        assertEquals("---", rights(openUse, null));
        assertEquals("-EU", rights(openUse, "bob"));
        // A board with no restrictions at all answers like ANYONE for an anonymous user, and gives
        // a signed-in user all three rights.
        assertEquals("V--", rights(new BoardModel(), null));
        assertEquals("VEU", rights(new BoardModel(), "bob"));
    }

    @Test
    public void restrictedBoardsAnswerListedUsersTheOwnerAndAdministrators() {
        // viewer is listed only to view and editor only to edit; editing also brings viewing, but
        // neither brings use.
        BoardModel board = board(PermissionTypeConst.SOME_VIEW_SOME_EDIT, Arrays.asList("userId:viewer"),
                Arrays.asList("userId:editor"), NONE);
        assertEquals("V--", rights(board, "viewer"));
        assertEquals("VE-", rights(board, "editor"));
        assertEquals("VE-", rights(board, "owner"));
        // An administrator who is on neither list still gets view and edit.
        assertEquals("VE-", rights(board, "boss", "confluence-administrators"));
        assertEquals("---", rights(board, "bob"));
        assertEquals("---", rights(board, null));
    }

    @Test
    public void restrictedBoardsAnswerMembersOfListedGroupsAndProjects() {
        // groupId holders match by group name, and projectKey holders match by project membership.
        BoardModel board = board(PermissionTypeConst.SOME_VIEW_SOME_EDIT, Arrays.asList("groupId:readers"),
                Arrays.asList("projectKey:PRJ"), NONE);
        assertEquals("V--", rights(board, "bob", "readers"));
        assertEquals("VE-", rights(board, "bob", "PRJ"));
        // Memberships in groups and projects that are not listed give nothing.
        assertEquals("---", rights(board, "bob", "others", "OTHER"));
    }

    @Test
    public void boardsOpenToViewAreEditedOnlyByListedHolders() {
        // ANY_VIEW_SOME_EDIT: anyone views, even when not signed in, but only listed editors and
        // the owner edit.
        BoardModel board = board(PermissionTypeConst.ANY_VIEW_SOME_EDIT, NONE, Arrays.asList("groupId:editors"), NONE);
        assertEquals("V--", rights(board, null));
        assertEquals("V--", rights(board, "bob", "readers"));
        assertEquals("VE-", rights(board, "bob", "editors"));
        assertEquals("VE-", rights(board, "owner"));
    }

    @Test
    public void datasourcesAreUsedByListedHoldersAndEditRightsImplyUse() {
        // SOME_USE_SOME_EDIT: listed users may use, listed editors may edit and also use, and
        // viewing is never granted.
        BoardModel some = board(PermissionTypeConst.SOME_USE_SOME_EDIT, NONE, Arrays.asList("projectKey:PRJ"),
                Arrays.asList("groupId:users"));
        assertEquals("--U", rights(some, "bob", "users"));
        assertEquals("-EU", rights(some, "bob", "PRJ"));
        assertEquals("-EU", rights(some, "owner"));
        assertEquals("---", rights(some, "bob"));
        // ANY_USE_SOME_EDIT: any signed-in user may use, the listed editor may also edit, and an
        // anonymous user gets nothing.
        BoardModel any = board(PermissionTypeConst.ANY_USE_SOME_EDIT, NONE, Arrays.asList("userId:editor"), NONE);
        assertEquals("--U", rights(any, "bob"));
        assertEquals("-EU", rights(any, "editor"));
        assertEquals("---", rights(any, null));
    }

    @Test
    public void restrictionsWithoutATypeAnswerOnlyTheOwner() {
        // Restrictions with a null type: someone who is not the owner gets nothing, and the owner
        // gets all three rights.
        BoardModel untyped = board(null, NONE, NONE, NONE);
        assertEquals("---", rights(untyped, "bob"));
        assertEquals("VEU", rights(untyped, "owner"));
    }
}
