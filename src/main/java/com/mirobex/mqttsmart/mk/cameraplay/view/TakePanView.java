/*
 * An in-layout panel version of the pan and tilt preset controls. show inflates the content and
 * adds it as a child, and dismiss removes it. Slot taps send a set or delete for presets 1 to 5.
 * In privacy mode, a long press on a slot with an image opens a confirmation dialog; once
 * confirmed, that slot becomes the watch position and is reported through setWatchPosition. On
 * each pass the adapter rebuilds the list of slots that have images, and at the last slot it may
 * fall back to slot 0 as the watch position after one second.
 */
package com.mirobex.mqttsmart.mk.cameraplay.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.able.ExitLoginCallBack;
import com.mirobex.mqttsmart.utilss.LogTools;
import com.mirobex.mqttsmart.widgets.common.ExitLoginDialog;

import java.util.ArrayList;

public class TakePanView extends RelativeLayout implements View.OnClickListener {

    private TakePanViewCallBack mCallBack;
    private Context ctxt;
    private GridView preserView;
    private FinePresetAdapter mFinePresetAdapter;
    /**
     * Switches delete mode, and is shown only when some slot has an image.
     */
    private View editBtn;
    /**
     * Its selected state holds the privacy on/off state.
     */
    private ImageView privacyIv;
    private boolean isVerticalCruise = false;
    private boolean isHorizontalCruise = false;
    private boolean isPrivacy = false;
    private boolean isEditAble = false;

    private boolean showDelete = false;
    /**
     * Zero-based watch slot; -1 is treated as having no valid position.
     */
    private int privatePosition = 0;
    /**
     * Holds the long-pressed slot while the confirmation dialog is open; it becomes
     * privatePosition only when the user confirms.
     */
    private int tempPrivatePosition = 0;
    /**
     * Zero-based positions whose preset has an image path, rebuilt by the adapter starting at
     * position 0.
     */
    private ArrayList<Integer> positionList = new ArrayList<>();

    private ExitLoginDialog mExitLoginDialog;

    /**
     * None of the constructors inflates anything; the content is built only in show.
     */
    public TakePanView(Context context) {
        super(context);
    }

