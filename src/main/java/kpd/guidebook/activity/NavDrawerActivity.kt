/*
 * Base activity that binds the toolbar, drawer and two navigation views in onCreate, then wires
 * the toolbar's font-size, search and night-mode buttons and the drawer entries. Menu and button
 * handlers update shared state on BaseApp (font size index, night flag, static currentPage) and
 * then start another activity or call a hook. Subclasses react through onViewsBound,
 * onFontsizeChanged and onDataCleared. They can also call showClearHistoryDialog and initAds,
 * which nothing in this class calls.
 */
package kpd.guidebook.activity

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.PopupMenu
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import app.BaseApp
import app.adapter.BookDialogMultipleChoiceAdapter
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.material.navigation.NavigationView
import com.google.firebase.crashlytics.FirebaseCrashlytics
import res.Menus
import res.Strings
import res.ViewIds

/**
 * Registered on both navigation views in initDrawer, so entries from either one go to
 * onNavigationItemSelected.
 */
abstract class NavDrawerActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener {

    companion object {
        private val TAG = NavDrawerActivity::class.java.simpleName
    }

    /**
     * Assigned in onCreate; reading it earlier throws UninitializedPropertyAccessException.
     */
    protected lateinit var app: BaseApp
    /**
     * The night-mode, font-size, search and clear-history buttons are all looked up inside this
     * toolbar by id.
     */
    lateinit var toolbar: Toolbar
    lateinit var drawerLayout: DrawerLayout
    lateinit var navView: NavigationView
    lateinit var navViewBottom: NavigationView

    /**
     * If no app can handle the view intent, the error is only logged and the user sees nothing.
     */
    private fun openDeveloperStore() {
        val uri = Uri.parse("https://play.google.com/store/apps/dev?id=DEVELOPER_ID")
        val i = Intent(Intent.ACTION_VIEW, uri)
        try {
            startActivity(i)
        } catch (e: ActivityNotFoundException) {
            Log.e(TAG, "ActivityNotFoundException: " + e.message)
        }
    }

    private fun initDrawer(toolbar: Toolbar) {
        val toggle = ActionBarDrawerToggle(
            this, drawerLayout, toolbar,
            Strings.navigationDrawerOpen, Strings.navigationDrawerClose
        )
        drawerLayout.addDrawerListener(toggle)
        // Aligns the drawer icon with the drawer's current open or closed state after the toggle
        // is registered as a listener.
        toggle.syncState()

        navView.setNavigationItemSelectedListener(this)
        navViewBottom.setNavigationItemSelectedListener(this)
    }

    private fun initNightMode() {
        val button = toolbar.findViewById<AppCompatImageButton>(ViewIds.nightModeButton)
        // Only ever switches to night mode; nothing in this method sets any other mode.
        if (app.isNightMode)
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)

