/*
 * Carries the ad entries of one server answer. Each entry has its own id, an item_id, a picture
 * URL and a type, all kept as strings.
 */
package com.selmeno.model;

import java.util.ArrayList;

/**
 * The index gallery's ads.
 */
public class AdsModel extends BaseModel {

    /**
     * Starts as an empty list, so getData returns null only after setData(null); setData swaps in
     * the given list instead of copying it.
     */
    private ArrayList<AdsitemModel> data = new ArrayList<AdsitemModel>();

    public ArrayList<AdsitemModel> getData() {
        return data;
    }

    public void setData(ArrayList<AdsitemModel> data) {
        this.data = data;
    }

    /**
     * One ad entry; every field starts null until its setter is called, and nothing here checks or
     * converts the values.
     */
    public static class AdsitemModel {
        private String id;
        private String item_id;
        private String pic_url;
        private String type;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getItem_id() {
            return item_id;
        }

        public void setItem_id(String item_id) {
            this.item_id = item_id;
        }

        public String getPic_url() {
            return pic_url;
        }

        public void setPic_url(String pic_url) {
            this.pic_url = pic_url;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
