/*
 * Lists ring-back tones with artist, song, price and currency symbol. Each row also has a
 * play/stop button and an activate button. Every row shares one MediaPlayer and one canPlay flag,
 * so playback flips between start and stop on each tap, whichever row it is on. A start shows a
 * progress dialog and streams the tone's play code after three seconds. state holds the code of
 * the tone marked as playing, so redrawn rows show pause only for that tone. Activation needs a
 * cached flag. When the flag is set, activation logs analytics and, after two seconds, passes the
 * tone code to the ISendSms callback.
 */
package com.orange.orangearmenia.adapters;

import am.orange.myorangearmenia.R;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.orange.orangearmenia.activities.DefaultActivity;
import com.orange.orangearmenia.app_client.MyVolley;
import com.orange.orangearmenia.constants.MyOrangeConstants;
import com.orange.orangearmenia.interfaces.ISendSms;
import com.orange.orangearmenia.models.Tone;
import com.orange.orangearmenia.prefs.PrefsCacheManager;
import com.orange.orangearmenia.utils.AlertDialogManager;
import com.orange.orangearmenia.utils.EventBuilder;
import com.orange.orangearmenia.utils.IntercomUtils;
import com.orange.orangearmenia.utils.Utils;
import com.orange.orangearmenia.utils.UtilsCurrencyCode;
import com.orange.orangearmenia.widget.MyOrangeTextView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class ToneAdapter extends BaseAdapter implements MyOrangeConstants{

    private ArrayList<Tone> mData;
    private DefaultActivity mActivity;
    private MediaPlayer mPlayer;
    private ISendSms mSendSms;
    /**
     * Shared across rows and flipped on every play/stop tap. After a start, the next tap on any
     * row takes the stop branch.
     */
    private boolean canPlay = true;
    private ImageView currentPlayView;
    /**
     * The code of the tone shown as playing, or null when none is; compared ignoring case during
     * binding.
     */
    private String state = null;

    public ToneAdapter(DefaultActivity activity, ArrayList<Tone> data, MediaPlayer player, ISendSms sendSms) {
        mActivity = activity;
        mData = data;
        mPlayer = player;
        mSendSms = sendSms;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Tone getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        final Tone tone = getItem(position);
        final ViewHolder viewHolder;
        // The holder is created only for a newly inflated row and reused through the tag, so view
        // lookups happen once per row view.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.tone_item, parent, false);
            // configure view holder
            viewHolder = new ViewHolder();
            viewHolder.artist = (MyOrangeTextView) rowView.findViewById(R.id.artistName);
            viewHolder.song = (MyOrangeTextView) rowView.findViewById(R.id.songName);
            viewHolder.playStop = (ImageView) rowView.findViewById(R.id.playStop);
            viewHolder.price = (MyOrangeTextView) rowView.findViewById(R.id.price);
            rowView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // fill data
        viewHolder.artist.setText(tone.getArtist());
        viewHolder.song.setText(tone.getSongTitle());
        viewHolder.price.setText(tone.getPrice() + " " + UtilsCurrencyCode.getCurrencySymbol());
        Utils.setDefaultFont(mActivity, viewHolder.price);
        // The icon is reset on every bind because rows are recycled. Only the row whose tone code
        // matches state shows pause.
        if (state == null){
            viewHolder.playStop.setImageResource(R.drawable.play);
        }else if (tone.getCode().equalsIgnoreCase(state)){
            viewHolder.playStop.setImageResource(R.drawable.pause);
        }else {
            viewHolder.playStop.setImageResource(R.drawable.play);
        }
        viewHolder.playStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canPlay) {
                    state = tone.getCode();
                    viewHolder.playStop.setImageResource(R.drawable.pause);
                    // v is the play/stop view itself, since findViewById also matches the view it
                    // is called on. It is kept so a stop can reset this icon from any row.
                    currentPlayView = (ImageView) v.findViewById(R.id.playStop);
                    mActivity.showProgressDialog();
                    final Timer timer = new Timer();
                    // The task runs on the Timer's own thread after 3000 ms. It then sets the
                    // stream source, prepares synchronously and starts playback.
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // Cancelling the timer ends its thread once this one-shot task has
                            // run.
                            timer.cancel();
                            mActivity.hideProgressDialog();
                            try {
                                mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                                mPlayer.setDataSource(MyVolley.rewriteUrl("http://tone.example/iin/cs/unauthorized/listenx.frgm?n=" + tone.getPlayCode()));
                                mPlayer.prepare();
                                mPlayer.start();
                            } catch (Exception e) {
                            }
                        }
                    }, 3000);

                } else {
                    // reset returns the player to its idle state, which setDataSource needs before
                    // the next start.
                    state = null;
                    currentPlayView.setImageResource(R.drawable.play);
                    viewHolder.playStop.setImageResource(R.drawable.play);
                    mPlayer.stop();
                    mPlayer.reset();
                }
                canPlay = !canPlay;
            }
        });

        rowView.findViewById(R.id.activate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Activation needs the cached "is_activated_crbt" flag to be true; otherwise only
                // a warning dialog appears.
                if (!PrefsCacheManager.getInstance().getBooleanFromCashe("is_activated_crbt", false)) {
                    AlertDialogManager.showOneButtonAlertDialog(mActivity, mActivity.getValueByTag("WARNING_Caption"), mActivity.getValueByTag("WARNING_crbt"));
                }else{
                    // The song title is the analytics label.
                    new EventBuilder().setAction("activ_tone_android").setCategory("Ring back tone").setLabel(mData.get(position).getSongTitle()).build(mActivity);
                    IntercomUtils.sendEvent("RingBackTone_Activate");
                    mActivity.showProgressDialogSMS();
                    final Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            timer.cancel();
                            mActivity.hideProgressDialog();
                            // After 2000 ms, the tone's code, not its play code, goes to the SMS
                            // callback.
                            mSendSms.sendSms(tone.getCode());
                        }
                    }, 2000);

                }

            }
        });
        return rowView;
    }

    private class ViewHolder {
        MyOrangeTextView artist;
        MyOrangeTextView song;
        ImageView playStop;
        MyOrangeTextView price;
    }

}
