/*
 * Holds one page of handbook entries. Each has an id, name, description, picture URL, article_id
 * and a propertys string.
 */
package com.selmeno.model;

import java.util.ArrayList;

/**
 * One page of a topic's handbook entries.
 */
public class HandbookModel extends BaseModel {

    /**
     * An empty list by default; setData puts the caller's list in place whole instead of copying
     * it.
     */
    private ArrayList<HandbookMasterModel> data = new ArrayList<HandbookMasterModel>();

    public ArrayList<HandbookMasterModel> getData() {
        return data;
    }

    public void setData(ArrayList<HandbookMasterModel> data) {
        this.data = data;
    }

    public static class HandbookMasterModel {
        private String id;
        private String name;
        private String desc;
        private String pic_url;
        /**
         * Kept separate from the entry's own id, so the two can differ.
         */
        private String article_id;
        /**
         * Held as one unparsed string; any structure inside it is read elsewhere.
         */
        private String propertys;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getPic_url() {
            return pic_url;
        }

        public void setPic_url(String pic_url) {
            this.pic_url = pic_url;
        }

        public String getArticle_id() {
            return article_id;
        }

        public void setArticle_id(String article_id) {
            this.article_id = article_id;
        }

        public String getPropertys() {
            return propertys;
        }

        public void setPropertys(String propertys) {
            this.propertys = propertys;
        }
    }
}
