/*
 * Lazily creates and caches overscroll EdgeEffects for each side, all tinted with one color and
 * sized from one packed value. From API 31 on, effects come from the API 31 helper; on older
 * versions they are LegacyEdgeEffect instances. Each getter builds its effect on first call and
 * returns the same instance from then on. The static helpers treat a null effect as inactive and
 * as having zero distance.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.widget.EdgeEffect;

public final class EdgeEffectFactory {

    public final Context context;

    public final int color;

    public EdgeEffect topEdge;

    public EdgeEffect bottomEdge;

    public EdgeEffect leftEdge;

    public EdgeEffect rightEdge;

    public EdgeEffect startEdge;

    public EdgeEffect endEdge;

    public EdgeEffect frontEdge;

    public EdgeEffect backEdge;

    /**
     * Packs two 32-bit dimensions into one long; 0 means no size is known yet, so new effects keep
     * their default size.
     */
    public long size = 0L;

    public EdgeEffectFactory(Context context, int color) {
        this.context = context;
        this.color = color;
    }

    public static boolean isActive(EdgeEffect effect) {
        if (effect == null) {
            return false;
        }
        // XOR with true negates isFinished, so an effect that is still running counts as active.
        return effect.isFinished() ^ true;
    }

    public static boolean hasNonZeroDistance(EdgeEffect effect) {
        if (effect == null) {
            return false;
        }
        // Before API 31 no distance is read at all, so the result is always false on those
        // versions.
        float distance = Build.VERSION.SDK_INT >= 31 ? EdgeEffectApi31.getDistance(effect) : 0.0f;
        return distance != 0.0f;
    }

    public final EdgeEffect createEdgeEffect(ScrollOrientation orientation) {
        EdgeEffect edgeEffect = Build.VERSION.SDK_INT >= 31 ? EdgeEffectApi31.create(this.context) : new LegacyEdgeEffect(this.context);
        edgeEffect.setColor(this.color);
        if (!PackedSize.isEqual(this.size, 0L)) {
            // The high 32 bits and the low 32 bits are swapped for the horizontal axis.
            long packed = this.size;
            if (orientation == ScrollOrientation.Vertical) {
                // Example: packed 0x0000006400000032 sets a vertical effect to setSize(100, 50); a
                // horizontal effect gets setSize(50, 100).
                edgeEffect.setSize((int) (packed >> 32), (int) (packed & 0xffffffffL));
            } else {
                edgeEffect.setSize((int) (packed & 0xffffffffL), (int) (packed >> 32));
            }
        }
        return edgeEffect;
    }

    /**
     * Built with vertical orientation on first use; because the instance is then cached, later
     * changes to size do not reach it.
     */
    public final EdgeEffect getBottomEdge() {
        EdgeEffect edge = this.bottomEdge;
        if (edge == null) {
            edge = this.createEdgeEffect(ScrollOrientation.Vertical);
            this.bottomEdge = edge;
        }
        return edge;
    }

    /**
     * Left and right edges use horizontal orientation, which swaps the packed dimensions.
     */
    public final EdgeEffect getLeftEdge() {
        EdgeEffect edge = this.leftEdge;
        if (edge == null) {
            edge = this.createEdgeEffect(ScrollOrientation.Horizontal);
            this.leftEdge = edge;
        }
        return edge;
    }

    public final EdgeEffect getRightEdge() {
        EdgeEffect edge = this.rightEdge;
        if (edge == null) {
            edge = this.createEdgeEffect(ScrollOrientation.Horizontal);
            this.rightEdge = edge;
        }
        return edge;
    }

    public final EdgeEffect getTopEdge() {
        EdgeEffect edge = this.topEdge;
        if (edge == null) {
            edge = this.createEdgeEffect(ScrollOrientation.Vertical);
            this.topEdge = edge;
        }
        return edge;
    }
}
