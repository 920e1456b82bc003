/*
 * Serializable value holder for one process entry. It carries a name and sn, an optional id and
 * ordering index, a string list and a resource-id list, product category names, an example image
 * URL, a description, two further sn values, and flags for standard status and photo need. The
 * three constructors fill different subsets of fields, and the no-arg constructor plus setters
 * covers any other combination. Any field a constructor does not assign stays null, or false for
 * the two booleans. toString renders every field into one JSON-shaped line.
 */
package com.belvivia.mechanic_base.bean.siveprocess;

import java.io.Serializable;
import java.util.List;

public class SiveProBean implements Serializable {

    /**
     * Fixed so that data serialized earlier still deserializes after compatible class changes;
     * changing the number makes previously stored instances fail with InvalidClassException.
     */
    private static final long serialVersionUID = 3812335484589082526L;

    /**
     * id and index are boxed Long so they can be absent; only the full constructor and the setters
     * assign them.
     */
    private Long id;
    private Long index;
    private List<String> list;
    private String name;
    private String sn;

    private List<Long> resourceIdList;
    private boolean standardOrNot;
    private List<String> productCategoryNameList;
    private String exampleImgUrl;
    private String description;
    private String technicsSn;
    private String serviceBaseSn;
    private boolean needPhoto;



    /**
     * Minimal form: only name, sn and the two lists are set, and everything else stays null or
     * false. Both lists are stored by reference, so later edits by the caller show up in this
     * bean.
     */
    public SiveProBean(String name, String sn, List<Long> resourceIdList, List<String> list) {
        this.name = name;
        this.sn = sn;
        this.resourceIdList = resourceIdList;
        this.list = list;
    }

    /**
     * Fills every field except id and index, which stay null. Parameter order differs from the
     * full constructor: standardOrNot comes first and list precedes exampleImgUrl, so positional
     * arguments cannot be moved between the two.
     */
    public SiveProBean(boolean standardOrNot, String name, String sn, List<Long> resourceIdList,
                       List<String> list, String exampleImgUrl, List<String> productCategoryNameList, String description, String technicsSn, String serviceBaseSn, boolean needPhoto) {
        this.standardOrNot = standardOrNot;
        this.name = name;
        this.sn = sn;
        this.resourceIdList = resourceIdList;
        this.list = list;
        this.exampleImgUrl = exampleImgUrl;
        this.productCategoryNameList = productCategoryNameList;
        this.description = description;
        this.technicsSn = technicsSn;
        this.serviceBaseSn = serviceBaseSn;
        this.needPhoto = needPhoto;
    }

    /**
     * Parameter order follows the field declaration order.
     */
    public SiveProBean(Long id, Long index, List<String> list, String name, String sn, List<Long> resourceIdList,
                       boolean standardOrNot, List<String> productCategoryNameList, String exampleImgUrl, String description, String technicsSn, String serviceBaseSn, boolean needPhoto) {
        this.id = id;
        this.index = index;
        this.list = list;
        this.name = name;
        this.sn = sn;
        this.resourceIdList = resourceIdList;
        this.standardOrNot = standardOrNot;
        this.productCategoryNameList = productCategoryNameList;
        this.exampleImgUrl = exampleImgUrl;
        this.description = description;
        this.technicsSn = technicsSn;
        this.serviceBaseSn = serviceBaseSn;
        this.needPhoto = needPhoto;
    }

    public SiveProBean() {
    }

    /**
     * String fields are wrapped in single quotes, and lists print through their own toString. For
     * example, id null, sn "A1" and a null description give "id":null, "sn":'A1' and
     * "description":'null', so a null string shows inside quotes.
     */
    @Override
    public String toString() {
        return "{" +
                "\"id\":" + id +
                ", \"index\":" + index +
                ", \"list\":" + list +
                ", \"name\":'" + name + '\'' +
                ", \"sn\":'" + sn + '\'' +
                ", \"resourceIdList\":" + resourceIdList +
                ", \"standardOrNot\":" + standardOrNot +
                ", \"productCategoryNameList\":" + productCategoryNameList +
                ", \"exampleImgUrl\":'" + exampleImgUrl + '\'' +
                ", \"description\":'" + description + '\'' +
                ", \"technicsSn\":'" + technicsSn + '\'' +
                ", \"serviceBaseSn\":'" + serviceBaseSn + '\'' +
                ", \"needPhoto\":" + needPhoto +
                '}';
    }

    /**
     * The two boolean accessors use the get prefix, getNeedPhoto and getStandardOrNot, rather than
     * is.
     */
    public boolean getNeedPhoto() {
        return needPhoto;
    }

    public void setNeedPhoto(boolean needPhoto) {
        this.needPhoto = needPhoto;
    }

    public String getServiceBaseSn() {
        return serviceBaseSn;
    }

    public void setServiceBaseSn(String serviceBaseSn) {
        this.serviceBaseSn = serviceBaseSn;
    }

    public String getTechnicsSn() {
        return technicsSn;
    }

    public void setTechnicsSn(String technicsSn) {
        this.technicsSn = technicsSn;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getExampleImgUrl() {
        return exampleImgUrl;
    }

    public void setExampleImgUrl(String exampleImgUrl) {
        this.exampleImgUrl = exampleImgUrl;
    }

    public List<String> getProductCategoryNameList() {
        return productCategoryNameList;
    }

    public void setProductCategoryNameList(List<String> productCategoryNameList) {
        this.productCategoryNameList = productCategoryNameList;
    }

    public boolean getStandardOrNot() {
        return standardOrNot;
    }

    public void setStandardOrNot(boolean standardOrNot) {
        this.standardOrNot = standardOrNot;
    }

    public List<Long> getResourceIdList() {
        return resourceIdList;
    }

    public void setResourceIdList(List<Long> resourceIdList) {
        this.resourceIdList = resourceIdList;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the stored list itself, so a caller that modifies it changes this bean.
     */
    public List<String> getList() {
        return list;
    }

    public void setList(List<String> list) {
        this.list = list;
    }

    public Long getIndex() {
        return index;
    }

    public void setIndex(Long index) {
        this.index = index;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
