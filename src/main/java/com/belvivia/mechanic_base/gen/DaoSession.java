/*
 * Builds and holds one data access object for each of nineteen entity types over a single
 * database, giving each its own copy of the caller's configuration with an identity scope of the
 * requested kind. The constructor clones and scopes every configuration first. It then creates
 * each DAO from its scoped copy and this session, and registers each DAO under its entity class so
 * the base session's generic entity operations can find it. The configurations stay as fields so
 * clear() can later empty every identity scope at once, while the getters hand out the DAOs built
 * here.
 */
package com.belvivia.mechanic_base.gen;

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
import com.belvivia.mechanic_base.bean.siveprocess.SiveProBean;
import com.belvivia.mechanic_base.bean.siveprocess.SiveReportBean;
import com.belvivia.mechanic_base.bean.siveprocess.SiveTotalReportBean;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Master of DAO: knows all DAOs.
*/
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-entity configurations owned by this session. They are cloned from the caller's map
     * rather than shared, so the identity scope set on each belongs to this session alone. They
     * are kept after construction because clear() reaches the scopes through them.
     */
    private final DaoConfig aloneImageBeanDaoConfig;
    private final DaoConfig aloneItemCommentBeanDaoConfig;
    private final DaoConfig aloneSearchBeanDaoConfig;
    private final DaoConfig x3AloneChangeStanderBeanDaoConfig;
    private final DaoConfig x3AloneProgressCacheBeanDaoConfig;
    private final DaoConfig customRecordListBeanDaoConfig;
    private final DaoConfig addTagBeanDaoConfig;
    private final DaoConfig alonePointServiceListBeanDaoConfig;
    private final DaoConfig carMemberBeanDaoConfig;
    private final DaoConfig mineRecordBeanDaoConfig;
    private final DaoConfig saveSearchBeanDaoConfig;
    private final DaoConfig siveProBeanDaoConfig;
    private final DaoConfig siveReportBeanDaoConfig;
    private final DaoConfig siveTotalReportBeanDaoConfig;
    private final DaoConfig methodTransferBeanDaoConfig;
    private final DaoConfig vivioWorkProcessInfoBeanDaoConfig;
    private final DaoConfig workNewImageBeanDaoConfig;
    private final DaoConfig workProcessEntityBeanDaoConfig;
    private final DaoConfig workProcessInfoBeanDaoConfig;

    /**
     * One DAO per entity type, each built over the matching configuration above and this session.
     * The references never change after the constructor, so every caller of a getter gets the same
     * instance and shares its identity scope.
     */
    private final AloneImageBeanDao aloneImageBeanDao;
    private final AloneItemCommentBeanDao aloneItemCommentBeanDao;
    private final AloneSearchBeanDao aloneSearchBeanDao;
    private final X3AloneChangeStanderBeanDao x3AloneChangeStanderBeanDao;
    private final X3AloneProgressCacheBeanDao x3AloneProgressCacheBeanDao;
    private final CustomRecordListBeanDao customRecordListBeanDao;
    private final AddTagBeanDao addTagBeanDao;
    private final AlonePointServiceListBeanDao alonePointServiceListBeanDao;
    private final CarMemberBeanDao carMemberBeanDao;
    private final MineRecordBeanDao mineRecordBeanDao;
    private final SaveSearchBeanDao saveSearchBeanDao;
    private final SiveProBeanDao siveProBeanDao;
    private final SiveReportBeanDao siveReportBeanDao;
    private final SiveTotalReportBeanDao siveTotalReportBeanDao;
    private final MethodTransferBeanDao methodTransferBeanDao;
    private final VivioWorkProcessInfoBeanDao vivioWorkProcessInfoBeanDao;
    private final WorkNewImageBeanDao workNewImageBeanDao;
    private final WorkProcessEntityBeanDao workProcessEntityBeanDao;
    private final WorkProcessInfoBeanDao workProcessInfoBeanDao;

    /**
     * The map must hold a configuration for every one of the nineteen DAO classes named below; a
     * missing key makes get return null and the clone call throw NullPointerException, so no
     * session is built. The type argument picks the kind of identity scope, and that same kind is
     * applied to all nineteen copies, so every table in one session is scoped alike.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // The base session keeps the database handle and the entity-to-DAO registry that
        // registerDao fills in further down.
        super(db);

        // Cloning first and then initializing the scope on the copy leaves the map's entry
        // untouched, so several sessions built from one map each get separate caches instead of
        // one shared cache. The same two steps repeat for every entity below.
        aloneImageBeanDaoConfig = daoConfigMap.get(AloneImageBeanDao.class).clone();
        aloneImageBeanDaoConfig.initIdentityScope(type);

        aloneItemCommentBeanDaoConfig = daoConfigMap.get(AloneItemCommentBeanDao.class).clone();
        aloneItemCommentBeanDaoConfig.initIdentityScope(type);

        aloneSearchBeanDaoConfig = daoConfigMap.get(AloneSearchBeanDao.class).clone();
        aloneSearchBeanDaoConfig.initIdentityScope(type);

        x3AloneChangeStanderBeanDaoConfig = daoConfigMap.get(X3AloneChangeStanderBeanDao.class).clone();
        x3AloneChangeStanderBeanDaoConfig.initIdentityScope(type);

        x3AloneProgressCacheBeanDaoConfig = daoConfigMap.get(X3AloneProgressCacheBeanDao.class).clone();
        x3AloneProgressCacheBeanDaoConfig.initIdentityScope(type);

        customRecordListBeanDaoConfig = daoConfigMap.get(CustomRecordListBeanDao.class).clone();
        customRecordListBeanDaoConfig.initIdentityScope(type);

        addTagBeanDaoConfig = daoConfigMap.get(AddTagBeanDao.class).clone();
        addTagBeanDaoConfig.initIdentityScope(type);

        alonePointServiceListBeanDaoConfig = daoConfigMap.get(AlonePointServiceListBeanDao.class).clone();
        alonePointServiceListBeanDaoConfig.initIdentityScope(type);

        carMemberBeanDaoConfig = daoConfigMap.get(CarMemberBeanDao.class).clone();
        carMemberBeanDaoConfig.initIdentityScope(type);

        mineRecordBeanDaoConfig = daoConfigMap.get(MineRecordBeanDao.class).clone();
        mineRecordBeanDaoConfig.initIdentityScope(type);

        saveSearchBeanDaoConfig = daoConfigMap.get(SaveSearchBeanDao.class).clone();
        saveSearchBeanDaoConfig.initIdentityScope(type);

        siveProBeanDaoConfig = daoConfigMap.get(SiveProBeanDao.class).clone();
        siveProBeanDaoConfig.initIdentityScope(type);

        siveReportBeanDaoConfig = daoConfigMap.get(SiveReportBeanDao.class).clone();
        siveReportBeanDaoConfig.initIdentityScope(type);

        siveTotalReportBeanDaoConfig = daoConfigMap.get(SiveTotalReportBeanDao.class).clone();
        siveTotalReportBeanDaoConfig.initIdentityScope(type);

        methodTransferBeanDaoConfig = daoConfigMap.get(MethodTransferBeanDao.class).clone();
        methodTransferBeanDaoConfig.initIdentityScope(type);

        vivioWorkProcessInfoBeanDaoConfig = daoConfigMap.get(VivioWorkProcessInfoBeanDao.class).clone();
        vivioWorkProcessInfoBeanDaoConfig.initIdentityScope(type);

        workNewImageBeanDaoConfig = daoConfigMap.get(WorkNewImageBeanDao.class).clone();
        workNewImageBeanDaoConfig.initIdentityScope(type);

        workProcessEntityBeanDaoConfig = daoConfigMap.get(WorkProcessEntityBeanDao.class).clone();
        workProcessEntityBeanDaoConfig.initIdentityScope(type);

        workProcessInfoBeanDaoConfig = daoConfigMap.get(WorkProcessInfoBeanDao.class).clone();
        workProcessInfoBeanDaoConfig.initIdentityScope(type);

        // DAOs are created only after every configuration has its identity scope, because a DAO
        // takes the scope from its configuration when it is built. Passing this session gives each
        // DAO the session it belongs to.
        aloneImageBeanDao = new AloneImageBeanDao(aloneImageBeanDaoConfig, this);
        aloneItemCommentBeanDao = new AloneItemCommentBeanDao(aloneItemCommentBeanDaoConfig, this);
        aloneSearchBeanDao = new AloneSearchBeanDao(aloneSearchBeanDaoConfig, this);
        x3AloneChangeStanderBeanDao = new X3AloneChangeStanderBeanDao(x3AloneChangeStanderBeanDaoConfig, this);
        x3AloneProgressCacheBeanDao = new X3AloneProgressCacheBeanDao(x3AloneProgressCacheBeanDaoConfig, this);
        customRecordListBeanDao = new CustomRecordListBeanDao(customRecordListBeanDaoConfig, this);
        addTagBeanDao = new AddTagBeanDao(addTagBeanDaoConfig, this);
        alonePointServiceListBeanDao = new AlonePointServiceListBeanDao(alonePointServiceListBeanDaoConfig, this);
        carMemberBeanDao = new CarMemberBeanDao(carMemberBeanDaoConfig, this);
        mineRecordBeanDao = new MineRecordBeanDao(mineRecordBeanDaoConfig, this);
        saveSearchBeanDao = new SaveSearchBeanDao(saveSearchBeanDaoConfig, this);
        siveProBeanDao = new SiveProBeanDao(siveProBeanDaoConfig, this);
        siveReportBeanDao = new SiveReportBeanDao(siveReportBeanDaoConfig, this);
        siveTotalReportBeanDao = new SiveTotalReportBeanDao(siveTotalReportBeanDaoConfig, this);
        methodTransferBeanDao = new MethodTransferBeanDao(methodTransferBeanDaoConfig, this);
        vivioWorkProcessInfoBeanDao = new VivioWorkProcessInfoBeanDao(vivioWorkProcessInfoBeanDaoConfig, this);
        workNewImageBeanDao = new WorkNewImageBeanDao(workNewImageBeanDaoConfig, this);
        workProcessEntityBeanDao = new WorkProcessEntityBeanDao(workProcessEntityBeanDaoConfig, this);
        workProcessInfoBeanDao = new WorkProcessInfoBeanDao(workProcessInfoBeanDaoConfig, this);

        // Registration maps each entity class to its DAO, so generic session calls given an entity
        // object or class, such as inserting one of these beans directly through the session,
        // reach the right DAO. A class left out here would still have a getter, but those generic
        // calls would not find its DAO.
        registerDao(AloneImageBean.class, aloneImageBeanDao);
        registerDao(AloneItemCommentBean.class, aloneItemCommentBeanDao);
        registerDao(AloneSearchBean.class, aloneSearchBeanDao);
        registerDao(X3AloneChangeStanderBean.class, x3AloneChangeStanderBeanDao);
        registerDao(X3AloneProgressCacheBean.class, x3AloneProgressCacheBeanDao);
        registerDao(CustomRecordListBean.class, customRecordListBeanDao);
        registerDao(AddTagBean.class, addTagBeanDao);
        registerDao(AlonePointServiceListBean.class, alonePointServiceListBeanDao);
        registerDao(CarMemberBean.class, carMemberBeanDao);
        registerDao(MineRecordBean.class, mineRecordBeanDao);
        registerDao(SaveSearchBean.class, saveSearchBeanDao);
        registerDao(SiveProBean.class, siveProBeanDao);
        registerDao(SiveReportBean.class, siveReportBeanDao);
        registerDao(SiveTotalReportBean.class, siveTotalReportBeanDao);
        registerDao(MethodTransferBean.class, methodTransferBeanDao);
        registerDao(VivioWorkProcessInfoBean.class, vivioWorkProcessInfoBeanDao);
        registerDao(WorkNewImageBean.class, workNewImageBeanDao);
        registerDao(WorkProcessEntityBean.class, workProcessEntityBeanDao);
        registerDao(WorkProcessInfoBean.class, workProcessInfoBeanDao);
    }
    
    /**
     * Empties the identity scope of all nineteen configurations, so entities cached by this
     * session are forgotten and later loads read rows from the database again. The database itself
     * is not touched, and objects already handed out keep their field values but are no longer the
     * instances later queries return.
     */
    public void clear() {
        aloneImageBeanDaoConfig.clearIdentityScope();
        aloneItemCommentBeanDaoConfig.clearIdentityScope();
        aloneSearchBeanDaoConfig.clearIdentityScope();
        x3AloneChangeStanderBeanDaoConfig.clearIdentityScope();
        x3AloneProgressCacheBeanDaoConfig.clearIdentityScope();
        customRecordListBeanDaoConfig.clearIdentityScope();
        addTagBeanDaoConfig.clearIdentityScope();
        alonePointServiceListBeanDaoConfig.clearIdentityScope();
        carMemberBeanDaoConfig.clearIdentityScope();
        mineRecordBeanDaoConfig.clearIdentityScope();
        saveSearchBeanDaoConfig.clearIdentityScope();
        siveProBeanDaoConfig.clearIdentityScope();
        siveReportBeanDaoConfig.clearIdentityScope();
        siveTotalReportBeanDaoConfig.clearIdentityScope();
        methodTransferBeanDaoConfig.clearIdentityScope();
        vivioWorkProcessInfoBeanDaoConfig.clearIdentityScope();
        workNewImageBeanDaoConfig.clearIdentityScope();
        workProcessEntityBeanDaoConfig.clearIdentityScope();
        workProcessInfoBeanDaoConfig.clearIdentityScope();
    }

    /**
     * Returns the DAO built in the constructor for this entity type; like every getter below, it
     * gives the same instance for the life of the session.
     */
    public AloneImageBeanDao getAloneImageBeanDao() {
        return aloneImageBeanDao;
    }

    public AloneItemCommentBeanDao getAloneItemCommentBeanDao() {
        return aloneItemCommentBeanDao;
    }

    public AloneSearchBeanDao getAloneSearchBeanDao() {
        return aloneSearchBeanDao;
    }

    public X3AloneChangeStanderBeanDao getX3AloneChangeStanderBeanDao() {
        return x3AloneChangeStanderBeanDao;
    }

    public X3AloneProgressCacheBeanDao getX3AloneProgressCacheBeanDao() {
        return x3AloneProgressCacheBeanDao;
    }

    public CustomRecordListBeanDao getCustomRecordListBeanDao() {
        return customRecordListBeanDao;
    }

    public AddTagBeanDao getAddTagBeanDao() {
        return addTagBeanDao;
    }

    public AlonePointServiceListBeanDao getAlonePointServiceListBeanDao() {
        return alonePointServiceListBeanDao;
    }

    public CarMemberBeanDao getCarMemberBeanDao() {
        return carMemberBeanDao;
    }

    public MineRecordBeanDao getMineRecordBeanDao() {
        return mineRecordBeanDao;
    }

    public SaveSearchBeanDao getSaveSearchBeanDao() {
        return saveSearchBeanDao;
    }

    public SiveProBeanDao getSiveProBeanDao() {
        return siveProBeanDao;
    }

    public SiveReportBeanDao getSiveReportBeanDao() {
        return siveReportBeanDao;
    }

    public SiveTotalReportBeanDao getSiveTotalReportBeanDao() {
        return siveTotalReportBeanDao;
    }

    public MethodTransferBeanDao getMethodTransferBeanDao() {
        return methodTransferBeanDao;
    }

    public VivioWorkProcessInfoBeanDao getVivioWorkProcessInfoBeanDao() {
        return vivioWorkProcessInfoBeanDao;
    }

    public WorkNewImageBeanDao getWorkNewImageBeanDao() {
        return workNewImageBeanDao;
    }

    public WorkProcessEntityBeanDao getWorkProcessEntityBeanDao() {
        return workProcessEntityBeanDao;
    }

    /**
     * A new entity added to this session needs each step its neighbours have: a config field, a
     * clone-and-scope step, a DAO construction, a registration, a line in clear() and a getter.
     * Without all of them it will not behave like the rest.
     */
    public WorkProcessInfoBeanDao getWorkProcessInfoBeanDao() {
        return workProcessInfoBeanDao;
    }

}
