/*
 * Holds a list of entries that each carry an id, title, type and picture URL; the same shape
 * serves more than one kind of request.
 */
package com.selmeno.model;

import java.util.ArrayList;

/**
 * Mods on the index, and a mod's topics.
 */
public class ModModel extends BaseModel {

    /**
     * Starts as an empty list, so a missing list still iterates as nothing; setData replaces it
     * whole.
     */
    private ArrayList<ModItemMasterModel> data = new ArrayList<ModItemMasterModel>();

    public ArrayList<ModItemMasterModel> getData() {
        return data;
    }

    public void setData(ArrayList<ModItemMasterModel> data) {
        this.data = data;
    }

    public static class ModItemMasterModel {
        private String id;
        private String title;
        /**
         * Kept as the raw string; nothing here limits it to known values.
         */
        private String type;
        private String pic_url;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getPic_url() {
            return pic_url;
        }

        public void setPic_url(String pic_url) {
            this.pic_url = pic_url;
        }
    }
}
