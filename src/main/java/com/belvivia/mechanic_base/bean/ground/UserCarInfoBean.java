package com.belvivia.mechanic_base.bean.ground;

/**
 * Read-only car record: long ids for the car, its brand and its style, a num string, brand name
 * and image URL, and two style name strings. Only getters exist and nothing here assigns the
 * fields, so unset ids read as 0 and unset strings as null.
 */
public class UserCarInfoBean {
    private long id;
    private String num;
    private long brandId;
    private String carBrandName;
    private String carBrandImgUrl;
    private long styleId;
    private String styleName;
    /**
     * Kept apart from styleName with its own getter, so either one may be null while the other is
     * set.
     */
    private String carStyleName;

    public long getId() {
        return id;
    }

    public String getNum() {
        return num;
    }

    public long getBrandId() {
        return brandId;
    }

    public String getCarBrandName() {
        return carBrandName;
    }

    public String getCarBrandImgUrl() {
        return carBrandImgUrl;
    }

    public long getStyleId() {
        return styleId;
    }

    public String getStyleName() {
        return styleName;
    }

    public String getCarStyleName() {
        return carStyleName;
    }
}
