/*
 * Hosts the audio player screen and ties playback to the lifecycle: each onPause sends Pause, and
 * onResume sends Resume only when the view model's shouldResume is true.
 */
package bbc.mobile.weather.feature.audio

import android.os.Bundle

import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.getValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import player.BasePlayerActivity

import theme.AppTheme
import theme.PrimaryBackground

class PlayerActivity : BasePlayerActivity() {

    private val viewModel: PlayerViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            // uiState has a current value, so onPause and onResume can read it and call onAction
            // outside composition.
            val persistentState by viewModel.uiState.collectAsStateWithLifecycle()
            AppTheme(PrimaryBackground) {
                PlayerScreen(persistentState, this@PlayerActivity)
            }
        }
    }

    override fun onPause() {
        // Pause is sent before super.onPause runs.
        viewModel.uiState.value.onAction(PlayerAction.Pause)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        if (viewModel.shouldResume) {
            viewModel.uiState.value.onAction(PlayerAction.Resume)
        }
    }
}
