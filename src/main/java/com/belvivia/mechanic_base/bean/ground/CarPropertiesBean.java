/*
 * Holds a car number together with its picture template and a chosen colour, all as plain mutable
 * fields with no logic of their own. The template nests a list of colour entries, which gives a
 * three-level tree: this object, one CarPicTempletEntityBean, and zero or more
 * ColourEntityListBean items. A separate CarColourEntity carries only a name. Every getter returns
 * exactly what the matching setter stored, so nothing is validated, copied or defaulted beyond
 * Java's field defaults.
 */
package com.belvivia.mechanic_base.bean.ground;

import java.util.List;

public class CarPropertiesBean {

    private String carNum;
    /**
     * Null until set, and no getter here substitutes an empty object, so callers must check it
     * before reading template fields.
     */
    private CarPicTempletEntityBean carPicTempletEntity;

    public String getCarNum() {
        return carNum;
    }

    public void setCarNum(String carNum) {
        this.carNum = carNum;
    }

    public CarPicTempletEntityBean getCarPicTempletEntity() {
        return carPicTempletEntity;
    }

    public void setCarPicTempletEntity(CarPicTempletEntityBean carPicTempletEntity) {
        this.carPicTempletEntity = carPicTempletEntity;
    }

    /**
     * Static nested, so it can be built without an outer CarPropertiesBean and attached later
     * through setCarPicTempletEntity.
     */
    public static class CarPicTempletEntityBean {

        /**
         * Primitive long fields read as 0 when never set, so an unset id cannot be told apart from
         * an explicit zero.
         */
        private long id;
        private long brandId;
        /**
         * The resource URL strings are stored verbatim; nothing here checks their format or that
         * they are non-null.
         */
        private String colorResourceUrl;
        private String lightResourceUrl;
        private String moveJsonResourceUrl;
        private String brakeResourceUrl;
        private String tyreResourceUrl;
        private String name;
        /**
         * May be null rather than empty when never set, so check before iterating.
         */
        private List<ColourEntityListBean> colourEntityList;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getBrakeResourceUrl() {
            return brakeResourceUrl;
        }

        public void setBrakeResourceUrl(String brakeResourceUrl) {
            this.brakeResourceUrl = brakeResourceUrl;
        }

        public long getBrandId() {
            return brandId;
        }

        public void setBrandId(long brandId) {
            this.brandId = brandId;
        }

        public String getColorResourceUrl() {
            return colorResourceUrl;
        }

        public void setColorResourceUrl(String colorResourceUrl) {
            this.colorResourceUrl = colorResourceUrl;
        }

        public void setLightResourceUrl(String lightResourceUrl) {
            this.lightResourceUrl = lightResourceUrl;
        }

        public String getLightResourceUrl() {
            return lightResourceUrl;
        }

        public void setMoveJsonResourceUrl(String moveJsonResourceUrl) {
            this.moveJsonResourceUrl = moveJsonResourceUrl;
        }

        public String getMoveJsonResourceUrl() {
            return moveJsonResourceUrl;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTyreResourceUrl() {
            return tyreResourceUrl;
        }

        public void setTyreResourceUrl(String tyreResourceUrl) {
            this.tyreResourceUrl = tyreResourceUrl;
        }

        /**
         * Returns the stored list itself, not a copy, so changes made through it are seen by every
         * holder of this template.
         */
        public List<ColourEntityListBean> getColourEntityList() {
            return colourEntityList;
        }

        public void setColourEntityList(List<ColourEntityListBean> colourEntityList) {
            this.colourEntityList = colourEntityList;
        }

        /**
         * Each colour entry carries its own lightResourceUrl, separate from the template-level
         * field of the same name, so setting one never changes the other.
         */
        public static class ColourEntityListBean {
            private long id;
            private String colourName;
            private String lightResourceUrl;
            private String picUrl;

            public String getPicUrl() {
                return picUrl;
            }

            public void setPicUrl(String picUrl) {
                this.picUrl = picUrl;
            }

            public String getLightResourceUrl() {
                return lightResourceUrl;
            }

            public void setLightResourceUrl(String lightResourceUrl) {
                this.lightResourceUrl = lightResourceUrl;
            }

            public String getColourName() {
                return colourName;
            }

            public void setColourName(String colourName) {
                this.colourName = colourName;
            }

            public long getId() {
                return id;
            }

            public void setId(long id) {
                this.id = id;
            }
        }
    }


    /**
     * An ordinary instance field of CarPropertiesBean; declaring it after the nested classes has
     * no effect on behaviour.
     */
    private CarColourEntity carColourEntity;

    public CarColourEntity getCarColourEntity() {
        return carColourEntity;
    }

    public void setCarColourEntity(CarColourEntity carColourEntity) {
        this.carColourEntity = carColourEntity;
    }

    /**
     * Holds only a name; unlike ColourEntityListBean it has no id or URLs.
     */
    public static class CarColourEntity {
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
