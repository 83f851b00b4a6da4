/*
 * Runs a location search screen whose typed query goes to a shared view model, and whose result
 * states redraw an error label, a result list and a delete button. Text changes flow through a
 * chain on the edit field into SearchViewModel.search. The observer in observeViewModel then shows
 * or hides views and tracks selectedResult. A tapped row, or an editor action when at most one
 * result is listed, finishes with a parcelled result. Navigating up finishes as cancelled.
 * onCreate must create the adapter before the list and observer use it.
 */
package bbc.mobile.weather.ui.search

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import bbc.mobile.weather.App
import bbc.mobile.weather.R
import bbc.mobile.weather.adapter.SearchAdapter
import bbc.mobile.weather.analytics.AnalyticsService2
import bbc.mobile.weather.analytics.events.AnalyticsEvents
import bbc.mobile.weather.model.presentation.PresentationSearchResultModelData
import bbc.mobile.weather.model.presentation.SearchResultParcelMapper
import bbc.mobile.weather.ui.BaseActivity
import bbc.mobile.weather.utils.AssetsUtil
import bbc.mobile.weather.utils.ResourceHelper
import com.google.common.base.Optional
import g.a.j_2
import javax.inject.Inject

class SearchActivity : BaseActivity() {

    /**
     * Bundle key holding false once state has been saved; an absent key means a fresh instance.
     */
    private val instanceKey = "isThisNewActivityInstance"
    private lateinit var errorMessageView: TextView
    private lateinit var deleteButton: ImageButton
    private lateinit var resultsView: RecyclerView
    private lateinit var editText: EditText
    private lateinit var navigateUpButton: ImageButton

    private lateinit var searchAdapter: SearchAdapter
    private lateinit var searchViewModel: SearchViewModel

    /**
     * First item of the latest RESULTS_OK state, or null in every other state; the editor action
     * finishes with it when no more than one row is listed.
     */
    private var selectedResult: PresentationSearchResultModelData? = null

    @Inject
    lateinit var myViewModelFactory: ViewModelProvider.Factory
    @Inject
    lateinit var analyticsService: AnalyticsService2
    @Inject
    lateinit var context: Context

    // Only a fresh instance reports the page view; a recreated one does not.
    private var showAnalytics = true
    private val disposables = g.a.v.a_2()

    private fun bindViews() {
        // A view that is not found sets the result to cancelled, and binding carries on with the
        // remaining views.
        findViewById<EditText>(R.id.search_query)?.let { editText = it } ?: onBindingError()
        findViewById<TextView>(R.id.search_error_message)?.let { errorMessageView = it } ?: onBindingError()
        findViewById<ImageButton>(R.id.search_delete_text_button)?.let { deleteButton = it } ?: onBindingError()
        findViewById<RecyclerView>(R.id.search_results_view)?.let { resultsView = it } ?: onBindingError()
        findViewById<ImageButton>(R.id.search_navigate_up_button)?.let { navigateUpButton = it } ?: onBindingError()
    }

    private fun restoreState(savedInstanceState: Bundle?) {
        // No bundle, or no key, yields true; a bundle written by onSaveInstanceState yields false,
        // so a rotated instance skips the page view.
        showAnalytics = savedInstanceState?.getBoolean(instanceKey, true) ?: true
    }

    private fun finishWithResult(result: PresentationSearchResultModelData) {
        // The caller reads the chosen location under this extra key, as the parcel built by
        // SearchResultParcelMapper.
        val i = Intent().putExtra(
                "SearchActivityResult_parcelName",
                SearchResultParcelMapper.toParcel(result))
        setResult(Activity.RESULT_OK, i)
        finish()
    }

    private fun setCancelledResult() = setResult(Activity.RESULT_CANCELED, Intent())

    private fun hideSoftKeyboard() {
        (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).apply {
            // InputMethodManager has no currentFocus, so this resolves to the activity's focused
            // view; the keyboard is hidden only when a view holds focus and the manager is
            // accepting text.
            val currentFocus = currentFocus
            if (currentFocus != null && isAcceptingText) {
                hideSoftInputFromWindow(currentFocus.windowToken, 0)
            }
        }
    }

