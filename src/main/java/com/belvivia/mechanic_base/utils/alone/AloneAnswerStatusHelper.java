/*
 * Keeps an in-memory list of question ids and their answer status strings, shared through a
 * singleton. saveStatus inserts a new id or replaces an existing one in place.
 * removePointAnswerStatus deletes an id. getAnswerStatus looks an id up and returns "" when the id
 * is absent. isErrorStatus builds on that lookup, and getStatusDes maps a status to a display
 * string. None of the methods are synchronized.
 */
package com.belvivia.mechanic_base.utils.alone;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.alone.AloneAnswerStatusBean;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @功能: 维护答案状态
 */
public class AloneAnswerStatusHelper {

    /**
     * saveStatus keeps at most one entry per questionBaseId; every lookup stops at the first
     * match.
     */
    private List<AloneAnswerStatusBean> list = new ArrayList<>();

    private static class SingleInstance {
        private static final AloneAnswerStatusHelper instance = new AloneAnswerStatusHelper();
    }

    public static AloneAnswerStatusHelper getInstance() {
        return AloneAnswerStatusHelper.SingleInstance.instance;
    }

    private AloneAnswerStatusHelper() {

    }

    /**
     * Also recovers from setList(null) by creating a new list.
     */
    public void resetList() {
        if (list == null) {
            list = new ArrayList<AloneAnswerStatusBean>();
        } else {
            list.clear();
        }
    }

    public void saveStatus(long questionBaseId, String status) {
        int index = -1;
        boolean has = false;
        if (!X3StringUtils.isListEmpty(list)) {
            for (int i = 0; i < list.size(); i++) {
                AloneAnswerStatusBean tmp = list.get(i);
                if (tmp.questionBaseId == questionBaseId) {
                    has = true;
                    index = i;
                    // The found bean is updated in place and then swapped for a new bean at the
                    // same index, so the order is kept and an older reference to the bean carries
                    // the new status too.
                    tmp.questionBaseStatus = status;
                    break;
                }
            }
            if (index != -1) {
                try {
                    list.remove(index);
                    AloneAnswerStatusBean b = new AloneAnswerStatusBean();
                    b.questionBaseStatus = status;
                    b.questionBaseId = questionBaseId;
                    list.add(index, b);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // An id seen for the first time is appended at the end.
            if (!has) {
                AloneAnswerStatusBean b = new AloneAnswerStatusBean();
                b.questionBaseStatus = status;
                b.questionBaseId = questionBaseId;
                list.add(b);
            }
        } else {
            // An empty list takes the new entry directly.
            AloneAnswerStatusBean b = new AloneAnswerStatusBean();
            b.questionBaseStatus = status;
            b.questionBaseId = questionBaseId;
            list.add(b);
        }
    }

    /**
     * Removes only the first entry with this id; an unknown id leaves the list unchanged.
     */
    public void removePointAnswerStatus(long questionBaseId) {
        int index = -1;
        if (!X3StringUtils.isListEmpty(list)) {
            for (int i = 0; i < list.size(); i++) {
                AloneAnswerStatusBean tmp = list.get(i);
                if (tmp.questionBaseId == questionBaseId) {
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                try {
                    list.remove(index);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Returns the same list object held here, so changes made by the caller affect every later
     * lookup.
     */
    public List<AloneAnswerStatusBean> getList() {
        return list;
    }

    public void setList(List<AloneAnswerStatusBean> list) {
        this.list = list;
    }

    /**
     * Returns the stored status, or "" when the id has never been saved or has been removed.
     */
    public String getAnswerStatus(long questionBaseId) {
        String queStatus = "";
        int index = -1;
        if (!X3StringUtils.isListEmpty(list)) {
            for (int i = 0; i < list.size(); i++) {
                AloneAnswerStatusBean tmp = list.get(i);
                if (tmp.questionBaseId == questionBaseId) {
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                try {
                    AloneAnswerStatusBean sb = list.get(index);
                    return sb.questionBaseStatus;

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return queStatus;
    }

    /**
     * Anything other than "PASS" counts as an error, including an unknown id: its "" status gives
     * true.
     */
    public boolean isErrorStatus(long questionBaseId) {
        boolean isError = false;
        String queStatus = getAnswerStatus(questionBaseId);
        if (!"PASS".equals(queStatus)) {
            isError = true;
        }
        return isError;
    }

    /**
     * A null, empty or unrecognized status falls back to the normal text, the same as PASS, even
     * though isErrorStatus counts such a status as an error.
     */
    public String getStatusDes(String status) {
        if ("MINOR".equals(status)) {
            return X3StringUtils.getInstance().getResourcesString(R.string.x3_minor_notice);
        } else if ("MAJOR".equals(status)) {
            return X3StringUtils.getInstance().getResourcesString(R.string.x3_major_notice);
        } else if ("DANGEROUS".equals(status)) {
            return X3StringUtils.getInstance().getResourcesString(R.string.x3_error_notice);
        } else if ("PASS".equals(status)) {
            return X3StringUtils.getInstance().getResourcesString(R.string.x3_normal_notice);
        } else {
            return X3StringUtils.getInstance().getResourcesString(R.string.x3_normal_notice);
        }
    }
}
