/*
 * Shows the credits screen under a logo-only toolbar whose up arrow acts as back, and reports an
 * analytics page view only on a fresh launch. onSaveInstanceState writes false under one key and
 * restoreState reads it back in onCreate, so a recreated activity skips the page view.
 */
package bbc.mobile.weather.ui

import android.os.Bundle
import android.view.MenuItem
import android.support.v7.widget.Toolbar
import bbc.mobile.weather.App
import bbc.mobile.weather.R

class CreditsActivity : BaseActivity() {

    // False when the activity is recreated from saved state, so the page view is only reported once
    private var isNewInstance: Boolean = true
    companion object {
        private const val KEY_ATTRIBUTE_IS_NEW_INSTANCE = "isThisNewActivityInstance"
    }

    private fun setupToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)!!
        // An empty title leaves only the logo visible.
        toolbar.title = ""
        toolbar.setLogo(R.drawable.bbc_weather_logo)
        toolbar.setLogoDescription(R.string.toolbar_logo_description)
        setSupportActionBar(toolbar)
        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    private fun restoreState(savedInstanceState: Bundle?) {
        // A null bundle on first launch, or a missing key, yields true; a bundle written by
        // onSaveInstanceState yields false.
        isNewInstance = savedInstanceState?.getBoolean(KEY_ATTRIBUTE_IS_NEW_INSTANCE, true) ?: true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_credits)
        setupToolbar()
        // Must run before the check below.
        restoreState(savedInstanceState)
        if (isNewInstance) {
            App.getAnalyticsUtil().recordAnalyticsPageView("weather.easteregg.page", null)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        when (item.itemId) {
            // The toolbar's up arrow behaves like back; returning true marks the event handled.
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Always false, since any restored instance is a recreation rather than a new visit.
        outState.putBoolean(KEY_ATTRIBUTE_IS_NEW_INSTANCE, false)
    }
}
