/*
 * Holds one video answer whose data part gives up to three source URLs, one for each quality.
 */
package com.selmeno.model;

/**
 * A video's source URLs by quality; data is null when the answer holds none.
 */
public class VideoInfoModel extends BaseModel {

    /**
     * No default, so getData stays null until it is set.
     */
    private VideoInfoMasterModel data;

    public VideoInfoMasterModel getData() {
        return data;
    }

    public void setData(VideoInfoMasterModel data) {
        this.data = data;
    }

    /**
     * Each URL starts null and any of them may stay null, so callers choose among the ones
     * present.
     */
    public static class VideoInfoMasterModel {
        private String sd_url;
        private String hd_url;
        private String shd_url;

        public String getSd_url() {
            return sd_url;
        }

        public void setSd_url(String sd_url) {
            this.sd_url = sd_url;
        }

        public String getHd_url() {
            return hd_url;
        }

        public void setHd_url(String hd_url) {
            this.hd_url = hd_url;
        }

        public String getShd_url() {
            return shd_url;
        }

        public void setShd_url(String shd_url) {
            this.shd_url = shd_url;
        }
    }
}
