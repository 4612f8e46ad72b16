/*
 * Base of every answer model; it carries the status code and the data version, both kept as
 * strings.
 */
package com.selmeno.model;

/**
 * The status code and data version that every server answer carries.
 */
public class BaseModel {
    private String code;
    /**
     * Kept here as a string, while CacheManager stores versions as int.
     */
    private String version;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
