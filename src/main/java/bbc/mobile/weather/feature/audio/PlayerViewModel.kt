/*
 * Holds an audio player screen's state and turns user actions into player calls. One PlayerState
 * carries the formatted position and duration, progress and status, and its stateActionHandler
 * calls the player and updates the private playback fields. Construction registers five player
 * listeners, each given this view model, then passes a PlayerLoadCoroutine for it to a helper
 * call. shouldResume exposes whether the user last asked to play.
 */
package bbc.mobile.weather.feature.audio

import androidx.activity.d0_2
import androidx.lifecycle.ViewModel
import audioplayer.EndedListener
import audioplayer.PausedListener
import audioplayer.PlayerState
import audioplayer.ProgressListener
import auth.AuthService
import config.AppConfigRepository
import gg.a1_2
import java.util.concurrent.TimeUnit
import remote.RemoteSource
import uk.co.quarator.smpan.z0_2

class PlayerViewModel(private val remoteSource: RemoteSource, private val player: z0_2, private val authService: AuthService, private val appConfigRepo: AppConfigRepository) :
    ViewModel() {
    private val mutableState: gg.z0_2<PlayerState> = a1_2.a(
        PlayerState(
            screenIntent = PlayerStatus.Initial,
            title = "--",
            description = "--",
            currentPosition = "00:00",
            totalDuration = "00:00",
            progress = 0.0f,
            snackbarError = null,
            stateActionHandler = { action ->
                when (action) {
                    // Play and Retry set playRequested, which shouldResume returns; Pause clears
                    // it, and Stop leaves it unchanged.
                    PlayerAction.Play -> {
                        player.play()
                        playRequested = true
                    }
                    PlayerAction.Pause -> {
                        player.pause()
                        playRequested = false
                    }
                    PlayerAction.Stop -> player.stop()
                    // Pauses without clearing the user's play request
                    PlayerAction.Interrupt -> player.pause()
                    PlayerAction.Retry -> {
                        // When mediaSource is still null, Retry only sets the flag and loads
                        // nothing.
                        playRequested = true
                        mediaSource?.let { player.load(it) }
                    }
                    is PlayerAction.SeekTo -> {
                        // Maps the slider fraction onto the known duration: 200000 ms at 0.25
                        // gives 50000 ms, shown as 00:50; while durationMs is still 0, every seek
                        // lands at 0.
                        positionMs = (durationMs * action.fraction).toLong()
                        val pos = formatTime(positionMs)
                        // Retry until the state update is applied atomically
                        do {
                            val value = mutableState.value
                        } while (!mutableState.e(
                                value,
                                value.copy(
                                    currentPosition = pos,
                                    progress = action.fraction,
                                ),
                            )
                        )
                        // The UI position and progress are written before the seek is sent to the
                        // player.
                        player.seekTo(xk.d_2(positionMs))
                    }
                    is PlayerAction.Skip -> {
                        // Jumps 5 seconds back or forward, capped at the duration
                        if (positionMs < 0) positionMs = 0
                        // Forward from 3000 ms gives 8000 ms; with durationMs at 6000, the cap
                        // below then sets 6000.
                        positionMs = if (action.backward)
                            positionMs - 5000
                        else {
                            positionMs + 5000
                        }
                        if (positionMs > durationMs) positionMs = durationMs
                        player.seekTo(xk.d_2(positionMs))
                    }
                }
            },
        ),
    )

    val uiState: gg.z0_2<PlayerState> = mutableState

    /**
     * Starts true, so shouldResume reports true until a Pause action arrives.
     */
    private var playRequested = true
    val shouldResume: Boolean get() = playRequested
    /**
     * Position in milliseconds; Skip starts from whatever SeekTo or an earlier Skip last stored
     * here.
     */
    private var positionMs = 0L
    private var durationMs: Long = 0L
    private var mediaSource: ok.a_2? = null

    init {
        // Each listener is built with this view model, and all five are registered before the load
        // coroutine is handed off.
        player.addEndedListener(EndedListener(this))
        player.addErrorStateListener(ErrorStateListener(this))
        player.addPausedListener(PausedListener(this))
        player.addPlayingListener(PlayingListener(this))
        player.addProgressListener(ProgressListener(this))

        d0_2.i0(a1.d_2.H(this), null, null, PlayerLoadCoroutine(this, null), 3)
    }

    companion object {
        /**
         * Formats milliseconds as two-digit minutes and seconds, with minutes taken modulo 60:
         * 125000 ms gives 02:05, and 3725000 ms also gives 02:05.
         */
        fun formatTime(time: Long): String {
            val min = TimeUnit.MILLISECONDS.toMinutes(time) % 60
            val sec = TimeUnit.MILLISECONDS.toSeconds(time) % 60
            return String.format("%02d:%02d", min, sec)
        }
    }
}
