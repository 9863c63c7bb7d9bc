/*
 * Fetches a news feed for the current language with Volley, parses the XML reply into News items,
 * and shows them both in a list and as an auto-flipping image banner. Tapping a list row, a banner
 * slide or the banner caption opens OrangeNewsDescFragment with the chosen News in its arguments.
 * onAttach must set mActivity before onCreateView uses it. onCreateView builds the views and an
 * empty mNewsList before getNews runs, and the response then goes through parseData, which fills
 * the list, sets the adapter and calls setAnimation. Each slide's "title|index" tag is what
 * getCurrentTag and the click handlers use to find the slide's entry in mNewsList.
 */
package com.orange.orangearmenia.fragments;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;

import am.orange.myorangearmenia.R;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.orange.orangearmenia.activities.DefaultActivity;
import com.orange.orangearmenia.adapters.NewsAdapter;
import com.orange.orangearmenia.app_client.MyVolley;
import com.orange.orangearmenia.interfaces.IOneButtonListener;
import com.orange.orangearmenia.interfaces.ITwoButtonListener;
import com.orange.orangearmenia.models.News;
import com.orange.orangearmenia.parser.XmlMGParser;
import com.orange.orangearmenia.utils.AlertDialogManager;
import com.orange.orangearmenia.utils.ConnectionDetector;
import com.orange.orangearmenia.utils.IntercomUtils;
import com.orange.orangearmenia.widget.MyOrangeTextView;
import com.orange.orangearmenia.widget.MyOrangeTextViewBold;

import java.util.ArrayList;
import java.util.List;

public class OrangeNewsFragment extends DefaultFragment implements AdapterView.OnItemClickListener, View.OnTouchListener{

