/*
 * Chooses, from all injected Generator beans, one whose match accepts the datasource definition
 * and delegates creation to it. The call passes the definition's own options and no request or
 * response objects.
 */
package com.cyrovik.dashboardhub.datasources;

import com.cyrovik.dashboardhub.datasources.generators.Generator;
import com.cyrovik.dashboardhub.web.models.DatasourceModel;

import java.util.List;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
@SuppressWarnings({"rawtypes", "unchecked"})
public class DatasourceGenerator {

    private static final Logger log = LoggerFactory.getLogger(DatasourceGenerator.class);
    @Inject
    private List<Generator> generators;

    @PostConstruct
    public void init() {
        log.debug("Generators already configured: " + this.generators);
    }

    // If several generators match, findAny does not fix which one is returned; no match throws a
    // RuntimeException naming the product.
    Generator getDsGenerator(DatasourceModel def) {
        Generator gen = this.generators.stream()
                .filter(generator -> generator.match(def))
                .findAny()
                .orElse(null);
        if (gen == null) {
            throw new RuntimeException("Datasource type not supported: " + def.getProduct());
        }
        return gen;
    }

    public DatasourceModel generateDatasource(DatasourceModel def, List<DatasourceModel> datasources) {
        // Unchecked exceptions pass through unchanged, while checked ones are wrapped, so callers
        // only ever see RuntimeException.
        try {
            Generator aGenerator = getDsGenerator(def);
            return aGenerator.generateDS(def, datasources, def.getOptions(), null, null);
        } catch (RuntimeException re) {
            throw re;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
