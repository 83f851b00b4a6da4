/*
 * Item whose title is copied from its source once at construction, so later changes in the source
 * do not show through getTitle.
 */
package unnamed;

public final class TitledItem extends ItemBase {
    public final TitleSource source;
    public final String title;

    public TitledItem(TitleSource titleSource) {
        this.source = titleSource;
        this.title = titleSource.getTitle();
    }

    @Override
    public final String getTitle() {
        return this.title;
    }
}
