package com.cyrovik.dashboardhub.web.models;

/**
 * A response body with a status ("ok" unless given) and the data passed through.
 */
public class ResponseDataModel<T> {

    private final String status;
    private final T data;

    public ResponseDataModel(T data) {
        this("ok", data);
    }

    public ResponseDataModel(String status, T data) {
        this.status = status;
        this.data = data;
    }

    public String getStatus() {
        return status;
    }

    public T getData() {
        return data;
    }
}
