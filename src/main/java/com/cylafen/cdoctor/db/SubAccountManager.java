/*
 * Keeps SubAccount rows, saved with insert-or-replace, removed either by the account's Id or by
 * the owning Uid, and read by key or by Uid. Deletes run as bulk delete queries that leave cached
 * entities attached to the DAO's identity scope, so a later load by key may still return a deleted
 * account.
 */
package com.cylafen.cdoctor.db;

import com.cylafen.cdoctor.greenrobot.SubAccount;
import com.cylafen.cdoctor.greenrobot.SubAccountDao;

import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class SubAccountManager extends BaseDbManager {

	public void addSubAccount(List<SubAccount> subAccounts) {
		subAccountDao.insertOrReplaceInTx(subAccounts);
	}

	public void addSubAccount(SubAccount subAccount) {
		subAccountDao.insertOrReplaceInTx(subAccount);
	}

	/**
	 * Removes rows whose Id equals serverId; nothing happens when none match.
	 */
	public void delSubAccountByServerId(long serverId) {
		QueryBuilder<SubAccount> qb = subAccountDao.queryBuilder();
		DeleteQuery<SubAccount> dQuery = qb.where(
				SubAccountDao.Properties.Id.eq(serverId)).buildDelete();
		dQuery.executeDeleteWithoutDetachingEntities();
	}

	/**
	 * Removes every sub-account under this uid in one statement.
	 */
	public void delSubAccountByUid(long uid) {
		QueryBuilder<SubAccount> qb = subAccountDao.queryBuilder();
		DeleteQuery<SubAccount> dQuery = qb.where(
				SubAccountDao.Properties.Uid.eq(uid)).buildDelete();
		dQuery.executeDeleteWithoutDetachingEntities();
	}

	public SubAccount queryById(long id) {
		SubAccount account = null;
		account = subAccountDao.load(id);
		return account;
	}

	/**
	 * Lists the uid's sub-accounts in no set order; an unknown uid gives an empty list.
	 */
	public List<SubAccount> querySubAccountsByUid(long uid) {
		QueryBuilder<SubAccount> qb = subAccountDao.queryBuilder();
		qb.where(SubAccountDao.Properties.Uid.eq(uid));
		return qb.list();
	}
}
