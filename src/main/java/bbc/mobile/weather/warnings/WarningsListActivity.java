package bbc.mobile.weather.warnings;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import bbc.mobile.weather.App;
import bbc.mobile.weather.R;
import bbc.mobile.weather.datamodel.LocationWarnings;
import bbc.mobile.weather.utils.DisplayUtils;
import bbc.mobile.weather.utils.Helper;
import bbc.mobile.weather.utils.Logger;
import bbc.mobile.weather.utils.TextUtils;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;

public class WarningsListActivity extends SherlockActivity {
	
	private final static String TAG = "LocalWarningsListActivity";
	
	private LocationWarnings locationWarnings = null;
	
	private ListView listView;
	
	private Resources resources;
	
	private AssetManager assets;
	
	private DisplayMetrics displayMetrics;
	
	private Typeface robotoMedium;
	
	private Typeface robotoBold;
	
	private Typeface robotoLight;
	
	private View warningsKeyFooter;
	
	private boolean isRestoredFromScreenOrientation;
	
	private Handler handler = new Handler();
	
	private final AnalyticsRunnable analyticsRunnable = new AnalyticsRunnable();
	
	/**
	 * Tells updateWarningDetailAndFooter whether the collapse was animated, which decides if
	 * ellipsizing is restored.
	 */
	private enum SupportsAPI11 {
		YES,
		NO
	}
	
	/**
	 * Posted through the handler rather than run directly, so it runs only after the launch
	 * callbacks, including onRestoreInstanceState, have set the restore flag. Without the post, a
	 * recreated activity would record the page view a second time.
	 */
	private class AnalyticsRunnable implements Runnable {
		
		private String locality;
		
		private String subLocality;
		
		protected void setLocation(final String locality, final String subLocality) {
			this.locality = locality;
			this.subLocality = subLocality;
		}

		@Override
		public void run() {
			
			// After a restore, skips exactly one page view and clears the flag, so a later post
			// records again.
			if (!isRestoredFromScreenOrientation) {
				
				// Both names must be non-empty; otherwise only a warning is logged and no page
				// view is recorded.
				if (locality != null && locality.length() > 0 && subLocality != null && subLocality.length() > 0) {
				
					Logger.d(TAG, "AnalyticsRunnable: recordAnalyticsLocalWarningsList");
					
					//record analytics for local warnings list view
					Helper.recordAnalyticsPageView(
						String.format(
								"weather.warnings.%1$s.%2$s.page", 
								TextUtils.getSanitisedText(locality), 
								TextUtils.getSanitisedText(subLocality)
						)
					);
					
				} else {
					
					Logger.w(TAG, "AnalyticsRunnable: recordAnalyticsLocalWarningsList: location is null");
					
				}
				
			} else {
				
				Logger.d(TAG, "AnalyticsRunnable: mRestoredFromScreenReorientation=true");
				isRestoredFromScreenOrientation = false;
				
			}
		}
		
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_warnings_list);
		
		//get resources
		resources = getResources();
		
		//get assets
		assets = getAssets();
		
		//get font typefaces
		robotoMedium = Typeface.createFromAsset(assets, "fonts/Roboto-Medium.ttf");
		robotoBold = Typeface.createFromAsset(assets, "fonts/Roboto-Bold.ttf");
		robotoLight = Typeface.createFromAsset(assets, "fonts/Roboto-Light.ttf");
		
