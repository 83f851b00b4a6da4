/*
 * Element that holds a string pattern and reports a fixed numeric type code.
 */
package unnamed;

public final class TextElement implements Element {
  public final String pattern;

  public TextElement(String pattern) {
    this.pattern = pattern;
  }

  @Override
  public final int getType() {
    return 1852994675;
  }
}
