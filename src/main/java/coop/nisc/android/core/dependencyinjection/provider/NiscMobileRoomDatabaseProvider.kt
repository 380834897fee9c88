package coop.nisc.android.core.dependencyinjection.provider

import android.content.Context

import androidx.room.Room

import coop.nisc.android.core.database.NiscMobileRoomDatabase

import javax.inject.Inject
import javax.inject.Provider

/**
 * Opens the app's database on first use and then returns the same instance. It is bound as a
 * singleton in the app scope, so the whole app shares one database.
 */
class NiscMobileRoomDatabaseProvider @Inject constructor(private val context: Context) :
    Provider<NiscMobileRoomDatabase> {

    private val database: NiscMobileRoomDatabase by lazy {
        Room.databaseBuilder(context, NiscMobileRoomDatabase::class.java, NiscMobileRoomDatabase.DATABASE_NAME).build()
    }

    override fun get(): NiscMobileRoomDatabase = database
}
