/*
 * Holds one article answer whose data part carries only a title.
 */
package com.selmeno.model;

/**
 * An article's title; data is null when the answer holds none.
 */
public class ArticleModel extends BaseModel {

    /**
     * Unlike the list models, this field has no default, so callers must check it for null before
     * calling getTitle.
     */
    private ArticleItemMasterModel data;

    public ArticleItemMasterModel getData() {
        return data;
    }

    public void setData(ArticleItemMasterModel data) {
        this.data = data;
    }

    public static class ArticleItemMasterModel {
        private String title;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
