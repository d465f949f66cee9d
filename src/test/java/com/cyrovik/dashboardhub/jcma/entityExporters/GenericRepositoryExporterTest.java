/*
 * Gives GenericRepositoryExporter a source that reports four objects to its callback, two of which
 * cannot be converted. The export's count and its output bytes show that only converted objects
 * are written and that separators are placed only between them.
 */
package com.cyrovik.dashboardhub.jcma.entityExporters;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.junit.Test;

/** An export writes the objects it can convert, one separator between each two, and skips the others. */
public class GenericRepositoryExporterTest {

    @Test
    public void objectsThatCannotBeConvertedLeaveNoSeparator() {
        // The lambda is the source: it receives the exporter's callback and reports plain Objects
        // at positions one and three, between two maps.
        GenericRepositoryExporter<Object> exporter = new GenericRepositoryExporter<Object>(callback -> {
            callback.onObjectRead(new Object());
            callback.onObjectRead(Collections.singletonMap("id", 1));
            callback.onObjectRead(new Object());
            callback.onObjectRead(Collections.singletonMap("id", 3));
        }) {
            // The class is abstract in getLabel, so the anonymous subclass must supply a label.
            @Override
            public String getLabel() {
                return "items";
            }
        };
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        // export returns how many objects it wrote, here 2 of the 4 reported.
        assertEquals(2, exporter.export(out));
        // ",\n" appears only between the two written objects; the skipped ones add none, and there
        // is none at either end.
        assertEquals("{\"id\":1},\n{\"id\":3}", out.toString(StandardCharsets.UTF_8));
    }
}
