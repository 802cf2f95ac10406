/*
 * Inflates the player layout and sends every surface, seek bar and button event to one
 * MediaPlayViewCallBack. The caller drives the display back through the setters: play icon, seek
 * position and maximum, clip time and loading spinner. setMediaPlayViewCallBack must run before
 * the surface is created or any control is touched, because the handlers call the callback without
 * a null check.
 */
package com.mirobex.mqttsmart.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mirobex.mqttsmart.R;

/**
 * Surface for the local mp4 player with its own controls: play/pause, seek bar, clip time and full
 * screen. A tap on the picture shows or hides the controls; every user action goes to the callback.
 */
public class SurfaceViewLayout extends FrameLayout implements SurfaceHolder.Callback, SeekBar.OnSeekBarChangeListener {

    /**
     * Callbacks run on the UI thread, as they come from view listeners and SurfaceHolder.
     */
    public interface MediaPlayViewCallBack {
        void backSurfaceCreated(SurfaceHolder holder);

        void backSurfaceChanged();

        void backSurfaceDestroyed();

        void backPauseBtn();

        void backFullScress();

        void backOnProgressChanged();

        void backOnStartTrackingTouch();

        /**
         * Receives the bar position at release, which is when the caller seeks.
         */
        void backOnStopTrackingTouch(int progress);

        /**
         * Receives whether the controls bar became visible after a tap on the picture.
         */
        void backIsVisi(boolean visible);
    }

    private final SurfaceView surface;
    private final View progress;
    private final View bottom;
    private final ImageView play;
    private final SeekBar seek;
    private final TextView title;
    private final TextView time;
    /**
     * Stays null until set; every handler below dereferences it.
     */
    private MediaPlayViewCallBack callBack;

    public SurfaceViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_media_player_tf, this);
        surface = findViewById(R.id.smp_surface);
        progress = findViewById(R.id.smp_progress);
        bottom = findViewById(R.id.smp_bottom);
        play = findViewById(R.id.smp_play);
        seek = findViewById(R.id.smp_seek);
        title = findViewById(R.id.smp_title);
        time = findViewById(R.id.smp_time);
        // Registering as the holder's callback is what forwards surface creation, changes and
        // destruction to the player.
        surface.getHolder().addCallback(this);
        seek.setOnSeekBarChangeListener(this);
        play.setOnClickListener(v -> callBack.backPauseBtn());
        findViewById(R.id.smp_full).setOnClickListener(v -> callBack.backFullScress());
        surface.setOnClickListener(v -> {
            // The bar's current visibility decides the toggle: hidden or gone shows it, visible
            // hides it.
            boolean show = bottom.getVisibility() != VISIBLE;
            bottom.setVisibility(show ? VISIBLE : GONE);
            callBack.backIsVisi(show);
        });
    }

    public void setMediaPlayViewCallBack(MediaPlayViewCallBack callBack) {
        this.callBack = callBack;
    }

    /** true darkens the controls bar (paused), false leaves it clear. */
    public void setRelativeLayoutBottomColor(boolean dark) {
        // 0x99 alpha is about 60 % black; 0 is fully transparent.
        bottom.setBackgroundColor(dark ? 0x99000000 : 0);
    }

    public void setProgressBar(boolean visible) {
        progress.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setPlayOrPause(boolean playing) {
        // True sets ic_small_play and false sets ic_small_pause.
        play.setImageResource(playing ? R.drawable.ic_small_play : R.drawable.ic_small_pause);
    }

    public void setSeekBarMax(int max) {
        seek.setMax(max);
    }

    public void setSeekBar(int position) {
        seek.setProgress(position);
    }

    /** mess is the clip's "yyyyMMddHHmmss"; its time of day is shown beside the elapsed time. */
    public void setTitleTime(String mess, String elapsed) {
        // Only characters 8 to 13 are used, as "HH:mm:ss", so mess must be at least 14 characters
        // long.
        title.setText(mess.substring(8, 10) + ":" + mess.substring(10, 12) + ":" + mess.substring(12, 14));
        time.setText(elapsed);
    }

    /** End of the file: bar full, play icon. */
    public void setPlayCompale() {
        // Setting progress from code reports fromUser false, so this does not reach the callback.
        seek.setProgress(seek.getMax());
        setPlayOrPause(false);
        // Hides the loading spinner as well.
        setProgressBar(false);
    }

    public void setSurfaceVisible(boolean visible) {
        surface.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        callBack.backSurfaceCreated(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        callBack.backSurfaceChanged();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        callBack.backSurfaceDestroyed();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
        // Only drags are forwarded; the caller's own setSeekBar updates during playback do not
        // loop back into it.
        if (fromUser) callBack.backOnProgressChanged();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        callBack.backOnStartTrackingTouch();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The position is read at release, after the drag has finished.
        callBack.backOnStopTrackingTouch(seekBar.getProgress());
    }
}
