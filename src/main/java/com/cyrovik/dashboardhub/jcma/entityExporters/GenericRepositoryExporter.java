package com.cyrovik.dashboardhub.jcma.entityExporters;

import com.cyrovik.dashboardhub.store.DHRepository;
import com.cyrovik.dashboardhub.store.DHStoreObjectCallback;
import com.cyrovik.dashboardhub.utils.deserializer.DHObjectMapper;
import com.cyrovik.dashboardhub.utils.deserializer.DHObjectMapperImpl;

import java.io.OutputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Generic exporter for repository entities; subclasses may customize each
 * object before it is written
 */
public abstract class GenericRepositoryExporter<T> implements DHExporter<T> {

    private static final Logger log = LoggerFactory.getLogger(GenericRepositoryExporter.class);

    /**
     * One mapper shared by every exporter instance, built here rather than injected.
     */
    private static DHObjectMapper mapper = new DHObjectMapperImpl();

    private DHRepository repo;

    public GenericRepositoryExporter(DHRepository repo){
        this.repo = repo;
    }

    /**
     * @inheritDoc
     */
    @Override
    public boolean isSingleRecord() {
        return false;
    }

    /**
     * Stream all items in our repository and write them to the output stream.
     */
    @Override
    public int export(OutputStream outputStream) {
        // A fresh task per call keeps the count and first-item flag from carrying over between
        // exports.
        GenericRepositoryExporter<T>.ExportTask task = new ExportTask(outputStream);
        this.repo.stream(task);
        // Counts only objects written without error. Failed objects are logged and skipped.
        return task.getCount();

    }

    /**
     * Override this method to do any transformation to the objModel retrieved from the DB
     * before writing it into the output stream.
     * @param modelObj Object to be exported
     */
    protected Object prepareToExport(T modelObj) {
        return modelObj;
    }

    /**
     * Writes each streamed object as JSON with ",\n" between items and no surrounding brackets.
     * Three objects give {..},\n{..},\n{..}.
     */
    class ExportTask implements DHStoreObjectCallback<T> {

        private int count;
        private boolean isFirst = true;
        private OutputStream outputStream;

        ExportTask(OutputStream outputStream) {
            this.outputStream = outputStream;
        }

        int getCount() {
            return count;
        }

        @Override
        public void onObjectRead(T objModel){
            try {
                Object finalObj = prepareToExport(objModel);
                String json = mapper.writeValueAsString(finalObj);

                // The separator goes before every item except the first, so nothing trails the
                // last one. It is written only once the item's JSON is ready, so a failed item
                // leaves no separator behind.
                if (this.isFirst) {
                    this.isFirst = false;
                } else {
                    this.outputStream.write(",\n".getBytes());
                }

                outputStream.write(json.getBytes(StandardCharsets.UTF_8));
                this.count++;
            } catch (Exception e) {
                String id = getIDof(objModel);
                String idMsg = id == null ? "" : String.format(" (data base id = %s)", id);
                log.error(String.format("Problems migrating a \"%s\" object%s.", objModel.getClass(), idMsg), e);
            }
        }

        private String getIDof(T objModel){
            try {
                Method method = objModel.getClass().getMethod("getId");
                // Concatenation turns a null id into the text "null" rather than Java null.
                return "" + method.invoke(objModel);
            } catch (Exception ignore) {
                // this is just for debugging purposes, it is acceptable fail safely
                return null;
            }
        }
    }
}