        button.setOnClickListener {
            app.toggleNightMode()
            // Recreating reruns onCreate, so initNightMode reads the toggled flag again.
            recreate()
        }
    }

    private fun initFontsizeMenu() {
        val button = toolbar.findViewById<AppCompatImageButton>(ViewIds.fontsizeButton)

        button.setOnClickListener {
            val popup = PopupMenu(this, button)
            val inflater = popup.menuInflater
            inflater.inflate(Menus.fontsize, popup.menu)
            // Makes group 0 exclusive, so checking the current size item leaves only that item
            // checked.
            popup.menu.setGroupCheckable(0, true, true)

            try {
                // app.fontSizeIndex is used as a menu position, so the item order in Menus.fontsize
                // must match the values 0 to 3 below.
                popup.menu.getItem(app.fontSizeIndex).isChecked = true
            } catch (e: NumberFormatException) {
                Log.e(TAG, "initToolbarFontsize fontsize exception: ${e.message}")
            }
            // Each item maps to index 0 to 3, and any other id falls back to 1. The listener
            // returns applyFontsize's true, so the click counts as handled.
            popup.setOnMenuItemClickListener { item ->
                when (item.itemId) {
                    ViewIds.fontsizeSmall -> {
                        applyFontsize(0)
                    }
                    ViewIds.fontsizeNormal -> {
                        applyFontsize(1)
                    }
                    ViewIds.fontsizeLarge -> {
                        applyFontsize(2)
                    }
                    ViewIds.fontsizeXLarge -> {
                        applyFontsize(3)
                    }
                    else -> {
                        applyFontsize(1)
                    }
                }
            }

            popup.show()
        }
    }

    private fun initSearchButton() {
        toolbar.findViewById<AppCompatImageButton>(ViewIds.searchButton).setOnClickListener {
            BaseApp.currentPage = 0L
            val intent = Intent(applicationContext, SearchActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        }
    }

    /**
     * Always returns true so it can serve directly as a menu click result. It stores the index
     * before calling the hook, so overrides see the new value.
     */
    fun applyFontsize(fontsize: Int): Boolean {
        app.fontSizeIndex = fontsize
        onFontsizeChanged()
        return true
    }

    /**
     * Runs right after the views are bound and before the toolbar becomes the action bar and its
     * buttons are wired.
     */
    open fun onViewsBound() {

    }

    protected open fun onDataCleared() {

    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // Search resets BaseApp.currentPage to 0 and Favorite sets it to 1000; other entries
        // leave it unchanged.
        when (item.itemId) {
            ViewIds.navSearch -> {
                BaseApp.currentPage = 0L
                startActivity(Intent(applicationContext, SearchActivity::class.java))
            }
            ViewIds.navFavorite -> {
                BaseApp.currentPage = 1000L
                startActivity(Intent(applicationContext, FavoriteActivity::class.java))
            }
            ViewIds.navBookList -> {
                startActivity(Intent(applicationContext, BookListActivity::class.java))
            }
            ViewIds.navAbout -> {
                startActivity(Intent(applicationContext, AboutActivity::class.java))
            }
            ViewIds.navSummary -> {
                startActivity(Intent(applicationContext, SummaryActivity::class.java))
            }
            ViewIds.navMoreApps -> openDeveloperStore()
        }

        // The drawer closes after every selection, including ids not matched above.
        drawerLayout.closeDrawer(Gravity.START)
        return true
    }

    open fun onFontsizeChanged() {

    }

    protected open fun initAds() {
        val adRequest = AdRequest.Builder().build()
        val adView = findViewById<AdView>(ViewIds.adView)
        // Requires a view with ViewIds.adView in the current layout.
        adView.loadAd(adRequest)
        // When the loaded ad size's string form equals "smart_banner", a non-fatal exception is
        // recorded in Crashlytics. The ad request is still made either way.
        if (adView.adSize.toString() == "smart_banner") {
            val crashlytics = FirebaseCrashlytics.getInstance()
            crashlytics.recordException(Exception("App has been broken after hck."))
        }
    }

    /**
     * Back first closes an open drawer. Otherwise it never calls super and instead returns to
     * SearchActivity with currentPage reset to 0. FLAG_ACTIVITY_CLEAR_TOP finishes activities
     * above an existing SearchActivity in the task.
     */
    override fun onBackPressed() {
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START)
        } else {
            BaseApp.currentPage = 0L
            val intent = Intent(this, SearchActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Assumes the application class is BaseApp; any other application type makes this cast
        // throw.
        app = getApplication() as BaseApp

        // These ids must already be in the window's content when this runs, since the lateinit
        // views are bound here.
        toolbar = findViewById(ViewIds.toolbar)
        drawerLayout = findViewById(ViewIds.drawerLayout)
        navView = findViewById(ViewIds.navView)
        navViewBottom = findViewById(ViewIds.navViewBottom)

        onViewsBound()

        setSupportActionBar(toolbar)
        initDrawer(toolbar)
        initFontsizeMenu()
        initSearchButton()
        initNightMode()

    }

    /**
     * The book list is read once, when this method runs. Each button click shows a new dialog from
     * the same builder over that same list.
     */
    protected fun showClearHistoryDialog() {
        val button = toolbar.findViewById<AppCompatImageButton>(ViewIds.clearHistoryButton)
        button.visibility = View.VISIBLE

        val items = app.bookRepository.getBooks(false, false)
        val adapter = BookDialogMultipleChoiceAdapter(this, items)

        val builder = AlertDialog.Builder(this)
        builder.setTitle(resources.getText(Strings.bookDialogTitle))
        // Item clicks are left to the adapter; the dialog itself registers no click listener.
        builder.setAdapter(adapter, null)
        // The same items list given to the adapter is passed to updateBookStatuses, and
        // onDataCleared runs after it returns. The negative button only dismisses.
        builder.setPositiveButton(resources.getText(Strings.dialogPositive)) { _, _ ->
            app.bookRepository.updateBookStatuses(items)
            // Subclasses override onDataCleared to react after updateBookStatuses runs.
            onDataCleared()
        }
        builder.setNegativeButton(resources.getText(Strings.dialogNegative)) { _, _ ->
        }

        button.setOnClickListener {
            builder.show()
        }
    }
}
