/*
 * Bean extending BaseModel whose data field holds a nested item with two string properties, each
 * with a getter and setter.
 */
package com.selmeno.model;

public class AdsIdModel extends BaseModel {

    /**
     * Starts as an empty item, so getData stays non-null until setData is given null.
     */
    private AdsIditemModel data = new AdsIditemModel();

    public AdsIditemModel getData() {
        return data;
    }

    public void setData(AdsIditemModel data) {
        this.data = data;
    }

    public static class AdsIditemModel {
        private String publishid;
        private String publishpassword;

        public String getPublishid() {
            return publishid;
        }

        public void setPublishid(String publishid) {
            this.publishid = publishid;
        }

        public String getPublishpassword() {
            return publishpassword;
        }

        public void setPublishpassword(String publishpassword) {
            this.publishpassword = publishpassword;
        }
    }
}
