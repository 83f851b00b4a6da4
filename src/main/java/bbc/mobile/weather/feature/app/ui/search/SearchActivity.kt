/*
 * Shows the search screen in the secondary-background theme, feeding it the view model's state
 * plus two navigation callbacks: one finishes this activity, the other starts the given intent.
 */
package bbc.mobile.weather.feature.app.ui.search

import android.content.Intent
import android.os.Bundle

import androidx.activity.compose.setContent
import androidx.compose.runtime.getValue
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import search.BaseSearchActivity
import search.SearchViewModel

import theme.AppTheme
import theme.SecondaryBackground

class SearchActivity : BaseSearchActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Passed as plain lambdas so the screen can navigate without being handed the activity.
        val navigateUp: () -> Unit = { finish() }
        val navigateTo: (Intent) -> Unit = { intent ->
            startActivity(intent)
        }

        setContent {
            val viewModel: SearchViewModel = hiltViewModel()
            // Collection pauses below the started state, so the screen only recomposes while
            // visible.
            val uiState by viewModel.uiState.collectAsStateWithLifecycle()
            AppTheme(SecondaryBackground) {
                SearchScreen(uiState, navigateUp, navigateTo)
            }
        }
    }
}
