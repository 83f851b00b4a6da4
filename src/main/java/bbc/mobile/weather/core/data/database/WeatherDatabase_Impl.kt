package bbc.mobile.weather.core.data.database

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.room.RoomOpenHelper
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper

import dao.FavouriteLocationDao
import dao.FavouriteLocationDao_Impl
import dao.GeoLocationDao
import dao.GeoLocationDao_Impl
import dao.SearchLocationDao
import dao.SearchLocationDao_Impl

import javax.`annotation`.processing.Generated

@Generated(value = ["androidx.room.RoomProcessor"])
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class WeatherDatabase_Impl : WeatherDatabase() {
  @Volatile
  private var _geoLocationDao: GeoLocationDao_Impl? = null

  @Volatile
  private var _favouriteLocationDao: FavouriteLocationDao_Impl? = null

  @Volatile
  private var _searchLocationDao: SearchLocationDao_Impl? = null

  protected override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
    val _openCallback: SupportSQLiteOpenHelper.Callback = RoomOpenHelper(config, object :
        RoomOpenHelper.Delegate(1) {
      public override fun createAllTables(connection: SupportSQLiteDatabase) {
        connection.execSQL("CREATE TABLE IF NOT EXISTS `geo_locations` (`geoNameId` TEXT NOT NULL, `name` TEXT NOT NULL, `container` TEXT NOT NULL, `language` TEXT NOT NULL, `timezone` TEXT NOT NULL, `country` TEXT NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `placeType` TEXT NOT NULL, `distance` REAL NOT NULL, `isWithinContext` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `tag` TEXT NOT NULL, PRIMARY KEY(`geoNameId`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `favourite_locations` (`geoNameId` TEXT NOT NULL, `name` TEXT NOT NULL, `container` TEXT NOT NULL, `language` TEXT, `timezone` TEXT, `country` TEXT, `latitude` REAL, `longitude` REAL, `placeType` TEXT, `distance` REAL, `isWithinContext` INTEGER, `timestamp` INTEGER, `tag` TEXT, PRIMARY KEY(`geoNameId`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `search_locations` (`geoNameId` TEXT NOT NULL, `name` TEXT NOT NULL, `container` TEXT NOT NULL, `language` TEXT, `timezone` TEXT, `country` TEXT, `latitude` REAL, `longitude` REAL, `placeType` TEXT, `distance` REAL, `isWithinContext` INTEGER, `timestamp` INTEGER, `tag` TEXT, PRIMARY KEY(`geoNameId`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '94bf25d1a073324bb2d0c00da94ace5f')")
      }

      public override fun dropAllTables(connection: SupportSQLiteDatabase) {
        connection.execSQL("DROP TABLE IF EXISTS `geo_locations`")
        connection.execSQL("DROP TABLE IF EXISTS `favourite_locations`")
        connection.execSQL("DROP TABLE IF EXISTS `search_locations`")
        val _callbacks: List<RoomDatabase.Callback>? = mCallbacks
        if (_callbacks != null) {
          for (_callback: RoomDatabase.Callback in _callbacks) {
            _callback.onDestructiveMigration(connection)
          }
        }
      }

      public override fun onCreate(connection: SupportSQLiteDatabase) {
        val _callbacks: List<RoomDatabase.Callback>? = mCallbacks
        if (_callbacks != null) {
          for (_callback: RoomDatabase.Callback in _callbacks) {
            _callback.onCreate(connection)
          }
        }
      }

      public override fun onOpen(connection: SupportSQLiteDatabase) {
        mDatabase = connection
        internalInitInvalidationTracker(connection)
        val _callbacks: List<RoomDatabase.Callback>? = mCallbacks
        if (_callbacks != null) {
          for (_callback: RoomDatabase.Callback in _callbacks) {
            _callback.onOpen(connection)
          }
        }
      }

      public override fun onPreMigrate(connection: SupportSQLiteDatabase) {
        dropFtsSyncTriggers(connection)
      }

      public override fun onValidateSchema(connection: SupportSQLiteDatabase):
          RoomOpenHelper.ValidationResult {
        val _columnsGeoLocations: MutableMap<String, TableInfo.Column> = HashMap()
        _columnsGeoLocations.put("geoNameId", TableInfo.Column("geoNameId", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsGeoLocations.put("name", TableInfo.Column("name", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsGeoLocations.put("container", TableInfo.Column("container", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsGeoLocations.put("language", TableInfo.Column("language", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsGeoLocations.put("timezone", TableInfo.Column("timezone", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsGeoLocations.put("country", TableInfo.Column("country", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsGeoLocations.put("latitude", TableInfo.Column("latitude", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsGeoLocations.put("longitude", TableInfo.Column("longitude", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsGeoLocations.put("placeType", TableInfo.Column("placeType", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsGeoLocations.put("distance", TableInfo.Column("distance", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsGeoLocations.put("isWithinContext", TableInfo.Column("isWithinContext", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsGeoLocations.put("timestamp", TableInfo.Column("timestamp", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsGeoLocations.put("tag", TableInfo.Column("tag", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysGeoLocations: MutableSet<TableInfo.ForeignKey> = HashSet()
        val _indicesGeoLocations: MutableSet<TableInfo.Index> = HashSet()
        val _infoGeoLocations: TableInfo = TableInfo("geo_locations", _columnsGeoLocations,
            _foreignKeysGeoLocations, _indicesGeoLocations)
        val _existingGeoLocations: TableInfo = read(connection, "geo_locations")
        if (!_infoGeoLocations.equals(_existingGeoLocations)) {
          return RoomOpenHelper.ValidationResult(false, """
              |geo_locations(bbc.mobile.weather.core.data.database.entity.GeoLocationEntity).
              | Expected:
              |""".trimMargin() + _infoGeoLocations + """
              |
              | Found:
              |""".trimMargin() + _existingGeoLocations)
        }
        val _columnsFavouriteLocations: MutableMap<String, TableInfo.Column> = HashMap()
        _columnsFavouriteLocations.put("geoNameId", TableInfo.Column("geoNameId", "TEXT", true, 1,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFavouriteLocations.put("name", TableInfo.Column("name", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFavouriteLocations.put("container", TableInfo.Column("container", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFavouriteLocations.put("language", TableInfo.Column("language", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFavouriteLocations.put("timezone", TableInfo.Column("timezone", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFavouriteLocations.put("country", TableInfo.Column("country", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFavouriteLocations.put("latitude", TableInfo.Column("latitude", "REAL", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFavouriteLocations.put("longitude", TableInfo.Column("longitude", "REAL", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFavouriteLocations.put("placeType", TableInfo.Column("placeType", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFavouriteLocations.put("distance", TableInfo.Column("distance", "REAL", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFavouriteLocations.put("isWithinContext", TableInfo.Column("isWithinContext",
            "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFavouriteLocations.put("timestamp", TableInfo.Column("timestamp", "INTEGER", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFavouriteLocations.put("tag", TableInfo.Column("tag", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysFavouriteLocations: MutableSet<TableInfo.ForeignKey> = HashSet()
        val _indicesFavouriteLocations: MutableSet<TableInfo.Index> = HashSet()
        val _infoFavouriteLocations: TableInfo = TableInfo("favourite_locations",
            _columnsFavouriteLocations, _foreignKeysFavouriteLocations, _indicesFavouriteLocations)
        val _existingFavouriteLocations: TableInfo = read(connection, "favourite_locations")
        if (!_infoFavouriteLocations.equals(_existingFavouriteLocations)) {
          return RoomOpenHelper.ValidationResult(false, """
              |favourite_locations(bbc.mobile.weather.core.data.database.entity.FavouriteLocationEntity).
              | Expected:
              |""".trimMargin() + _infoFavouriteLocations + """
              |
              | Found:
              |""".trimMargin() + _existingFavouriteLocations)
        }
        val _columnsSearchLocations: MutableMap<String, TableInfo.Column> = HashMap()
        _columnsSearchLocations.put("geoNameId", TableInfo.Column("geoNameId", "TEXT", true, 1,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSearchLocations.put("name", TableInfo.Column("name", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSearchLocations.put("container", TableInfo.Column("container", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSearchLocations.put("language", TableInfo.Column("language", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSearchLocations.put("timezone", TableInfo.Column("timezone", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSearchLocations.put("country", TableInfo.Column("country", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSearchLocations.put("latitude", TableInfo.Column("latitude", "REAL", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSearchLocations.put("longitude", TableInfo.Column("longitude", "REAL", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSearchLocations.put("placeType", TableInfo.Column("placeType", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSearchLocations.put("distance", TableInfo.Column("distance", "REAL", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSearchLocations.put("isWithinContext", TableInfo.Column("isWithinContext",
            "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSearchLocations.put("timestamp", TableInfo.Column("timestamp", "INTEGER", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSearchLocations.put("tag", TableInfo.Column("tag", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysSearchLocations: MutableSet<TableInfo.ForeignKey> = HashSet()
        val _indicesSearchLocations: MutableSet<TableInfo.Index> = HashSet()
        val _infoSearchLocations: TableInfo = TableInfo("search_locations", _columnsSearchLocations,
            _foreignKeysSearchLocations, _indicesSearchLocations)
        val _existingSearchLocations: TableInfo = read(connection, "search_locations")
        if (!_infoSearchLocations.equals(_existingSearchLocations)) {
          return RoomOpenHelper.ValidationResult(false, """
              |search_locations(bbc.mobile.weather.core.data.database.entity.SearchLocationEntity).
              | Expected:
              |""".trimMargin() + _infoSearchLocations + """
              |
              | Found:
              |""".trimMargin() + _existingSearchLocations)
        }
        return RoomOpenHelper.ValidationResult(true, null)
      }
    }, "94bf25d1a073324bb2d0c00da94ace5f", "315f92ee56a691b45bdd5ea162cb4c91")
    val _sqliteConfig: SupportSQLiteOpenHelper.Configuration =
        SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name)
        .callback(_openCallback).build()
    val _helper: SupportSQLiteOpenHelper = config.sqliteOpenHelperFactory.create(_sqliteConfig)
    return _helper
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = HashMap()
    val _viewTables: MutableMap<String, Set<String>> = HashMap()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "geo_locations",
        "favourite_locations", "search_locations")
  }

  public override fun clearAllTables() {
    super.assertNotMainThread()
    val _db: SupportSQLiteDatabase = super.openHelper.writableDatabase
    try {
      super.beginTransaction()
      _db.execSQL("DELETE FROM `geo_locations`")
      _db.execSQL("DELETE FROM `favourite_locations`")
      _db.execSQL("DELETE FROM `search_locations`")
      super.setTransactionSuccessful()
    } finally {
      super.endTransaction()
    }
  }

  protected override fun getRequiredTypeConverters(): Map<Class<*>, List<Class<*>>> {
    val _typeConvertersMap: MutableMap<Class<*>, List<Class<*>>> = HashMap()
    _typeConvertersMap.put(GeoLocationDao::class.java, emptyList())
    _typeConvertersMap.put(FavouriteLocationDao::class.java, emptyList())
    _typeConvertersMap.put(SearchLocationDao::class.java, emptyList())
    return _typeConvertersMap
  }

  public override fun getRequiredAutoMigrationSpecs(): Set<Class<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<Class<out AutoMigrationSpec>> = HashSet()
    return _autoMigrationSpecsSet
  }

  public override
      fun getAutoMigrations(autoMigrationSpecs: Map<Class<out AutoMigrationSpec>, AutoMigrationSpec>):
      List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  public override fun geoLocationDao(): GeoLocationDao {
    if (_geoLocationDao != null) {
      return _geoLocationDao!!
    }
    synchronized(this) {
      if (_geoLocationDao == null) {
        _geoLocationDao = GeoLocationDao_Impl(this)
      }
      return _geoLocationDao!!
    }
  }

  public override fun favouriteLocationDao(): FavouriteLocationDao {
    if (_favouriteLocationDao != null) {
      return _favouriteLocationDao!!
    }
    synchronized(this) {
      if (_favouriteLocationDao == null) {
        _favouriteLocationDao = FavouriteLocationDao_Impl(this)
      }
      return _favouriteLocationDao!!
    }
  }

  public override fun searchLocationDao(): SearchLocationDao {
    if (_searchLocationDao != null) {
      return _searchLocationDao!!
    }
    synchronized(this) {
      if (_searchLocationDao == null) {
        _searchLocationDao = SearchLocationDao_Impl(this)
      }
      return _searchLocationDao!!
    }
  }
}
