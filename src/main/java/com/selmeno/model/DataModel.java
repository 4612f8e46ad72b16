/*
 * An answer model whose data part is one plain string instead of a list or an object.
 */
package com.selmeno.model;

/**
 * An answer whose data is a single string, such as the update flag.
 */
public class DataModel extends BaseModel {
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