    public TakePanView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TakePanView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * isEditAble here reflects the last adapter scan, so the edit button's first visibility can be
     * stale until the adapter reaches position 4 and sets it again.
     */
    View initView(Context context) {
        ctxt = context;
        LayoutInflater mInflater = LayoutInflater.from(context);
        View view = mInflater.inflate(R.layout.cameraplay_pan_presetview, null);
        editBtn = view.findViewById(R.id.edit_delete);
        if (isEditAble) {
            editBtn.setVisibility(View.VISIBLE);
        } else {
            editBtn.setVisibility(View.GONE);
        }
        editBtn.setOnClickListener(this);
        preserView = (GridView) view.findViewById(R.id.preset_view);
        mFinePresetAdapter = new FinePresetAdapter(context);
        preserView.setAdapter(mFinePresetAdapter);
        preserView.setNumColumns(5);
        preserView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mCallBack != null) {
                    if (showDelete) {
                        mCallBack.panDeletResetCruise(position + 1);
                    } else {
                        mCallBack.panSetResetCruise(position + 1);
                    }
                }
            }
        });

        // A new confirmation dialog is created each time the content is inflated.
        mExitLoginDialog = new ExitLoginDialog(getContext());
        mExitLoginDialog.setExitLoginCallback(new ExitLoginCallBack() {
            @Override
            public void exitLogin(int type, int position) {
                // Only type 2 commits the choice. For example, a long press on position 2 stores 2
                // and shows the dialog with 3; confirming sets privatePosition to 2, redraws, and
                // reports the zero-based 2.
                if (type == 2) {
                    privatePosition = tempPrivatePosition;
                    LogTools.info("play_camera", "c46 privacy set position is ：" + privatePosition);
                    notifyDataSetChanged();
                    if (mCallBack != null) {
                        mCallBack.setWatchPosition(privatePosition);
                    }
                }
            }
        });

        preserView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position,
                                           long id) {
                // Acts only in privacy mode and on slots that have an image. Returning true
                // consumes the long press either way.
                if (isPrivacy && positionList.contains(position)) {
                    tempPrivatePosition = position;
                    mExitLoginDialog.showDialog(11, position + 1);
                }
                return true;
            }
        });
        view.findViewById(R.id.cancel_btn).setOnClickListener(this);
        view.findViewById(R.id.vertical_frame).setOnClickListener(this);
        view.findViewById(R.id.horizontal_frame).setOnClickListener(this);
        view.findViewById(R.id.cruise_frame).setOnClickListener(this);
        view.findViewById(R.id.privacy_frame).setOnClickListener(this);
        privacyIv = (ImageView) view.findViewById(R.id.privacy_iv);
        // The privacy frame is hidden when isPrivacy was false at inflation.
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
        // With no callback, every button is ignored.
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
                    // Cancel removes the content, hides the panel, and tells the callback.
                    dismiss();
                    setVisibility(GONE);
                    mCallBack.cancelDismiss();
                    break;
                case R.id.privacy_frame:
                    // Flips the selected state and reports the new value as the privacy state.
                    privacyIv.setSelected(!privacyIv.isSelected());
                    mCallBack.privacy(privacyIv.isSelected());
                    break;
            }

        }
    }

    /**
     * Content added by the last show; dismiss removes it.
     */
    private View showView;

    /**
     * Stores position and mode before inflating so initView and the adapter see them. isPrivacy2
     * sets the starting privacy button state.
     */
    public void show(boolean isPrivacy, int position, boolean isPrivacy2) {
        privatePosition = position;
        this.isPrivacy = isPrivacy;
        LogTools.info("play_camera", "c46 privacy show position is ：" + privatePosition);
        showView = initView(getContext());
        addView(showView);
        setVisibility(View.VISIBLE);
        privacyIv.setSelected(isPrivacy2);
    }

    /**
     * Removes only the view added by the last show and leaves visibility unchanged; the cancel
     * path hides the panel separately.
     */
    public void dismiss() {
        if (showView != null) {
            removeView(showView);
        }
    }

    /**
     * Redraws and clears isEditAble; the adapter sets it again if any slot has an image path.
     */
    public void notifyDataSetChanged() {
        if (mFinePresetAdapter != null) {
            mFinePresetAdapter.notifyDataSetChanged();
        }
        isEditAble = false;
    }

    public void notifyDataSetChanged(int privatePosition) {
        this.privatePosition = privatePosition;
        LogTools.info("play_camera", "c46 privacy update position is ：" + privatePosition);
        notifyDataSetChanged();
    }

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

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            String path = null;

            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.v_preset_item, parent, false);
                holder.mImg = (ImageView) convertView
                        .findViewById(R.id.id_index_gallery_item_image);
                holder.ic_delete = (ImageView) convertView.findViewById(R.id.ic_delete);
                holder.ic_watch = (ImageView) convertView.findViewById(R.id.ic_watch);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Clears the watch icon first so a recycled cell does not keep it.
            holder.ic_watch.setVisibility(View.GONE);
            // Position 0 is treated as the start of a pass, so the list is cleared and then filled
            // with slots found from there.
            if (position == 0) {
                positionList.clear();
            }
            if (mCallBack != null) {
                path = mCallBack.getPresetBitmapFilePath(position + 1);
                if (path != null) {
                    positionList.add(position);
                    isEditAble = true;
                    if (isPrivacy && position == privatePosition) {
                        holder.ic_watch.setVisibility(View.VISIBLE);
                    }
                }
                holder.mImg.setImageBitmap(BitmapFactory.decodeFile(path));
            }
            // At the last slot, if slot 0 has an image and the watch position is -1 or an empty
            // slot, the fallback is scheduled. For example, with the list [0, 1, 3] and
            // privatePosition 2, the watch position becomes 0 after 1000 ms.
            if (position == 4) {
                if (positionList.contains(0)) {
                    // no valid watch position: fall back to the first preset
                    if (privatePosition == -1 || !positionList.contains(privatePosition)) {
                        // Runs on this view after a delay. The reset and report happen only when a
                        // callback is set, but the redraw happens regardless.
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mCallBack != null) {
                                    privatePosition = 0;
                                    mCallBack.setWatchPosition(privatePosition);
                                }
                                if (mFinePresetAdapter != null) {
                                    mFinePresetAdapter.notifyDataSetChanged();
                                }
                            }
                        }, 1000);
                    }
                    LogTools.info("play_camera", "c46 positionList privatePosition is ："
                            + positionList.contains(privatePosition));
                }
                // If no slot since the last reset had an image, delete mode is turned off and the
                // edit button is hidden.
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

            // The delete badge appears only in delete mode and on slots that have an image.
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
}
