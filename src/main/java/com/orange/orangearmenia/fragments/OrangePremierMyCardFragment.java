/*
 * Shows the Premier card page: it builds a card view from the cached Premier preferences (type,
 * number, holder name, expiry date), labels the three tab buttons, and loads a caption into a web
 * view. On phones at API 11 or higher, it also fills three more containers with fresh copies of
 * the card for an animation chain. Tapping the base card slides it to the screen center, swaps in
 * a centered copy and rotates and scales it into a big rotated copy. Tapping the big copy plays
 * the reverse animation, then slides a copy back by the same offset and restores the hidden parts
 * of the page. mIsCardShow tracks whether the enlarged card is up, and callers read it through
 * getIsShowCard.
 */
package com.orange.orangearmenia.fragments;

import am.orange.myorangearmenia.R;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.orange.orangearmenia.activities.DefaultActivity;
import com.orange.orangearmenia.prefs.PrefsCacheManager;
import com.orange.orangearmenia.utils.IntercomUtils;
import com.orange.orangearmenia.utils.TypeFaceProvider;
import com.orange.orangearmenia.utils.Utils;
import com.orange.orangearmenia.widget.MyOrangeButton;
import com.orange.orangearmenia.widget.MyOrangeTextView;

public class OrangePremierMyCardFragment extends DefaultFragment {

	private DefaultActivity mActivity;
	private View mView;
	private MyOrangeButton mMyCardButton;
	private WebView mWebView;
	private MyOrangeButton mOrangeButton;
	private MyOrangeButton mPartnerButton;
	/**
	 * Screen center Y in pixels, set by translateToCenter from the display height.
	 */
	private int mDivaceCenterY = 0;
	/**
	 * Window Y of the card's midpoint, measured in translateToCenter.
	 */
	private int mViewCenterY = 0;
	/**
	 * Vertical pixel offset used by translateToCenter to move down, and negated by
	 * translateToPosition to move back; it stays 0 until the first center move.
	 */
	private int mDiffFromCenter;
	/**
	 * Set true when a card tap starts the center move on a phone, and false when the back
	 * animation starts.
	 */
	private boolean mIsCardShow = false;
	
	@Override
	public void onResume() {
		super.onResume();
		String cardType = PrefsCacheManager.getInstance().getStringFromCashe("premier_type", "type").toLowerCase(); 
		
		if (cardType != null) {
			if (cardType.equalsIgnoreCase("white")) {
				mActivity.getTracking("Premier_mc_W_Android");
			} else if (cardType.equalsIgnoreCase("black")) {
				mActivity.getTracking("Premier_mc_android");
			}
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a DefaultActivity, because every later method relies on mActivity for
		// tracking, tags, navigation and inflation.
		mActivity = (DefaultActivity) activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.orange_my_card, container, false);
		init();
		return mView;
	}

