/*
 * Wraps a platform View.AccessibilityDelegate so that every callback except
 * performAccessibilityAction passes straight through to it. performAccessibilityAction tries three
 * stages in order and stops at the first that reports success: the actions stored in a view tag,
 * then the wrapped delegate, then a clickable-span lookup for one special action id. Instances
 * built with no argument share one default delegate, and each instance creates its own bridge that
 * keeps a reference back to it.
 */
package unnamed;

import android.os.Bundle;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeProvider;

import bbc.mobile.weather.R;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;

public class AccessibilityDelegateCompat {
    /**
     * Shared by every instance made with the no-argument constructor; as a plain platform delegate
     * it gives the platform's default behaviour for each pass-through call.
     */
    public static final View.AccessibilityDelegate DEFAULT_DELEGATE = new View.AccessibilityDelegate();
    public final View.AccessibilityDelegate delegate;
    public final DelegateBridge bridge;

    public AccessibilityDelegateCompat() {
        this(DEFAULT_DELEGATE);
    }

    public AccessibilityDelegateCompat(View.AccessibilityDelegate accessibilityDelegate) {
        this.delegate = accessibilityDelegate;
        this.bridge = new DelegateBridge(this);
    }

    public boolean dispatchPopulateAccessibilityEvent(View view, AccessibilityEvent accessibilityEvent) {
        return this.delegate.dispatchPopulateAccessibilityEvent(view, accessibilityEvent);
    }

    /**
     * Returns null when the wrapped delegate has no provider; otherwise each call wraps the
     * provider in a new holder.
     */
    public GenericHolder getAccessibilityNodeProvider(View view) {
        AccessibilityNodeProvider accessibilityNodeProvider = this.delegate.getAccessibilityNodeProvider(view);
        if (accessibilityNodeProvider != null) {
            return new GenericHolder(accessibilityNodeProvider);
        }
        return null;
    }

    public void onInitializeAccessibilityEvent(View view, AccessibilityEvent accessibilityEvent) {
        this.delegate.onInitializeAccessibilityEvent(view, accessibilityEvent);
    }

    public void onInitializeAccessibilityNodeInfo(View view, NodeInfoWrapper nodeInfo) {
        this.delegate.onInitializeAccessibilityNodeInfo(view, nodeInfo.info);
    }

    public void onPopulateAccessibilityEvent(View view, AccessibilityEvent accessibilityEvent) {
        this.delegate.onPopulateAccessibilityEvent(view, accessibilityEvent);
    }

    public boolean onRequestSendAccessibilityEvent(ViewGroup viewGroup, View view, AccessibilityEvent accessibilityEvent) {
        return this.delegate.onRequestSendAccessibilityEvent(viewGroup, view, accessibilityEvent);
    }

    /**
     * The result is true only if one of the three stages handled the action, and a later stage
     * runs only when every earlier one returned false.
     */
    public boolean performAccessibilityAction(View view, int i, Bundle bundle) {
        List list = (List) view.getTag(R.id.tag_accessibility_actions);
        // A view with no action tag behaves like one with an empty list, so the loop is skipped
        // and the delegate decides.
        if (list == null) {
            list = Collections.EMPTY_LIST;
        }
        boolean handled = false;
        // Only the first registered action with a matching id is considered.
        for (int index = 0; index < list.size(); index++) {
            ActionEntry action = (ActionEntry) list.get(index);
            if (action.getId() != i) {
                continue;
            }
            ViewCommand command = action.command;
            if (command != null) {
                Class<?> argumentClass = action.argumentClass;
                if (argumentClass != null) {
                    try {
                        Object argument = argumentClass.getDeclaredConstructor(new Class[0]).newInstance(new Object[0]);
                        if (argument == null) {
                            throw null;
                        }
                        throw new ClassCastException();
                    } catch (Exception e) {
                        Log.e("A11yActionCompat", "Failed to execute command with argument class ViewCommandArgument: ".concat(argumentClass.getName()), e);
                    }
                }
                // The command runs even when building its argument failed and was logged above;
                // its return value decides whether the delegate is consulted.
                handled = command.perform(view);
            }
            // Stops at the first entry with a matching id; if that entry has no command, handled
            // stays false and the delegate gets the action.
            break;
        }
        if (!handled) {
            handled = this.delegate.performAccessibilityAction(view, i, bundle);
        }
        // The span fallback needs both the clickable-span action id and a bundle carrying the span
        // id.
        if (!handled && i == R.id.accessibility_action_clickable_span && bundle != null) {
            // A missing id key yields -1, which finds nothing unless a span was stored under -1,
            // and the action is then reported as not handled.
            int spanId = bundle.getInt("ACCESSIBILITY_CLICKABLE_SPAN_ID", -1);
            SparseArray sparseArray = (SparseArray) view.getTag(R.id.tag_accessibility_clickable_spans);
            boolean clicked = false;
            if (sparseArray != null) {
                // Spans are held weakly, so a span that has since been collected reads as null and
                // is not clicked.
                WeakReference weakReference = (WeakReference) sparseArray.get(spanId);
                if (weakReference != null) {
                    ClickableSpan clickableSpan = (ClickableSpan) weakReference.get();
                    if (clickableSpan != null) {
                        // The span is clicked only if it still appears in the view's current text,
                        // so a span removed from the text after it was registered is ignored.
                        CharSequence text = view.createAccessibilityNodeInfo().getText();
                        ClickableSpan[] spans = text instanceof Spanned ? ((Spanned) text).getSpans(0, text.length(), ClickableSpan.class) : null;
                        for (int spanIndex = 0; spans != null && spanIndex < spans.length; spanIndex++) {
                            if (clickableSpan.equals(spans[spanIndex])) {
                                clickableSpan.onClick(view);
                                clicked = true;
                                break;
                            }
                        }
                    }
                }
            }
            handled = clicked;
        }
        return handled;
    }

    public void sendAccessibilityEvent(View view, int i) {
        this.delegate.sendAccessibilityEvent(view, i);
    }

    public void sendAccessibilityEventUnchecked(View view, AccessibilityEvent accessibilityEvent) {
        this.delegate.sendAccessibilityEventUnchecked(view, accessibilityEvent);
    }
}
