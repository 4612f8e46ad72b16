/*
 * Holds one page of app entries from the server. Each entry carries a pkg, name, title, url,
 * description and picture URL as plain strings.
 */
package com.selmeno.model;

import java.util.ArrayList;

/**
 * One page of the more-apps list.
 */
public class DownloadAppModel extends BaseModel {

    /**
     * Starts empty, so a page with no entries still gives an empty list. setData replaces the list
     * instead of appending to it, so joining pages is up to the caller.
     */
    private ArrayList<DownloadAppitemModel> data = new ArrayList<DownloadAppitemModel>();

    public ArrayList<DownloadAppitemModel> getData() {
        return data;
    }

    public void setData(ArrayList<DownloadAppitemModel> data) {
        this.data = data;
    }

    /**
     * One app entry; every field starts null until its setter is called, and nothing here checks
     * the values.
     */
    public static class DownloadAppitemModel {
        private String id;
        private String pkg;
        private String name;
        private String title;
        private String url;
        private String desc;
        private String pic_url;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getPkg() {
            return pkg;
        }

        public void setPkg(String pkg) {
            this.pkg = pkg;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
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
    }
}
