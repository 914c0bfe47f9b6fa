/*
 * Concrete ProfileDatabase that builds its ProfileDao lazily and supplies the BaseDatabase hooks.
 * These are a change tracker for the profiles table, an open delegate bound to this instance, no
 * auto-migrations or migration specs, and a converter map keyed by the DAO class.
 */
package com.syvitec.app.database;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import unnamed.ClassReferences;
import unnamed.DatabaseOpenDelegate;
import unnamed.EmptyCollections;
import unnamed.LazyInitializer;
import unnamed.LazyValue;
import unnamed.OpenDelegate;
import unnamed.ProfileDao;
import unnamed.TableChangeTracker;

public final class ProfileDatabase_Impl extends ProfileDatabase {
  public final LazyValue _profileDao;

  public ProfileDatabase_Impl() {
    super();
    // Set in the constructor, so profileDao() never reads a null field; the LazyValue defers
    // building the DAO until the first getValue().
    this._profileDao = new LazyValue(new LazyInitializer(19, this));
  }

  @Override
  public final TableChangeTracker createChangeTracker() {
    final LinkedHashMap _shadowTablesMap = new LinkedHashMap();
    final LinkedHashMap _viewTables = new LinkedHashMap();
    // No shadow tables or view mappings are registered; the tracker is given only the profiles
    // table.
    return new TableChangeTracker(this, _shadowTablesMap, _viewTables, "profiles");
  }

  @Override
  public final OpenDelegate createOpenDelegate() {
    return new DatabaseOpenDelegate(this);
  }

  @Override
  public final List createAutoMigrations(final LinkedHashMap map) {
    return new ArrayList();
  }

  @Override
  public final Set getAutoMigrationSpecClasses() {
    return new LinkedHashSet();
  }

  @Override
  public final LinkedHashMap getTypeConverterClasses() {
    final LinkedHashMap _result = new LinkedHashMap();
    // The DAO class maps to an empty list, so no converter classes are declared for it.
    _result.put(ClassReferences.get(ProfileDao.class), EmptyCollections.EMPTY_LIST);
    return _result;
  }

  @Override
  public final ProfileDao profileDao() {
    return (ProfileDao)this._profileDao.getValue();
  }
}
