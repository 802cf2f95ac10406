/*
 * A full-screen popup with a transparent background that lets the user drive a camera's pan and
 * tilt controls and pick among five preset slots, shown in a five-column grid. Button taps and
 * slot taps are passed to a TakePanViewCallBack, which also supplies each slot's preview image
 * path. Toward the callback, slots are numbered 1 to 5, while grid positions run 0 to 4. The
 * content is inflated in the constructor and again on each showAtLocation call, so the privacy
 * flags stored there take effect in the new layout. A long press switches delete mode, which
 * changes what a slot tap does, and dismissing the popup clears it.
 */
package com.mirobex.mqttsmart.mk.cameraplay.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mirobex.mqttsmart.R;

public class TakePanDialog extends PopupWindow implements View.OnClickListener {

    /**
     * Can be null; every handler checks it first, so without a callback the popup shows but
     * forwards nothing.
     */
    private TakePanViewCallBack mCallBack;
    private Context ctxt;
    private GridView preserView;
    private FinePresetAdapter mFinePresetAdapter;
    private View editBtn;
    /**
     * Local on/off states for vertical and horizontal cruise. They start off, and each tap flips
     * the state and sends the new value.
     */
    private boolean isVerticalCruise = false;
    private boolean isHorizontalCruise = false;
    /**
     * Decides whether the privacy button is shown and whether the watch icon may appear. It is
     * still false while the constructor inflates, so the privacy frame starts hidden until
     * showAtLocation rebuilds the view.
     */
    private boolean isPrivacy = false;
    /**
     * While true, the preset grid is hidden.
     */
    private boolean isSHowPrivacy = false;
    /**
     * Set true by getView when any slot has an image path, and reset to false by
     * notifyDataSetChanged before each redraw.
     */
    private boolean isEditAble = false;

    /**
     * While true, a slot tap asks the callback to delete the preset, and slots that have an image
     * show the delete badge.
     */
    private boolean showDelete = false;
    /**
     * Zero-based grid position that gets the watch icon in privacy mode.
     */
    private int privatePosition = 0;

