/*
 * Shows the list of weather warnings passed in the launching intent's "warnings" extra, and closes
 * itself when the extras or that extra are missing. onCreate builds a WarningsAdapter for the
 * RecyclerView, fills the sub-region header and queues a KeyFooterUpdater on the list. The
 * adapter's TaskListener may scroll the list and then queues another updater. Each updater decides
 * whether the warnings key shows as a fixed footer or as part of the adapter, then refreshes the
 * adapter. A flag read from saved state limits the analytics page view to a fresh launch.
 */
package bbc.mobile.weather.ui

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import bbc.mobile.weather.App
import bbc.mobile.weather.R
import bbc.mobile.weather.adapter.WarningsAdapter
import bbc.mobile.weather.decoration.WarningsItemDecoration
import bbc.mobile.weather.listener.TaskListener
import bbc.mobile.weather.model.Warnings
import timber.log.Timber

class WarningsActivity : BaseActivity() {

    companion object

    private lateinit var warningsAdapter: WarningsAdapter
    private lateinit var uiWarningsView: RecyclerView
    /**
     * True unless restored state says otherwise; it gates the analytics page view so a recreated
     * activity does not record it again.
     */
    private var isNewActivityInstance = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_warnings)

        val extras = intent.extras
        if (extras == null) {
            Timber.e("Intent extras not found. Finishing.")
            finish()
            return
        }

        // A missing "warnings" extra leaves nothing to show, so the screen closes instead of
        // rendering empty.
        val warnings = extras.getSerializable("warnings") as Warnings?

        if (warnings == null) {
            Timber.e("Warnings from intent extras not found. Finishing.")
            finish()
            return
        }
        // Must run before the analytics check below, because it sets isNewActivityInstance from
        // the saved bundle.
        readInstanceState(savedInstanceState)

        if (isNewActivityInstance) {
            App.getAnalyticsUtil().recordAnalyticsPageView("weather.localwarnings.page", null)
        }

        val subregion = findViewById<TextView>(R.id.warning_sub_region)!!
        val warningProvider = findViewById<TextView>(R.id.warning_met_office)!!
        this.uiWarningsView = findViewById<RecyclerView>(R.id.warnings)!!



        setupActionBar()


        // The warning count is captured by the scroll callback, so every later footer check
        // compares against this same count.
        warnings.warningsLength.let {
            warningsAdapter = WarningsAdapter(
                this, resources.displayMetrics.widthPixels, createScrollCallback(it)
            )
            warningsAdapter.setHasStableIds(true)
            uiWarningsView.setHasFixedSize(false)
            uiWarningsView.layoutManager = LinearLayoutManager(this)
            warningsAdapter.bindWarnings(warnings)
        }

        warnings.subRegion?.let {
            subregion.text = it
        }

        subregion.isFocusable = true
        warningProvider.isFocusable = true

        uiWarningsView.adapter = warningsAdapter
        uiWarningsView.addItemDecoration(WarningsItemDecoration())

        // Queued on the view's message queue rather than run here, so the check runs after
        // onCreate returns, when the list has been given its adapter.
        uiWarningsView.post(
            KeyFooterUpdater(warnings.warningsLength)
        )
    }

    /**
     * A non-null position other than -1 scrolls the list there; a footer check for i items is
     * queued in every case, including null and -1.
     */
    private fun createScrollCallback(i: Int): TaskListener<Int?> =
        object : TaskListener<Int?> {
            override fun onTaskFinished(position: Int?) {
                position?.let {
                    if (it != -1) {
                        uiWarningsView.scrollToPosition(it)
                    }
                }

                uiWarningsView.post(
                    KeyFooterUpdater(i)
                )
            }

        }

    private fun setupActionBar() {
        supportActionBar?.run {
            setTitle(R.string.warnings_activity_title)
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            setHomeButtonEnabled(true)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Written only on save, so a recreated activity reads false, while a fresh launch with a
        // null bundle falls back to true.
        outState.putBoolean("isThisNewActivityInstance", false)
    }

    private fun readInstanceState(savedInstanceState: Bundle?) {
        // A null bundle or a missing key gives true; only a stored false marks the instance as
        // restored.
        isNewActivityInstance = savedInstanceState?.getBoolean(
            "isThisNewActivityInstance",
            true
        ) != false
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val itemId = item.itemId
        // Only the action bar's Up button is handled here, and it acts like Back; other items go
        // to the base class.
        if (itemId != android.R.id.home) {
            return super.onOptionsItemSelected(item)
        }
        onBackPressed()
        return true
    }

    private inner class KeyFooterUpdater(private val itemCount: Int) : Runnable {
        override fun run() {

            val keyFooter = findViewById<RelativeLayout>(R.id.warnings_fixed_key)!!

            // Determine if last warning is visible
            val layoutManager = uiWarningsView.layoutManager
            // NO_POSITION when no layout manager is set or no item is fully visible, which leads
            // to the else branch.
            val lastCompletelyVisibleItemPosition = layoutManager?.let {
                (layoutManager as LinearLayoutManager).findLastCompletelyVisibleItemPosition()
            } ?: RecyclerView.NO_POSITION

            val adapter = uiWarningsView.adapter

            if (lastCompletelyVisibleItemPosition != RecyclerView.NO_POSITION) {

                val lastCompletelyVisibleView =
                    layoutManager?.findViewByPosition(lastCompletelyVisibleItemPosition) ?: return
                val onLastWarning = lastCompletelyVisibleItemPosition == itemCount - 1
                // Detaches only when the last warning (itemCount - 1) is fully visible and the
                // footer top lies below that item's bottom plus its parent's top: with 3 warnings,
                // position 2 visible, bottom 400, parent top 100, a footer top of 520 > 500
                // detaches.
                val keyFooterDetached =
                    keyFooter.top > lastCompletelyVisibleView.bottom + (lastCompletelyVisibleView.parent as ViewGroup).top && onLastWarning

                if (keyFooterDetached) {
                    // The fixed footer is shown and the adapter's attached-key flag is cleared;
                    // the else branch does the reverse.
                    keyFooter.visibility = View.VISIBLE
                    (adapter as WarningsAdapter?)?.setAttachedKey(false)
                    Timber.d("Detaching warnings key footer.")
                } else {
                    keyFooter.visibility = View.INVISIBLE
                    (adapter as WarningsAdapter?)?.setAttachedKey(true)
                    Timber.d("Attaching warnings key footer.")
                }

                // Rebinds all rows after the flag change.
                adapter?.notifyDataSetChanged() ?: return
            } else {
                // With no fully visible item, the key falls back to the attached form.
                keyFooter.visibility = View.INVISIBLE
                (adapter as WarningsAdapter?)?.setAttachedKey(true)
                adapter?.notifyDataSetChanged() ?: return
            }
        }
    }
}
