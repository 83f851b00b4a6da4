package bbc.mobile.weather.utils;

import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.widget.TextView;

public class TextUtils {

	public enum Underline {
		YES,
		NO
	}
	
	/**
	 * Calculates the number of lines needed for a text in a {@link TextView}
	 * 
	 * This information is needed if the text will be truncated with an ellipsis.
	 * @param deviceWidth 
	 * 
	 * @return the number of lines of the TextView text
	 */
	public static int getNumberOfLines (final TextView textView, int deviceWidth)
	{
		// Estimates lines from the unwrapped text width. For example, 450px of text in a 200px
		// view gives ceil(2.25) = 3 lines, plus one per '\n'.
		final float textSize = textView.getTextSize();
		final String text = textView.getText().toString();
		final int textLength = text.length();
		final Rect bounds = new Rect();
		final Paint paint = new Paint();
		paint.setTextSize(textSize);
		
		paint.getTextBounds(text, 0, textLength, bounds);
		final int boundingWidth = (int) Math.ceil(bounds.width());
		int maxWidth = DisplayUtils.getTextViewMeasuredWidth(textView, deviceWidth);
		
		//Determine the number of lines the text will take above our estimated width. Handle the case of divison by zero.
		final int numberOfLineBreaks = maxWidth > 0 ? (int) Math.ceil((double) boundingWidth / maxWidth) : 0;

		int additionalLineBreaks = countOccurrences(text,'\n');

		return numberOfLineBreaks + additionalLineBreaks;
	}
	
	/**
	 * To put ellipsis on the text of the textView if the number of lines exceeds the number of the lines of the textView
	 * @param textView the TextView whose text is ellipsised
	 * @param deviceWidth 
	 */
	public static String getEllipsisedText (final TextView textView, int deviceWidth)
	{
		String text = textView.getText().toString();
		int linesForText = textView.getLineCount();
		int maxWidth = textView.getWidth();
		int bufferLen = text.length();
		
		// A view that has not been laid out reports 0 lines, so the estimate and measured width
		// are used instead.
		if (linesForText == 0 && text.length() > 0) {
			linesForText = getNumberOfLines(textView, deviceWidth);
			maxWidth = DisplayUtils.getTextViewMeasuredWidth(textView, deviceWidth);
		}
		android.text.TextUtils.TruncateAt where = android.text.TextUtils.TruncateAt.END;
		TextPaint paint = textView.getPaint();
		StringBuffer result = new StringBuffer();
		int spos = 0;
		// Fills every line but the last. Each line breaks at a newline if possible, else at the
		// last space, else mid-word.
		for (int hasLines = 0; hasLines < linesForText - 1; hasLines++) {  
			int cnt = paint.breakText(text, spos, bufferLen, true, maxWidth, null); 
			if (cnt >= bufferLen - spos) {  
				result.append(text.substring(spos));
				break;  
			}
			
			// first search for '\n'
			int tmp = text.lastIndexOf('\n', spos + cnt - 1);
			
			if (tmp >= 0 && tmp < spos + cnt && spos < tmp + 1) { // omit empty lines
				result.append(text.substring(spos, tmp + 1));
				spos = tmp + 1;
			} 
			else { // if not search for last whitespace (this way we avoid cutting words)
				tmp = text.lastIndexOf(' ', spos + cnt - 1);
				if (tmp >= spos) {
					result.append(text.substring(spos, tmp + 1));
					spos = tmp + 1;
				} else {
					result.append(text.substring(spos, spos + cnt));
					spos += cnt;
				}
			}
			if (spos > bufferLen) {
				if (hasLines == linesForText - 2) result.append(text.substring(tmp + 1)); // append only the "where" line
				break;
			} 
		}
		// text still remains - ellipsize it
		if (spos < bufferLen) {  
			result.append(android.text.TextUtils.ellipsize(text.subSequence(spos, bufferLen), paint, maxWidth, where));
		}
		return result.toString();
	}
	
	/**Formats a text view to have specified colours so long as the text view itself contains some html links.
	 * 
	 * @param text The TextView to be formatted. 
	 * @param linkColour The new colour of the links
	 * @param showUnderline Whether the links should be underlined.
	 */
	public static void formatTextViewLink (TextView text, int linkColour, Underline showUnderline) {
		Spannable s = new SpannableString(text.getText());
		URLSpan[] spans = s.getSpans(0, s.length(), URLSpan.class);
		for (URLSpan span: spans) {
			
			int start = s.getSpanStart(span);
			int end = s.getSpanEnd(span);
			s.removeSpan(span);
			// The replacement span keeps the same start and end, so the link covers the same text.
			span = new URLSpanNoUnderline(span.getURL(), linkColour, showUnderline);
			s.setSpan(span, start, end, 0);
		}
		text.setText(s);
	}

	public static int countOccurrences(String haystack, char needle)
	{
	    // For example, "a\nb\n" has length 4 and length 2 with the '\n's removed, so the count is
	    // 2.
	    return haystack.length() - haystack.replace(new String(new char[] {needle}), "").length();
	}

	private static class URLSpanNoUnderline extends URLSpan {
		private int colour;
		private boolean underline;
		
		public URLSpanNoUnderline(String url, int colour, Underline showUnderline) {
			super(url);
			this.colour = colour;
			underline = showUnderline == Underline.YES ? true : false;
		}
		
		@Override public void updateDrawState(TextPaint ds) {
			// Colour and underline are set after the superclass, so they override the theme's link
			// style.
			super.updateDrawState(ds);
			ds.setUnderlineText(underline);
			ds.setColor(colour);
		}
	}
	
	/**
	 * Converts spaces to underscores, removes characters other than letters, digits, '.', '_' and '-',
	 * collapses repeated underscores and sets everything to lower case
	 * @param text
	 * @return sanitised text
	 */
	public static String getSanitisedText(String text) {
		// For example, "My Town!" becomes "my_town".
		return text.toLowerCase().replace(" ", "_").replaceAll("[^a-z0-9._-]", "").replaceAll("[_]+", "_");
	}
	
	
	public static String replaceNewLinesWithSingleHtmlBreak(String str) {
		// Only two-character runs are replaced. "\r\n" or "\n\n" becomes one break, while a single
		// "\n" is left as it is.
		String strHtml = str.replaceAll("[\r\n][\r\n]", "<br />");
		return strHtml;
	}

	public static boolean isNullOrEmpty(String description) {
		return description == null || description.length() == 0;
	}
}
