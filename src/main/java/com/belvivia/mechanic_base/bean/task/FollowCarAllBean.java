package com.belvivia.mechanic_base.bean.task;

import java.util.List;

/**
 * Wraps a list of ListBean entries, each with a long id, name, mobile, image URL and list of
 * strings. The outer list, mobile, imgUrl and carNumList have getters only, while id and name also
 * have setters.
 */
public class FollowCarAllBean {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * getList returns the stored entries themselves, so setId and setName on an entry change it in
     * place.
     */
    public static class ListBean {
        private long id;
        private String name;
        private String mobile;
        private String imgUrl;
        private List<String> carNumList;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getMobile() {
            return mobile;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public List<String> getCarNumList() {
            return carNumList;
        }
    }
}
