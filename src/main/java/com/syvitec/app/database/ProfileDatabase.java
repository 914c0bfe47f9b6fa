/*
 * Abstract database type that hands out a ProfileDao and carries a shared VersionMigration
 * constant.
 */
package com.syvitec.app.database;

import unnamed.BaseDatabase;
import unnamed.ProfileDao;
import unnamed.VersionMigration;

public abstract class ProfileDatabase extends BaseDatabase {
    public static final VersionMigration MIGRATION_RANGE = new VersionMigration(1, 2, 10);
    public abstract ProfileDao profileDao();
}
