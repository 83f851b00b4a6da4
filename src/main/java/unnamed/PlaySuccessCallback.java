/*
 * Adapts PlaySuccessStatHandler to a one-argument callback. The constructor's argument order sets
 * variant, and invoke forwards the event with the source and handler.
 */
package unnamed;

import uk.co.quarator.smpan.PlaySuccessStatHandler;

public final class PlaySuccessCallback implements Consumer2 {
  public final int variant;
  public final PlaySuccessStatHandler statHandler;

  public final PlaySource source;

  public PlaySuccessCallback(PlaySource source, PlaySuccessStatHandler statHandler) {
    this.variant = 1;
    this.source = source;
    this.statHandler = statHandler;
  }

  @Override
  public final void invoke(Object object) {
    // Variant 0 treats the event as a PlayerStateEvent, and any other variant as a MediaLoadEvent;
    // a mismatched event type fails the cast.
    switch (this.variant) {
      case 0: {
        PlaySuccessStatHandler.a(this.statHandler, this.source, (PlayerStateEvent) object);
        break;
      }
      default: {
        PlaySuccessStatHandler.c(this.source, this.statHandler, (MediaLoadEvent) object);
        break;
      }
    }
  }

  public PlaySuccessCallback(PlaySuccessStatHandler statHandler, PlaySource source) {
    this.variant = 0;
    this.statHandler = statHandler;
    this.source = source;
  }
}
