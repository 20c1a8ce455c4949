/*
 * Holds the app-wide state. It keeps the book database, created in onCreate, and preferences in a
 * private "settings" file, which the properties read and write. The companion holds static filter
 * and search values that every screen shares. Font sizes come from integer-array resources and are
 * turned into floats for titles and content. Night mode is stored first and then applied through
 * AppCompatDelegate.
 */
package app

import android.app.Application
import android.content.Context
import androidx.appcompat.app.AppCompatDelegate
import database.BookDatabase
import java.io.InputStream
import res.IntArrays

class BaseApp : Application() {

    lateinit var bookRepository: BookDatabase

    /**
     * Opened on first use, so it needs an attached context. Every setting lives in the "settings"
     * file, which the tests also read directly.
     */
    private val settings by lazy { getSharedPreferences("settings", Context.MODE_PRIVATE) }

    /**
     * Index into the font-size arrays. It reads 1 until something stores another value.
     */
    var fontSizeIndex: Int
        get() = settings.getInt("fontSizeIndex", 1)
        set(value) = settings.edit().putInt("fontSizeIndex", value).apply()

    var isNightMode: Boolean
        get() = settings.getBoolean("nightMode", false)
        set(value) = settings.edit().putBoolean("nightMode", value).apply()

    val textSizes: IntArray
        get() = resources.getIntArray(IntArrays.textFontSizes)

    val dbFilePath: String
        get() = getDatabasePath(dbName).path

    /**
     * Each read opens a new stream on the bundled asset, and the caller has to close it.
     */
    val dbZipStream: InputStream
        get() = assets.open("guidebook.zip")

    override fun onCreate() {
        super.onCreate()
        density = resources.displayMetrics.density
        bookRepository = BookDatabase(this)
    }

    fun toggleNightMode() {
        isNightMode = !isNightMode
        // Reads the value just stored, so the mode that is applied always matches the saved flag.
        AppCompatDelegate.setDefaultNightMode(
            if (isNightMode) AppCompatDelegate.MODE_NIGHT_YES else AppCompatDelegate.MODE_NIGHT_NO
        )
    }

    fun titleSizes(): FloatArray = floats(IntArrays.titleFontSizes)

    fun contentSizes(): FloatArray = floats(IntArrays.textFontSizes)

    private fun floats(array: Int) = resources.getIntArray(array).map { it.toFloat() }.toFloatArray()

    companion object {
        /** The list filter: 0 = keys of all enabled books, 1000 = favourites, else a book id. */
        var currentPage = 0L
        var searchQuery = ""
        var currentBookmarkId = 0L
        var density = 1f
        val dbName = "guidebook.db"
        val dbVersion = 1
    }
}
