/*
 * Handles play and pause in two modes chosen by secondaryData. Mode 0 posts an ActionRunnable,
 * tagged 0 for play and 1 for pause, to the holder's executor. Any other value updates a
 * PlayerState directly.
 */
package unnamed;

import java.util.concurrent.Executor;

public final class PlaybackActions implements PlaybackCallbacks {
  public final int secondaryData;
  public final Object primaryData;
  public final Object controlsView;

  public PlaybackActions(int fid, Object string, Object sItemDataList) {
    this.secondaryData = fid;
    this.primaryData = string;
    this.controlsView = sItemDataList;
  }

  @Override
  public final void onPlay() {
    int kind = this.secondaryData;
    switch (kind) {
    case 0:
      ((Executor) ((ExecutorHolder) this.primaryData).executor).execute(new ActionRunnable(this, 0));
      break;
    default:
      PlayerState obj = (PlayerState) this.primaryData;
      // The pause button is shown only while the controls aren't hidden; onPause just clears
      // playing and touches no view.
      obj.playing = true;
      if (!obj.controlsHidden) {
        ((ControlsView) this.controlsView)
            .showPauseButtonWithAccessibilityInfo(new AccessibilityInfo("Pause button", "pause"));
      }
    }
  }

  @Override
  public final void onPause() {
    int kind = this.secondaryData;
    switch (kind) {
    case 0:
      ((Executor) ((ExecutorHolder) this.primaryData).executor).execute(new ActionRunnable(this, 1));
      break;
    default:
      ((PlayerState) this.primaryData).playing = false;
    }
  }
}
