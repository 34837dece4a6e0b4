/*
 * Stand-in for the LiteOrm SQLite ORM: what an UPDATE does on a constraint conflict
 * (None = SQLite's default, ABORT).
 */
package com.litesuits.orm.db.model;

public enum ConflictAlgorithm {
    None, Rollback, Abort, Fail, Ignore, Replace
}
