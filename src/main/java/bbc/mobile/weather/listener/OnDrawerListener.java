/*
 * Drawer callbacks; the remove and move attempts each hand back a boolean result.
 */
package bbc.mobile.weather.listener;

public interface OnDrawerListener {
    public void onItemClicked(int itemPosition);

    public boolean attemptToRemoveItem(int itemPosition);

    public boolean attemptToMoveItem(int oldPosition, int newPosition);
}
