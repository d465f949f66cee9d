/*
 * Spring component implementing the empty interface; it holds only a logger and defines no
 * behaviour.
 */
package com.cyrovik.dashboardhub.components;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class MYComponentImpl implements MYComponent
{
    private static final Logger log = LoggerFactory.getLogger(MYComponentImpl.class);
}
