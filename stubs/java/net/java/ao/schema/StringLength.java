// Stand-in for the ORM's API (missing from the served activeobjects 0.8.2): only the members this plug-in calls.
package net.java.ao.schema;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Maximum length of a string column; UNLIMITED maps to a text column.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface StringLength {

    int UNLIMITED = -1;

    int value();
}
