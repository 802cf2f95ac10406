/*
 * Lets the user pick which of seven weekdays a plug timer applies to and returns that choice to
 * the calling screen. The starting selection arrives as a boolean array extra "day" and is copied
 * into dayArray. Each day has a check image that is shown when its flag is set and hidden when it
 * is cleared. Each tap on a day row flips the matching dayArray entry and its image together, so
 * the two always agree. On either the back row or the hardware back key, resultData posts the
 * array back with result code 1015 before the screen closes.
 */
package com.mirobex.mqttsmart.smart;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mirobex.mqttsmart.GlobalActivity;
import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.utilss.LogTools;

/**
 * Plug day class
 */
public class SmartPulgTimingDayActivity extends GlobalActivity implements View.OnClickListener {
    private RelativeLayout day_7_relative;
    private RelativeLayout day_1_relative;
    private RelativeLayout day_2_relative;
    private RelativeLayout day_3_relative;
    private RelativeLayout day_4_relative;
    private RelativeLayout day_5_relative;
    private RelativeLayout day_6_relative;

    private RelativeLayout back;

    private Context mContext;

    /**
     * The order of viewId fixes the index mapping: index 0 is the day 7 view and indices 1 to 6
     * are days 1 to 6, so viewDay and dayArray share the same slot numbering.
     */
    private int[] viewId={R.id.day_7_view,R.id.day_1_view,R.id.day_2_view,R.id.day_3_view,R.id.day_4_view,R.id.day_5_view,R.id.day_6_view};
    private ImageView day_7_view;
    private ImageView day_1_view;
    private ImageView day_2_view;
    private ImageView day_3_view;
    private ImageView day_4_view;
    private ImageView day_5_view;
    private ImageView day_6_view;
    /**
     * Filled in initView from viewId, so slot i always pairs with dayArray[i].
     */
    private ImageView[] viewDay = new ImageView[7];
    /**
     * Working copy of the selection; onClick edits it and resultData returns it.
     */
    private boolean[] dayArray = new boolean[7];

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Only sets the result, so the caller must still finish. The timing set screen checks for the
     * 1015 code in onActivityResult, so the two must change together.
     */
    private void resultData() {
        Intent intentResult = new Intent();
        intentResult.putExtra("day",dayArray);
        SmartPulgTimingDayActivity.this.setResult(1015, intentResult);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // setResult runs before super.onKeyDown, whose default back handling finishes the
        // activity, so the result is in place when control returns to the caller.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            LogTools.info("device_add","SmartPulgTimingDayActivity---onKeyDown---KEYCODE_BACK");
            resultData();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Looks up the platform status_bar_height dimension by name and returns 0 if no resource id is
     * found, which gives a bar view of zero height.
     */
    public int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = SmartPulgTimingDayActivity.this;
        setContentView(R.layout.activity_dev_plug_timingdaynew);
        //change state bar color
        if(Build.VERSION.SDK_INT>=21) {
            Window window = this.getWindow();
            // From API 21 the window colors the status bar directly. On 19 and 20 a view of
            // status-bar height in the same color is added to the content root instead, and below
            // 19 nothing changes.
            window.setStatusBarColor(getResources().getColor(R.color.color_main_buttom_yellow));
        }else if(Build.VERSION.SDK_INT>=19){
            ViewGroup contentView = (ViewGroup) this.findViewById(android.R.id.content);
            View statusBarView = new View(this);
            //Status bar displacement implementation
            ViewGroup.LayoutParams stateBar=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(this));
            statusBarView.setBackgroundColor(getResources().getColor(R.color.color_main_buttom_yellow));
            contentView.addView(statusBarView, stateBar);
        }
        initView();
    }

    private void initView() {
        back = (RelativeLayout)findViewById(R.id.back);

        day_7_relative = (RelativeLayout)findViewById(R.id.plug_day_7_layout);
        day_1_relative = (RelativeLayout)findViewById(R.id.plug_day_1_layout);
        day_2_relative = (RelativeLayout)findViewById(R.id.plug_day_2_layout);
        day_3_relative = (RelativeLayout)findViewById(R.id.plug_day_3_layout);
        day_4_relative = (RelativeLayout)findViewById(R.id.plug_day_4_layout);
        day_5_relative = (RelativeLayout)findViewById(R.id.plug_day_5_layout);
        day_6_relative = (RelativeLayout)findViewById(R.id.plug_day_6_layout);

        day_7_relative.setOnClickListener(this);
        day_1_relative.setOnClickListener(this);
        day_2_relative.setOnClickListener(this);
        day_3_relative.setOnClickListener(this);
        day_4_relative.setOnClickListener(this);
        day_5_relative.setOnClickListener(this);
        day_6_relative.setOnClickListener(this);

        // Precondition: the starting intent must carry a "day" boolean array with at least seven
        // entries, because the loop reads indices 0 to 6.
        Bundle bundle = getIntent().getExtras();
        boolean[] dayData = bundle.getBooleanArray("day");

        for (int i=0; i<7; i++) {
            LogTools.info("device_add","SmartPulgTimingDayActivity---initView---dayData[i]="+dayData[i]);
            // Copies value by value, so toggles edit dayArray and not the array taken from the
            // extras.
            dayArray[i] = dayData[i];
            viewDay[i] = (ImageView)findViewById(viewId[i]);
            if (dayArray[i]) {
                viewDay[i].setVisibility(View.VISIBLE);
            } else {
                viewDay[i].setVisibility(View.GONE);
            }
        }

        // The back row returns the same result as the hardware back key and then finishes
        // explicitly.
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LogTools.info("device_add","SmartPulgTimingDayActivity---back---onClick");
                resultData();
                finish();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Each case flips one flag, showing its image when the flag becomes set and hiding it when
        // cleared. The day 7 row maps to index 0: tapping it while dayArray[0] is false makes it
        // true and shows day_7_view.
        switch(view.getId()) {
            case R.id.plug_day_1_layout:
                if (dayArray[1]) {
                    dayArray[1] = false;
                    viewDay[1].setVisibility(View.GONE);
                } else {
                    dayArray[1] = true;
                    viewDay[1].setVisibility(View.VISIBLE);
                }
                break;
            case R.id.plug_day_2_layout:
                if (dayArray[2]) {
                    dayArray[2] = false;
                    viewDay[2].setVisibility(View.GONE);
                } else {
                    dayArray[2] = true;
                    viewDay[2].setVisibility(View.VISIBLE);
                }
                break;
            case R.id.plug_day_3_layout:
                if (dayArray[3]) {
                    dayArray[3] = false;
                    viewDay[3].setVisibility(View.GONE);
                } else {
                    dayArray[3] = true;
                    viewDay[3].setVisibility(View.VISIBLE);
                }
                break;
            case R.id.plug_day_4_layout:
                if (dayArray[4]) {
                    dayArray[4] = false;
                    viewDay[4].setVisibility(View.GONE);
                } else {
                    dayArray[4] = true;
                    viewDay[4].setVisibility(View.VISIBLE);
                }
                break;
            case R.id.plug_day_5_layout:
                if (dayArray[5]) {
                    dayArray[5] = false;
                    viewDay[5].setVisibility(View.GONE);
                } else {
                    dayArray[5] = true;
                    viewDay[5].setVisibility(View.VISIBLE);
                }
                break;
            case R.id.plug_day_6_layout:
                if (dayArray[6]) {
                    dayArray[6] = false;
                    viewDay[6].setVisibility(View.GONE);
                } else {
                    dayArray[6] = true;
                    viewDay[6].setVisibility(View.VISIBLE);
                }
                break;
            case R.id.plug_day_7_layout:
                if (dayArray[0]) {
                    dayArray[0] = false;
                    viewDay[0].setVisibility(View.GONE);
                } else {
                    dayArray[0] = true;
                    viewDay[0].setVisibility(View.VISIBLE);
                }
                break;
            // Any other view id leaves the selection unchanged.
            default:
                break;
        }
    }

}
