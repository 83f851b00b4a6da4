/*
 * Declares a Room database at schema version 1 with geo, favourite and search location tables,
 * each with one abstract DAO accessor. Room supplies the concrete subclass, which builds each DAO
 * lazily on first request.
 */
package bbc.mobile.weather.core.data.database

import androidx.room.Database
import androidx.room.RoomDatabase
import bbc.mobile.weather.core.data.database.entity.FavouriteLocationEntity
import bbc.mobile.weather.core.data.database.entity.GeoLocationEntity
import bbc.mobile.weather.core.data.database.entity.SearchLocationEntity
import dao.FavouriteLocationDao
import dao.GeoLocationDao
import dao.SearchLocationDao

@Database(
    entities = [GeoLocationEntity::class, FavouriteLocationEntity::class, SearchLocationEntity::class],
    version = 1, exportSchema = true
)
abstract class WeatherDatabase : RoomDatabase() {

    abstract fun geoLocationDao(): GeoLocationDao

    abstract fun favouriteLocationDao(): FavouriteLocationDao

    abstract fun searchLocationDao(): SearchLocationDao

    companion object
}
