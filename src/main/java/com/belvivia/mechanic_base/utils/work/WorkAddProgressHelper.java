/*
 * Keeps one app-wide list of strings behind a lazily created holder singleton; clear empties it in
 * place, and getList recreates it if the public field was set to null.
 */
package com.belvivia.mechanic_base.utils.work;

import java.util.ArrayList;
import java.util.List;

public class WorkAddProgressHelper {

    private static class SingleInstance {
        private static final WorkAddProgressHelper instance = new WorkAddProgressHelper();
    }

    public static WorkAddProgressHelper getInstance() {
        return SingleInstance.instance;
    }


    private WorkAddProgressHelper() {
    }

    public List<String> list = new ArrayList<>();

    public void clear() {
        if (list != null) {
            list.clear();
        }
    }

    public List<String> getList() {
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }

}
