/*
 * Runs one of two actions on the list held in the owner's field i, chosen by the mode passed after
 * the owner. Mode 0 hides the list selection and requests a new layout. Any other mode may switch
 * S's input method mode and call owner.f().
 */
package unnamed;

import android.view.View;

public final class DropdownRunnable implements Runnable {
    public final int mode;
    public final tt5 owner;

    public DropdownRunnable(tt5 owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                d23 list = this.owner.i;
                if (list != null) {
                    list.setListSelectionHidden(true);
                    list.requestLayout();
                }
                return;
            }
            default: {
                View view = this.owner.i;
                // Example: an attached list with 20 items, 8 children and F of 10 passes, but 12
                // children would fail the last test.
                if (view != null && view.isAttachedToWindow() && this.owner.i.getCount() > this.owner.i.getChildCount()
                        && this.owner.i.getChildCount() <= this.owner.F) {
                    this.owner.S.setInputMethodMode(2);
                    this.owner.f();
                }
                return;
            }
        }
    }
}
