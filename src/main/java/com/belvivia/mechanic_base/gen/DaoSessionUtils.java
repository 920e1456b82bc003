/*
 * Keeps one shared helper around the greenDAO DaoSession held by X3MyApp, with insert, update,
 * query, upsert and delete calls for the app's locally cached entities. The private constructor
 * takes one DAO per entity from that session, and the entity helpers then work through those
 * fields. Tag entities instead go through the session returned by the static getDaoInstance, which
 * lets the session pick the DAO by entity class. Most helpers call detachAll first, so queries
 * build fresh objects from database rows instead of handing back instances from the DAO identity
 * cache. The upsert helpers pair a lookup by a business key with either an update of the found row
 * or an insert.
 */
package com.belvivia.mechanic_base.gen;

import android.util.Log;

import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.bean.alone.AloneImageBean;
import com.belvivia.mechanic_base.bean.alone.AloneItemCommentBean;
import com.belvivia.mechanic_base.bean.alone.AloneSearchBean;
import com.belvivia.mechanic_base.bean.alone.X3AloneChangeStanderBean;
import com.belvivia.mechanic_base.bean.alone.X3AloneProgressCacheBean;
import com.belvivia.mechanic_base.bean.custrecord.CustomRecordListBean;
import com.belvivia.mechanic_base.bean.greendao.AddTagBean;
import com.belvivia.mechanic_base.bean.greendao.AlonePointServiceListBean;
import com.belvivia.mechanic_base.bean.main.CarMemberBean;
import com.belvivia.mechanic_base.bean.main.MineRecordBean;
import com.belvivia.mechanic_base.bean.search.SaveSearchBean;
import com.belvivia.mechanic_base.utils.X3LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class DaoSessionUtils {

    /**
     * Session cached by getDaoInstance. It is volatile so a thread reading it outside the lock
     * sees a fully published reference.
     */
    static volatile DaoSession daoSession;


    /**
     * Double-checked locking: the unlocked null test skips the monitor once the session is set,
     * and the second test inside the lock stops two racing threads from both assigning it. After
     * the first call it keeps returning whatever X3MyApp gave at that moment.
     */
    public static DaoSession getDaoInstance() {
        if (daoSession == null) {
            synchronized (DaoSessionUtils.class) {
                if (daoSession == null) {
                    daoSession = X3MyApp.getInstance().getDaoSession();
                }
            }
        }
        return daoSession;
    }


    /**
     * DAO handles are assigned only in the constructor, so every helper keeps using the DAOs of
     * the session that existed when getInstance first ran.
     */
    private SaveSearchBeanDao searchBeanDao;
    private AloneSearchBeanDao aloneSearchBeanDao;
    private CustomRecordListBeanDao recordListBeanDao;
    private WorkProcessEntityBeanDao workProcessEntityBeanDao;
    private AloneImageBeanDao imageBeanDao;
    private MethodTransferBeanDao methodTransferBeanDao;
    private WorkNewImageBeanDao workNewImageBeanDao;
    private final CarMemberBeanDao carMemberBeanDao;
    private MineRecordBeanDao recordBeanDao;
    private AloneItemCommentBeanDao aloneItemCommentBeanDao;
    private WorkProcessInfoBeanDao workProcessInfoBeanDao;
    private AlonePointServiceListBeanDao alonePointServiceListBeanDao;

    private X3AloneChangeStanderBeanDao x3AloneChangeStanderBeanDao;

    private X3AloneProgressCacheBeanDao x3AloneProgressCacheBeanDao;

    private VivioWorkProcessInfoBeanDao vivioWorkProcessInfoBeanDao;


    /**
     * Volatile for the same double-checked locking reason as daoSession.
     */
    private static volatile DaoSessionUtils instance;

    /**
     * Reads every DAO from X3MyApp's current session, so the app must already hold its DaoSession
     * when getInstance is first called.
     */
    private DaoSessionUtils() {
        searchBeanDao = X3MyApp.getInstance().getDaoSession().getSaveSearchBeanDao();
        aloneSearchBeanDao = X3MyApp.getInstance().getDaoSession().getAloneSearchBeanDao();
        recordBeanDao = X3MyApp.getInstance().getDaoSession().getMineRecordBeanDao();
        imageBeanDao = X3MyApp.getInstance().getDaoSession().getAloneImageBeanDao();
        recordListBeanDao = X3MyApp.getInstance().getDaoSession().getCustomRecordListBeanDao();
        workNewImageBeanDao = X3MyApp.getInstance().getDaoSession().getWorkNewImageBeanDao();
        carMemberBeanDao = X3MyApp.getInstance().getDaoSession().getCarMemberBeanDao();
        workProcessEntityBeanDao = X3MyApp.getInstance().getDaoSession().getWorkProcessEntityBeanDao();
        methodTransferBeanDao = X3MyApp.getInstance().getDaoSession().getMethodTransferBeanDao();
        aloneItemCommentBeanDao = X3MyApp.getInstance().getDaoSession().getAloneItemCommentBeanDao();
        workProcessInfoBeanDao = X3MyApp.getInstance().getDaoSession().getWorkProcessInfoBeanDao();
        alonePointServiceListBeanDao = X3MyApp.getInstance().getDaoSession().getAlonePointServiceListBeanDao();

        x3AloneChangeStanderBeanDao = X3MyApp.getInstance().getDaoSession().getX3AloneChangeStanderBeanDao();

        x3AloneProgressCacheBeanDao = X3MyApp.getInstance().getDaoSession().getX3AloneProgressCacheBeanDao();

        vivioWorkProcessInfoBeanDao = X3MyApp.getInstance().getDaoSession().getVivioWorkProcessInfoBeanDao();
    }

    /**
     * Lazily builds the single instance under the class lock. Later calls return it without
     * locking.
     */
    public static DaoSessionUtils getInstance() {
        if (instance == null) {
            synchronized (DaoSessionUtils.class) {
                if (instance == null) {
                    instance = new DaoSessionUtils();
                }
            }
        }
        return instance;
    }

    /**
     * insert issues a plain INSERT, so a bean whose primary key already exists makes SQLite raise
     * a constraint error instead of overwriting.
     */
    public void insertAloneProgressCache(X3AloneProgressCacheBean bean) {
        x3AloneProgressCacheBeanDao.detachAll();
        x3AloneProgressCacheBeanDao.insert(bean);
    }

    /**
     * Returns every row whose Key equals key, or an empty list when none match.
     */
    public List<X3AloneProgressCacheBean> searchAloneProgressCache(String key) {
        x3AloneProgressCacheBeanDao.detachAll();

        return x3AloneProgressCacheBeanDao.queryBuilder()
                .where(X3AloneProgressCacheBeanDao.Properties.Key.eq(key))
                .build().list();
    }

    /**
     * unique() gives null when no row has this SearchKey and throws when two or more do.
     */
    public X3AloneProgressCacheBean searchSingleAloneProgressCache(String searchKey) {
        x3AloneProgressCacheBeanDao.detachAll();

        return x3AloneProgressCacheBeanDao.queryBuilder()
                .where(X3AloneProgressCacheBeanDao.Properties.SearchKey.eq(searchKey))
                .build().unique();
    }

    /**
     * update writes the row chosen by the bean's primary key, and refresh then reloads the bean's
     * fields from that row, so the caller's object matches what is stored.
     */
    public void updateAloneProgressCache(X3AloneProgressCacheBean bean) {
        x3AloneProgressCacheBeanDao.detachAll();
        x3AloneProgressCacheBeanDao.update(bean);
        x3AloneProgressCacheBeanDao.refresh(bean);
    }

    /**
     * deleteInTx wraps the delete in its own transaction, here for a single entity.
     */
    public void deleteAloneProgressCache(X3AloneProgressCacheBean bean) {
        x3AloneProgressCacheBeanDao.detachAll();
        x3AloneProgressCacheBeanDao.deleteInTx(bean);
    }

    /**
     * Lists every point-service row linked to the given TouchQuestionBaseId.
     */
    public List<AlonePointServiceListBean> searchAlonePointService(String id) {
        alonePointServiceListBeanDao.detachAll();

        return alonePointServiceListBeanDao.queryBuilder()
                .where(AlonePointServiceListBeanDao.Properties.TouchQuestionBaseId.eq(id))
                .build().list();
    }

    public void insertAlonePointService(AlonePointServiceListBean bean) {
        alonePointServiceListBeanDao.detachAll();
        alonePointServiceListBeanDao.insert(bean);
    }

    /**
     * Deletes the whole list in one transaction, so either all rows go or none do.
     */
    public void delAlonePointService(List<AlonePointServiceListBean> beanList) {
        alonePointServiceListBeanDao.detachAll();
        alonePointServiceListBeanDao.deleteInTx(beanList);
    }

    public void delChangeStanderBean(X3AloneChangeStanderBean bean) {
        x3AloneChangeStanderBeanDao.detachAll();
        x3AloneChangeStanderBeanDao.deleteInTx(bean);
    }

    public void insertChangeStanderBean(X3AloneChangeStanderBean bean) {
        x3AloneChangeStanderBeanDao.detachAll();
        x3AloneChangeStanderBeanDao.insert(bean);
    }

    /**
     * A null DAO gives an empty list instead of a NullPointerException.
     */
    public List<X3AloneChangeStanderBean> searchChangeStanderList(String key) {
        if (x3AloneChangeStanderBeanDao == null) {
            return new ArrayList<>();
        }
        x3AloneChangeStanderBeanDao.detachAll();

        return x3AloneChangeStanderBeanDao.queryBuilder()
                .where(X3AloneChangeStanderBeanDao.Properties.SearchKey.eq(key))
                .build().list();
    }

    /**
     * Each write on this table is also logged through X3LogUtils.e under work_process_tag, with
     * the keys that link parent and child rows.
     */
    public void insertExpandWorkProcess(WorkProcessInfoBean bean) {
        workProcessInfoBeanDao.detachAll();
        workProcessInfoBeanDao.insert(bean);
        X3LogUtils.e("work_process_tag", "insert workKey = " + bean.workKey + " parentWorkKey = " + bean.parentWorkKey + " name = " + bean.name);
    }

    /**
     * Same update-then-refresh order as updateAloneProgressCache, so the bean holds the stored
     * values afterwards.
     */
    public void updateExpandWorkProcess(WorkProcessInfoBean bean) {
        workProcessInfoBeanDao.detachAll();
        workProcessInfoBeanDao.update(bean);
        workProcessInfoBeanDao.refresh(bean);
        X3LogUtils.e("work_process_tag", "update workKey = " + bean.workKey + " parentWorkKey = " + bean.parentWorkKey + " name = " + bean.name);
    }

    /**
     * Returns null when no row has this WorkKey and throws when several share it.
     */
    public WorkProcessInfoBean searchExpandWorkProcessBean(String key) {
        workProcessInfoBeanDao.detachAll();
        WorkProcessInfoBean bean = workProcessInfoBeanDao.queryBuilder()
                .where(WorkProcessInfoBeanDao.Properties.WorkKey.eq(key))
                .build().unique();
        X3LogUtils.e("work_process_tag", "searchExpandWorkProcessBean workKey = " + key);
        return bean;
    }

    /**
     * Wipes every work-process info row. The detachAll first drops cached instances of the deleted
     * rows.
     */
    public void clearWorkProcessInfoBeanDao() {
        workProcessInfoBeanDao.detachAll();
        workProcessInfoBeanDao.deleteAll();
        X3LogUtils.e("work_process_tag", "clearWorkProcessInfoBeanDao");
    }

    /**
     * Returns the children of a node: rows whose ParentWorkKey equals key. For key "A" it returns
     * each row saved with parentWorkKey "A".
     */
    public List<WorkProcessInfoBean> searchAllExpandWorkProcessBean(String key) {
        workProcessInfoBeanDao.detachAll();
        List<WorkProcessInfoBean> beanList = workProcessInfoBeanDao.queryBuilder()
                .where(WorkProcessInfoBeanDao.Properties.ParentWorkKey.eq(key))
                .build().list();
        X3LogUtils.e("work_process_tag", "searchAllExpandWorkProcessBean = " + key);
        return beanList;
    }

    /**
     * Removes the given rows in one transaction. The log line reports how many were passed in.
     */
    public void delWorkProcessBean(List<WorkProcessInfoBean> beanList) {
        workProcessInfoBeanDao.detachAll();
        workProcessInfoBeanDao.deleteInTx(beanList);
        X3LogUtils.e("work_process_tag", "delWorkProcessBean = " + beanList.size());
    }

    /**
     * VIVIO 模块：根据 workKey 查询缓存
     */
    public VivioWorkProcessInfoBean searchVivioWorkProcessBean(String key) {
        vivioWorkProcessInfoBeanDao.detachAll();
        // unique() throws if several rows share a workKey. upsertVivioWorkProcess updates in place
        // instead of adding a second row for a key it has already stored.
        VivioWorkProcessInfoBean bean = vivioWorkProcessInfoBeanDao.queryBuilder()
                .where(VivioWorkProcessInfoBeanDao.Properties.WorkKey.eq(key))
                .build().unique();
        X3LogUtils.e("work_process_tag", "vivio searchExpandWorkProcessBean workKey = " + key);
        return bean;
    }

    /**
     * VIVIO 模块：按 workKey 维度 upsert（存在则更新，不存在则插入）
     *
     * @return 插入或更新后的主键 id
     */
    public Long upsertVivioWorkProcess(VivioWorkProcessInfoBean bean) {
        // A null bean gives null and touches nothing.
        if (bean == null) return null;
        final String key = bean.getWorkKey();
        // A null or whitespace-only key, for example "  ", which trims to empty, skips the lookup
        // and always adds a new row. The id the insert returns is handed back.
        if (key == null || key.trim().isEmpty()) {
            // workKey 为空则直接插入
            vivioWorkProcessInfoBeanDao.detachAll();
            long newId = vivioWorkProcessInfoBeanDao.insert(bean);
            X3LogUtils.e("work_process_tag", "vivio upsert (insert, empty workKey) id = " + newId);
            return newId;
        }

        DaoSession session = getDaoInstance();
        // The lookup and the write run in one transaction, so they commit together. An exception
        // inside undoes the write and leaves runInTx.
        session.runInTx(() -> {
            vivioWorkProcessInfoBeanDao.detachAll();
            // limit(1) fetches at most one row, so unique() returns the first match rather than
            // throwing when older duplicates exist.
            VivioWorkProcessInfoBean existing = vivioWorkProcessInfoBeanDao.queryBuilder()
                    .where(VivioWorkProcessInfoBeanDao.Properties.WorkKey.eq(key))
                    .limit(1)
                    .unique();
            if (existing != null) {
                // Copying the found id makes update target that row. If the existing row has id 7,
                // bean gets id 7 and row 7 is overwritten with bean's fields.
                bean.setId(existing.getId());
                vivioWorkProcessInfoBeanDao.update(bean);
                X3LogUtils.e("work_process_tag", "vivio upsert (update) workKey = " + key + " id = " + bean.getId());
            } else {
                // The insert writes the new primary key back into bean, which is what the method
                // returns afterwards.
                vivioWorkProcessInfoBeanDao.insert(bean);
                X3LogUtils.e("work_process_tag", "vivio upsert (insert) workKey = " + key + " id = " + bean.getId());
            }
        });
        // Returns the id that was copied from the existing row or assigned by the insert.
        return bean.getId();
    }

    public void insertWorkProcess(WorkProcessEntityBean bean) {
        workProcessEntityBeanDao.detachAll();
        workProcessEntityBeanDao.insert(bean);
    }

    /**
     * The bean must carry the primary key of the row to change. refresh then reloads it from the
     * database.
     */
    public void updateWorkProcess(WorkProcessEntityBean bean) {
        workProcessEntityBeanDao.detachAll();
        workProcessEntityBeanDao.update(bean);
        workProcessEntityBeanDao.refresh(bean);
    }

    /**
     * Null when no row has this WorkKey. Throws when several do.
     */
    public WorkProcessEntityBean searchWorkProcessEntityBean(String key) {
        workProcessEntityBeanDao.detachAll();
        WorkProcessEntityBean bean = workProcessEntityBeanDao.queryBuilder()
                .where(WorkProcessEntityBeanDao.Properties.WorkKey.eq(key))
                .build().unique();
        return bean;
    }


    public void insertWorkNewBean(WorkNewImageBean bean) {
        workNewImageBeanDao.detachAll();
        workNewImageBeanDao.insert(bean);
    }

    public void updateWorkNewBean(WorkNewImageBean bean) {
        workNewImageBeanDao.detachAll();
        workNewImageBeanDao.update(bean);
        workNewImageBeanDao.refresh(bean);
    }

    /**
     * Looks up one image row by WorkKey with the usual unique() rules: null for none, an exception
     * for several.
     */
    public WorkNewImageBean searchWorkNewBean(String workKey) {
        workNewImageBeanDao.detachAll();
        WorkNewImageBean bean = workNewImageBeanDao.queryBuilder()
                .where(WorkNewImageBeanDao.Properties.WorkKey.eq(workKey))
                .build().unique();
        return bean;
    }

    public void deleteWorkNewBean(WorkNewImageBean listBean) {
        workNewImageBeanDao.detachAll();
        workNewImageBeanDao.delete(listBean);
        workNewImageBeanDao.deleteInTx();
    }

    /**
     * Deletes the given rows in a single transaction.
     */
    public void deleteWorkNewBean(List<WorkNewImageBean> listBean) {
        workNewImageBeanDao.detachAll();
        workNewImageBeanDao.deleteInTx(listBean);
    }

    /**
     * Lists image rows grouped under one ProcessKey.
     */
    public List<WorkNewImageBean> searchProcessBean(String processKey) {
        workNewImageBeanDao.detachAll();
        List<WorkNewImageBean> bean = workNewImageBeanDao.queryBuilder()
                .where(WorkNewImageBeanDao.Properties.ProcessKey.eq(processKey))
                .build().list();
        return bean;
    }

    /**
     * Only reads: this runs the same ProcessKey query as searchProcessBean and changes nothing.
     */
    public List<WorkNewImageBean> updateProcessBean(String uuid) {
        workNewImageBeanDao.detachAll();
        List<WorkNewImageBean> bean = workNewImageBeanDao.queryBuilder()
                .where(WorkNewImageBeanDao.Properties.ProcessKey.eq(uuid))
                .build().list();
        return bean;
    }

    /**
     * Matches on the numeric WorkBaseId column.
     */
    public List<WorkNewImageBean> searchWorkNewBeanById(long id) {
        workNewImageBeanDao.detachAll();
        List<WorkNewImageBean> bean = workNewImageBeanDao.queryBuilder()
                .where(WorkNewImageBeanDao.Properties.WorkBaseId.eq(id))
                .build().list();
        return bean;
    }

    /**
     * A null DAO yields an empty list. Otherwise it returns every image row, unfiltered.
     */
    public List<WorkNewImageBean> searchAllWorkBeanList() {
        if (workNewImageBeanDao == null) {
            return new ArrayList<>();
        }
        workNewImageBeanDao.detachAll();
        List<WorkNewImageBean> list = workNewImageBeanDao.queryBuilder()
                .list();
        return list;
    }

    /**
     * Here WorkBaseId is compared as a String, unlike the long lookup on the image table.
     */
    public List<CustomRecordListBean> searchAllCustomAndRecordList(String workBaseId) {
        recordListBeanDao.detachAll();
        List<CustomRecordListBean> list = recordListBeanDao.queryBuilder()
                .where(CustomRecordListBeanDao.Properties.WorkBaseId.eq(workBaseId))
                .build().list();
        return list;
    }

    /**
     * Removes every custom/record row for one workBaseId in one statement.
     */
    public void delectAllWorkBaseIdRecordList(String workBaseId) {
        recordListBeanDao.detachAll();
        String sql = "delect from WORK_BASE_ID where workBaseId=" + workBaseId;
        // buildDelete runs a DELETE with this condition directly in SQL, without loading the rows.
        // Cached entities are not detached, which the detachAll above already covers.
        recordListBeanDao.queryBuilder()
                .where(CustomRecordListBeanDao.Properties.WorkBaseId.eq(workBaseId))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public void delectAllWorCustomAndRecordList(List<CustomRecordListBean> customAndRecordList) {
        recordListBeanDao.detachAll();
        recordListBeanDao.deleteInTx(customAndRecordList);
    }

    public void insertCustomBean(CustomRecordListBean listBean) {
        recordListBeanDao.detachAll();
        recordListBeanDao.insert(listBean);
    }

    public void deleteCustomBean(CustomRecordListBean listBean) {
        recordListBeanDao.detachAll();
        recordListBeanDao.delete(listBean);
    }

    /**
     * Looks up a record by Sn. Null when absent, an exception when Sn repeats.
     */
    public CustomRecordListBean searchByCustomSn(String sn) {
        recordListBeanDao.detachAll();
        CustomRecordListBean bean = recordListBeanDao.queryBuilder()
                .where(CustomRecordListBeanDao.Properties.Sn.eq(sn))
                .build().unique();
        return bean;
    }

    public void updateCustomRecord(CustomRecordListBean listBean) {
        recordListBeanDao.detachAll();
        recordListBeanDao.update(listBean);
    }

    /**
     * Fetching with limit(1) and list() returns the first match or null, so duplicate onlyLogo
     * rows never cause the exception unique() would raise.
     */
    public AloneImageBean searchByImageOnlyLogo(String onlyLogo) {
        imageBeanDao.detachAll();
        List<AloneImageBean> list = imageBeanDao.queryBuilder()
                .where(AloneImageBeanDao.Properties.OnlyLogo.eq(onlyLogo))
                .limit(1)
                .build()
                .list();
        return (list != null && !list.isEmpty()) ? list.get(0) : null;
    }

    /**
     * Null when no comment has this commentId. Throws if several share it.
     */
    public AloneItemCommentBean getAloneItemCommentBean(String commentId) {
        aloneItemCommentBeanDao.detachAll();
        AloneItemCommentBean bean = aloneItemCommentBeanDao.queryBuilder()
                .where(AloneItemCommentBeanDao.Properties.CommentId.eq(commentId))
                .build().unique();
        return bean;
    }

    public void insertAloneItemCommentBean(AloneItemCommentBean bean) {
        aloneItemCommentBeanDao.detachAll();
        aloneItemCommentBeanDao.insert(bean);
    }

    /**
     * Updates the row matching the bean's primary key, which must already be set.
     */
    public void updateAloneItemCommentBean(AloneItemCommentBean bean) {
        aloneItemCommentBeanDao.detachAll();
        aloneItemCommentBeanDao.update(bean);
    }

    /**
     * 按 commentId 维度 upsert（存在则更新，不存在则插入）
     *
     * @return 插入或更新后的主键 id
     */
    public Long upsertAloneItemCommentBean(AloneItemCommentBean bean) {
        // A null bean gives null and touches nothing.
        if (bean == null) return null;
        final String commentId = bean.getCommentId();
        // A blank commentId cannot be matched, so the bean is inserted and the new row id
        // returned.
        if (commentId == null || commentId.trim().isEmpty()) {
            // commentId 为空则直接插入
            aloneItemCommentBeanDao.detachAll();
            return aloneItemCommentBeanDao.insert(bean);
        }

        // The lookup and the write share one transaction, so no other transaction sees the state
        // between them.
        getDaoInstance().runInTx(() -> {
            X3LogUtils.e("voice_comment_seesion", "runInTx");
            aloneItemCommentBeanDao.detachAll();
            // limit(1) makes unique() return the first matching row even when the commentId
            // repeats.
            AloneItemCommentBean existing = aloneItemCommentBeanDao.queryBuilder()
                    .where(AloneItemCommentBeanDao.Properties.CommentId.eq(commentId))
                    .limit(1)
                    .unique();
            if (existing != null) {
                // Reusing the stored id turns the write into an overwrite of that row instead of a
                // second row with the same commentId.
                bean.setId(existing.getId());
                aloneItemCommentBeanDao.update(bean);
            } else {
                aloneItemCommentBeanDao.insert(bean);
            }
        });
        // Either the copied id or the key the insert assigned to the bean.
        return bean.getId();
    }

    /**
     * 根据 commentId 删除（不存在则忽略）
     */
    public void deleteAloneItemCommentBean(String commentId) {
        // A null or blank id returns at once without querying.
        if (commentId == null || commentId.trim().isEmpty()) return;
        aloneItemCommentBeanDao.detachAll();
        // Only the first matching row is removed. With two rows for "c1", one call deletes one and
        // leaves the other.
        AloneItemCommentBean existing = aloneItemCommentBeanDao.queryBuilder()
                .where(AloneItemCommentBeanDao.Properties.CommentId.eq(commentId))
                .limit(1)
                .unique();
        if (existing != null) {
            aloneItemCommentBeanDao.delete(existing);
        }
    }

    /**
     * Upsert keyed on onlyLogo, done without a transaction. A null bean is ignored.
     */
    public void insertAloneImageAndRecordBean(AloneImageBean bean) {
        if (bean == null) return;
        imageBeanDao.detachAll();
        String onlyLogo = bean.getOnlyLogo();
        // Only a non-blank onlyLogo is checked for duplicates. A blank value always falls through
        // to insert.
        if (onlyLogo != null && !onlyLogo.trim().isEmpty()) {
            // 按 onlyLogo 判重：存在则更新，不存在则插入
            List<AloneImageBean> existingList = imageBeanDao.queryBuilder()
                    .where(AloneImageBeanDao.Properties.OnlyLogo.eq(onlyLogo))
                    .limit(1)
                    .build()
                    .list();
            if (existingList != null && !existingList.isEmpty()) {
                AloneImageBean existing = existingList.get(0);
                // Taking the existing id makes update overwrite that row instead of adding a
                // duplicate.
                bean.setId(existing.getId());
                imageBeanDao.update(bean);
                return;
            }
        }
        // Reached when onlyLogo is blank or no row carries it yet.
        imageBeanDao.insert(bean);
    }

    public List<AloneImageBean> searchAllAloneImageAndRecordList() {
        imageBeanDao.detachAll();
        List<AloneImageBean> list = imageBeanDao.queryBuilder()
                .list();
        return list;
    }

    /**
     * Updates by the bean's primary key.
     */
    public void updateAloneAndRecord(AloneImageBean listBean) {
        imageBeanDao.detachAll();
        imageBeanDao.update(listBean);
    }

    public void deleteRecentAloneBean(AloneImageBean imageBean) {
        imageBeanDao.detachAll();
        imageBeanDao.delete(imageBean);
    }

    /**
     * Null when no record has this receiveBaseId. Throws when several do.
     */
    public MineRecordBean searchByReceiveBaseId(long receiveBaseId) {
        recordBeanDao.detachAll();
        MineRecordBean recordBean = recordBeanDao.queryBuilder()
                .where(MineRecordBeanDao.Properties.ReceiveBaseId.eq(receiveBaseId))
                .build().unique();
        return recordBean;
    }

    public void insertRecordBean(MineRecordBean recordBean) {
        recordBeanDao.detachAll();
        recordBeanDao.insert(recordBean);
    }

    /**
     * A null DAO yields an empty list. Otherwise it returns all records.
     */
    public List<MineRecordBean> searchAllRecordBeanList() {
        if (recordBeanDao == null) {
            return new ArrayList<>();
        }
        recordBeanDao.detachAll();
        List<MineRecordBean> recordBeans = recordBeanDao.queryBuilder()
                .list();
        return recordBeans;
    }

    public void deleteRecordBean(MineRecordBean listBean) {
        recordBeanDao.detachAll();
        recordBeanDao.delete(listBean);
    }

    public void updateRecordBean(MineRecordBean listBean) {
        recordBeanDao.detachAll();
        recordBeanDao.update(listBean);
    }

    /**
     * Clearing the table first leaves only the newly inserted member afterwards.
     */
    public void insertCarMemberBean(CarMemberBean carMemberBean) {
        carMemberBeanDao.deleteAll();
        carMemberBeanDao.insert(carMemberBean);
    }

    public void updateCarMemberBean(CarMemberBean carMemberBean) {
        carMemberBeanDao.detachAll();
        carMemberBeanDao.update(carMemberBean);
    }

    /**
     * A null DAO yields an empty list.
     */
    public List<CarMemberBean> searchAllCarMemberBean() {
        if (carMemberBeanDao == null) {
            return new ArrayList<>();
        }
        carMemberBeanDao.detachAll();
        List<CarMemberBean> recordBeans = carMemberBeanDao.queryBuilder()
                .list();
        return recordBeans;
    }

    /**
     * Null when no member has this car name. Throws if several do.
     */
    public CarMemberBean searchCarMemberBean(String carName) {
        carMemberBeanDao.detachAll();
        CarMemberBean carMemberBean = carMemberBeanDao.queryBuilder()
                .where(CarMemberBeanDao.Properties.CarName.eq(carName))
                .build().unique();
        return carMemberBean;
    }

    /**
     * Any exception is caught and dropped, so the caller cannot tell whether the insert happened.
     */
    public void insertAloneSearch(AloneSearchBean xxInfoBean) {
        try {
            aloneSearchBeanDao.detachAll();
            aloneSearchBeanDao.insert(xxInfoBean);
        } catch (Exception e) {

        }
    }

    public void updateAloneSearchBean(AloneSearchBean searchBean) {
        try {
            aloneSearchBeanDao.detachAll();
            aloneSearchBeanDao.update(searchBean);
        } catch (Exception e) {

        }
    }

    /**
     * Returns null both when no row matches and when the lookup throws, for example because
     * several rows share the name.
     */
    public AloneSearchBean selectAloneBean(String name) {
        AloneSearchBean saveSearchBean = null;
        try {
            aloneSearchBeanDao.detachAll();
            saveSearchBean = aloneSearchBeanDao.queryBuilder()
                    .where(AloneSearchBeanDao.Properties.UserName.eq(name))
                    .build().unique();
        } catch (Exception e) {

        }

        return saveSearchBean;
    }

    /**
     * Removes every AloneSearchBean row.
     */
    public void deleteAloneSearch() {
        aloneSearchBeanDao.detachAll();
        aloneSearchBeanDao.deleteAll();
    }

    public void insertSave(SaveSearchBean xxInfoBean) {
        try {
            searchBeanDao.detachAll();
            searchBeanDao.insert(xxInfoBean);
        } catch (Exception e) {

        }
    }

    /**
     * Unlike selectAloneBean, this has no try, so several rows with the same name make the call
     * throw.
     */
    public SaveSearchBean selectSaveBean(String name) {
        searchBeanDao.detachAll();
        SaveSearchBean saveSearchBean = searchBeanDao.queryBuilder()
                .where(SaveSearchBeanDao.Properties.UserName.eq(name))
                .build().unique();
        return saveSearchBean;
    }

    /**
     * The bean passed to delete() is whatever selectSaveBean finds for name. When no row exists
     * for that name nothing is deleted; several rows for that name make the lookup throw.
     */
    public void deleteSaveBean(String name) {
        searchBeanDao.detachAll();
        SaveSearchBean searchBean = selectSaveBean(name);
        if (searchBean != null) {
            searchBeanDao.delete(searchBean);
        }
    }

    public void updateSaveBean(SaveSearchBean searchBean) {
        try {
            searchBeanDao.detachAll();
            searchBeanDao.update(searchBean);
        } catch (Exception e) {

        }
    }

    /**
     * A failure is only printed, not rethrown.
     */
    public void insertMethodBean(MethodTransferBean chatDbBean) {
        try {
            methodTransferBeanDao.detachAll();
            methodTransferBeanDao.insert(chatDbBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The inner catch absorbs any exception from detachAll or delete without output.
     */
    public void deleteMethodBean(MethodTransferBean chatDbBean) {
        try {
            try {
                methodTransferBeanDao.detachAll();
                methodTransferBeanDao.delete(chatDbBean);
            } catch (Exception e) {

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the whole method-transfer table, with failures absorbed the same way.
     */
    public void deleteAllMethodBean() {
        try {
            try {
                methodTransferBeanDao.detachAll();
                methodTransferBeanDao.deleteAll();
            } catch (Exception e) {

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * No match gives an empty list, but a failure gives null, so callers must handle both.
     */
    public List<MethodTransferBean> searchAllMethodBean(String tel) {
        try {
            methodTransferBeanDao.detachAll();
            List<MethodTransferBean> entityBean = methodTransferBeanDao.queryBuilder()
                    .where(MethodTransferBeanDao.Properties.Tel.eq(tel))
                    .build().list();
            return entityBean;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 插入本地数据
     */

    public void insertDbBean(AddTagBean dbBean) {
        try {

            // The session chooses the DAO from the entity's class. Success and failure are both
            // logged under DB_LOG.
            getDaoInstance().insert(dbBean);
            Log.d("DB_LOG", "插入成功");
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("DB_LOG", "插入本地数据失败：" + e.getMessage());
        }
    }

    /**
     * Returns true when no AddTagBean has this tag, so for an unsaved tag "x" it yields true.
     * Several rows with the same tag make unique() throw.
     */
    public boolean selectTag(String tag) {
        getDaoInstance().getAddTagBeanDao().detachAll();
        AddTagBean addTagBean = getDaoInstance().getAddTagBeanDao().queryBuilder()
                .where(AddTagBeanDao.Properties.Tag.eq(tag))
                .build().unique();
        return addTagBean == null;
    }


    /**
     * Returns every stored tag, read fresh after detaching the cache.
     */
    public List<AddTagBean> selectAllTag() {
        getDaoInstance().getAddTagBeanDao().detachAll();
        List<AddTagBean> tagBeans = getDaoInstance().getAddTagBeanDao().queryBuilder()
                .build().list();
        return tagBeans;
    }

    public void deleteOneTag(AddTagBean tagBean) {
        getDaoInstance().getAddTagBeanDao().detachAll();
        getDaoInstance().getAddTagBeanDao().delete(tagBean);
    }

    /**
     * Empties the AddTagBean table.
     */
    public void deleteTag() {
        getDaoInstance().getAddTagBeanDao().deleteAll();
    }

    /**
     * 插入或更新本地数据
     */

    public void insertOrReplaceDbBean(AddTagBean dbBean) {
        try {
            // insertOrReplace issues SQLite INSERT OR REPLACE, so a row with the same primary key
            // is overwritten instead of causing an error.
            getDaoInstance().insertOrReplace(dbBean);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("DB_LOG", "插入或替换本地数据失败：" + e.getMessage());
        }
    }

    /**
     * 删除本地数据
     */

    public static void deleteDbBean(AddTagBean dbBean) {
        // Static, so it works without getInstance. It goes only through the session.
        try {
            getDaoInstance().delete(dbBean);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("DB_LOG", "删除本地数据失败：" + e.getMessage());
        }
    }

    /**
     * 删除本地所有数据
     *
     * @param dbBean 用于确定实体类型的对象
     */

    public void deleteAllDbBean(AddTagBean dbBean) {
        try {
            // dbBean is used only for its class. A null dbBean throws inside the try and is logged
            // instead of propagating.
            getDaoInstance().deleteAll(dbBean.getClass());
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("DB_LOG", "删除本地所有数据失败：" + e.getMessage());
        }
    }

    /**
     * 修改本地数据
     */

    public void updateDbBean(AddTagBean dbBean) {
        try {
            // Writes the row with the bean's primary key. Errors are logged, not thrown.
            getDaoInstance().update(dbBean);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("DB_LOG", "修改本地所有数据失败：" + e.getMessage());
        }
    }

    /**
     * 查询本地所有数据
     *
     * @param dbBean 用于确定实体类型的对象
     * @return 本地所有数据集合
     */
    public List<AddTagBean> queryAll(AddTagBean dbBean) {
        List<AddTagBean> queryBeLi = null;
        try {
            // The session loads all rows of dbBean's class. The result is null when this fails,
            // for example when dbBean is null.
            queryBeLi = (List<AddTagBean>) getDaoInstance().loadAll(dbBean.getClass());
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("DB_LOG", "查询本地所有数据失败：" + e.getMessage());
        }
        return queryBeLi;
    }

    /**
     * 查询本地单 （多）条数据
     *
     * @param dbBean    用于确定实体类型的对象
     * @param sqlString 条件语句
     * @return 查询结果
     */

    public List<? extends AddTagBean> querySqlAll(AddTagBean dbBean, String sqlString) throws ClassCastException {

        List<AddTagBean> objectList = null;

        try {

            // sqlString is placed as-is into the WHERE clause, so it must be valid SQL over this
            // entity's column names.
            WhereCondition.StringCondition sc = new WhereCondition.StringCondition(sqlString);

            // The DAO is chosen from dbBean's runtime class. The cast to AddTagBean is unchecked.
            QueryBuilder<AddTagBean> qb = (QueryBuilder<AddTagBean>) getDaoInstance().queryBuilder(dbBean.getClass());

            qb.where(sc);

            Query<AddTagBean> query = qb.build();

            objectList = query.list();

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("DB_LOG", "sql按条件查询本地数据失败：" + e.getMessage());
        }

        // Null on any failure, otherwise the matching rows, possibly an empty list.
        return objectList;

    }

}
