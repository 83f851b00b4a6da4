/*
 * Pairs an ItemInfo with an ItemModel and prints both as Item(...).
 */
package unnamed

data class InfoModelItem(
    val info: ItemInfo,
    val model: ItemModel,
) {
    override fun toString(): String = "Item(info=$info, model=$model)"
}
