package bbc.mobile.weather.ui;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import bbc.mobile.weather.R;
import bbc.mobile.weather.adapter.SearchAdapter;
import bbc.mobile.weather.event.SearchResultEvent;
import bbc.mobile.weather.listener.OnSearchClickListener;
import bbc.mobile.weather.task.SearchTask;
import bbc.mobile.weather.util.AssetsUtil;
import bbc.mobile.weather.util.ResourceUtil;

import de.greenrobot.event.EventBus;

/**
 * The {@code SearchActivity} class handles the functionality for the
 * {@code searchView}, which allows a user to perform a location search.
 */
public class SearchActivity extends BaseActivity {

    /**
     * Search locator adapter.
     */
    private SearchAdapter mSearchAdapter;

    /**
     * The user can input a query for location in this EditText.
     */
    private EditText UIEditText;

    /**
     * Searchable locator results are displayed in this RecyclerView.
     */
    private RecyclerView UIResultsView;

    /**
     * Button to delete the current query.
     */
    private ImageButton UIDeleteButton;

    /**
     * Error Message TextView
     */
    private TextView UIErrorMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        setSearchView();

        // Registered only after setSearchView has bound the views, because onEventMainThread
        // writes to UIErrorMessage, UIResultsView and mSearchAdapter.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate. Without it the bus keeps a reference to the
        // destroyed activity and keeps delivering results to it.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Handle the behaviour when an item from the toolbar is selected.
     *
     * @param item The menu item clicked by the user.
     * @return Whether or not the item is found and handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean handled;

