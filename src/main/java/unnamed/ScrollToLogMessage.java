/*
 * Log text for a pager scroll, built lazily. The message is put together only when invoke runs, so
 * isInternalScroll is read at that moment and not when this object was created.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

public final class ScrollToLogMessage implements Function0 {
   public final int position;
   public final int displayed;
   public final PagerRecyclerView pager;
   public final boolean animate;

   public ScrollToLogMessage(int position, int displayed, PagerRecyclerView pager, boolean animate) {
      this.position = position;
      this.displayed = displayed;
      this.pager = pager;
      this.animate = animate;
   }

   @Override
   public final Object invoke() {
      boolean internalScroll = this.pager.isInternalScroll;
      return TextFormat.interleave(this.position, this.displayed, "ThomasPager RecyclerView scrollTo(", ") displayed=", " isInternalScroll=").append(internalScroll).append(" animate=").append(this.animate).toString();
   }
}
