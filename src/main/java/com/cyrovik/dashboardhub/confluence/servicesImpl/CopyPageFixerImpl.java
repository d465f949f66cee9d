/*
 * Repairs gadget macros that were copied onto another page. fixCopiedMacro acts only when the
 * macro's containerId differs from the rendering page's id. It skips historical versions, finds
 * the matching macro text in the page body, clones the source gadget into the new page through
 * DashboardGadgetsController, rewrites the macro's ids in the body and saves the page. After the
 * save, the macro's containerId equals the page id, so later renders of that page skip the repair.
 */
package com.cyrovik.dashboardhub.confluence.servicesImpl;

import com.atlassian.confluence.content.service.PageService;
import com.atlassian.confluence.core.DefaultSaveContext;
import com.atlassian.confluence.pages.Page;
import com.atlassian.confluence.pages.PageManager;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.cyrovik.dashboardhub.confluence.CopyPageFixer;
import com.cyrovik.dashboardhub.controllers.DashboardGadgetsController;
import com.cyrovik.dashboardhub.web.models.DashboardGadgetModel;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class CopyPageFixerImpl implements CopyPageFixer {

    private static final Logger log = LoggerFactory.getLogger(CopyPageFixerImpl.class);

    @Inject @ComponentImport
    private PageService pageService;

    @Inject @ComponentImport
    private PageManager pageManager;

    @Inject
    private DashboardGadgetsController dashboardGadgetsController;

    @Override
    public DashboardGadgetModel fixCopiedMacro(String actualPageId, String gadgetPageId, String gadgetId) {
        // A null containerId, or one equal to the current page id, means nothing was copied, so
        // null is returned.
        if (gadgetPageId != null && !gadgetPageId.equals(actualPageId)) {
            try {
                // A non-numeric page id makes parseLong throw; like any failure in this block, it
                // is logged and turns into null, leaving the ids unchanged.
                Page page = pageService.getIdPageLocator(Long.parseLong(actualPageId)).getPage();
                if (isHistoryPage(page)) { // not processing history copies
                    return null;
                }
                // A macro that the page's own body does not hold (one shown through another page)
                // keeps its ids, so no gadget is cloned for it.
                String macro = findMacro(page.getBodyAsString(), gadgetPageId, gadgetId);
                if (macro == null) {
                    return null;
                }
                // Example: a macro with containerId 100 and gadgetId 7 on page 200 reads gadget 7
                // of container 100, stores a copy under container 200, and rewrites the macro to
                // container 200 and the id of the stored gadget.
                DashboardGadgetModel sourceGadget = dashboardGadgetsController.getDashboardGadget(gadgetPageId, gadgetId);
                DashboardGadgetModel clonedGadget = cloneGadget(sourceGadget, actualPageId);
                DashboardGadgetModel presistedGadget = dashboardGadgetsController.addDashboardGadget(clonedGadget, true);
                String newGadgetId = presistedGadget.getItemId();
                updatePage(page, macro, gadgetPageId, gadgetId, actualPageId, newGadgetId);
                return presistedGadget;
            } catch (Exception e) {
                log.warn("Problems while trying to fix copied macro: " + e.getMessage(), e);
            }
        }
        return null;
    }

    private boolean isHistoryPage(Page page) {
        // A version kept in page history has an original version id pointing at the current page;
        // a current page has none.
        return page.getOriginalVersionId() != null;
    }

    private DashboardGadgetModel cloneGadget(DashboardGadgetModel gadgetModel, String newPageId) {
        // Copies each gadget field set here except the ids: the container becomes the new page and
        // the item id is "0", and the id used afterwards is the one on the gadget returned by
        // addDashboardGadget.
        DashboardGadgetModel clonedGadget = new DashboardGadgetModel();
        clonedGadget.setContainerId(newPageId);
        clonedGadget.setItemId("0");
        clonedGadget.setConfig(gadgetModel.getConfig());
        clonedGadget.setContainerTitle(gadgetModel.getContainerTitle());
        clonedGadget.setHighPriority(gadgetModel.getHighPriority());
        clonedGadget.setKey(gadgetModel.getKey());
        clonedGadget.setLayout(gadgetModel.getLayout());
        clonedGadget.setName(gadgetModel.getName());
        clonedGadget.setOwner(gadgetModel.getOwner());
        clonedGadget.setProduct(gadgetModel.getProduct());
        clonedGadget.setSize(gadgetModel.getSize());
        clonedGadget.setTitle(gadgetModel.getTitle());
        clonedGadget.setWidget(gadgetModel.getWidget());
        return clonedGadget;
    }

    /**
     * The first gadget macro of the body holding both the old gadget id and the old container id,
     * or null.
     */
    private String findMacro(String body, String oldPageId, String oldGadgetId) {
        // DOTALL lets "." match line breaks, so a macro spanning lines is found. The match starts at
        // a gadget macro's own opening tag and ends at its first closing tag.
        Matcher matcher = Pattern.compile(
                "<ac:structured-macro [^>]*ac:name=\"dashboardhubgadget\"[^>]*>.*?</ac:structured-macro>",
                Pattern.DOTALL).matcher(body);
        // Parameters are matched as exact text built by macroParam, so both ids must appear as
        // whole ac:parameter elements in exactly that form.
        while (matcher.find()) {
            String macro = matcher.group();
            if (macro.contains(macroParam("gadgetId", oldGadgetId)) &&
                macro.contains(macroParam("containerId", oldPageId))) {
                return macro;
            }
        }
        return null;
    }

    /**
     * The macro is rewritten to the new ids, then the page is saved once with notifications
     * suppressed.
     */
    private void updatePage(Page page, String macro, String oldPageId, String oldGadgetId, String newPageId, String newGadgetId) {
        // Both replacements act on the macro text alone, not on the whole body, so other macros
        // keep their ids.
        String fixedMacro = macro
            .replace(macroParam("gadgetId", oldGadgetId), macroParam("gadgetId", newGadgetId))
            .replace(macroParam("containerId", oldPageId), macroParam("containerId", newPageId));

        // String.replace swaps every occurrence, so identical copies of this macro in the body all
        // receive the same new ids.
        page.setBodyAsString(page.getBodyAsString().replace(macro, fixedMacro));
        pageManager.saveContentEntity(page, DefaultSaveContext.builder().suppressNotifications(true).build());
    }

    private String macroParam(String name, String value) {
        // Builds the storage-format text of one macro parameter; for example, name gadgetId with
        // value 7 gives an ac:parameter element named gadgetId that wraps 7.
        return "<ac:parameter ac:name=\"" + name + "\">" + value + "</ac:parameter>";
    }

}
