/*
 * Updates one entity inside a transaction. It builds the update SQL from the entity, the chosen
 * columns and the conflict algorithm, makes sure the entity's table exists, and returns whatever
 * executeUpdate returns.
 */
package com.litesuits.orm.db.a;

import android.database.sqlite.SQLiteDatabase;

import com.litesuits.orm.db.assit.SQLBuilder;
import com.litesuits.orm.db.assit.SQLStatement;
import com.litesuits.orm.db.assit.Transaction;
import com.litesuits.orm.db.model.ColumnsValue;
import com.litesuits.orm.db.model.ConflictAlgorithm;

import java.util.HashMap;

final class UpdateWorker implements Transaction.Worker {

    final EntityDao dao;
    final Object entity;
    final ColumnsValue columnsValue;
    final ConflictAlgorithm algorithm;

    UpdateWorker(EntityDao dao, Object entity, ColumnsValue cValue, ConflictAlgorithm algorithm) {
        this.dao = dao;
        this.entity = entity;
        this.columnsValue = cValue;
        this.algorithm = algorithm;
    }

    @Override
    public Object doTransaction(SQLiteDatabase db) throws Exception {
        // A fresh cache on each call; it lives only for this single update and is passed on to
        // executeUpdate.
        final HashMap<Object, Long> relateCache = new HashMap<Object, Long>();
        SQLStatement sqlInfo = SQLBuilder.buildUpdateSql(entity, columnsValue, algorithm);
        // The table check runs after the SQL is built but before it is executed.
        dao.mTableManager.checkOrCreateTable(db, entity);
        return dao.executeUpdate(sqlInfo, entity, db, relateCache);
    }
}
