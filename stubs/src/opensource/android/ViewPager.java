package opensource.android;

/**
 * A stand-in for the vendored opensource.android pager (not served by any registry): holds the
 * page-change callback and scroll states shared by the pagers.
 */
public class ViewPager {

    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }
}
