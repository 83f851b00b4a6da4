/*
 * Holds the parts of one notification action (icon, title, intent, extras, remote inputs and two
 * flags) and rebuilds a missing icon from a saved resource id.
 */
package unnamed;

import android.app.PendingIntent;
import android.os.Bundle;

import androidx.core.graphics.drawable.IconCompat;

public final class NotificationAction {
    public final PendingIntent actionIntent;
    public boolean allowGeneratedReplies;
    public final Bundle extras;
    public IconCompat icon;
    public int iconResId;
    public final RemoteInputCompat[] remoteInputs;
    public final boolean showsUserInterface;
    public final CharSequence title;

    public final IconCompat getIcon() {
        IconCompat iconCompat = this.icon;
        if (iconCompat == null) {
            // When icon is null and iconResId is 0, getIcon returns null.
            int resId = this.iconResId;
            // Lazily rebuild the icon from its resource id
            if (resId != 0) {
                iconCompat = IconCompat.b(resId);
                // The rebuilt icon is stored, so later calls return the same object.
                this.icon = iconCompat;
            }
        }
        return iconCompat;
    }

    public NotificationAction(IconCompat icon, CharSequence charSequence, PendingIntent pendingIntent, Bundle bundle, RemoteInputCompat[] remoteInputCompatArr, boolean showsUserInterface, boolean allowGeneratedReplies) {
        this.allowGeneratedReplies = true;
        this.icon = icon;
        // icon.c() is saved as iconResId only when icon.d() returns 2; otherwise iconResId stays
        // 0, and getIcon cannot rebuild an icon that was later cleared.
        if (icon != null && icon.d() == 2) {
            this.iconResId = icon.c();
        }
        this.title = ActionTextUtils.sanitize(charSequence);
        this.actionIntent = pendingIntent;
        this.extras = bundle;
        this.remoteInputs = remoteInputCompatArr;
        this.showsUserInterface = showsUserInterface;
        this.allowGeneratedReplies = allowGeneratedReplies;
    }
}
