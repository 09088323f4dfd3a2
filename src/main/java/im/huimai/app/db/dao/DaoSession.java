/*
 * Holds, for one session, a DAO for each of thirteen entity tables along with the DaoConfig each
 * DAO uses. The constructor copies each config from the master's map, gives the copy an identity
 * scope of the requested type, builds the DAO on it and registers the DAO under its entity class
 * so the base session's generic methods can find it. The getters hand out these same DAO instances
 * for the session's life, and clearIdentityScopes empties every per-table entity cache at once.
 */
package im.huimai.app.db.dao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import im.huimai.app.model.entry.BusinessCardEntry;
import im.huimai.app.model.entry.CardEntry;
import im.huimai.app.model.entry.CardMessageEntry;
import im.huimai.app.model.entry.ChatGroupEntry;
import im.huimai.app.model.entry.DataEntry;
import im.huimai.app.model.entry.FriendEntry;
import im.huimai.app.model.entry.InteractionEntry;
import im.huimai.app.model.entry.NewBusinesscardMessageEntry;
import im.huimai.app.model.entry.NewFriendMessageEntry;
import im.huimai.app.model.entry.RegistrationEntry;
import im.huimai.app.model.entry.SceneMessageEntry;
import im.huimai.app.model.entry.TradeEntry;
import im.huimai.app.model.entry.UserEntry;

import java.util.Map;

