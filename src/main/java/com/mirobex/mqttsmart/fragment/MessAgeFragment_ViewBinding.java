/*
 * Connects MessAgeFragment to its layout. The constructor looks up each required view by id,
 * stores it in the fragment's fields and routes clicks on both tab views to onViewClicked; unbind
 * reverses all of this. Click listeners are debounced, so a quick repeat tap is dropped.
 */
package com.mirobex.mqttsmart.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mirobex.mqttsmart.R;

public class MessAgeFragment_ViewBinding<T extends MessAgeFragment> implements Unbinder {
    protected T target;

    /**
     * Kept so unbind can remove the click listeners after the fragment's fields have been cleared.
     */
    private View alarmMsgView;
    private View consultationView;

    @UiThread
    public MessAgeFragment_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws with this description when the id is absent from the inflated
        // layout, so layout and fields must stay in step.
        view = Utils.findRequiredView(source, R.id.tv_alarmmsg, "field 'tvAlarmmsg' and method 'onViewClicked'");
        target.tvAlarmmsg = Utils.castView(view, R.id.tv_alarmmsg, "field 'tvAlarmmsg'", TextView.class);
        alarmMsgView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_consultation, "field 'tvConsultation' and method 'onViewClicked'");
        target.tvConsultation = Utils.castView(view, R.id.tv_consultation, "field 'tvConsultation'", TextView.class);
        consultationView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.rlContent = Utils.findRequiredViewAsType(source, R.id.rl_content, "field 'rlContent'", RelativeLayout.class);
        target.llAll = Utils.findRequiredViewAsType(source, R.id.ll_all, "field 'llAll'", LinearLayout.class);
        // Bound as a plain View, so any view type with this id works.
        target.noNetLayout = Utils.findRequiredView(source, R.id.no_net_tip, "field 'noNetLayout'");
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind call fails here because target was set to null at the end of the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.tvAlarmmsg = null;
        target.tvConsultation = null;
        target.rlContent = null;
        target.llAll = null;
        target.noNetLayout = null;

        alarmMsgView.setOnClickListener(null);
        alarmMsgView = null;
        consultationView.setOnClickListener(null);
        consultationView = null;

        this.target = null;
    }
}
