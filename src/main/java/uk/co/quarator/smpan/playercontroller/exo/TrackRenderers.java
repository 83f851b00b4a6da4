/*
 * Collects the optional video, audio and text renderers and the subtitle source of one media item,
 * set through chainable setters. toArray puts the renderers that are set into a fixed order, and
 * prepare hands that array to the player. The surface and track-toggle calls act only when a video
 * renderer is set.
 */
package uk.co.quarator.smpan.playercontroller.exo;

import media.MediaItem;

import android.view.Surface;

import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.google.android.exoplayer.TrackRenderer;

import java.util.ArrayList;

import annotations.Keep;

@Keep
public final class TrackRenderers {

    /**
     * Passed to the player as renderer indexes; these match toArray order only when a video
     * renderer comes first.
     */
    public static final int TYPE_VIDEO = 0;
    public static final int TYPE_AUDIO = 1;
    public static final int ONE_MILLISECOND = 1;

    private final MediaItem.MediaType mediaType;
    private TrackRenderer videoRenderer;
    private TrackRenderer audioRenderer;
    private TrackRenderer textRenderer;
    private subtitles.SubtitlesSource exoSubtitlesSource;

    /**
     * Rebuilt on every toArray call.
     */
    private ArrayList<TrackRenderer> renderers;

    public TrackRenderers(MediaItem.MediaType mediaType) {
        this.mediaType = mediaType;
    }

    /**
     * Setting -1 disables the track, and restoring the saved index re-enables it, so the renderer
     * restarts on the same track.
     */
    private void toggleTrackState(ExoPlayer player, int type) {
        int trackIndex = player.getSelectedTrack(type);
        player.setSelectedTrack(type, -1);
        player.setSelectedTrack(type, trackIndex);
    }

    /**
     * Without a video renderer, index 0 could be audio, so the toggle is skipped.
     */
    public void applySurfaceRefreshPatch(ExoPlayer player) {
        if (getVideoRenderer() != null) {
            toggleTrackState(player, TYPE_VIDEO);
        }
    }

    public final TrackRenderer getAudioRenderer() {
        return audioRenderer;
    }

    public final subtitles.SubtitlesSource getExoSubtitlesSource() {
        return exoSubtitlesSource;
    }

    public TrackRenderer getTextRenderer() {
        return textRenderer;
    }

    public final TrackRenderer getVideoRenderer() {
        return videoRenderer;
    }

    /**
     * Depends only on the text renderer, not on the subtitle source.
     */
    public boolean hasSubtitles() {
        return getTextRenderer() != null;
    }

    public MediaItem.MediaType mediaType() {
        return mediaType;
    }

    /**
     * Renderers set after this call never reach the player.
     */
    public void prepare(ExoPlayer player) {
        player.prepare(toArray());
    }

    public final void sendMessageToVideoTrackRenderer(Surface surface, ExoPlayer player) {
        if (getVideoRenderer() != null) {
            // Returns only once the player thread has handled the message, so the surface is
            // attached before the caller continues.
            player.blockingSendMessage(
                    getVideoRenderer(),
                    MediaCodecVideoTrackRenderer.MSG_SET_SURFACE,
                    surface
            );
        }
    }

    public final TrackRenderers setAudioRenderer(TrackRenderer audioRenderer) {
        this.audioRenderer = audioRenderer;
        return this;
    }

    public final void setExoSubtitlesSource(subtitles.SubtitlesSource exoSubtitlesSource) {
        this.exoSubtitlesSource = exoSubtitlesSource;
    }

    public final TrackRenderers setTextRenderer(TrackRenderer textRenderer) {
        this.textRenderer = textRenderer;
        return this;
    }

    public final TrackRenderers setVideoRenderer(TrackRenderer videoRenderer) {
        this.videoRenderer = videoRenderer;
        return this;
    }

    /**
     * Example: with only audio and text set, the array is [audio, text], so audio sits at index 0.
     */
    public final TrackRenderer[] toArray() {
        renderers = new ArrayList<TrackRenderer>();

        if (videoRenderer != null) {
            renderers.add(videoRenderer);
        }

        if (audioRenderer != null) {
            renderers.add(audioRenderer);
        }

        if (textRenderer != null) {
            renderers.add(textRenderer);
        }

        return renderers.toArray(new TrackRenderer[renderers.size()]);
    }
}
