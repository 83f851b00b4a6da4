package unnamed;

import java.util.List;

/**
 * Contract for drawing a list of points through v71 with a given width and spacing.
 */
public interface StrokeRenderer {
    void render(List points, v71 draw, float width, float spacing);
}
