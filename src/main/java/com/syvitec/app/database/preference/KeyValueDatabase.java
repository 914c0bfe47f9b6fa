/*
 * Abstract database type whose only member supplies a KeyValueDao.
 */
package com.syvitec.app.database.preference;

import unnamed.BaseDatabase;
import unnamed.KeyValueDao;

public abstract class KeyValueDatabase extends BaseDatabase {
    public abstract KeyValueDao keyValueDao();
}
