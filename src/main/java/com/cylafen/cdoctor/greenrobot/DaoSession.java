/*
 * Builds and holds one greenDAO DAO for each of 33 entity types, all sharing the SQLiteDatabase
 * passed to the constructor. For each type, the constructor copies that DAO's DaoConfig from the
 * supplied map, gives the copy an identity scope of the requested type, builds the DAO from the
 * copy and this session, and registers it under its entity class. The steps must run in that
 * order: a DAO reads its config when built, and registerDao needs the finished DAO. After that,
 * the config fields let clear() empty every identity scope, and the getters hand out the same DAO
 * objects for the life of the session.
 */
package com.cylafen.cdoctor.greenrobot;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * Master of DAO: knows all DAOs.
*/
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session configs, one per DAO. Each is a clone of the map entry, and initIdentityScope is
     * called on the clone, never on the map entry, so the identity scope set up here belongs to
     * this session. clear() reaches each scope through these fields.
     */
    private final DaoConfig courseTypeDaoConfig;
    private final DaoConfig medicalDaoConfig;
    private final DaoConfig medicalAlertDaoConfig;
    private final DaoConfig medicalCourseDaoConfig;
    private final DaoConfig medicalCourseTagDaoConfig;
    private final DaoConfig medicalTagDaoConfig;
    private final DaoConfig officeDaoConfig;
    private final DaoConfig subAccountDaoConfig;
    private final DaoConfig tagDaoConfig;
    private final DaoConfig userInfoDaoConfig;
    private final DaoConfig topicDaoConfig;
    private final DaoConfig topicReplyDaoConfig;
    private final DaoConfig topicTagDaoConfig;
    private final DaoConfig topicCollectionDaoConfig;
    private final DaoConfig topicCommentDaoConfig;
    private final DaoConfig replyVoteDaoConfig;
    private final DaoConfig hospitalDaoConfig;
    private final DaoConfig shareRecordDaoConfig;
    private final DaoConfig shareReplyDaoConfig;
    private final DaoConfig areaDaoConfig;
    private final DaoConfig shareReplyCommentDaoConfig;
    private final DaoConfig shareCollectionDaoConfig;
    private final DaoConfig userAuthenticationDaoConfig;
    private final DaoConfig officialGroupDaoConfig;
    private final DaoConfig officialAccountDaoConfig;
    private final DaoConfig groupCommentDaoConfig;
    private final DaoConfig userGroupDaoConfig;
    private final DaoConfig userMessageDaoConfig;
    private final DaoConfig advertiseDaoConfig;
    private final DaoConfig teamDaoConfig;
    private final DaoConfig teamTopicDaoConfig;
    private final DaoConfig teamTopicCommentDaoConfig;
    private final DaoConfig userTeamDaoConfig;

    /**
     * DAOs built once in the constructor and never reassigned. Every getter below returns one of
     * these same objects, so all callers of one session share each DAO and its identity scope.
     */
    private final CourseTypeDao courseTypeDao;
    private final MedicalDao medicalDao;
    private final MedicalAlertDao medicalAlertDao;
    private final MedicalCourseDao medicalCourseDao;
    private final MedicalCourseTagDao medicalCourseTagDao;
    private final MedicalTagDao medicalTagDao;
    private final OfficeDao officeDao;
    private final SubAccountDao subAccountDao;
    private final TagDao tagDao;
    private final UserInfoDao userInfoDao;
    private final TopicDao topicDao;
    private final TopicReplyDao topicReplyDao;
    private final TopicTagDao topicTagDao;
    private final TopicCollectionDao topicCollectionDao;
    private final TopicCommentDao topicCommentDao;
    private final ReplyVoteDao replyVoteDao;
    private final HospitalDao hospitalDao;
    private final ShareRecordDao shareRecordDao;
    private final ShareReplyDao shareReplyDao;
    private final AreaDao areaDao;
    private final ShareReplyCommentDao shareReplyCommentDao;
    private final ShareCollectionDao shareCollectionDao;
    private final UserAuthenticationDao userAuthenticationDao;
    private final OfficialGroupDao officialGroupDao;
    private final OfficialAccountDao officialAccountDao;
    private final GroupCommentDao groupCommentDao;
    private final UserGroupDao userGroupDao;
    private final UserMessageDao userMessageDao;
    private final AdvertiseDao advertiseDao;
    private final TeamDao teamDao;
    private final TeamTopicDao teamTopicDao;
    private final TeamTopicCommentDao teamTopicCommentDao;
    private final UserTeamDao userTeamDao;

    /**
     * The map must hold an entry for every one of the 33 DAO classes used below. A missing key
     * makes get return null, and the clone() call then throws NullPointerException before the
     * session is usable. The type argument is passed unchanged to every initIdentityScope call, so
     * all entity types in the session use the same kind of identity scope.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // Hands the database to AbstractDaoSession, which keeps it for the session's own
        // entity-level operations. It runs first because a Java constructor must call super before
        // anything else.
        super(db);

        // First of 33 identical two-line steps: clone the template config, then initialise the
        // clone's identity scope with the requested type. A new entity type needs its own pair
        // here, plus matching lines in the DAO, registerDao and clear() sections.
        courseTypeDaoConfig = daoConfigMap.get(CourseTypeDao.class).clone();
        courseTypeDaoConfig.initIdentityScope(type);

        medicalDaoConfig = daoConfigMap.get(MedicalDao.class).clone();
        medicalDaoConfig.initIdentityScope(type);

        medicalAlertDaoConfig = daoConfigMap.get(MedicalAlertDao.class).clone();
        medicalAlertDaoConfig.initIdentityScope(type);

        medicalCourseDaoConfig = daoConfigMap.get(MedicalCourseDao.class).clone();
        medicalCourseDaoConfig.initIdentityScope(type);

        medicalCourseTagDaoConfig = daoConfigMap.get(MedicalCourseTagDao.class).clone();
        medicalCourseTagDaoConfig.initIdentityScope(type);

        medicalTagDaoConfig = daoConfigMap.get(MedicalTagDao.class).clone();
        medicalTagDaoConfig.initIdentityScope(type);

        officeDaoConfig = daoConfigMap.get(OfficeDao.class).clone();
        officeDaoConfig.initIdentityScope(type);

        subAccountDaoConfig = daoConfigMap.get(SubAccountDao.class).clone();
        subAccountDaoConfig.initIdentityScope(type);

        tagDaoConfig = daoConfigMap.get(TagDao.class).clone();
        tagDaoConfig.initIdentityScope(type);

        userInfoDaoConfig = daoConfigMap.get(UserInfoDao.class).clone();
        userInfoDaoConfig.initIdentityScope(type);

        // Topic-related configs follow the same clone-then-scope pattern. A config left out here
        // would stay null, and the DAO construction below would receive a null config.
        topicDaoConfig = daoConfigMap.get(TopicDao.class).clone();
        topicDaoConfig.initIdentityScope(type);

        topicReplyDaoConfig = daoConfigMap.get(TopicReplyDao.class).clone();
        topicReplyDaoConfig.initIdentityScope(type);

        topicTagDaoConfig = daoConfigMap.get(TopicTagDao.class).clone();
        topicTagDaoConfig.initIdentityScope(type);

        topicCollectionDaoConfig = daoConfigMap.get(TopicCollectionDao.class).clone();
        topicCollectionDaoConfig.initIdentityScope(type);

        topicCommentDaoConfig = daoConfigMap.get(TopicCommentDao.class).clone();
        topicCommentDaoConfig.initIdentityScope(type);

        replyVoteDaoConfig = daoConfigMap.get(ReplyVoteDao.class).clone();
        replyVoteDaoConfig.initIdentityScope(type);

        hospitalDaoConfig = daoConfigMap.get(HospitalDao.class).clone();
        hospitalDaoConfig.initIdentityScope(type);

        shareRecordDaoConfig = daoConfigMap.get(ShareRecordDao.class).clone();
        shareRecordDaoConfig.initIdentityScope(type);

        shareReplyDaoConfig = daoConfigMap.get(ShareReplyDao.class).clone();
        shareReplyDaoConfig.initIdentityScope(type);

        areaDaoConfig = daoConfigMap.get(AreaDao.class).clone();
        areaDaoConfig.initIdentityScope(type);

        shareReplyCommentDaoConfig = daoConfigMap.get(ShareReplyCommentDao.class).clone();
        shareReplyCommentDaoConfig.initIdentityScope(type);

        shareCollectionDaoConfig = daoConfigMap.get(ShareCollectionDao.class).clone();
        shareCollectionDaoConfig.initIdentityScope(type);

        userAuthenticationDaoConfig = daoConfigMap.get(UserAuthenticationDao.class).clone();
        userAuthenticationDaoConfig.initIdentityScope(type);

        officialGroupDaoConfig = daoConfigMap.get(OfficialGroupDao.class).clone();
        officialGroupDaoConfig.initIdentityScope(type);

        officialAccountDaoConfig = daoConfigMap.get(OfficialAccountDao.class).clone();
        officialAccountDaoConfig.initIdentityScope(type);

        groupCommentDaoConfig = daoConfigMap.get(GroupCommentDao.class).clone();
        groupCommentDaoConfig.initIdentityScope(type);

        userGroupDaoConfig = daoConfigMap.get(UserGroupDao.class).clone();
        userGroupDaoConfig.initIdentityScope(type);

        userMessageDaoConfig = daoConfigMap.get(UserMessageDao.class).clone();
        userMessageDaoConfig.initIdentityScope(type);

        advertiseDaoConfig = daoConfigMap.get(AdvertiseDao.class).clone();
        advertiseDaoConfig.initIdentityScope(type);

        teamDaoConfig = daoConfigMap.get(TeamDao.class).clone();
        teamDaoConfig.initIdentityScope(type);

        teamTopicDaoConfig = daoConfigMap.get(TeamTopicDao.class).clone();
        teamTopicDaoConfig.initIdentityScope(type);

        teamTopicCommentDaoConfig = daoConfigMap.get(TeamTopicCommentDao.class).clone();
        teamTopicCommentDaoConfig.initIdentityScope(type);

        userTeamDaoConfig = daoConfigMap.get(UserTeamDao.class).clone();
        userTeamDaoConfig.initIdentityScope(type);

        // DAOs are built only after every config exists. Each receives its own config and this
        // session, so it can reach the session, for example to attach loaded entities through
        // methods such as Medical.__setDaoSession.
        courseTypeDao = new CourseTypeDao(courseTypeDaoConfig, this);
        medicalDao = new MedicalDao(medicalDaoConfig, this);
        medicalAlertDao = new MedicalAlertDao(medicalAlertDaoConfig, this);
        medicalCourseDao = new MedicalCourseDao(medicalCourseDaoConfig, this);
        medicalCourseTagDao = new MedicalCourseTagDao(medicalCourseTagDaoConfig, this);
        medicalTagDao = new MedicalTagDao(medicalTagDaoConfig, this);
        officeDao = new OfficeDao(officeDaoConfig, this);
        subAccountDao = new SubAccountDao(subAccountDaoConfig, this);
        tagDao = new TagDao(tagDaoConfig, this);
        userInfoDao = new UserInfoDao(userInfoDaoConfig, this);
        topicDao = new TopicDao(topicDaoConfig, this);
        topicReplyDao = new TopicReplyDao(topicReplyDaoConfig, this);
        topicTagDao = new TopicTagDao(topicTagDaoConfig, this);
        topicCollectionDao = new TopicCollectionDao(topicCollectionDaoConfig, this);
        topicCommentDao = new TopicCommentDao(topicCommentDaoConfig, this);
        replyVoteDao = new ReplyVoteDao(replyVoteDaoConfig, this);
        // Construction order here has no effect on behaviour. Each DAO depends only on its own
        // config and the session, not on the other DAOs.
        hospitalDao = new HospitalDao(hospitalDaoConfig, this);
        shareRecordDao = new ShareRecordDao(shareRecordDaoConfig, this);
        shareReplyDao = new ShareReplyDao(shareReplyDaoConfig, this);
        areaDao = new AreaDao(areaDaoConfig, this);
        shareReplyCommentDao = new ShareReplyCommentDao(shareReplyCommentDaoConfig, this);
        shareCollectionDao = new ShareCollectionDao(shareCollectionDaoConfig, this);
        userAuthenticationDao = new UserAuthenticationDao(userAuthenticationDaoConfig, this);
        officialGroupDao = new OfficialGroupDao(officialGroupDaoConfig, this);
        officialAccountDao = new OfficialAccountDao(officialAccountDaoConfig, this);
        groupCommentDao = new GroupCommentDao(groupCommentDaoConfig, this);
        userGroupDao = new UserGroupDao(userGroupDaoConfig, this);
        userMessageDao = new UserMessageDao(userMessageDaoConfig, this);
        advertiseDao = new AdvertiseDao(advertiseDaoConfig, this);
        teamDao = new TeamDao(teamDaoConfig, this);
        teamTopicDao = new TeamTopicDao(teamTopicDaoConfig, this);
        teamTopicCommentDao = new TeamTopicCommentDao(teamTopicCommentDaoConfig, this);
        userTeamDao = new UserTeamDao(userTeamDaoConfig, this);

        // registerDao maps each entity class to its DAO in AbstractDaoSession's lookup table.
        // Generic session calls that take an entity object or class, such as insert or load, are
        // routed through that table. An entity class never registered here has no DAO to route to
        // through those calls.
        registerDao(CourseType.class, courseTypeDao);
        registerDao(Medical.class, medicalDao);
        registerDao(MedicalAlert.class, medicalAlertDao);
        registerDao(MedicalCourse.class, medicalCourseDao);
        registerDao(MedicalCourseTag.class, medicalCourseTagDao);
        registerDao(MedicalTag.class, medicalTagDao);
        registerDao(Office.class, officeDao);
        registerDao(SubAccount.class, subAccountDao);
        registerDao(Tag.class, tagDao);
        registerDao(UserInfo.class, userInfoDao);
        registerDao(Topic.class, topicDao);
        registerDao(TopicReply.class, topicReplyDao);
        registerDao(TopicTag.class, topicTagDao);
        registerDao(TopicCollection.class, topicCollectionDao);
        registerDao(TopicComment.class, topicCommentDao);
        registerDao(ReplyVote.class, replyVoteDao);
        // Registrations continue one per entity type. Each entity class must be paired with the
        // DAO built for it, since the lookup works by the entity's class.
        registerDao(Hospital.class, hospitalDao);
        registerDao(ShareRecord.class, shareRecordDao);
        registerDao(ShareReply.class, shareReplyDao);
        registerDao(Area.class, areaDao);
        registerDao(ShareReplyComment.class, shareReplyCommentDao);
        registerDao(ShareCollection.class, shareCollectionDao);
        registerDao(UserAuthentication.class, userAuthenticationDao);
        registerDao(OfficialGroup.class, officialGroupDao);
        registerDao(OfficialAccount.class, officialAccountDao);
        registerDao(GroupComment.class, groupCommentDao);
        registerDao(UserGroup.class, userGroupDao);
        registerDao(UserMessage.class, userMessageDao);
        registerDao(Advertise.class, advertiseDao);
        registerDao(Team.class, teamDao);
        registerDao(TeamTopic.class, teamTopicDao);
        registerDao(TeamTopicComment.class, teamTopicCommentDao);
        registerDao(UserTeam.class, userTeamDao);
    }
    
    /**
     * Empties the identity scope of every DAO, dropping the in-memory entity objects the scopes
     * track. Later loads through these DAOs then read the rows again instead of returning earlier
     * instances. Objects already handed to callers are not touched, and the database rows are not
     * changed.
     */
    public void clear() {
        courseTypeDaoConfig.getIdentityScope().clear();
        medicalDaoConfig.getIdentityScope().clear();
        medicalAlertDaoConfig.getIdentityScope().clear();
        medicalCourseDaoConfig.getIdentityScope().clear();
        medicalCourseTagDaoConfig.getIdentityScope().clear();
        medicalTagDaoConfig.getIdentityScope().clear();
        officeDaoConfig.getIdentityScope().clear();
        subAccountDaoConfig.getIdentityScope().clear();
        tagDaoConfig.getIdentityScope().clear();
        userInfoDaoConfig.getIdentityScope().clear();
        topicDaoConfig.getIdentityScope().clear();
        topicReplyDaoConfig.getIdentityScope().clear();
        topicTagDaoConfig.getIdentityScope().clear();
        topicCollectionDaoConfig.getIdentityScope().clear();
        topicCommentDaoConfig.getIdentityScope().clear();
        replyVoteDaoConfig.getIdentityScope().clear();
        // Clearing goes through the config fields rather than the DAOs, because each scope was
        // created on that config in the constructor.
        hospitalDaoConfig.getIdentityScope().clear();
        shareRecordDaoConfig.getIdentityScope().clear();
        shareReplyDaoConfig.getIdentityScope().clear();
        areaDaoConfig.getIdentityScope().clear();
        shareReplyCommentDaoConfig.getIdentityScope().clear();
        shareCollectionDaoConfig.getIdentityScope().clear();
        userAuthenticationDaoConfig.getIdentityScope().clear();
        officialGroupDaoConfig.getIdentityScope().clear();
        officialAccountDaoConfig.getIdentityScope().clear();
        groupCommentDaoConfig.getIdentityScope().clear();
        userGroupDaoConfig.getIdentityScope().clear();
        userMessageDaoConfig.getIdentityScope().clear();
        advertiseDaoConfig.getIdentityScope().clear();
        teamDaoConfig.getIdentityScope().clear();
        teamTopicDaoConfig.getIdentityScope().clear();
        teamTopicCommentDaoConfig.getIdentityScope().clear();
        userTeamDaoConfig.getIdentityScope().clear();
    }

    /**
     * Returns the single CourseTypeDao built in the constructor. Repeated calls give the same
     * object, never a new one.
     */
    public CourseTypeDao getCourseTypeDao() {
        return courseTypeDao;
    }

    /**
     * Medical.__setDaoSession calls this to find the DAO that Medical.delete, update and refresh
     * delegate to.
     */
    public MedicalDao getMedicalDao() {
        return medicalDao;
    }

    public MedicalAlertDao getMedicalAlertDao() {
        return medicalAlertDao;
    }

    public MedicalCourseDao getMedicalCourseDao() {
        return medicalCourseDao;
    }

    public MedicalCourseTagDao getMedicalCourseTagDao() {
        return medicalCourseTagDao;
    }

    public MedicalTagDao getMedicalTagDao() {
        return medicalTagDao;
    }

    public OfficeDao getOfficeDao() {
        return officeDao;
    }

    public SubAccountDao getSubAccountDao() {
        return subAccountDao;
    }

    public TagDao getTagDao() {
        return tagDao;
    }

    /**
     * Like the other getters, this returns a final field set once in the constructor, so it never
     * returns null after construction finishes.
     */
    public UserInfoDao getUserInfoDao() {
        return userInfoDao;
    }

    public TopicDao getTopicDao() {
        return topicDao;
    }

    public TopicReplyDao getTopicReplyDao() {
        return topicReplyDao;
    }

    public TopicTagDao getTopicTagDao() {
        return topicTagDao;
    }

    public TopicCollectionDao getTopicCollectionDao() {
        return topicCollectionDao;
    }

    public TopicCommentDao getTopicCommentDao() {
        return topicCommentDao;
    }

    public ReplyVoteDao getReplyVoteDao() {
        return replyVoteDao;
    }

    /**
     * Same single-instance getter as the others. The returned DAO shares this session's database
     * and HospitalDao identity scope.
     */
    public HospitalDao getHospitalDao() {
        return hospitalDao;
    }

    public ShareRecordDao getShareRecordDao() {
        return shareRecordDao;
    }

    public ShareReplyDao getShareReplyDao() {
        return shareReplyDao;
    }

    public AreaDao getAreaDao() {
        return areaDao;
    }

    public ShareReplyCommentDao getShareReplyCommentDao() {
        return shareReplyCommentDao;
    }

    public ShareCollectionDao getShareCollectionDao() {
        return shareCollectionDao;
    }

    public UserAuthenticationDao getUserAuthenticationDao() {
        return userAuthenticationDao;
    }

    public OfficialGroupDao getOfficialGroupDao() {
        return officialGroupDao;
    }

    public OfficialAccountDao getOfficialAccountDao() {
        return officialAccountDao;
    }

    public GroupCommentDao getGroupCommentDao() {
        return groupCommentDao;
    }

    public UserGroupDao getUserGroupDao() {
        return userGroupDao;
    }

    public UserMessageDao getUserMessageDao() {
        return userMessageDao;
    }

    public AdvertiseDao getAdvertiseDao() {
        return advertiseDao;
    }

    public TeamDao getTeamDao() {
        return teamDao;
    }

    public TeamTopicDao getTeamTopicDao() {
        return teamTopicDao;
    }

    public TeamTopicCommentDao getTeamTopicCommentDao() {
        return teamTopicCommentDao;
    }

    /**
     * Last getter. Any DAO added to the constructor needs a field, a getter like this one, and a
     * line in clear().
     */
    public UserTeamDao getUserTeamDao() {
        return userTeamDao;
    }

}
