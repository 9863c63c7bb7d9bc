/*
 * Shows a list of radio stations, each row with a play/pause button, and all rows share one
 * MediaPlayer and one now-playing bar passed in by the caller. A tap on a row's button goes
 * through the click handler set in getView. Before calling play for the new station, that handler
 * pauses the row that last started, which lastViewHolder tracks. play shows the bar, then after a
 * one-second timer sets the stream URL and prepares it asynchronously. The prepared callback logs
 * a play event, records the start time and starts playback, and pause logs the listening time in
 * seconds, then stops and resets the player so the next play can load a new URL.
 */
package com.orange.orangearmenia.adapters;

import com.android.volley.toolbox.NetworkImageView;

import am.orange.myorangearmenia.R;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.orange.orangearmenia.activities.DefaultActivity;
import com.orange.orangearmenia.app_client.MyVolley;
import com.orange.orangearmenia.constants.MyOrangeConstants;
import com.orange.orangearmenia.models.MobileTVRadio;
import com.orange.orangearmenia.utils.EventBuilder;
import com.orange.orangearmenia.utils.GATracker;
import com.orange.orangearmenia.widget.MyOrangeTextView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class RadioAdapter extends BaseAdapter implements MyOrangeConstants {

    private ArrayList<MobileTVRadio> mData;

    private DefaultActivity mActivity;

    private ImageView playView;

    private boolean toggled = true;

    private MyOrangeTextView mPromoText;

    private RelativeLayout mRel;

    private MediaPlayer mPlayer;

    private GATracker tracker;

    /**
     * Id of the station whose row shows the pause icon, or -1 when none. play sets it, pause
     * clears it, and getView reads it to pick each row's icon.
     */
    private int state = -1;
    /**
     * Row that play last started. The click handler pauses it before switching stations, so the
     * shared player is reset first.
     */
    ViewHolder lastViewHolder = null;

    /**
     * Wall-clock time in milliseconds when the stream actually started, set in onPrepared. pause
     * subtracts it to get the listening time.
     */
    private long currentTime = 0;

    public RadioAdapter(DefaultActivity activity, ArrayList<MobileTVRadio> data,
                        MediaPlayer player, RelativeLayout rel, MyOrangeTextView promoText) {
        this.mActivity = activity;
        this.mData = data;
        mPlayer = player;
        mRel = rel;
        mPromoText = promoText;
        tracker = GATracker.getInstance();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    /**
     * With getItemViewType, gives every position its own view type, so a recycled row is only
     * handed back for the same position. The max with 1 is there because a list adapter must
     * report at least one type even when the list is empty.
     */
    @Override
    public int getViewTypeCount() {
        return Math.max(1, getCount());
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public MobileTVRadio getItem(int i) {
        return mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int pos, View view, ViewGroup viewGroup) {
        final MobileTVRadio model = getItem(pos);
        ViewHolder holder;
        if (view == null) {
            view = ((LayoutInflater) mActivity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.radio_item, viewGroup, false);
            holder = new ViewHolder();
            holder.radioName = (MyOrangeTextView) view
                    .findViewById(R.id.radioName);
            holder.playStop = (ImageView) view.findViewById(R.id.playStop);
            holder.imageView = (NetworkImageView) view.findViewById(R.id.imageView);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.imageView.setImageUrl(model.getImgBig(), MyVolley.getImageLoader());
        holder.radioName.setText(model.getName());
        holder.pos = pos;

        // A row shows pause only when its station id equals state. With state at -1, every row
        // shows play.
        if (state == -1) {
            holder.playStop.setImageResource(R.drawable.play);
        } else if (model.getId() == state) {
            holder.playStop.setImageResource(R.drawable.pause);
        } else {
            holder.playStop.setImageResource(R.drawable.play);
        }

        final ViewHolder currentViewHolder = holder;

        // The listener is replaced on each bind and captures this row's holder and station.
        holder.playStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This row is not playing, so any other playing row is paused first: the shared
                // player must be stopped and reset before it can take a new URL.
                if (!currentViewHolder.isPlaying) {
                    if (lastViewHolder != null && lastViewHolder.isPlaying) {
                        pause(lastViewHolder);
                        play(currentViewHolder, model);
                    } else {
                        play(currentViewHolder, model);
                    }
                } else {
                    // This row's flag is set but another row was started since, so playback
                    // switches to this row; otherwise a tap on the playing row pauses it.
                    if (lastViewHolder.pos != currentViewHolder.pos) {
                        pause(lastViewHolder);
                        play(currentViewHolder, model);
                    } else {
                        pause(currentViewHolder);
                    }
                }
                toggled = !toggled;
            }
        });

        return view;
    }

    /**
     * Clears the row's flags and icon and hides the bar. Timing, the event and stopping the player
     * happen only while the player is actually playing. The player is reset in every case, so a
     * stream that is still preparing is dropped as well.
     */
    private void pause(ViewHolder holder) {
        holder.isPlaying = false;
        state = -1;
        mRel.setVisibility(View.GONE);
        holder.playStop.setImageResource(R.drawable.play);
        if (mPlayer.isPlaying()) {
            long ms = (System.currentTimeMillis() - currentTime);
            Log.d("UCOMCJSC", "Radio current time is " + currentTime);
            // Integer division truncates, e.g. 125900 ms gives 125 seconds.
            long values = ms / 1000;
            Log.d("UCOMCJSC", "Radio playing total time is  in mls " + ms + " in seconds : " + values);
            currentTime = 0;

            new EventBuilder().setAction("pause_android").setCategory("radio")
                    .setLabel(holder.radioName.getText().toString())
                    .setValue(values)
                    .build(mActivity);

            mPlayer.stop();
        }
        // reset() returns the player to its idle state, so the next play() can call setDataSource
        // again.
        mPlayer.reset();
    }

    /**
     * Marks the row as playing and updates state before the stream exists, so the icon changes at
     * once while the progress dialog shows.
     */
    private void play(ViewHolder holder, final MobileTVRadio model) {
        holder.isPlaying = true;
        state = model.getId();
        holder.playStop.setImageResource(R.drawable.pause);
        mActivity.showProgressDialog();
        mRel.setVisibility(View.VISIBLE);
        mPromoText.setText(model.getName());
        mPromoText.startAnimation(AnimationUtils.loadAnimation(mActivity,
                R.anim.slide_left));
        // Start the stream after a short delay
        final Timer timer = new Timer();
        // The task runs once, 1000 ms later, on the Timer's own thread; calling cancel inside it
        // ends that thread after this single run.
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                timer.cancel();
                mActivity.hideProgressDialog();
                try {
                    mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    // setDataSource needs the player idle, which the reset in pause provides. Any
                    // exception here is only printed, and the stream is then not prepared.
                    mPlayer.setDataSource(model.getUrl());
                    mPlayer.prepareAsync();
                    Log.d("test", "google analytics play " + model.getName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 1000);
        // Registered right away, before the delayed prepareAsync, so it is in place when
        // preparation completes.
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                new EventBuilder().setAction("play_android").setCategory("radio")
                        .setLabel(model.getName())
                        .build(mActivity);
                currentTime = System.currentTimeMillis();
                mp.start();
            }
        });
        // Lets the next tap on another row find and pause this one.
        lastViewHolder = holder;
    }

    /**
     * Per-row view cache stored as the view's tag. pos identifies the row in the click handler,
     * and isPlaying is this row's own play flag.
     */
    private class ViewHolder {
        MyOrangeTextView radioName;
        int pos = -1;
        ImageView playStop;
        boolean isPlaying;
        NetworkImageView imageView;
    }
}