    private DefaultActivity mActivity;
    private ListView mListView;
    private MyOrangeTextView mSlideTextViewChangingPos;
    private MyOrangeTextView mSlideTextViewCount;
    private MyOrangeTextView mSlideImageName;
    private NewsAdapter mAdapter;
    private ArrayList<News> mNewsList;
    /**
     * Milliseconds between automatic flips; after a swipe the interval becomes this plus 1000,
     * i.e. 4000.
     */
    private int mFlipTime = 3000;
    /**
     * X positions of the last ACTION_DOWN and ACTION_UP, compared in onTouch to detect a left
     * swipe.
     */
    private float downX, upX;
    private ViewFlipper flipper;
    /**
     * Static, so shared by every instance; set in onAttach and cleared in onDetach only while it
     * still holds that instance's activity, which lets the static onBackPressed reach an activity.
     */
    private static DefaultActivity mActivity2;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.orange_news, container, false);

        MyOrangeTextViewBold promoTitle = (MyOrangeTextViewBold) view.findViewById(R.id.promo);
        // Relies on onAttach having already assigned mActivity; the title text comes from the
        // activity's lookup for the tag "promo".
        promoTitle.setText(mActivity.getValueByTag("promo"));

        mListView = (ListView) view.findViewById(R.id.listView);

        mSlideTextViewChangingPos = (MyOrangeTextView) view.findViewById(R.id.slideTextView);
        mSlideTextViewCount = (MyOrangeTextView) view.findViewById(R.id.slideTextViewCount);
        mSlideImageName = (MyOrangeTextView) view.findViewById(R.id.imageNmae);
        flipper = (ViewFlipper) view.findViewById(R.id.flipper);
        flipper.setOnTouchListener(this);

        mListView.setOnItemClickListener(this);

        // A new list for each created view, so a re-created view starts empty instead of appending
        // to entries from an earlier load.
        mNewsList = new ArrayList<News>();

        // Without connectivity no request is sent and the list and banner stay empty; the dialog's
        // confirm only opens the system settings screen.
        if (ConnectionDetector.isConnectingToInternet(mActivity)) {
            getNews();
        } else {
            AlertDialogManager.showNoConnectionDialog(mActivity,new ITwoButtonListener() {
                @Override
                public void onConfirm() {
                    startActivityForResult(new Intent(android.provider.Settings.ACTION_SETTINGS), 0);
                }
                @Override
                public void onCancel() {

                }
            });
        }

        return view;
    }

    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning from the detail page is tracked again.
        mActivity.getTracking("Orange news screen");
        IntercomUtils.sendEvent("News");
    }

    private void getNews() {
        // The progress dialog shown here is hidden in both the success and the error callback.
        mActivity.showProgressDialog();

        // Path is base, then language code, then api/news; for language "en" the path ends in
        // /en/api/news.
        StringBuilder builder = new StringBuilder();
        builder.append("https://www.telecom-news.example").append("/");
        builder.append(mActivity.getCurrentLanguage()).append("/");
        builder.append("api").append("/");
        builder.append("news");

        RequestQueue queue = MyVolley.getRequestQueue();

        StringRequest sr = new StringRequest(Request.Method.GET, builder.toString(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Volley delivers this on the main thread; parsing and the banner set-up finish
                // before the dialog is hidden.
                parseData(response);
                mActivity.hideProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and no-connection errors get the no-internet dialog; any other failure,
                // such as a timeout or server error, gets a warning whose confirm leaves the
                // screen.
                mActivity.hideProgressDialog();
                /**in case of error connection */
                if (error instanceof NetworkError || error instanceof NoConnectionError) {
                    AlertDialogManager.showNoInternetDialog(mActivity);
                } else {
                    AlertDialogManager.showOneButtonAlertDialog(mActivity, mActivity.getValueByTag("WARNING_Caption"), mActivity.getValueByTag("WARNING_SERVER_ERROR_Message"),
                            new IOneButtonListener() {
                                @Override
                                public void onConfirm() {
                                    mActivity.onBackPressed();
                                }
                            });
                }
            }
        });

        // 20 s timeout with one retry; DefaultRetryPolicy adds timeout × multiplier on retry, so
        // the second attempt waits 20000 + 20000 × 1.0 = 40000 ms.
        sr.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 1, 1.0f));
        queue.add(sr);
    }

    /**
     * Adds one ImageView per news item. Each slide's tag "title|index" is the only link from a
     * slide back to its entry in mNewsList. The click handlers and getCurrentTag split it on its
     * last "|", so a title may hold "|" too, and parse the index from the second part.
     */
    private void setAnimation() {
        // Shows the total as "/N"; the position text beside it supplies the current number.
        mSlideTextViewCount.setText("/" + mNewsList.size());

        for (int i = 0; i < mNewsList.size(); i++) {
            final News news = mNewsList.get(i);
            ImageView imageView = new ImageView(mActivity);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Default and error resources are 0, so the slide stays blank until the image arrives
            // and also on failure.
            MyVolley.getImageLoader().get(news.getImageUrl(), ImageLoader.getImageListener(imageView, 0, 0));
            imageView.setTag(news.getTitle() + "|" + i);
            flipper.addView(imageView);
            // The slide takes the touch before the flipper does, so the swipe is read here too.
            imageView.setOnTouchListener(this);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    IntercomUtils.sendEvent("News_Banner");

                    // Reads the flipper's current slide at click time; the split only breaks at
                    // the last "|", so "A|B|2" gives ["A|B", "2"].
                    String tag[] = flipper.getCurrentView().getTag().toString().split("\\|(?=[^|]*$)");
                    int index = Integer.parseInt(tag[1]);
                    News news = mNewsList.get(index);

                    // The fragment id is set on the activity before the detail page is added.
                    mActivity.mCurrentFragmentId = 3310;
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("news", news);
                    OrangeNewsDescFragment fragment = new OrangeNewsDescFragment();
                    fragment.setArguments(bundle);
                    mActivity._addPage(fragment, true);
                }
            });
        }

        // Flipping starts here even when there are no slides.
        flipper.setAutoStart(true);
        flipper.startFlipping();
        flipper.setFlipInterval(mFlipTime);
        flipper.setInAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.flipper_right_in));
        flipper.setOutAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.flipper_left_out));

        // no slides to show when the news list is empty
        if (flipper.getChildCount() == 0) {
            return;
        }

        // Caption and position "1" are set from the first slide by hand, because the listener
        // below only fires after the first flip.
        String tag[] = flipper.getChildAt(0).getTag().toString().split("\\|(?=[^|]*$)");
        mSlideImageName.setText(tag[0]);
        mSlideTextViewChangingPos.setText("1");

        // Adding an animation listener to know when slide ends
        flipper.getInAnimation().setAnimationListener(new BListener() {
            public void onAnimationEnd(Animation animation) {
                getCurrentTag();
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }
        });

    }

    private void parseData(final String data) {

        // Any reply containing "<error" counts as a server error; nothing is parsed and the
        // confirm leaves the screen.
        if (data.contains("<error")) {
            AlertDialogManager.showOneButtonAlertDialog(mActivity, mActivity.getValueByTag("WARNING_Caption"), mActivity.getValueByTag("WARNING_SERVER_ERROR_Message"),
                    new IOneButtonListener() {
                        @Override
                        public void onConfirm() {
                            mActivity.onBackPressed();
                        }
                    });
        } else {

            XmlMGParser parser = new XmlMGParser(data);

            // One News per "news" child, added to mNewsList in document order, which gives the
            // list order and the slide indices.
            List<XmlMGParser> newsNodeList = parser.children("news");

            for (XmlMGParser news : newsNodeList) {
                News n = new News();
                n.setDateTime(news.optString("date"));
                // Title and body are decoded from HTML to plain text; the image URLs are stored as
                // given.
                n.setTitle(Html.fromHtml(news.optChild("title").content()).toString());
                n.setBody(Html.fromHtml(news.optChild("body").content()).toString());
                n.setImageThumbUrl(news.optChild("img_thumb").content());
                n.setImageUrl(news.optChild("img_big").content());
                mNewsList.add(n);
            }

            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The adapter is attached on the UI thread; setAnimation is then called
                    // directly from this method.
                    mAdapter = new NewsAdapter(mActivity, mNewsList);
                    mListView.setAdapter(mAdapter);
                }
            });

            setAnimation();

        }
    }

    private void getCurrentTag() {
        // Tag "Sale|0" shows position "1" and caption "Sale"; the stored index is zero-based,
        // hence the + 1.
        String tag[] = flipper.getCurrentView().getTag().toString().split("\\|(?=[^|]*$)");

        mSlideTextViewChangingPos.setText(String.valueOf(Integer.parseInt(tag[1]) + 1));
        mSlideImageName.setText(tag[0]);

        final int index = Integer.parseInt(tag[1]);

        // The caption click listener is replaced on every slide change, so a tap on the caption
        // opens the news item of the slide shown last.
        mSlideImageName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                News news = mNewsList.get(index);

                mActivity.mCurrentFragmentId = 3310;
                Bundle bundle = new Bundle();
                bundle.putParcelable("news", news);
                OrangeNewsDescFragment fragment = new OrangeNewsDescFragment();
                fragment.setArguments(bundle);
                mActivity._addPage(fragment, true);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The adapter holds the same News objects as mNewsList, so this is the tapped entry.
        News news = (News) parent.getAdapter().getItem(position);

        mActivity.mCurrentFragmentId = 3310;
        Bundle bundle = new Bundle();
        bundle.putParcelable("news", news);
        OrangeNewsDescFragment fragment = new OrangeNewsDescFragment();
        fragment.setArguments(bundle);
        mActivity._addPage(fragment, true);

    }

    /**
     * A left swipe (up X smaller than down X) on the flipper or a slide shows the next slide at once
     * and restarts the timer. On the flipper, returning true consumes ACTION_DOWN, which is needed
     * for ACTION_UP to reach this listener. On a slide, only a swipe's ACTION_UP is consumed, so a
     * tap still reaches the slide's click listener.
     */
    public boolean onTouch(View v, MotionEvent event) {

        // Only the flipper and its direct children are handled; any other view is not consumed.
        if (v != flipper && v.getParent() != flipper)
            return false;

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            upX = event.getX();

            // Only a strict leftward movement counts; an equal or rightward ACTION_UP falls
            // through to the return below.
            if (upX < downX) {
                // The flipper will take some time to start again,
                // Because the total time taken to flip will be increased by 1000ms 
                flipper.stopFlipping();
                flipper.startFlipping();
                flipper.setFlipInterval(mFlipTime + 1000);
                flipper.setInAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.flipper_right_in));
                flipper.setOutAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.flipper_left_out));

                // When the swiped-in animation starts, this listener puts a BListener in its
                // place, so this flip and later automatic ones refresh the caption through
                // getCurrentTag.
                flipper.getInAnimation().setAnimationListener(new AListener() {

                    public void onAnimationStart(Animation animation) {

                        flipper.getInAnimation().setAnimationListener(new BListener() {
                            public void onAnimationEnd(Animation animation) {
                                getCurrentTag();
                            }

                            public void onAnimationRepeat(Animation animation) {
                            }

                            public void onAnimationStart(Animation animation) {
                            }
                        });

                    }

                    public void onAnimationRepeat(Animation animation) {
                    }

                    public void onAnimationEnd(Animation animation) {
                    }
                });
                // Advances at once instead of waiting for the timer.
                flipper.showNext();
                return true;
            }
        }
        // True only for the flipper, so it keeps receiving the gesture; false for a slide lets its
        // click listener run.
        return v == flipper;
    }

    /**
     * Uses the activity from the most recent onAttach. While no instance is attached, mActivity2 is
     * null and this does nothing.
     */
    public static void onBackPressed() {
        if (mActivity2 == null) {
            return;
        }
        mActivity2.mTitle.setText(mActivity2.getValueByTag("CAPTION_Home"));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Both fields point to the same activity; the static one is the one onBackPressed uses.
        mActivity2 = mActivity = (DefaultActivity) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared only when no other instance has attached since, so a newer instance keeps its
        // activity.
        if (mActivity2 == mActivity) {
            mActivity2 = null;
        }
    }

    /**
     * Empty sub-interfaces of Animation.AnimationListener, used only as the types of the anonymous
     * listeners in this class.
     */
    private interface AListener extends Animation.AnimationListener {
    }

    private interface BListener extends Animation.AnimationListener {
    }

}
