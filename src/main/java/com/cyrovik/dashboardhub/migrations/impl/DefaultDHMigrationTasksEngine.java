package com.cyrovik.dashboardhub.migrations.impl;

import com.cyrovik.dashboardhub.migrations.DHMigrationTask;
import com.cyrovik.dashboardhub.migrations.DHTaskPriority;
import com.cyrovik.dashboardhub.migrations.DHTasksEngine;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * DefaultDHMigrationTasksEngine - Default Dashboard Hub Tasks Engine
 * Probably the simplest implementation - the tasks are sorted according to their priority (0 = highest, tasks without
 * a priority go last) and executed one by one
 */
@Component
@Scope("prototype")
public class DefaultDHMigrationTasksEngine implements DHTasksEngine {

    private final static Logger log = LoggerFactory.getLogger(DefaultDHMigrationTasksEngine.class);

    @Override
    public void executeTasks(List<DHMigrationTask> tasks) {
        // Runs a sorted copy, so the caller's list keeps its order. A null list throws before any
        // task runs.
        sort(tasks).stream().forEach(task -> {
            try {
                task.execute();
            } catch (Exception e) {
                // An Exception is logged with its message only, and the next task still runs. An
                // Error is not caught and stops the remaining tasks.
                log.error("A dashboard hub task threw an error -> " + e.getMessage());
            }
        });
    }

    /**
     * The sort is stable, so equal priorities keep their input order. Example: priorities 50,
     * none, 0 run as 0, 50, none.
     */
    List<DHMigrationTask> sort(List<DHMigrationTask> tasks) {
        return tasks.stream().sorted(Comparator.comparingInt(this::getTaskPriority)).collect(Collectors.toList());
    }

    int getTaskPriority(DHMigrationTask task) {
        DHTaskPriority priority = task.getClass().getAnnotation(DHTaskPriority.class);
        // The annotation is not @Inherited, so a subclass of an annotated task needs its own.
        return priority == null ? Integer.MAX_VALUE : priority.value();
    }
}
