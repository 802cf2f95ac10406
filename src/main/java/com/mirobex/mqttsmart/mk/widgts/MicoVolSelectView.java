/*
 * Builds two stacked SeekBars in code, each with levels 0 to 31. A level is reported only when the
 * user lets go of a bar, and setProgress moves both bars without reporting anything.
 */
package com.mirobex.mqttsmart.mk.widgts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/** Two level bars: the camera's microphone (input) and its horn (output); each reports when let go. */
public class MicoVolSelectView extends LinearLayout {
    private final SeekBar mic, horn;
    private SelectViewCallBack callBack;

    public interface SelectViewCallBack {
        void setHorn(int vol);

        void setMico(int vol);
    }

    public MicoVolSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mic = bar(context, false);
        horn = bar(context, true);
    }

    /**
     * This shared builder uses isHorn to choose which callback method a finished drag reaches.
     * addView places the bars in call order, so the mic bar sits above the horn bar.
     */
    private SeekBar bar(Context context, boolean isHorn) {
        SeekBar b = new SeekBar(context);
        b.setMax(31);
        b.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar s, int p, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar s) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar s) {
                // Without a callback, a drag changes only the bar.
                if (callBack == null) return;
                if (isHorn) callBack.setHorn(s.getProgress());
                else callBack.setMico(s.getProgress());
            }
        });
        addView(b);
        return b;
    }

    public void setSelectViewCallBack(SelectViewCallBack callBack) {
        this.callBack = callBack;
    }

    public void setProgress(int in, int out) {
        mic.setProgress(in);
        horn.setProgress(out);
    }
}
