/*
 * Draws a linear or radial gradient fill over the paths collected from sibling path contents. The
 * constructor creates the colour, opacity, start, end and optional blur animations, subscribes to
 * each and hands each to the layer. Any change invalidates the drawable. Each draw rebuilds the
 * path under the parent matrix and reuses or builds a shader keyed by a hash of the animation
 * progress. It then applies blur, opacity and any colour filter before painting. Nothing visible
 * is drawn until setContents has supplied paths.
 */
package unnamed;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class GradientFillContent implements DrawableComponent, AnimationComponent, Content {

    public final LottieDrawable drawable;
    public final RectF bounds;
    public final Path path;
    /**
     * 1 selects a linear gradient; any other value selects a radial one.
     */
    public final int gradientType;
    @Nullable
    public IntegerKeyframeAnimation blurAnimation;
    public final FillPaint paint;
    /**
     * PathContent entries collected by setContents, in order; their paths make up the filled
     * shape.
     */
    public final ArrayList contents;
    @NotNull
    public final ValueKeyframeAnimation startPointAnimation;
    public final boolean hidden;
    @NotNull
    public final ValueKeyframeAnimation endPointAnimation;
    public final IntegerKeyframeAnimation opacityAnimation;
    /**
     * Frame count divided by 32, truncated. It scales progress values into buckets for the shader
     * cache key.
     */
    public final int cacheSize;
    @NotNull
    public final ValueKeyframeAnimation colorsAnimation;
    /**
     * Radius used on the previous draw, so a new BlurMaskFilter is built only when the radius
     * changes.
     */
    public float lastBlurRadius;
    @NotNull
    public final ShaderCache linearCache;
    @NotNull
    public final ShaderCache radialCache;

    @Override
    public void onValueChanged() {
        // A tick from any subscribed animation triggers a redraw.
        this.drawable.invalidateSelf();
    }

    @Override
    public void setContents(@NotNull List contentsBefore, @NotNull List contentsAfter) {
        // Only PathContent entries are kept and contentsBefore is ignored. Each call appends to
        // the entries already held.
        for(int i = 0; i < contentsAfter.size(); ++i) {
            Content c = (Content) contentsAfter.get(i);
            if(c instanceof PathContent) {
                this.contents.add(((PathContent)c));
            }
        }

    }

    @Override
    public void getBounds(@NotNull RectF outBounds, Matrix matrix, boolean applyParents) {
        // Bounds are computed under the given matrix; applyParents is not read.
        this.path.reset();
        for(int i = 0; i < this.contents.size(); ++i) {
            this.path.addPath(((PathContent) this.contents.get(i)).getPath(), matrix);
        }

        this.path.computeBounds(outBounds, false);
        // Grows the bounds by 1 on every side.
        outBounds.set((outBounds.left - 1.0F), (outBounds.top - 1.0F), (outBounds.right + 1.0F), (outBounds.bottom + 1.0F));
    }

    /**
     * Each progress value is multiplied by cacheSize and rounded; only nonzero results enter the
     * hash, which starts at 17. For example, cacheSize 3 with progress 0.5, 0, 1 gives startX 2
     * (round of 1.5), hash 527 * 2 = 1054, endY 0 skipped, colors 3, so 1054 * 31 * 3 = 98022.
     * Progress values in the same bucket share a shader.
     */
    public final int computeHash() {
        float f = (float)this.cacheSize;
        int hash = 17;
        int startX = Math.round(this.startPointAnimation.progress * f);
        int endY = Math.round(this.endPointAnimation.progress * f);
        int colors = Math.round(this.colorsAnimation.progress * f);
        if(startX != 0) {
            hash = 527 * startX;
        }

        if(endY != 0) {
            hash = hash * 31 * endY;
        }

        if(colors != 0) {
            hash = hash * 31 * colors;
        }

        return hash;
    }

    @Override
    public void draw(@NotNull Canvas canvas, Matrix parentMatrix, int parentAlpha, @Nullable ColorFilterCallback colorFilter) {
        // A hidden fill returns before touching the path or paint.
        if(this.hidden) {
            return;
        }
        this.path.reset();

        for(int i = 0; i < this.contents.size(); ++i) {
            this.path.addPath(((PathContent) this.contents.get(i)).getPath(), parentMatrix);
        }

        this.path.computeBounds(this.bounds, false);

        Shader shader;
        if(this.gradientType == 1) {
            long hash = this.computeHash();
            shader = (LinearGradient) this.linearCache.get(hash);
            if(shader == null) {
                PointF startPoint = (PointF)this.startPointAnimation.getValue();
                PointF endPoint = (PointF)this.endPointAnimation.getValue();
                GradientColor gradColor = (GradientColor)this.colorsAnimation.getValue();
                int[] colors = gradColor.colors;
                float[] positions = gradColor.positions;
                // A single colour is widened to two identical stops at 0 and 1, which gives a
                // solid fill, because Android gradient shaders need at least two colours.
                if(colors.length < 2) {
                    colors = new int[]{colors[0], colors[0]};
                    positions = new float[]{0.0F, 1.0F};
                }

                shader = new LinearGradient(startPoint.x, startPoint.y, endPoint.x, endPoint.y, colors, positions, Shader.TileMode.CLAMP);
                this.linearCache.put(hash, shader);
            }
        } else {
            long hash = this.computeHash();
            shader = (RadialGradient) this.radialCache.get(hash);
            if(shader == null) {
                PointF startPoint = (PointF)this.startPointAnimation.getValue();
                PointF endPoint = (PointF)this.endPointAnimation.getValue();
                GradientColor gradColor = (GradientColor)this.colorsAnimation.getValue();
                int[] colors = gradColor.colors;
                float[] positions = gradColor.positions;
                if(colors.length < 2) {
                    colors = new int[]{colors[0], colors[0]};
                    positions = new float[]{0.0F, 1.0F};
                }

                // The radius is the distance from the start point to the end point; for example,
                // (0,0) to (3,4) gives 5.
                float radius = (float) Math.hypot(endPoint.x - startPoint.x, endPoint.y - startPoint.y);
                // Coincident points give radius 0, which RadialGradient rejects, so 0.001 is used
                // instead.
                float safeRadius = radius <= 0.0F ? 0.001F : radius;

                shader = new RadialGradient(startPoint.x, startPoint.y, safeRadius, colors, positions, Shader.TileMode.CLAMP);
                this.radialCache.put(hash, shader);
            }
        }

        // The shader takes the parent matrix, the same matrix the path points were transformed
        // with.
        shader.setLocalMatrix(parentMatrix);
        this.paint.setShader(shader);
        BaseKeyframeAnimation blur = this.blurAnimation;
        if(blur != null) {
            float blurRadius = (Float) blur.getValue();
            // A zero radius clears the mask filter. Any other radius builds a filter only when it
            // differs from the last draw; for example, 4 then 4 reuses the filter set earlier.
            if(blurRadius == 0.0F) {
                this.paint.setMaskFilter(null);
            } else if(blurRadius != this.lastBlurRadius) {
                this.paint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));
            }

            this.lastBlurRadius = blurRadius;
        }

        // Opacity is stored in percent. For example, 50 with parentAlpha 200 gives factor 0.5 and
        // paint alpha 100, passed through clampAlpha.
        float alpha = ((Integer) this.opacityAnimation.getValue()).intValue() / 100.0F;
        this.paint.setAlpha(MathUtils.clampAlpha(((int)((float)parentAlpha * alpha))));
        if(colorFilter != null) {
            // The colour filter gets this fill's opacity on a 0–255 scale without the parent
            // alpha; for example, 50% gives 127.
            colorFilter.apply(((int)(alpha * 255.0F)), this.paint);
        }

        canvas.drawPath(this.path, this.paint);
    }

    public GradientFillContent(@NotNull LottieDrawable drawable, @NotNull Composition composition, @NotNull BaseLayer layer, @NotNull GradientFillData gradientFillData) {
        super();
        this.linearCache = new ShaderCache(null);
        radialCache = new ShaderCache(null);
        this.path = new Path();
        this.paint = new FillPaint(1, 0);
        this.bounds = new RectF();
        this.contents = new ArrayList();
        lastBlurRadius = 0.0F;
        this.hidden = gradientFillData.hidden;
        this.drawable = drawable;
        this.gradientType = gradientFillData.gradientType;
        this.path.setFillType(gradientFillData.fillType);
        // For example, 100 frames give cacheSize 3, since 100 / 32 = 3.125 truncated.
        this.cacheSize = (int)(composition.getDurationFrames() / (float) 32);
        // Each animation follows the same three steps: it is created from its animatable,
        // subscribed with this as listener, and handed to the layer.
        BaseKeyframeAnimation gradientColorAnim = gradientFillData.colorsAnimatable.createAnimation();
        this.colorsAnimation = (ValueKeyframeAnimation)gradientColorAnim;
        gradientColorAnim.addUpdateListener(this);
        layer.addAnimation(gradientColorAnim);
        gradientColorAnim = gradientFillData.opacityAnimatable.createAnimation();
        this.opacityAnimation = (IntegerKeyframeAnimation)gradientColorAnim;
        gradientColorAnim.addUpdateListener(this);
        layer.addAnimation(gradientColorAnim);
        gradientColorAnim = gradientFillData.startPointAnimatable.createAnimation();
        this.startPointAnimation = (ValueKeyframeAnimation)gradientColorAnim;
        gradientColorAnim.addUpdateListener(this);
        layer.addAnimation(gradientColorAnim);
        gradientColorAnim = gradientFillData.endPointAnimatable.createAnimation();
        this.endPointAnimation = (ValueKeyframeAnimation)gradientColorAnim;
        gradientColorAnim.addUpdateListener(this);
        layer.addAnimation(gradientColorAnim);
        // Blur is animated only when the layer has a blur effect; its blurriness animatable
        // supplies the radius.
        if(layer.getBlurEffect() != null) {
            this.blurAnimation = ((AnimatableFloat) layer.getBlurEffect().blurriness).createAnimation();
            blurAnimation.addUpdateListener(this);
            layer.addAnimation(blurAnimation);
        }

    }
}
