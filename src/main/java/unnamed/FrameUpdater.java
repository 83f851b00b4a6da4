/*
 * Declares one abstract update step taking a float, a frame time and a PaintHolder.
 */
package unnamed;

public abstract class FrameUpdater
{
    public abstract void update(float userU, long frameTimeMillis, PaintHolder paint);
}
