/*
 * Holds one page of article entries with title, description, publish time, author, source, picture
 * and type, all as plain strings.
 */
package com.selmeno.model;

import java.util.ArrayList;

/**
 * One page of a mod's or a topic's articles.
 */
public class TextModel extends BaseModel {

    /**
     * An empty list by default; setData replaces the whole list instead of adding to it, so paging
     * is joined by the caller.
     */
    private ArrayList<TextItemMasterModel> data = new ArrayList<TextItemMasterModel>();

    public ArrayList<TextItemMasterModel> getData() {
        return data;
    }

    public void setData(ArrayList<TextItemMasterModel> data) {
        this.data = data;
    }

    /**
     * One article entry; every field starts null and changes only through its setter, with no
     * checking or conversion.
     */
    public static class TextItemMasterModel {
        private String id;
        private String title;
        private String desc;
        /**
         * Kept as text, so any date parsing or formatting happens elsewhere.
         */
        private String published;
        private String author;
        private String source;
        private String pic_url;
        /**
         * A free-form string, like the type fields of the other item models.
         */
        private String type;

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

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getPublished() {
            return published;
        }

        public void setPublished(String published) {
            this.published = published;
        }

        public String getAuthor() {
            return author;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public String getSource() {
            return source;
        }

        public void setSource(String source) {
            this.source = source;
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
