/*
 * Continuation for PlaylistSource.loadItems: on resume it saves the result, sets the sign bit of
 * label and calls loadItems with its owner and itself. This class never assigns the playlist and
 * items fields.
 */
package unnamed;

import java.util.List;

public final class PlaylistContinuation extends BaseContinuation {
   public PlaylistSource playlist;
   public List items;
   public Object result;
   public int label;
   public final PlaylistSource owner;

   public PlaylistContinuation(PlaylistSource owner, BaseContinuation completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return PlaylistSource.loadItems(this.owner, this);
   }
}