		//get display details
		displayMetrics = new DisplayMetrics();
		// widthPixels is later used to measure the ellipsised excerpt.
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		
		//update and set the action bar title
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(resources.getString(R.string.forecast));
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_HOME_AS_UP);

		//check for a bundle
		Bundle extras = getIntent().getExtras();
		// Both missing extras and a missing LocationWarnings close the activity before any list
		// setup, since every later step reads locationWarnings.
		if (extras != null) {
			
			//get location warnings
			locationWarnings = (LocationWarnings)extras.getSerializable("LocationWarnings");
			
			if (locationWarnings != null) {
				
				//set the location and timestamp details
				setWarningsLocation();
				
			} else {
				
				finish();
				return;
				
			}
			
		} else {
			
			//nothing to show without location warnings
			finish();
			return;
			
		}
		
		//set content descriptions for accessibility
		setHeaderContentDescriptions();
		
		//inflate the list view
		inflateListView();
		
		//set the adapter
		setAdapterAndListeners(new LocationWarningsAdapter(this, displayMetrics, locationWarnings));
		
		//get the met office anchor link text view
		final TextView metOfficeAnchorLink = (TextView)findViewById(R.id.metOfficeAnchorLink);
		
		//set the link
		addMetOfficeLink(metOfficeAnchorLink);
		
		//post the analytics
		postAnalytics(locationWarnings.getRegion(), locationWarnings.getSubregion());
		
	}

	@Override
	public View onCreateView(final View recycledView, String tagName, Context context, AttributeSet attrSet) {
		
		View view = null;
		
        // Only TextView tags are created here; returning null for any other tag leaves inflation
        // to the default path.
        if (tagName.equals("TextView")) {
        	
        	//create the view
        	view = new TextView(context, attrSet);
        	
        	// The XML android:tag picks the typeface: "roboto-light", "roboto-bold", and any other
        	// string or no tag gives medium.
        	if (view.getTag() instanceof String) {
        		
        		final String fontName = view.getTag().toString();
        		
        		if (fontName.equals("roboto-light")) {
        			((TextView)view).setTypeface(robotoLight);
        		} else if (fontName.equals("roboto-bold")) {
        			((TextView)view).setTypeface(robotoBold);
        		} else {
        			((TextView)view).setTypeface(robotoMedium);
        		}
        		
        		//return the view
        		return view;
        		
        	}
        	
        	//default the font
        	((TextView)view).setTypeface(robotoMedium);
        	
        }
		
        //return the view, or null for any other tag
        return view;
        
    }

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		
		boolean isHandled = false;
		
		switch (item.getItemId()) {
		
			// Up behaves like back.
			case android.R.id.home: {
				
				onBackPressed();
				
				isHandled = true;
				
				break;
				
			}
			
			default: {
				
				isHandled = super.onOptionsItemSelected(item);
				
				break;
				
			}
			
		}
		
		//return result
		return isHandled;
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		//remove any pending callbacks
		listView.removeCallbacks(null);
		
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		
		// Read by the posted AnalyticsRunnable, which runs after this callback.
		isRestoredFromScreenOrientation = true;
		
	}
	
	//set the content description for headers
	private void setHeaderContentDescriptions() {
		final String headerContentDescription = resources.getString(R.string.warningsIssuedFor) + locationWarnings.getSubregion();
		final LinearLayout header = (LinearLayout)findViewById(R.id.warningsListHeaderWrapper);
		header.setContentDescription(headerContentDescription);
		final TextView warningsLocation = (TextView)findViewById(R.id.warningsLocation);
		warningsLocation.setContentDescription(locationWarnings.getSubregion());
		final TextView warningsIssued = (TextView)findViewById(R.id.warningsIssued);
		warningsIssued.setContentDescription(headerContentDescription);
	}
	
	//set the text view for warnings and timestamp details
	private void setWarningsLocation() {
			
		//get location warnings textview
		final TextView warningsLocation = (TextView)findViewById(R.id.warningsLocation);
		
        // Uses the same tag-to-typeface mapping as onCreateView; a view without a String tag keeps
        // its typeface.
        if (warningsLocation.getTag() instanceof String) {
    		final String fontName = warningsLocation.getTag().toString();
    		if (fontName.equals("roboto-light")) {
    			warningsLocation.setTypeface(robotoLight);
    		} else if (fontName.equals("roboto-bold")) {
    			warningsLocation.setTypeface(robotoBold);
    		} else {
    			warningsLocation.setTypeface(robotoMedium);
    		}
        }
			
		//set the text
		warningsLocation.setText(locationWarnings.getSubregion());
			
		final TextView warningsIssued = (TextView)findViewById(R.id.warningsIssued);
		
        if (warningsIssued.getTag() instanceof String) {
    		final String fontName = warningsIssued.getTag().toString();
    		if (fontName.equals("roboto-light")) {
    			warningsIssued.setTypeface(robotoLight);
    		} else if (fontName.equals("roboto-bold")) {
    			warningsIssued.setTypeface(robotoBold);
    		} else {
    			warningsIssued.setTypeface(robotoMedium);
    		}
        }
			
	}
	
	//initialise the list view
	private void inflateListView() {
		
		listView = (ListView)findViewById(R.id.warningsList);
		
		//inflate the footer
		warningsKeyFooter = LayoutInflater.from(this).inflate(R.layout.warnings_key, null);
		
		//set the content descriptions for the key
		setWarningsKeyContentDescriptions();
		
		//set the footer as invisible
		warningsKeyFooter.setVisibility(View.INVISIBLE);
		
        //add the footer
        listView.addFooterView(warningsKeyFooter, null, false);
		
		//update the visibility of key footer
		listView.post(new UpdateFooterVisibilityTask(warningsKeyFooter, this));
		
	}
	
	private void setWarningsKeyContentDescriptions() {
		final String warningsIconsKey = ((TextView)warningsKeyFooter.findViewById(R.id.warningsIconsKey)).getText().toString();
		final String warningsRedKeyDescription = ((TextView)warningsKeyFooter.findViewById(R.id.warningsRedKeyDescription)).getText().toString();
		final String warningsYellowKeyDescription = ((TextView)warningsKeyFooter.findViewById(R.id.warningsYellowKeyDescription)).getText().toString();
		final String warningsAmberKeyDescription = ((TextView)warningsKeyFooter.findViewById(R.id.warningsAmberKeyDescription)).getText().toString();
		final String warningFogDescription = ((TextView)warningsKeyFooter.findViewById(R.id.warningFogDescription)).getText().toString();
		final String warningIceDescription = ((TextView)warningsKeyFooter.findViewById(R.id.warningIceDescription)).getText().toString();
		final String warningSnowDescription = ((TextView)warningsKeyFooter.findViewById(R.id.warningSnowDescription)).getText().toString();
		final String warningWindDescription = ((TextView)warningsKeyFooter.findViewById(R.id.warningWindDescription)).getText().toString();
		final String warningRainDescription = ((TextView)warningsKeyFooter.findViewById(R.id.warningRainDescription)).getText().toString();
		final String issuedBy = String.format(resources.getString(R.string.navigateToWebSite), resources.getString(R.string.metOffice));
		final TextView issuedByView = ((TextView)warningsKeyFooter.findViewById(R.id.issuedBy));
		issuedByView.setFocusable(true);
		issuedByView.setContentDescription(resources.getString(R.string.issuedByThe) + " " + resources.getString(R.string.metOffice));
		final TextView metOfficeLinkView = ((TextView)warningsKeyFooter.findViewById(R.id.metOfficeAnchorLink));
		metOfficeLinkView.setFocusable(true);
		metOfficeLinkView.setContentDescription(issuedBy);
		// Spoken order is yellow, amber and red, then rain, wind, snow, ice and fog, then the
		// issued-by text, whatever the layout order.
		final String footerContentDescription = warningsIconsKey + ", " + warningsYellowKeyDescription + ", " + warningsAmberKeyDescription + ", " + warningsRedKeyDescription + ", " + warningRainDescription + ", " + warningWindDescription + ", " + warningSnowDescription + ", " + warningIceDescription + ", " + warningFogDescription + ", " + issuedBy;
		warningsKeyFooter.setContentDescription(footerContentDescription);
	}

	//set the adapter
	private void setAdapterAndListeners(final BaseAdapter adapter) {
		
		final WarningsListActivity activity = this;
		
		if (adapter instanceof LocationWarningsAdapter) {
			
			listView.setAdapter(adapter);
			
			// Expanding and collapsing warnings is only offered on screens that aren't large.
			if (!DisplayUtils.isLargeScreen(this)) {
				
				listView.setOnItemClickListener(
						
					new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
							
							// The footer is the last list position; taps on it are ignored.
							final boolean isFooterView = 
									(((listView.getFooterViewsCount() > 0) && (position == (listView.getCount() - 1)))) 
										? true 
										: false
							;
							
							if ((view != null) && (!isFooterView)) {
						
								// Posted so the expand or collapse runs after the click has been
								// handled.
								listView.post(new UpdateShowMoreLessAndDetailExcerpt(activity, view, parent, position));
							
							}
							
						}
						
					}
					
				);
				
			}
			
		}
		
	}
	
	//add met office anchor link
	private void addMetOfficeLink(final TextView metOfficeAnchorLink) {
		
		metOfficeAnchorLink.setMovementMethod(LinkMovementMethod.getInstance());
		
		TextUtils.formatTextViewLink(metOfficeAnchorLink, resources.getColor(R.color.text_dark_strength_1), TextUtils.Underline.NO);
		
	}

	private void postAnalytics(final String locality, final String subLocality) {
		
		// Only one run stays queued, and it uses the location from the latest call, since the same
		// runnable instance is reused.
		handler.removeCallbacks(analyticsRunnable);
		analyticsRunnable.setLocation(locality, subLocality);
		handler.post(analyticsRunnable);
		
	}
	
	//runnable to update the footer visibility
	private class UpdateFooterVisibilityTask implements Runnable {
		
		private View footerView;
		
		private Context context;
		
		public UpdateFooterVisibilityTask(final View footerView, final Context context) {
			this.footerView = footerView;
			this.context = context;
		}
		
		@Override
		public void run() {
			
			// Decides whether every warning fits above the fixed key layout. If so, the key is
			// shown there and the footer copy is removed; otherwise the key is shown only as the
			// list footer.
			final ListAdapter adapter = listView.getAdapter();
			final LinearLayout warningsKey = (LinearLayout)findViewById(R.id.warningsKeyLayout);
			
			//get the index of the last visible item
			int lastItemVisible = listView.getLastVisiblePosition();
			
			//get the index of the first visible item
			int firstVisibleItem = listView.getFirstVisiblePosition();
			
			//get the total number of items including any footers and headers
			int totalNumberOfItems = adapter.getCount();
			
			//get the number of visible items
			int totalVisibleItems = listView.getChildCount();
			
			//check for a footer
			boolean containsFooter = (listView.getFooterViewsCount() == 1) ? true : false;
			
			//if we havent reached the last visable item
			if (totalVisibleItems < totalNumberOfItems) {
				// When not every row is attached, the last attached child index is used instead.
				// With 3 of 6 children attached this gives 2.
				lastItemVisible = totalVisibleItems - 1;
			}
			
			//remove any footer from the total count
			if (containsFooter) {
				// The footer is counted in both values, so it is removed from each. In the
				// 5-warning example the total becomes 5.
				lastItemVisible--;
				totalNumberOfItems--;
			}
			
			//check the last visible item is greater than or equal to 0
			if (lastItemVisible >= 0) {
			
				//get the last visible warning
				final View lastVisibleWarning = listView.getChildAt(lastItemVisible);
			
				//check whether the bottom of the last visible warning reaches the key
				final int bottomOfView = 
						(lastVisibleWarning.getBottom() + listView.getTop());
					
				// A warning whose bottom touches or passes the key is covered by it, so it doesn't
				// count as visible.
				if (bottomOfView >= warningsKey.getTop()) {
						lastItemVisible--;
				}
			
			}
			
			//calculate the number of visible warnings
			final int visibleWarnings = (lastItemVisible - firstVisibleItem) + 1;
			
			//check the entire list can fit before the key
			if (totalNumberOfItems <= visibleWarnings) {
				
				//remove the footer from the list
				listView.removeFooterView(footerView);
				
				//check the warnings key hasn't already been made visible
				if (warningsKey.getVisibility() == View.INVISIBLE) {
					
					//get the animation 
					final Animation animSlideInFromBottom = AnimationUtils.loadAnimation(context, R.anim.slide_in_from_bottom);
					
					//set the animation duration from resources
					animSlideInFromBottom.setDuration(resources.getInteger(R.integer.warningsKeyAnimationMillis));
					
					//start the animation
					warningsKey.startAnimation(animSlideInFromBottom);
					
					//make key visible
					warningsKey.setVisibility(View.VISIBLE);
					
				}
				
				//get the met office anchor link text view
				final TextView metOfficeAnchorLink = (TextView)warningsKey.findViewById(R.id.metOfficeAnchorLink);
				
				//change the typeface
				metOfficeAnchorLink.setTypeface(robotoMedium);
				
				//set the link
				addMetOfficeLink(metOfficeAnchorLink);
				
				//set content descriptions for accessibility
				final String issuedBy = String.format(resources.getString(R.string.navigateToWebSite), resources.getString(R.string.metOffice));
				final TextView issuedByView = ((TextView)warningsKey.findViewById(R.id.issuedBy));
				issuedByView.setFocusable(true);
				issuedByView.setContentDescription(resources.getString(R.string.issuedByThe) + " " + resources.getString(R.string.metOffice));
				final TextView metOfficeLinkView = ((TextView)warningsKey.findViewById(R.id.metOfficeAnchorLink));
				metOfficeLinkView.setFocusable(true);
				metOfficeLinkView.setContentDescription(issuedBy);
				
			} else {
				
				//check the footer hasn't already been added
				if (!containsFooter) {
					
					//add footer
					listView.addFooterView(footerView, null, false);
				
				}
				
				//make the footer visible
				footerView.setVisibility(View.VISIBLE);
				
				//make the key invisible
				warningsKey.setVisibility(View.INVISIBLE);
				
			}
			
		}
		
	}
	
	private class UpdateShowMoreLessAndDetailExcerpt implements Runnable {
		
		private AdapterView<?> parent;
		
		private View view;
		
		private int position;
		
		private Context context;
		
		public UpdateShowMoreLessAndDetailExcerpt(final Context context, final View view, final AdapterView<?> parent, final int position) {
			this.context = context;
			this.view = view;
			this.parent = parent;
			this.position = position;
		}

		@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
		@Override
		public void run() {
			
			// Relies on the row's tag being a LocationWarningsAdapter.WarningViewHolder; any other
			// tag throws ClassCastException.
			final LocationWarningsAdapter.WarningViewHolder warningViewHolder = (LocationWarningsAdapter.WarningViewHolder)view.getTag();
			
			// Rows whose show more/less control isn't visible are left unchanged.
			if (warningViewHolder.showMoreLess.getVisibility() == View.VISIBLE) {
			
				final boolean wasExpanded = warningViewHolder.wasExpanded();
				int maxLines = 0;
				
				// Stays true until updateWarningDetailAndFooter runs at the end of the change.
				warningViewHolder.setAnimating(true);
				
				if (wasExpanded) {
					
					maxLines = resources.getInteger(R.integer.warningDetailMaxLines);
					warningViewHolder.showMoreLess.setText(resources.getString(R.string.showMore));
					final ImageView showMoreLessImage = warningViewHolder.showMoreLessImage;
					
					warningViewHolder.showMoreLessImage.setImageDrawable(
							resources.getDrawable(R.drawable.ic_find_next_mtrl_alpha)
					);
					
				} else {
					
					final LocationWarnings.Warning warning = (LocationWarnings.Warning)parent.getAdapter().getItem(position);

					maxLines = getWarningDetailTotalLines(warningViewHolder.warningDetail, warning.getWarningText().length());
					
					warningViewHolder.showMoreLess.setText(resources.getString(R.string.showLess));
					
					warningViewHolder.showMoreLessImage.setImageDrawable(
							resources.getDrawable(R.drawable.ic_collapse)
					);
					
				}
				
				//set was expanded to the opposite of wasExpanded
				warningViewHolder.setWasExpanded(!wasExpanded);
				
				// maxLines is animated only from API 16, where ObjectAnimator can read the
				// starting value through TextView.getMaxLines. Older versions jump straight to the
				// new value.
				if (App.SUPPORTS_API_16_JELLY_BEAN) {
					
					//get the current layer type
					final int originalTextViewLayerType = warningViewHolder.warningDetail.getLayerType();
					
					//get the object animator
					final ObjectAnimator animator = ObjectAnimator.ofInt(warningViewHolder.warningDetail, "maxLines", maxLines);
                        
                    //set the duration from resources
					animator.setDuration(resources.getInteger(R.integer.showMoreLessAnimationMillis));
                    
                    //create the listener
                    animator.addListener(
                    		
                    	new AnimatorListenerAdapter() {
                        	
                    		@Override
                    		public void onAnimationStart(final Animator animation) {
                	            //set the layer type to hardware (GPU) for animation
                				warningViewHolder.warningDetail.setLayerType(View.LAYER_TYPE_HARDWARE, null);

                				//build the layer if the view has been attached
                				if (warningViewHolder.warningDetail.getWindowToken() != null) {
                					warningViewHolder.warningDetail.buildLayer();
                	            }

                			}
                        	
                            @Override
                            public void onAnimationEnd(final Animator animation) {
                                //call on cancel, tidy things up
                                onAnimationCancel(animation);
                            }

                            @Override
                            public void onAnimationCancel(final Animator animation) {
                                //remove the listener
                                animation.removeListener(this);
                                //set the original layer type
                                warningViewHolder.warningDetail.setLayerType(originalTextViewLayerType, null);
                                //reset the y translation
                            	warningViewHolder.warningDetail.setTranslationY(0);
                            }
                            
                        }
                            
                    );
 
                    //create the update listener
                    animator.addUpdateListener(
                    		
                    	new ValueAnimator.AnimatorUpdateListener() {

                    		@Override
                			public void onAnimationUpdate(final ValueAnimator animation) {
                    			
                    			//check if the animation is finished
                    			if (animation.getCurrentPlayTime() >= animation.getDuration()) {
                    			
                    				updateWarningDetailAndFooter(warningViewHolder, SupportsAPI11.YES, wasExpanded);

                    			}
                                
                            }
                        }
                        
                    );
                    
                    //start the animator
                    animator.start();
					
				} else {
					
					warningViewHolder.warningDetail.setMaxLines(maxLines);
					
					updateWarningDetailAndFooter(warningViewHolder, SupportsAPI11.NO, wasExpanded);
					
				}
				
			}
				
		}
		
		/**
		 * Estimates how many lines the whole warning needs from the characters per line of the
		 * current excerpt, plus one per newline. The average uses integer division. Example: 3
		 * lines showing 120 chars gives 40 per line, so a 300-char warning with 2 newlines gives
		 * ceil(300/40) + 2 = 10. The detail must already be laid out with at least one line, or
		 * the division throws.
		 */
		private int getWarningDetailTotalLines(final TextView warningDetail, final int warningTextTotalLength) {
			
			//get the number of visible lines
			final int warningDetailLineCount = warningDetail.getLineCount();
			
			//get the excerpted length
			final int excerptLength = TextUtils.getEllipsisedText(warningDetail, displayMetrics.widthPixels).length();
			
			//calculate average number of chars per line
			final double averageCharsPerLine = excerptLength / warningDetailLineCount;
			
			//return the total lines
			return (int)Math.ceil(warningTextTotalLength / averageCharsPerLine) + TextUtils.countOccurrences(warningDetail.getText().toString(), '\n');
			
		}
		
		
		/**
		 * Ends an expand or collapse. Expanding removes ellipsizing, scrolls to the row and makes
		 * sure the footer exists. Ellipsizing comes back only after an animated collapse. The
		 * footer check reruns either way, because the row height has changed.
		 */
		private void updateWarningDetailAndFooter(final LocationWarningsAdapter.WarningViewHolder warningViewHolder, final SupportsAPI11 supportsAPI11, final boolean wasExpanded) {
			
			warningViewHolder.setAnimating(false);
			
			//check the warning was previously expanded
			if (!wasExpanded) {
				//remove ellipsizing
				warningViewHolder.warningDetail.setEllipsize(null);
				//scroll to current position
				listView.smoothScrollToPosition(position);
				
				//make sure the footer is added
				if (listView.getFooterViewsCount() == 0) {
					
					//add footer
					listView.addFooterView(warningsKeyFooter, null, false);
				
				}
				
			//check the change was animated
			} else if (supportsAPI11 == SupportsAPI11.YES) {
				
				//add ellipsizing
				warningViewHolder.warningDetail.setEllipsize(android.text.TextUtils.TruncateAt.END);
				
			}
		
			//update the footer view with visibility
			listView.post(new UpdateFooterVisibilityTask(warningsKeyFooter, context));
			
		}
		
	}
	
}