    private fun observeViewModel() {
        searchViewModel.viewState.observe(this, Observer<SearchViewState> { vs ->
            if (vs != null) {
                p.a.a_2.a("received state: %s, ", vs.status.toString())
                // Statuses are compared by identity, and a status matching no branch leaves the
                // screen as it was.
                when {

                    vs.status === SearchResultStatus.INITIAL || vs.status === SearchResultStatus.NOT_ENOUGH_CHARACTERS_FOR_SEARCH -> {
                        errorMessageView.visibility = View.GONE
                        // INVISIBLE keeps the list's layout space, while the error states use GONE
                        // to give that space to the message.
                        resultsView.visibility = View.INVISIBLE
                        searchAdapter.setResults(null)
                        selectedResult = null
                    }

                    vs.status === SearchResultStatus.RESULTS_OK -> {
                        errorMessageView.visibility = View.GONE
                        resultsView.visibility = View.VISIBLE
                        searchAdapter.setResults(vs.results)
                        // An empty or null item list leaves no default pick.
                        selectedResult = vs.results?.items?.firstOrNull()
                    }

                    vs.status === SearchResultStatus.NO_RESULTS_FOUND -> {
                        errorMessageView.visibility = View.VISIBLE
                        errorMessageView.text = ResourceHelper.getString(R.string.error_no_locations_found)
                        resultsView.visibility = View.GONE
                        searchAdapter.setResults(null)
                        selectedResult = null
                    }

                    vs.status === SearchResultStatus.ERROR -> {
                        errorMessageView.visibility = View.VISIBLE
                        errorMessageView.text = ResourceHelper.getString(R.string.error_no_connection_location_search)
                        resultsView.visibility = View.GONE
                        searchAdapter.setResults(null)
                        selectedResult = null
                    }
                }
            } else {
                p.a.a_2.b("searchViewModelData was null.")
            }
        })
    }

    private fun setupDeleteButton() {
        deleteButton.contentDescription = ResourceHelper.getString(R.string.clear_search_query)
        // Clearing the text sends an empty sequence through the text chain, which hides this
        // button and sends an absent query to search.
        deleteButton.setOnClickListener { editText.setText("") }
    }

    private fun setupEditText() {
        editText.typeface = AssetsUtil.getInstance().typeface
        val len = SearchQueryFilter.create()
        // Assigning the array replaces any input filters declared in the layout.
        editText.filters = arrayOf(len)
    }

    @SuppressLint("PrivateResource")
    private fun setupNavigateUp() {
        navigateUpButton.setOnClickListener {
            // The cancelled result is set before going back so the caller receives
            // RESULT_CANCELED.
            setCancelledResult()
            onBackPressed()
        }
        navigateUpButton.contentDescription = ResourceHelper.getString(R.string.abc_action_bar_up_description)
    }

    private fun setupResultsView() {
        resultsView.adapter = searchAdapter
        resultsView.layoutManager = LinearLayoutManager(
                this,
                LinearLayoutManager.VERTICAL,
                false)
    }

    private fun setupAdapter() {
        searchAdapter = SearchAdapter()
        // Tapping a row finishes the screen with that row's result.
        searchAdapter
                .setOnResultClickListener(this::finishWithResult)
    }

    private fun onBindingError() {
        p.a.a_2.b("Binding views error.")
        setResult(Activity.RESULT_CANCELED, Intent())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (application as App).appComponent.inject(this)
        // The view model is scoped to this activity and outlives recreation, so the observer added
        // later receives its current state.
        searchViewModel = ViewModelProviders.of(this, myViewModelFactory).get(SearchViewModel::class.java)
        setContentView(R.layout.activity_search)
        bindViews()
        // With three rows listed, the action only hides the keyboard so the user can choose; with
        // one row it finishes with selectedResult. Returning false lets the default editor
        // handling go on.
        editText.setOnEditorActionListener { textView, _, _ ->
            if (searchAdapter.itemCount > 1) {
                hideSoftKeyboard()
            } else {
                selectedResult?.let(::finishWithResult)
            }
            false
        }
        // Each char sequence toggles the delete button and becomes an Optional, so "" maps to
        // absent and "Leeds" to Optional.of("Leeds"), which is then handed to search.
        disposables
                .c(d.b.a.c.a_2
                        .a(editText)
                        .h()
                        .b(g.a.b0.b_2.b())
                        .a(g.a.u.c.a_2.a())
                        .a(g.a.x.g_2<CharSequence, g.a.m_2<Optional<String>>> { charSequence ->
                            j_2.b(if (charSequence.isEmpty()) {
                                deleteButton.visibility = View.INVISIBLE
                                Optional.absent<String>()
                            } else {
                                deleteButton.visibility = View.VISIBLE
                                Optional.of(charSequence.toString())
                            })
                        })
                        .b(g.a.x.f_2<Optional<String>> { searchViewModel.search(it) }))
        // setupAdapter has to run before setupResultsView and observeViewModel, since both read
        // searchAdapter.
        setupAdapter()
        setupDeleteButton()
        setupEditText()
        setupNavigateUp()
        setupResultsView()
        observeViewModel()
        // State is restored before the analytics check so that only a fresh instance tracks the
        // page.
        restoreState(savedInstanceState)
        if (showAnalytics) {
            analyticsService.track(AnalyticsEvents.PageViewEvent("weather.findaforecast.page"))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (!disposables.b()) {
            // e() is called only while b() reports false.
            disposables.e()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The action bar home item behaves like the navigate-up button and finishes as
            // cancelled.
            android.R.id.home -> {
                setCancelledResult()
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The instance rebuilt from this bundle reads false and does not report the page view
        // again.
        outState.putBoolean(instanceKey, false)
    }
}
