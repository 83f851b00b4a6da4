/*
 * Contract for checking whether an item is held and for setting that item's selected state.
 */
package unnamed;

public interface Selectable {
   boolean hasItem(SelectableItem item);

   void setItemSelected(SelectableItem item, boolean selected);
}
