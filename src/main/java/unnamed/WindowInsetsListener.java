/*
 * Applies window insets as padding on the stored container for two message screens, selected by
 * kind. Kind 0 reads MessageActivity.d and any other kind reads MessageCenterActivity.e; after
 * that, both branches pad in the same way.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import com.urbanairship.messagecenter.ui.MessageActivity;
import com.urbanairship.messagecenter.ui.MessageCenterActivity;

public final class WindowInsetsListener implements InsetsListener {
   public final int kind;
   public final ViewGroup container;

   public WindowInsetsListener(ViewGroup container, int kind) {
      this.kind = kind;
      this.container = container;
   }

   @Override
   public final WindowInsetsWrapper onApplyInsets(View view, WindowInsetsWrapper insets) {
      int kind = this.kind;
      ViewGroup container = this.container;
      switch(kind) {
      case 0:
         int messageFlag = MessageActivity.d;
         // view is only null-checked; the padding goes to container, not to the view that received
         // the insets.
         view.getClass();
         // The insets for mask 519 become the container's padding on all four sides, and the
         // insets are returned as received rather than consumed.
         InsetValues messageInsets = insets.impl.getInsets(519);
         messageInsets.getClass();
         container.setPadding(messageInsets.left, messageInsets.top, messageInsets.right, messageInsets.bottom);
         return insets;
      default:
         int centerFlag = MessageCenterActivity.e;
         view.getClass();
         InsetValues centerInsets = insets.impl.getInsets(519);
         centerInsets.getClass();
         container.setPadding(centerInsets.left, centerInsets.top, centerInsets.right, centerInsets.bottom);
         return insets;
      }
   }
}
