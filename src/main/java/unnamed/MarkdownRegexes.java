/*
 * Holds precompiled Kotlin Regex patterns for inline markup: links, bold-italic, bold, italic,
 * strikethrough, and the ^^, ,{ }, and == delimiter pairs. Each captures the inner text as group
 * 1, and links also capture the target as group 2.
 */
package unnamed;

import kotlin.text.Regex;

public abstract class MarkdownRegexes {

  public static final Regex linkPattern = new Regex("\\[(.+?)]\\((.+?)\\)");

  public static final Regex tripleAsteriskPattern = new Regex("\\*\\*\\*(.*?)\\*\\*\\*");

  public static final Regex tripleUnderscorePattern = new Regex("\\b___(.*?)___\\b");

  public static final Regex boldAsteriskPattern = new Regex("\\*\\*(.*?)\\*\\*");

  public static final Regex boldUnderscorePattern = new Regex("\\b__(.*?)__\\b");

  /**
   * This pattern can also match the delimiters of ** and *** runs, so the order in which patterns
   * are applied matters.
   */
  public static final Regex italicAsteriskPattern = new Regex("\\*(.*?)\\*");

  public static final Regex italicUnderscorePattern = new Regex("\\b_(.*?)_\\b");

  public static final Regex strikethroughPattern = new Regex("~~(.*?)~~");

  public static final Regex highlightPattern = new Regex("\\^\\^(.*?)\\^\\^");

  public static final Regex spoilerPattern = new Regex(",\\{(.*?)\\},");

  /**
   * Unlike the other patterns, [\s\S] lets this one span line breaks.
   */
  public static final Regex equalsHighlightPattern = new Regex("==([\\s\\S]+?)==");

}
