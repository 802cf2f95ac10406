/*
 * Shows an alarm picture at full size from the file path in the "file" extra; tapping the picture
 * closes the page.
 */
package com.mirobex.mqttsmart.activity.tools;

import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.base.BaseActivity;

/**
 * An alarm picture full size: extra "file" is the picture's file.
 */
public class PicDetailsActivity extends BaseActivity {
    private ImageView ivPic;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_pic_details);
    }

    @Override
    public void initView() {
        ivPic = findViewById(R.id.iv_pic_details);
    }

    @Override
    public void initData() {
        String file = getIntent().getStringExtra("file");
        // Without the extra nothing is decoded. If decodeFile cannot read the file it returns
        // null, which leaves the view empty.
        if (file != null) ivPic.setImageBitmap(BitmapFactory.decodeFile(file));
    }

    @Override
    public void setListenner() {
        ivPic.setOnClickListener(v -> finish());
    }
}
