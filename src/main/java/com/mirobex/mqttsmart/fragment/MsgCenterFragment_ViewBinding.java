/*
 * Connects MsgCenterFragment to its layout. The constructor finds each required view by id, casts
 * it to the expected type and assigns it to the fragment's field. It also wires the three recently
 * tab views to the fragment's onViewClicked through debounced listeners. unbind is meant to be
 * called once: afterwards every bound field is null and the three listeners are removed, and a
 * second call throws. Construction is marked @UiThread, so it belongs on the main thread.
 */
package com.mirobex.mqttsmart.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.widgets.LoadMoreListView;

import pl.droidsonroids.gif.GifImageView;

public class MsgCenterFragment_ViewBinding<T extends MsgCenterFragment> implements Unbinder {
    protected T target;

    /**
     * These hold the three clickable tab views so unbind can detach their listeners without
     * reading the fragment's fields, which it nulls first.
     */
    private View recentlyView1;
    private View recentlyView2;
    private View recentlyView3;

    @UiThread
    public MsgCenterFragment_ViewBinding(final T target, View source) {
        this.target = target;

        // Each lookup throws an exception naming the field if the id is missing or the view has
        // another type, so a layout change fails at bind time instead of later on first use.
        target.rlNodata = Utils.findRequiredViewAsType(source, R.id.rl_nodata, "field 'rlNodata'", RelativeLayout.class);
        target.gifLoad = Utils.findRequiredViewAsType(source, R.id.gif_load, "field 'gifLoad'", GifImageView.class);
        target.pbProgrssbar = Utils.findRequiredViewAsType(source, R.id.pb_progrssbar, "field 'pbProgrssbar'", ProgressBar.class);
        target.tvLoadProgress = Utils.findRequiredViewAsType(source, R.id.tv_load_progress, "field 'tvLoadProgress'", TextView.class);
        target.headView = Utils.findRequiredViewAsType(source, R.id.head_view, "field 'headView'", LinearLayout.class);
        target.alarmEmpty = Utils.findRequiredViewAsType(source, R.id.alarm_empty, "field 'alarmEmpty'", RelativeLayout.class);
        // The same steps repeat for each tab: find the view, cast it into the field, keep it here,
        // then attach the shared click handler.
        View view;
        view = Utils.findRequiredView(source, R.id.tv_recently_1, "field 'tvRecently1' and method 'onViewClicked'");
        target.tvRecently1 = Utils.castView(view, R.id.tv_recently_1, "field 'tvRecently1'", TextView.class);
        recentlyView1 = view;
        // All three tabs call the same onViewClicked, so the fragment must tell them apart by the
        // clicked view's id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Each tab text is followed by its LoadMoreListView and its LinearLayout, numbered 1 to 3
        // to match the tab.
        target.elvListview1 = Utils.findRequiredViewAsType(source, R.id.elv_listview_1, "field 'elvListview1'", LoadMoreListView.class);
        target.llRecently1 = Utils.findRequiredViewAsType(source, R.id.ll_recently_1, "field 'llRecently1'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.tv_recently_2, "field 'tvRecently2' and method 'onViewClicked'");
        target.tvRecently2 = Utils.castView(view, R.id.tv_recently_2, "field 'tvRecently2'", TextView.class);
        recentlyView2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.elvListview2 = Utils.findRequiredViewAsType(source, R.id.elv_listview_2, "field 'elvListview2'", LoadMoreListView.class);
        target.llRecently2 = Utils.findRequiredViewAsType(source, R.id.ll_recently_2, "field 'llRecently2'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.tv_recently_3, "field 'tvRecently3' and method 'onViewClicked'");
        target.tvRecently3 = Utils.castView(view, R.id.tv_recently_3, "field 'tvRecently3'", TextView.class);
        recentlyView3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.elvListview3 = Utils.findRequiredViewAsType(source, R.id.elv_listview_3, "field 'elvListview3'", LoadMoreListView.class);
        target.llRecently3 = Utils.findRequiredViewAsType(source, R.id.ll_recently_3, "field 'llRecently3'", LinearLayout.class);
        target.llListContent = Utils.findRequiredViewAsType(source, R.id.ll_list_content, "field 'llListContent'", LinearLayout.class);
        target.llAll = Utils.findRequiredViewAsType(source, R.id.ll_all, "field 'llAll'", LinearLayout.class);
        // Bound as a SwipeRefreshLayout; a different widget type under this id fails the cast
        // here.
        target.srl = Utils.findRequiredViewAsType(source, R.id.srl, "field 'srl'", SwipeRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Guard against a repeat call; target is set to null at the end of this method.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Fields are cleared first, so the fragment drops every view reference, even though this
        // binding keeps the three tab views until the lines below.
        target.rlNodata = null;
        target.gifLoad = null;
        target.pbProgrssbar = null;
        target.tvLoadProgress = null;
        target.headView = null;
        target.alarmEmpty = null;
        target.tvRecently1 = null;
        target.elvListview1 = null;
        target.llRecently1 = null;
        target.tvRecently2 = null;
        target.elvListview2 = null;
        target.llRecently2 = null;
        target.tvRecently3 = null;
        target.elvListview3 = null;
        target.llRecently3 = null;
        target.llListContent = null;
        target.llAll = null;
        target.srl = null;

        // Removing each listener drops the anonymous listener's reference to the fragment held
        // through the final target.
        recentlyView1.setOnClickListener(null);
        recentlyView1 = null;
        recentlyView2.setOnClickListener(null);
        recentlyView2 = null;
        recentlyView3.setOnClickListener(null);
        recentlyView3 = null;

        this.target = null;
    }
}
