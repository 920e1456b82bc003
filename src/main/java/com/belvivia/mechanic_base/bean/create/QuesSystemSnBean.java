/*
 * Question-system item keyed by sn, with icon and item URLs, names, a name key and option strings.
 */
package com.belvivia.mechanic_base.bean.create;

import java.util.List;

public class QuesSystemSnBean {
    public String iconUrl;
    public String itemUrl;
    public String sn;
    public String itemName;
    public List<String> optionsList;
    public String name;
    public String nameKey;
}