	/**
	 * getViews must run first because setTextValues and setListeners use the button and web view
	 * fields it assigns.
	 */
	private void init() {
		getViews();
		setTextValues();
		setListeners();
		setCardLayout();
		// The animation copies are built only here, and the click cases repeat this check, so the
		// animation paths never run on devices where the copies stay empty; setRotation and
		// setScaleX need API 11.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && !Utils.isTablet(mActivity)) {
			setCardLayoutCenterState();
			setCardLayoutBigAndRotated();
			setCardLayoutMoveToPosition();
		}
		sendToEventCardColor();
		// Marks My Card as the current tab.
		mMyCardButton.setSelected(true);
		mOrangeButton.setSelected(false);
		mPartnerButton.setSelected(false);
	}
	
	/**
	 * One listener serves the tab buttons, the base card layout and the big rotated copy, and it
	 * branches on the view id.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.oprange_my_card_my_card_button:
				IntercomUtils.sendEvent("Premier_mc");
				// The My Card tab adds a new instance of this same fragment and sets the
				// activity's current id to 908; the other tabs use 909 and 910.
				mActivity._addPage(new OrangePremierMyCardFragment(), true);
				mActivity.mCurrentFragmentId = 908;
				break;
			case R.id.oprange_my_card_orange_benefits_button:
				IntercomUtils.sendEvent("Premier_ob");
				mActivity._addPage(new OrangePremierBenefitsFragment(), true);
				mActivity.mCurrentFragmentId = 909;
				String cardType = PrefsCacheManager.getInstance().getStringFromCashe("premier_type", "type").toLowerCase();
				
				if (cardType != null) {
					if (cardType.equalsIgnoreCase("white")) {
						mActivity.getTracking("PremierView_W_Android");
					} else if (cardType.equalsIgnoreCase("black")) {
						mActivity.getTracking("PremierView_android");
					}
				}
				break;
			case R.id.oprange_my_card_partner_benefits_button:
				IntercomUtils.sendEvent("Premier_pb");
				mActivity._addPage(new OrangePremierPartnerFragment(), true);
				mActivity.mCurrentFragmentId = 910;
				break;
			// Tapping the base card starts the chain translateToCenter, then
			// myCardAnimRotationAndScale, and it animates the bannerLayout view.
			case R.id.oprange_my_card_layout:
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && !Utils.isTablet(mActivity)) {
					mIsCardShow  = true;
					translateToCenter(mView.findViewById(R.id.bannerLayout));
				}
				break;
			// Tapping the big rotated copy starts the reverse chain, which ends in
			// translateToPosition.
			case R.id.bannerLayout_big_and_rotated:
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && !Utils.isTablet(mActivity)) {
					myCardAnimRotationAndScaleBack();
				}
			}
		}
	};
	/**
	 * Reports whether the enlarged card is currently shown, as set by the card tap and cleared by
	 * the back animation.
	 */
	public boolean getIsShowCard() {
		return mIsCardShow;
	}
	
	private void setCardLayout() {
		((LinearLayout) mView.findViewById(R.id.oprange_my_card_layout)).addView(getMyView());
	}
	
	/**
	 * Inflates a new card each call, so each container gets its own instance. White cards get a
	 * diamond title, dark text and the expiry date in the date field. Black cards get light text,
	 * a hidden logo, an invisible valid-thru block (so its space is kept) and the date in date2.
	 * Any other type only gets the number and name.
	 */
	private View getMyView() {
		View myView = mActivity.getLayoutInflater().inflate(R.layout.orange_premier_card,null,false);
		
		((MyOrangeTextView)myView.findViewById(R.id.oprange_premier_card_number)).setTypeface(TypeFaceProvider.getInstance().getTypeFace(mActivity, "Halter", ".ttf"));
		((MyOrangeTextView)myView.findViewById(R.id.oprange_premier_card_date)).setTypeface(TypeFaceProvider.getInstance().getTypeFace(mActivity, "Halter", ".ttf"));
		((MyOrangeTextView)myView.findViewById(R.id.oprange_premier_card_name)).setTypeface(TypeFaceProvider.getInstance().getTypeFace(mActivity, "Halter", ".ttf"));
		
		// The type is read with an empty default and compared ignoring case, so an unset type
		// matches neither branch.
		if (PrefsCacheManager.getInstance().getStringFromCashe("premier_type", "").equalsIgnoreCase("white")) {
			myView.findViewById(R.id.orange_premier_title_image).setBackgroundResource(R.drawable.premier_diamond);
			myView.findViewById(R.id.oprange_premier_card_drawable).setBackgroundResource(R.drawable.orange_premier_card_withe);
			((MyOrangeTextView)myView.findViewById(R.id.oprange_premier_card_number)).setTextColor(getResources().getColor(R.color.black_card));
			((MyOrangeTextView)myView.findViewById(R.id.oprange_premier_card_date)).setTextColor(getResources().getColor(R.color.black_card));
			((MyOrangeTextView)myView.findViewById(R.id.oprange_premier_card_name)).setTextColor(getResources().getColor(R.color.black_card));
			((MyOrangeTextView)myView.findViewById(R.id.oprange_premier_card_until_valid)).setTextColor(getResources().getColor(R.color.card_gray));
			((MyOrangeTextView)myView.findViewById(R.id.oprange_premier_card_date)).setText(PrefsCacheManager.getInstance().getStringFromCashe("premier_cardexpire_date",""));
			((MyOrangeTextView)myView.findViewById(R.id.oprange_premier_card_until_valid)).setText("VALID\nTHRU");
		} else if (PrefsCacheManager.getInstance().getStringFromCashe("premier_type", "").equalsIgnoreCase("black")) {
			myView.findViewById(R.id.oprange_premier_card_drawable).setBackgroundResource(R.drawable.premier_card);
			myView.findViewById(R.id.oprange_premier_card_logo).setVisibility(View.GONE);
			myView.findViewById(R.id.validThruLayout).setVisibility(View.INVISIBLE);
			((MyOrangeTextView)myView.findViewById(R.id.oprange_premier_card_number)).setTextColor(getResources().getColor(R.color.withe_card));
			((MyOrangeTextView)myView.findViewById(R.id.oprange_premier_card_name)).setTextColor(getResources().getColor(R.color.withe_card));
			((MyOrangeTextView)myView.findViewById(R.id.oprange_premier_card_date2)).setText(PrefsCacheManager.getInstance().getStringFromCashe("premier_cardexpire_date",""));
		}
		
		((MyOrangeTextView)myView.findViewById(R.id.oprange_premier_card_number)).setText(PrefsCacheManager.getInstance().getStringFromCashe("premier_card_number",""));
		((MyOrangeTextView)myView.findViewById(R.id.oprange_premier_card_name)).setText(PrefsCacheManager.getInstance().getStringFromCashe("premier_cardholder_name",""));
		
		return myView;
	}
	
	/**
	 * The centered copy appears when the slide to center ends and is the view that plays the
	 * rotate and scale animation.
	 */
	private void setCardLayoutCenterState() {
		((LinearLayout) mView.findViewById(R.id.oprange_my_card_layout_center_state)).addView(getMyView());
		
		mView.findViewById(R.id.bannerLayout_center_state).setOnClickListener(mOnClickListener);
	}
	
	/**
	 * The big copy is fixed at 90 degrees and 1.3 scale, so when the forward animation ends and
	 * this view is shown, it holds the final pose without fillAfter.
	 */
	private void setCardLayoutBigAndRotated() {
		((LinearLayout) mView.findViewById(R.id.oprange_my_card_layout_big_and_rotated)).addView(getMyView());
		
		mView.findViewById(R.id.bannerLayout_big_and_rotated).setOnClickListener(mOnClickListener);
		mView.findViewById(R.id.bannerLayout_big_and_rotated).setRotation(90);
		mView.findViewById(R.id.bannerLayout_big_and_rotated).setScaleX((float) 1.3);
		mView.findViewById(R.id.bannerLayout_big_and_rotated).setScaleY((float) 1.3);
	}
	
	/**
	 * This copy is the one translateToPosition slides back after the reverse animation.
	 */
	private void setCardLayoutMoveToPosition() {
		((LinearLayout) mView.findViewById(R.id.bannerLayout_move_to_position)).addView(getMyView());
	}
	
	private void getViews() {
		mMyCardButton = (MyOrangeButton) mView.findViewById(R.id.oprange_my_card_my_card_button);
		mOrangeButton = (MyOrangeButton) mView.findViewById(R.id.oprange_my_card_orange_benefits_button);
		mPartnerButton = (MyOrangeButton) mView.findViewById(R.id.oprange_my_card_partner_benefits_button);
		mWebView = (WebView) mView.findViewById(R.id.orange_my_card_web_view);
	}
	
	/**
	 * Sends an event for the card colour; unknown types send none.
	 */
	private void sendToEventCardColor() {
		if (PrefsCacheManager.getInstance().getStringFromCashe("premier_type", "").equalsIgnoreCase("white")) {
			IntercomUtils.sendEvent("Premier_mc_WITHE");
		} else if (PrefsCacheManager.getInstance().getStringFromCashe("premier_type", "").equalsIgnoreCase("black")) {
			IntercomUtils.sendEvent("Premier_mc_BLACK");
		}
	}
	
	/**
	 * The tab labels come from activity tags parsed as HTML. The caption tag is picked by card
	 * type: white and black have their own tags, and any other value falls back to the generic
	 * tag.
	 */
	private void setTextValues() {
		mMyCardButton.setText(Html.fromHtml(mActivity.getValueByTag("BUTTON_MyCard")));
		mOrangeButton.setText(Html.fromHtml(mActivity.getValueByTag("BUTTON_OrangeBenefits")));
		mPartnerButton.setText(Html.fromHtml(mActivity.getValueByTag("BUTTON_PartnerBenefits")));
		
		String itemValue = "";
		if(PrefsCacheManager.getInstance().getStringFromCashe("premier_type", "").equalsIgnoreCase("white")) {
			itemValue = mActivity.getValueByTag("CAPTION_PremierDetails_white");
		} else if (PrefsCacheManager.getInstance().getStringFromCashe("premier_type", "").equalsIgnoreCase("black")) {
			itemValue = mActivity.getValueByTag("CAPTION_PremierDetails_black");
		} else {
			itemValue = mActivity.getValueByTag("CAPTION_PremierDetails");
		}
		// The caption is wrapped in a body styled with black text on a white background and loaded
		// with no base URL.
		mWebView.loadDataWithBaseURL(null, "<body style='color:#000;background-color:#fff'>"+ itemValue +"<body>", "text/html", "utf-8", null);
	}
	
	/**
	 * Only the base card layout is registered here; the centered and big copies register in their
	 * own setup methods.
	 */
	private void setListeners() {
		mMyCardButton.setOnClickListener(mOnClickListener);
		mOrangeButton.setOnClickListener(mOnClickListener);
		mPartnerButton.setOnClickListener(mOnClickListener);
		mView.findViewById(R.id.oprange_my_card_layout).setOnClickListener(mOnClickListener);
	}
	
	/**
	 * Plays the forward rotate and scale resource on the centered copy. Because fillAfter is
	 * false, the copy snaps back when the animation ends, so the end handler hides it and shows
	 * the pre-rotated big copy.
	 */
	private void myCardAnimRotationAndScale() {
	    Animation myCardAnim = AnimationUtils.loadAnimation(mActivity, R.anim.premier_card_anim);
		myCardAnim.setInterpolator(new AccelerateDecelerateInterpolator());
		myCardAnim.setFillAfter(false);
		myCardAnim.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				mView.findViewById(R.id.bannerLayout_center_state).setVisibility(View.GONE);
				mView.findViewById(R.id.bannerLayout_big_and_rotated).setVisibility(View.VISIBLE);
			}
		});
		
		mView.findViewById(R.id.bannerLayout_center_state).startAnimation(myCardAnim);
	}
	
	/**
	 * Hides the big copy and clears the flag first, then plays the back resource on it. When that
	 * ends, the slide-back copy is shown and moved with translateToPosition.
	 */
	public void myCardAnimRotationAndScaleBack() {
		mView.findViewById(R.id.bannerLayout_big_and_rotated).setVisibility(View.GONE);
		mIsCardShow  = false;
	    Animation myCardAnimBack = AnimationUtils.loadAnimation(mActivity, R.anim.premier_card_anim_back);
		myCardAnimBack.setInterpolator(new AccelerateDecelerateInterpolator());
		myCardAnimBack.setFillAfter(false);
		myCardAnimBack.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				mView.findViewById(R.id.bannerLayout_big_and_rotated).setVisibility(View.GONE);
				mView.findViewById(R.id.bannerLayout_move_to_position).setVisibility(View.VISIBLE);
				translateToPosition(mView.findViewById(R.id.bannerLayout_move_to_position));
			}
		});
		
		mView.findViewById(R.id.bannerLayout_big_and_rotated).startAnimation(myCardAnimBack);
	}
	
	// Vertical distance in the window between the banner layout and the card view.
	private int getViewHeight() {
		// For example, bannerLayout at window y 400 and my_card_view at y 600 gives 200.
		int[] locationOfCardLayout = new int[2];
		View cardLayout = mView.findViewById(R.id.bannerLayout);
		cardLayout.getLocationInWindow(locationOfCardLayout);
		int[] locationOfMyCardLayout = new int[2];
		View myCard = mView.findViewById(R.id.my_card_view);
		myCard.getLocationInWindow(locationOfMyCardLayout);
		return locationOfMyCardLayout[1] - locationOfCardLayout[1];
	}
	
	/**
	 * Computes how far to slide the card so that it ends mid-screen, and hides the text and web
	 * view before the move.
	 */
	private void translateToCenter(View v) {
		RelativeLayout mRelative = (RelativeLayout) mView.findViewById(R.id.textLayout);
		
		DisplayMetrics dm = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		int h = mRelative.getMeasuredHeight();
		
		// The screen height minus the text layout's measured height. Half of it is added to the
		// offset below.
		int newHeight = dm.heightPixels - h;
		mView.findViewById(R.id.orange_my_card_text).setVisibility(View.GONE);
		mView.findViewById(R.id.orange_my_card_web_view).setVisibility(View.GONE);
		
		DisplayMetrics dd = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(dd);
		
		int[] location = new int[2];
        v.getLocationInWindow(location);
		mDivaceCenterY = dd.heightPixels / 2;
		mViewCenterY = getViewHeight() / 2 + location[1];

		// Offset that moves the card to the screen center; reused to move it back.
		mDiffFromCenter = mDivaceCenterY - mViewCenterY + newHeight / 2;
		
		// Moves only along Y, by mDiffFromCenter pixels, over 300 ms.
		TranslateAnimation anim = new TranslateAnimation(0, 0, 0, mDiffFromCenter);
		anim.setDuration(300);
		anim.setFillAfter(false);
		anim.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				mView.findViewById(R.id.orange_my_card_buttons_layout).setVisibility(View.INVISIBLE);
				mView.findViewById(R.id.divider2).setVisibility(View.INVISIBLE);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				mView.findViewById(R.id.oprange_my_card_layout).setVisibility(View.GONE);
				mView.findViewById(R.id.bannerLayout_center_state).setVisibility(View.VISIBLE);
				myCardAnimRotationAndScale();
			}
		});
		
		v.startAnimation(anim);
	}
	
	/**
	 * Reuses the offset stored by translateToCenter, negated, so it must follow a center move;
	 * otherwise the offset is 0 and the view does not move.
	 */
	private void translateToPosition(View v) {
		TranslateAnimation anim = new TranslateAnimation(0, 0, 0, -mDiffFromCenter);
		anim.setDuration(300);
		anim.setFillAfter(false);
		anim.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				mView.findViewById(R.id.bannerLayout_move_to_position).setVisibility(View.GONE);
				mView.findViewById(R.id.oprange_my_card_layout).setVisibility(View.VISIBLE);
				mView.findViewById(R.id.orange_my_card_text).setVisibility(View.VISIBLE);
				mView.findViewById(R.id.orange_my_card_web_view).setVisibility(View.VISIBLE);
				mView.findViewById(R.id.orange_my_card_buttons_layout).setVisibility(View.VISIBLE);
				mView.findViewById(R.id.divider2).setVisibility(View.VISIBLE);
			}
		});
		v.startAnimation(anim);
	}
}
