/*
 * Renders one list item in a composition: it looks up the item at the given index and places it in
 * an item container with remembered content. All of this is skipped when the change flags show
 * that neither the scope nor the index changed.
 */
package unnamed;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ItemComposable implements ValueCombiner {
    public final List items;
    public final ItemListState listState;
    public final Function1 itemAction;
    public final Function2 itemContent;

    public ItemComposable(List items, ItemListState listState, Function1 itemAction, Function2 itemContent) {
        this.items = items;
        this.listState = listState;
        this.itemAction = itemAction;
        this.itemContent = itemContent;
    }

    @Override
    public final Object combine(Object obj, Object obj2, Object obj3, Object obj4) {
        ItemScope itemScope = (ItemScope) obj;
        int index = ((Number) obj2).intValue();
        Composer composer = (Composer) obj3;
        int changed = ((Number) obj4).intValue();
        int dirty;
        // When the caller left the scope bits (mask 6) unset, the scope is compared now, recording
        // 4 if it changed or 2 if not.
        if ((changed & 6) == 0) {
            dirty = (composer.changed(itemScope) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        // The same is done for the index bits (mask 0x30): 32 if it changed, 16 if not.
        if ((changed & 0x30) == 0) {
            dirty |= composer.changedInt(index) ? 32 : 16;
        }
        // (dirty & 0x93) equals 146 only when bits 2, 16 and 128 are set and bit 1 is clear. Only
        // then may the composer skip this item.
        if (composer.shouldExecute(dirty & 1, (dirty & 0x93) != 146)) {
            ListItem item = (ListItem) items.get(index);
            composer.startReplaceGroup(-1349322307);
            RestartableLambda content = ComposableLambdas.rememberLambda(147069980, new ItemContentLambda(this.itemAction, index, item, itemContent), composer);
            ItemContainers.itemContainer(itemScope, listState, index, null, content, composer, dirty & 0xe | 0x6040 | (dirty & 0x7e) << 3 & 0x380);
            composer.endGroup(false);
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
