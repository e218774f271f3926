/*
 * Builds the shared Room database once and hands the same object to every caller. getInstance
 * moves to the IO dispatcher and holds a mutex, so only one coroutine builds it. Before building,
 * encryptDbIfNecessary converts an existing plain file when the archived flag is on. The builder
 * then opens the file through SQLCipher with the stored key. The instance lives in the companion,
 * so it is shared by all DbWrapperImpl objects.
 */
package app.core

import android.content.Context
import androidx.room.Room
import app.di.ZennonixCore
import com.zoho.zennonix.core.ZennonixDB
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import net.sqlcipher.database.SQLiteDatabase
import net.sqlcipher.database.SupportFactory

internal class DbWrapperImpl(private val dbKey: DbKeyProvider, private val context: Context) :
    ZennonixDatabase {
    private val mutex = Mutex()

    override suspend fun getInstance(): ZennonixDB {
        return withContext(Dispatchers.IO) {
            // Without the lock, two coroutines could both see null and each build a database on
            // the same file.
            mutex.withLock {
                if (instance == null) {
                    encryptDbIfNecessary()
                    // Inside run, this is ZennonixCore, so the context and key provider used below
                    // are ZennonixCore's, not this class's fields.
                    ZennonixCore.run {
                        val builder = Room.databaseBuilder(this.context, ZennonixDB::class.java, "zennonix-core.db")
                        // Migrations are registered in order, and Room chains them from the file's
                        // stored version up to the current one.
                        val db = builder.addMigrations(ZennonixMigrations.migration1())
                            .addMigrations(ZennonixMigrations.migration2())
                            .addMigrations(ZennonixMigrations.migration3())
                            .addMigrations(ZennonixMigrations.migration4())
                            .addMigrations(ZennonixMigrations.migration5())
                        // This tests the same flag as encryptDbIfNecessary, so the file has
                        // already been converted by the time it is opened with a key.
                        if (ZennonixModule.isArchivedFlag) {
                            val key = this.dbKeyProvider.getOrCreateKey()
                            val factory =
                                SupportFactory(SQLiteDatabase.getBytes(key.toCharArray()))
                            db.openHelperFactory(factory)
                        }
                        instance = db.build()
                    }
                }
                instance!!
            }
        }
    }


    companion object {
        var instance: ZennonixDB? = null
    }

    // Re-encrypts an existing plain database into a SQLCipher database under the same name.
    private suspend fun encryptDbIfNecessary() {
        withContext(Dispatchers.IO) {
            if (ZennonixModule.isArchivedFlag) {
                SQLiteDatabase.loadLibs(context)
                var unEncryptedFile: File? = null
                var openedPlainDb: SQLiteDatabase? = null
                try {
                    val originalFile = context.getDatabasePath("zennonix-core.db")
                    // With no file yet there is nothing to convert, and Room creates the file
                    // itself.
                    if (originalFile.exists().not()) {
                        return@withContext
                    }
                    val unEncryptedDB =
                        SQLiteDatabase.openDatabase(originalFile.absolutePath, "", null, 0)
                    openedPlainDb = unEncryptedDB
                    unEncryptedFile = File.createTempFile(
                        "temp",
                        ".db", context.cacheDir
                    )
                    val passphrase = dbKey.getOrCreateKey()
                    unEncryptedDB.rawExecSQL("ATTACH DATABASE '${unEncryptedFile.path}' AS encrypted KEY '${passphrase}';")
                    // sqlcipher_export copies the plain schema and rows into the attached file,
                    // which is encrypted with the passphrase.
                    unEncryptedDB.rawExecSQL("SELECT sqlcipher_export('encrypted');")
                    unEncryptedDB.rawExecSQL("DETACH DATABASE encrypted;")
                    val encryptedDb =
                        SQLiteDatabase.openDatabase(unEncryptedFile.path, passphrase, null, 0)
                    // The version is copied across so Room reads the same schema version and does
                    // not pick the wrong migrations.
                    encryptedDb.version = unEncryptedDB.version
                    encryptedDb.close()
                    unEncryptedDB.close()
                    originalFile.delete()
                    // The plain file is deleted first, and then the encrypted temp file takes its
                    // name.
                    unEncryptedFile.renameTo(originalFile)
                } catch (e: Exception) {
                    e.printStackTrace()
                    openedPlainDb?.close()
                    unEncryptedFile?.delete()
                }
            }
        }
    }

}
