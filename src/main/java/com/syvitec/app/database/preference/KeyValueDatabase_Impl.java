/*
 * Concrete KeyValueDatabase that builds its KeyValueDao lazily on the first keyValueDao() call and
 * supplies the BaseDatabase hooks. These are a change tracker for the KeyValueEntity table, an
 * open delegate bound to this instance, no auto-migrations or migration specs, and a converter map
 * keyed by the DAO class.
 */
package com.syvitec.app.database.preference;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import unnamed.ClassReferences;
import unnamed.DatabaseOpenDelegate;
import unnamed.EmptyCollections;
import unnamed.KeyValueDao;
import unnamed.LazyInitializer;
import unnamed.LazyValue;
import unnamed.OpenDelegate;
import unnamed.TableChangeTracker;

public final class KeyValueDatabase_Impl extends KeyValueDatabase {
  public final LazyValue _keyValueDao;

  public KeyValueDatabase_Impl() {
    super();
    // Assigned before any caller can reach keyValueDao(); the DAO itself is only built on the
    // first getValue().
    this._keyValueDao = new LazyValue(new LazyInitializer(9, this));
  }

  @Override
  public final TableChangeTracker createChangeTracker() {
    final LinkedHashMap _shadowTablesMap = new LinkedHashMap();
    final LinkedHashMap _viewTables = new LinkedHashMap();
    // Both maps stay empty, so no shadow tables or views are tracked alongside KeyValueEntity.
    return new TableChangeTracker(this, _shadowTablesMap, _viewTables, "KeyValueEntity");
  }

  @Override
  public final OpenDelegate createOpenDelegate() {
    return new DatabaseOpenDelegate(this);
  }

  @Override
  public final List createAutoMigrations(final LinkedHashMap map) {
    // A fresh empty list on each call, whatever the map argument holds.
    return new ArrayList();
  }

  @Override
  public final Set getAutoMigrationSpecClasses() {
    return new LinkedHashSet();
  }

  @Override
  public final LinkedHashMap getTypeConverterClasses() {
    final LinkedHashMap _result = new LinkedHashMap();
    // The DAO class maps to an empty list, declaring no converter classes for it.
    _result.put(ClassReferences.get(KeyValueDao.class), EmptyCollections.EMPTY_LIST);
    return _result;
  }

  @Override
  public final KeyValueDao keyValueDao() {
    return (KeyValueDao)this._keyValueDao.getValue();
  }
}
