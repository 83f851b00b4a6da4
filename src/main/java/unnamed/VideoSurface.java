/*
 * Lets callers register a surface state listener and obtain the surface's subtitles holder.
 */
package unnamed;

import uk.co.quarator.smpan.ui.subtitle.SubtitlesHolder;

public interface VideoSurface {
    void setSurfaceStateListener(SurfaceStateListener listener);

    SubtitlesHolder subtitlesHolder();
}
