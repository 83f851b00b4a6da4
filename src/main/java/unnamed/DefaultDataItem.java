/*
 * Concrete ItemBase that passes all ten constructor arguments straight to the superclass and
 * limits equality to instances of this class.
 */
package unnamed;

public final class DefaultDataItem extends ItemBase {

  public DefaultDataItem(
      Host out,
      int maxLines,
      Slot lineSpacingExtra,
      Entry lineSpacingMultiplier,
      Style style,
      Range simpAsset,
      Source simpAssetProvider,
      Sink bindLambda,
      Integer span,
      Float columnSpan
  ) {
    super(out, maxLines, lineSpacingExtra, lineSpacingMultiplier, style, simpAsset, simpAssetProvider,
        bindLambda, span, columnSpan);
  }

  @Override
  public boolean equals(Object other) {
    if (!(other instanceof DefaultDataItem)) {
      return false;
    }

    return super.equals(other);
  }

  @Override
  public int hashCode() {
    // Every instance hashes to the same class-based value, which stays consistent with equals, but
    // hash-based collections then place them all in one bucket.
    return DefaultDataItem.class.hashCode();
  }
}
