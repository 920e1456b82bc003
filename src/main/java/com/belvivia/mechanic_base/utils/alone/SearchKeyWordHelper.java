/*
 * Holds one mutable keyWord string, starting empty, on a lazily created singleton that any caller
 * can read or overwrite.
 */
package com.belvivia.mechanic_base.utils.alone;

public class SearchKeyWordHelper {


    private SearchKeyWordHelper() {
    }

    private static class SingleInstance {
        private static final SearchKeyWordHelper instance = new SearchKeyWordHelper();

    }

    public static SearchKeyWordHelper getInstance() {
        return SingleInstance.instance;
    }


    public String keyWord = "";

}