    public TakePanDialog(Context context) {
        super();
        setContentView(initView(context));
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);// 可获得焦点
        setOutsideTouchable(false);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        update();
        // Leaving the popup always ends delete mode, so the next show starts with normal slot
        // taps.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                showDelete = false;
            }
        });
        setAnimationStyle(R.style.AnimationPreview);
    }

    /**
     * The callback is assigned after the context-only constructor has inflated the layout.
     * Listeners read mCallBack only when they fire, so the late assignment still takes effect.
     */
    public TakePanDialog(Context context, TakePanViewCallBack callBack) {
        this(context);
        mCallBack = callBack;
    }

    /**
     * Returns a new layout on each call and replaces preserView and the adapter. Stores the
     * context so showAtLocation can rebuild the view and getindex can load the slot labels.
     */
    View initView(Context context) {
        ctxt = context;
        LayoutInflater mInflater = LayoutInflater.from(context);
        View view = mInflater.inflate(R.layout.cameraplay_pan_presetview_land, null);

        preserView = (GridView) view.findViewById(R.id.preset_view);
        mFinePresetAdapter = new FinePresetAdapter(context);
        preserView.setAdapter(mFinePresetAdapter);
        preserView.setNumColumns(5);
        preserView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mCallBack != null) {
                    if (showDelete) {
                        // Grid positions are zero-based but callback indexes start at 1: tapping
                        // the third slot (position 2) sends 3.
                        mCallBack.panDeletResetCruise(position + 1);
                    } else {
                        mCallBack.panSetResetCruise(position + 1);
                    }
                }
            }
        });
        preserView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // A long press on any slot flips delete mode and redraws; the redraw also resets
                // isEditAble for the new scan.
                showDelete = !showDelete;
                notifyDataSetChanged();
                return true;
            }
        });
        view.findViewById(R.id.cancel_btn).setOnClickListener(this);
        view.findViewById(R.id.vertical_frame).setOnClickListener(this);
        view.findViewById(R.id.horizontal_frame).setOnClickListener(this);
        view.findViewById(R.id.cruise_frame).setOnClickListener(this);
        view.findViewById(R.id.privacy_frame).setOnClickListener(this);
        // Reads isPrivacy as it stands at inflation time.
        if (!isPrivacy) {
            view.findViewById(R.id.privacy_frame).setVisibility(View.GONE);
        }
        return view;
    }

    public void setmTakePanDialogCallBackCallBackCallBack(TakePanViewCallBack callBack) {
        mCallBack = callBack;
    }

    @Override
    public void onClick(View v) {
        // With no callback, all buttons are ignored, including cancel.
        if (mCallBack != null) {
            switch (v.getId()) {
                case R.id.vertical_frame:
                    isVerticalCruise = !isVerticalCruise;
                    mCallBack.panVerticalCruise(isVerticalCruise);
                    break;
                case R.id.horizontal_frame:
                    isHorizontalCruise = !isHorizontalCruise;
                    mCallBack.panHorizontalCruise(isHorizontalCruise);
                    break;
                case R.id.cruise_frame:
                    mCallBack.panRresetCruise(true);
                    break;
                case R.id.edit_delete:
                    showDelete = !showDelete;
                    mFinePresetAdapter.notifyDataSetChanged();
                    break;
                case R.id.cancel_btn:
                    dismiss();
                    break;
                case R.id.privacy_frame:
                    // Flips the privacy state, reports the new value, and hides the grid while
                    // privacy is on.
                    isSHowPrivacy = !isSHowPrivacy;
                    mCallBack.privacy(isSHowPrivacy);
                    preserView.setVisibility(isSHowPrivacy ? View.GONE : View.VISIBLE);
                    break;
            }

        }
    }

    /**
     * Stores the flags before rebuilding the content so the privacy frame follows isPrivacy. It
     * then shows the popup anchored to the bottom of parent with no offset; when isShow is true
     * the grid starts hidden.
     */
    public void showAtLocation(boolean isPrivacy, View parent, int position, boolean isShow) {
        privatePosition = position;
        this.isPrivacy = isPrivacy;
        this.isSHowPrivacy = isShow;
        setContentView(initView(ctxt));

        update();
        preserView.setVisibility(isSHowPrivacy ? View.GONE : View.VISIBLE);
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Redraws the grid and clears isEditAble; getView sets it again if any slot has an image path.
     */
    public void notifyDataSetChanged() {
        if (mFinePresetAdapter != null) {
            mFinePresetAdapter.notifyDataSetChanged();
        }
        isEditAble = false;
    }

    /**
     * Moves the watch icon to the given zero-based slot, then redraws.
     */
    public void notifyDataSetChanged(int privatePosition) {
        this.privatePosition = privatePosition;
        notifyDataSetChanged();
    }

    /**
     * Always reports five slots, and both the item and the id are the position itself.
     */
    public class FinePresetAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private Context mContext;

        public FinePresetAdapter(Context context) {
            this.mContext = context;
            this.mInflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            return 5;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses recycled cells through ViewHolder. The index label is set only when a cell is
         * inflated.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            String path = null;

            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.cameraplay_pan_iten_land, parent, false);
                TextView index_tv = (TextView) convertView.findViewById(R.id.index_tv);
                index_tv.setText(getindex(position));
                holder.mImg = (ImageView) convertView
                        .findViewById(R.id.id_index_gallery_item_image);
                holder.ic_delete = (ImageView) convertView.findViewById(R.id.ic_delete);
                holder.ic_watch = (ImageView) convertView.findViewById(R.id.ic_watch);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Clears the watch icon first so a recycled cell does not keep it from an earlier
            // slot.
            holder.ic_watch.setVisibility(View.GONE);

            if (mCallBack != null) {
                // A null path means the slot is empty: that slot gets no watch icon and no delete
                // badge. The image view receives whatever decodeFile returns for the path.
                path = mCallBack.getPresetBitmapFilePath(position + 1);
                if (path != null) {
                    isEditAble = true;
                    if (isPrivacy && position == privatePosition) {
                        holder.ic_watch.setVisibility(View.VISIBLE);
                    }
                }
                holder.mImg.setImageBitmap(BitmapFactory.decodeFile(path));
            }
            // When the fifth slot is drawn, isEditAble covers the slots drawn since the last
            // reset. If none had an image, delete mode is switched off and the edit button is
            // hidden.
            if (position == 4) {
                if (!isEditAble) {
                    showDelete = false;
                    if (editBtn != null) {
                        editBtn.setVisibility(View.INVISIBLE);
                    }
                } else {
                    if (editBtn != null) {
                        editBtn.setVisibility(View.VISIBLE);
                    }
                }
            }

            // The delete badge appears only in delete mode and only on slots that have an image.
            if (showDelete && path != null) {
                holder.ic_delete.setVisibility(View.VISIBLE);
            } else {

                holder.ic_delete.setVisibility(View.GONE);
            }

            return convertView;
        }

        private class ViewHolder {
            ImageView ic_delete;
            ImageView mImg;
            ImageView ic_watch;
        }
    }

    /**
     * Maps positions 0 to 4 to the string resources get1 to get5; any other position returns an
     * empty string.
     */
    private String getindex(int position) {
        String string = "";
        switch (position) {
            case 0:
                string = ctxt.getResources().getString(R.string.get1);
                break;
            case 1:
                string = ctxt.getResources().getString(R.string.get2);
                break;
            case 2:
                string = ctxt.getResources().getString(R.string.get3);
                break;
            case 3:
                string = ctxt.getResources().getString(R.string.get4);
                break;
            case 4:
                string = ctxt.getResources().getString(R.string.get5);
                break;
            default:
                break;
        }
        return string;

    }

}