/**
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session clones of the master's configs; each owns this session's identity scope for its
     * table, which is why they are kept as fields for clearIdentityScopes.
     */
    private final DaoConfig tradeConfig;
    private final DaoConfig userConfig;
    private final DaoConfig friendConfig;
    private final DaoConfig newFriendMessageConfig;
    private final DaoConfig businessCardConfig;
    private final DaoConfig cardConfig;
    private final DaoConfig newBusinesscardMessageConfig;
    private final DaoConfig chatGroupConfig;
    private final DaoConfig sceneMessageConfig;
    private final DaoConfig dataConfig;
    private final DaoConfig registrationConfig;
    private final DaoConfig cardMessageConfig;
    private final DaoConfig interactionConfig;

    /**
     * Built once in the constructor and never replaced, so each getter returns the same instance
     * for this session.
     */
    private final TradeEntryDao tradeEntryDao;
    private final UserEntryDao userEntryDao;
    private final FriendEntryDao friendEntryDao;
    private final NewFriendMessageEntryDao newFriendMessageEntryDao;
    private final BusinessCardEntryDao businessCardEntryDao;
    private final CardEntryDao cardEntryDao;
    private final NewBusinesscardMessageEntryDao newBusinesscardMessageEntryDao;
    private final ChatGroupEntryDao chatGroupEntryDao;
    private final SceneMessageEntryDao sceneMessageEntryDao;
    private final DataEntryDao dataEntryDao;
    private final RegistrationEntryDao registrationEntryDao;
    private final CardMessageEntryDao cardMessageEntryDao;
    private final InteractionEntryDao interactionEntryDao;

    /**
     * The map comes from DaoMaster and must hold an entry for each of the thirteen DAO classes; a
     * missing one makes get return null and the following clone throw a NullPointerException.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning leaves the master's config untouched, so the scope initialised next belongs to
        // this session only; sharing the original would let two sessions see one another's cached
        // entities.
        tradeConfig = daoConfigMap.get(TradeEntryDao.class).clone();
        tradeConfig.initIdentityScope(type);

        userConfig = daoConfigMap.get(UserEntryDao.class).clone();
        userConfig.initIdentityScope(type);

        friendConfig = daoConfigMap.get(FriendEntryDao.class).clone();
        friendConfig.initIdentityScope(type);

        newFriendMessageConfig = daoConfigMap.get(NewFriendMessageEntryDao.class).clone();
        newFriendMessageConfig.initIdentityScope(type);

        businessCardConfig = daoConfigMap.get(BusinessCardEntryDao.class).clone();
        businessCardConfig.initIdentityScope(type);

        cardConfig = daoConfigMap.get(CardEntryDao.class).clone();
        cardConfig.initIdentityScope(type);

        newBusinesscardMessageConfig = daoConfigMap.get(NewBusinesscardMessageEntryDao.class).clone();
        newBusinesscardMessageConfig.initIdentityScope(type);

        chatGroupConfig = daoConfigMap.get(ChatGroupEntryDao.class).clone();
        chatGroupConfig.initIdentityScope(type);

        sceneMessageConfig = daoConfigMap.get(SceneMessageEntryDao.class).clone();
        sceneMessageConfig.initIdentityScope(type);

        dataConfig = daoConfigMap.get(DataEntryDao.class).clone();
        dataConfig.initIdentityScope(type);

        registrationConfig = daoConfigMap.get(RegistrationEntryDao.class).clone();
        registrationConfig.initIdentityScope(type);

        cardMessageConfig = daoConfigMap.get(CardMessageEntryDao.class).clone();
        cardMessageConfig.initIdentityScope(type);

        // The same clone-then-scope step repeats for each table; a new table needs its own pair
        // here, plus a field, a DAO construction line and a registerDao line below.
        interactionConfig = daoConfigMap.get(InteractionEntryDao.class).clone();
        interactionConfig.initIdentityScope(type);

        // DAOs are built only after every config has its scope, since each DAO takes its config,
        // and with it the scope, when constructed.
        tradeEntryDao = new TradeEntryDao(tradeConfig, this);
        userEntryDao = new UserEntryDao(userConfig, this);
        friendEntryDao = new FriendEntryDao(friendConfig, this);
        newFriendMessageEntryDao = new NewFriendMessageEntryDao(newFriendMessageConfig, this);
        businessCardEntryDao = new BusinessCardEntryDao(businessCardConfig, this);
        cardEntryDao = new CardEntryDao(cardConfig, this);
        newBusinesscardMessageEntryDao = new NewBusinesscardMessageEntryDao(newBusinesscardMessageConfig, this);
        chatGroupEntryDao = new ChatGroupEntryDao(chatGroupConfig, this);
        sceneMessageEntryDao = new SceneMessageEntryDao(sceneMessageConfig, this);
        dataEntryDao = new DataEntryDao(dataConfig, this);
        registrationEntryDao = new RegistrationEntryDao(registrationConfig, this);
        cardMessageEntryDao = new CardMessageEntryDao(cardMessageConfig, this);
        interactionEntryDao = new InteractionEntryDao(interactionConfig, this);

        // Maps each entity class to its DAO so the base session's generic calls that take an
        // entity or its class pick the right DAO.
        registerDao(TradeEntry.class, tradeEntryDao);
        registerDao(UserEntry.class, userEntryDao);
        registerDao(FriendEntry.class, friendEntryDao);
        registerDao(NewFriendMessageEntry.class, newFriendMessageEntryDao);
        registerDao(BusinessCardEntry.class, businessCardEntryDao);
        registerDao(CardEntry.class, cardEntryDao);
        registerDao(NewBusinesscardMessageEntry.class, newBusinesscardMessageEntryDao);
        registerDao(ChatGroupEntry.class, chatGroupEntryDao);
        registerDao(SceneMessageEntry.class, sceneMessageEntryDao);
        registerDao(DataEntry.class, dataEntryDao);
        registerDao(RegistrationEntry.class, registrationEntryDao);
        registerDao(CardMessageEntry.class, cardMessageEntryDao);
        registerDao(InteractionEntry.class, interactionEntryDao);
    }
    
    /**
     * Empties the cache of every table so later loads read rows from the database again instead of
     * returning earlier objects; entity objects already handed out stay as they are. This matters
     * after rows were changed by raw SQL or through another session.
     */
    public void clearIdentityScopes() {
        tradeConfig.getIdentityScope().clear();
        userConfig.getIdentityScope().clear();
        friendConfig.getIdentityScope().clear();
        newFriendMessageConfig.getIdentityScope().clear();
        businessCardConfig.getIdentityScope().clear();
        cardConfig.getIdentityScope().clear();
        newBusinesscardMessageConfig.getIdentityScope().clear();
        chatGroupConfig.getIdentityScope().clear();
        sceneMessageConfig.getIdentityScope().clear();
        dataConfig.getIdentityScope().clear();
        registrationConfig.getIdentityScope().clear();
        cardMessageConfig.getIdentityScope().clear();
        interactionConfig.getIdentityScope().clear();
    }

    /**
     * Returns the DAO built in the constructor; like the other getters below, it creates nothing
     * and returns the same object throughout this session.
     */
    public TradeEntryDao getTradeEntryDao() {
        return tradeEntryDao;
    }

    public UserEntryDao getUserEntryDao() {
        return userEntryDao;
    }

    public FriendEntryDao getFriendEntryDao() {
        return friendEntryDao;
    }

    public NewFriendMessageEntryDao getNewFriendMessageEntryDao() {
        return newFriendMessageEntryDao;
    }

    public BusinessCardEntryDao getBusinessCardEntryDao() {
        return businessCardEntryDao;
    }

    public CardEntryDao getCardEntryDao() {
        return cardEntryDao;
    }

    public NewBusinesscardMessageEntryDao getNewBusinesscardMessageEntryDao() {
        return newBusinesscardMessageEntryDao;
    }

    public ChatGroupEntryDao getChatGroupEntryDao() {
        return chatGroupEntryDao;
    }

    public SceneMessageEntryDao getSceneMessageEntryDao() {
        return sceneMessageEntryDao;
    }

    public DataEntryDao getDataEntryDao() {
        return dataEntryDao;
    }

    public RegistrationEntryDao getRegistrationEntryDao() {
        return registrationEntryDao;
    }

    public CardMessageEntryDao getCardMessageEntryDao() {
        return cardMessageEntryDao;
    }

    public InteractionEntryDao getInteractionEntryDao() {
        return interactionEntryDao;
    }


}
