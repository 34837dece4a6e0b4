/*
 * Saves every entity in a collection with SQL replace statements inside one transaction. The
 * statement is built once from the first element and reused for the rest with only its bound
 * values swapped. The return value is the collection's size.
 */
package com.litesuits.orm.db.a;

import android.database.sqlite.SQLiteDatabase;

import com.litesuits.orm.db.assit.SQLBuilder;
import com.litesuits.orm.db.assit.SQLStatement;
import com.litesuits.orm.db.assit.Transaction;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

final class ReplaceWorker implements Transaction.Worker {

    final EntityDao dao;
    final Collection entities;

    ReplaceWorker(EntityDao dao, Collection entities) {
        this.dao = dao;
        this.entities = entities;
    }

    @Override
    public Object doTransaction(SQLiteDatabase db) throws Exception {
        // One cache, shared by every executeReplace call in this transaction.
        final HashMap<Object, Long> relateCache = new HashMap<Object, Long>();
        Iterator iter = entities.iterator();
        // An empty collection makes this call throw NoSuchElementException.
        Object first = iter.next();
        SQLStatement sqlInfo = SQLBuilder.buildReplaceSql(first);
        dao.mTableManager.checkOrCreateTable(db, first);
        dao.executeReplace(sqlInfo, first, db, relateCache);
        while (iter.hasNext()) {
            Object e = iter.next();
            // Only the bind arguments change, so every later element must map to the same table
            // and columns as the first.
            sqlInfo.bindArgs = EntityDao.getReplaceArgs(e);
            dao.executeReplace(sqlInfo, e, db, relateCache);
        }
        return entities.size();
    }
}
