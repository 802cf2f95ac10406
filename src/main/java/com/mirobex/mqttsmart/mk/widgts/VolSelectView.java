/*
 * Lays out a SeekBar above an OK button in code. In normal mode every user step is reported
 * through setVol, while in lever mode only the level at release is reported. setProgress never
 * reports, and the OK button does nothing until showSubView gives it a listener.
 */
package com.mirobex.mqttsmart.mk.widgts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.mirobex.mqttsmart.R;

/** A volume picker: a bar of 10 steps reporting each change, and an OK button. */
public class VolSelectView extends LinearLayout {
    private final SeekBar bar;
    private final Button ok;
    private VolSelectViewCallBack callBack;
    private boolean leverBar;

    public enum SeekType {VOL, BRIGHT}

    public interface VolSelectViewCallBack {
        void setVol(int progress);
    }

    public VolSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        bar = new SeekBar(context);
        bar.setMax(9);
        ok = new Button(context);
        ok.setText(R.string.str_ok);
        addView(bar);
        addView(ok);
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The fromUser check filters out setProgress calls, so moves made in code never
                // echo back.
                if (fromUser && !leverBar && callBack != null) callBack.setVol(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // In normal mode the release reports nothing, because the steps were already sent.
                if (leverBar && callBack != null) callBack.setVol(seekBar.getProgress());
            }
        });
    }

    public void setVolSelectViewCallBack(VolSelectViewCallBack callBack) {
        this.callBack = callBack;
    }

    public void setProgress(int progress) {
        bar.setProgress(progress);
    }

    public void showSubView(View.OnClickListener onOk) {
        ok.setOnClickListener(onOk);
    }

    /** A lever bar reports the level once the thumb is let go, instead of on every step. */
    public void setIsLeverBar(boolean leverBar) {
        this.leverBar = leverBar;
    }

    /**
     * Sets the mode and the level count together. For example, levels 5 gives a max of 4, so the
     * bar runs from 0 to 4 and reports those values.
     */
    public void rest2LeverBar(boolean leverBar, int levels) {
        this.leverBar = leverBar;
        bar.setMax(levels - 1);
    }

    /**
     * The type is only stored as the view's tag for later getTag() reads, and the bar itself does
     * not change.
     */
    public void setViewType(SeekType type) {
        setTag(type);
    }
}