        switch (item.getItemId()) {
            case android.R.id.home:

                // The cancelled result must be set before onBackPressed finishes the activity.
                // Otherwise the caller gets whatever result was set last.
                cancelResult();
                onBackPressed();
                handled = true;
                break;

            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    private void setSearchView() {
        // Must run before setResultsView, which attaches mSearchAdapter to the RecyclerView.
        setSearchAdapter();
        setDeleteButtonView();
        // The listeners set here read UIDeleteButton, UIErrorMessage and UIResultsView only when
        // they fire. By then every view below has been bound.
        setEditTextView();
        setNavigateUpButton();

        UIErrorMessage = (TextView) findViewById(R.id.search_error_message);

        setResultsView();
    }

    /**
     * Initialises a new {@code SearchAdapter} with an {@code OnSearchClickListener} that acts as a
     * click listener on each suggestion to extract the location details.
     */
    private void setSearchAdapter() {
        mSearchAdapter = new SearchAdapter();

        // Picking a suggestion ends the search with RESULT_OK and the chosen location's details.
        mSearchAdapter.setOnSearchClickListener(new OnSearchClickListener() {
            @Override
            public void onSearchClick(String locationId, String name, String container, String countryCode) {

                sendResult(locationId, name, container, countryCode);
            }
        });
    }

    private void setResultsView() {
        UIResultsView = (RecyclerView) findViewById(R.id.search_results_view);
        UIResultsView.setAdapter(mSearchAdapter);
        UIResultsView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    }

    private void setNavigateUpButton() {
        ImageButton UINavigateUpButton = (ImageButton) findViewById(R.id.search_navigate_up_button);
        UINavigateUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelResult();
                onBackPressed();
            }
        });
        UINavigateUpButton.setContentDescription(
                ResourceUtil.getInstance().getString(R.string.abc_action_bar_up_description));

    }

    /**
     * Creates a click listener for this text view to set the text to an empty
     * string, which is effectively a "delete all button"
     */
    private void setDeleteButtonView() {

        UIDeleteButton = (ImageButton) findViewById(R.id.search_delete_text_button);
        // Starts hidden to match the empty query. afterTextChanged keeps it in step from then on.
        UIDeleteButton.setVisibility(View.INVISIBLE);
        UIDeleteButton.setContentDescription(
                ResourceUtil.getInstance().getString(R.string.clear_search_query));
        UIDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Restores the idle state that afterTextChanged also sets for short queries: no
                // error, results visible, no locator.
                UIDeleteButton.setVisibility(View.INVISIBLE);
                // Clearing the text also fires afterTextChanged with length 0, which hides the
                // button and clears the locator a second time.
                UIEditText.setText("");
                UIErrorMessage.setVisibility(View.GONE);
                UIErrorMessage.setText("--");
                UIResultsView.setVisibility(View.VISIBLE);
                mSearchAdapter.setLocator(null);
            }
        });
    }

    /**
     * Initialises the {@code UIEditText} view and sets a {@code TextChangedListener} to monitor user
     * input and automatically query the {@code locator}, whose results arrive via
     * {@code EventBus}.
     */
    private void setEditTextView() {
        UIEditText = (EditText) findViewById(R.id.search_query);
        UIEditText.setTypeface(AssetsUtil.getInstance().getHelveticaLight());
        UIEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {

                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    // With exactly one result, the search key selects it directly. With several,
                    // it only hides the keyboard so the list can be seen.
                    switch (mSearchAdapter.getItemCount()) {

                        case 0:

                            /** Don't do anything if there are no results. **/
                            break;

                        case 1:

                            mSearchAdapter.performFirstSearchActionIfAvailable();
                            break;

                        default:

                            /** Hide the keyboard if more than one result is available **/
                            InputMethodManager imm = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(UIEditText.getWindowToken(), 0);
                            break;
                    }
                }

                // Every editor action is consumed, including ones other than search. The default
                // IME handling never runs for this field.
                return true;
            }
        });

        UIEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                /** Do nothing **/
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                /** Do nothing **/
            }

            @Override
            public void afterTextChanged(Editable query) {

                if (query.length() >= 1) {

                    UIDeleteButton.setVisibility(View.VISIBLE);

                } else {

                    UIDeleteButton.setVisibility(View.INVISIBLE);
                }

                if (query.length() == 0) {

                    mSearchAdapter.setLocator(null);
                } else {

                    /*
                     * Only request locator results once the query has at least two
                     * non-whitespace characters.
                     */

                    String queryWithoutSpaces = query.toString().replaceAll("\\s+", "");

                    if (queryWithoutSpaces.length() >= 2) {

                        // Results arrive asynchronously as a SearchResultEvent, handled in
                        // onEventMainThread.
                        SearchTask.getInstance().executeLocatorRequest(query.toString().trim());

                    } else {
                        UIErrorMessage.setVisibility(View.GONE);
                        UIErrorMessage.setText("--");
                        UIResultsView.setVisibility(View.VISIBLE);
                        mSearchAdapter.setLocator(null);
                    }
                }
            }
        });
    }

    /**
     * Sends a result back to the part of the app that opened the {@code SearchActivity}
     *
     * @param locationId   {@link String} containing the unique location Id for the chosen item
     * @param name         {@link String} containing the name of the chosen item
     * @param container    {@link String} containing the regional container for the chosen item
     * @param countryId    {@link String} containing the short code for the country for the chosen
     *                     item
     */
    private void sendResult(String locationId, String name, String container, String countryId) {

        // The caller reads these extras by these key names. The countryId parameter is stored
        // under "countryCode".
        Intent returnIntent = new Intent();
        returnIntent.putExtra("locationId", locationId);
        returnIntent.putExtra("name", name);
        returnIntent.putExtra("container", container);
        returnIntent.putExtra("countryCode", countryId);

        setResult(Activity.RESULT_OK, returnIntent);
        // finish comes after setResult so the result set above is the one delivered.
        finish();
    }

    /**
     * Cancels result, returns empty intent
     */
    private void cancelResult() {
        // Does not finish the activity. Callers follow it with onBackPressed.
        setResult(Activity.RESULT_CANCELED, new Intent());
    }

    /**
     * Handle {@link SearchResultEvent}s on the main thread.
     *
     * @param event The {@link SearchResultEvent} that has been dispatched
     */

    public void onEventMainThread(SearchResultEvent event) {

        // Every non-READY case hides the list and clears the adapter, so no stale results remain
        // behind the error message. Event types not listed leave the screen unchanged.
        switch (event.getType()) {

            case READY:
                UIErrorMessage.setVisibility(View.GONE);
                UIErrorMessage.setText("--");
                UIResultsView.setVisibility(View.VISIBLE);
                mSearchAdapter.setLocator(event.getLocator());
                break;

            case NO_LOCATIONS_FOUND:
                UIErrorMessage.setVisibility(View.VISIBLE);
                UIErrorMessage.setText(ResourceUtil.getInstance().getString(R.string.error_no_locations_found));
                UIResultsView.setVisibility(View.GONE);
                mSearchAdapter.setLocator(null);
                break;

            // These three distinct states all show the same "search disabled" message.
            case ALLOW_LOCATION_SEARCH_SET_TO_FALSE:
            case ALLOW_WEATHER_REQUESTS_SET_TO_FALSE:
            case APP_IS_SUSPENDED:
                UIErrorMessage.setVisibility(View.VISIBLE);
                UIErrorMessage.setText(ResourceUtil.getInstance()
                        .getString(R.string.error_search_disabled_message));
                UIResultsView.setVisibility(View.GONE);
                mSearchAdapter.setLocator(null);
                break;

            case NETWORK_ERROR:
                UIErrorMessage.setVisibility(View.VISIBLE);
                UIErrorMessage.setText(ResourceUtil.getInstance()
                        .getString(R.string.error_no_connection_location_search));
                UIResultsView.setVisibility(View.GONE);
                mSearchAdapter.setLocator(null);
                break;

            case TIMEOUT:
                UIErrorMessage.setVisibility(View.VISIBLE);
                UIErrorMessage.setText(ResourceUtil.getInstance().getString(R.string.error_location_search_disabled));
                UIResultsView.setVisibility(View.GONE);
                mSearchAdapter.setLocator(null);
                break;

            default:
                break;
        }

    }

}
