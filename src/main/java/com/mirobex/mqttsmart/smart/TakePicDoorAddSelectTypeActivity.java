/*
 * Lets the user pick one of up to three doorbell variants within the family given by the door_type
 * extra, then opens the matching add flow. onCreate sets the icons, labels and default choice for
 * the D1 or C95 family. The type1 to type3 clicks change which icon shows as selected and record
 * selectType. Next combines doorType and selectType to build the intent, and does nothing for any
 * other family.
 */
package com.mirobex.mqttsmart.smart;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirobex.mqttsmart.GlobalActivity;
import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.activity.AAddNetCameraActivity;
import com.mirobex.mqttsmart.mk.addvideodoor.AddVideoDoorTip;

public class TakePicDoorAddSelectTypeActivity extends GlobalActivity
		implements View.OnClickListener {

	/**
	 * Extra key shared with TSelectWiFiActivity, which reads typeAp under it; this screen never
	 * puts it.
	 */
	public static String DOORTYPE = "type";

	/**
	 * Holds the chosen variant: D1, D2 or D3 in the D1 family, and C95, DB1 or DB2 in the C95
	 * family.
	 */
	private String selectType = "D1";
	private String doorType = "D1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_add_takepic_typel);
		findViewById(R.id.next_btn).setOnClickListener(this);
		findViewById(R.id.aatd_back_ib).setOnClickListener(this);

		findViewById(R.id.type1).setOnClickListener(this);
		findViewById(R.id.type2).setOnClickListener(this);
		findViewById(R.id.type3).setOnClickListener(this);

		// Only D1 and C95 are handled below. Any other value leaves the default labels and
		// selectType at D1.
		doorType = getIntent().getStringExtra("door_type");
		if (doorType.equals("D1")) {
			// Hidden here, then made visible again by the branch below.
			findViewById(R.id.aatd_show_linear2).setVisibility(View.GONE);
			((ImageView) findViewById(R.id.type1_icon))
					.setImageResource(R.drawable.add_picdoor_type1_select);
			((ImageView) findViewById(R.id.type2_icon))
					.setImageResource(R.drawable.add_picdoor_type2);

			// The two fixed strings are equal ignoring case, so this branch runs: it sets the
			// genius labels and shows the third option.
			if ("MQTT".equalsIgnoreCase("genius")
					|| "MQTT".equalsIgnoreCase("mqtt")) {
				((TextView) findViewById(R.id.type1_tv))
						.setText(R.string.door_genius_type1);
				((TextView) findViewById(R.id.type2_tv))
						.setText(R.string.door_genius_type2);
				findViewById(R.id.aatd_show_linear2).setVisibility(View.VISIBLE);
				((ImageView) findViewById(R.id.type3_icon))
						.setImageResource(R.drawable.add_picdoor_type2);
				((TextView) findViewById(R.id.type3_tv))
						.setText(R.string.door_genius_type3);
			}else{
				((TextView) findViewById(R.id.type1_tv))
						.setText(R.string.door_type1);
				((TextView) findViewById(R.id.type2_tv))
						.setText(R.string.door_type2);
			}


			selectType = "D1";
		} else if (doorType.equals("C95")) {
			((ImageView) findViewById(R.id.type1_icon))
					.setImageResource(R.drawable.door_video_c95_1);
			((ImageView) findViewById(R.id.type2_icon))
					.setImageResource(R.drawable.door_video_db1);
			if ("MQTT".equalsIgnoreCase("genius")
					|| "MQTT".equalsIgnoreCase("mqtt")) {
				((TextView) findViewById(R.id.type1_tv))
						.setText(R.string.door_video_genius_type1);
				((TextView) findViewById(R.id.type2_tv))
						.setText(R.string.door_video_genius_type2);
				findViewById(R.id.aatd_show_linear2).setVisibility(View.VISIBLE);
				((ImageView) findViewById(R.id.type3_icon))
						.setImageResource(R.drawable.icon_m8_grid);
				// Also true for the same reason, so the third option is labelled with
				// door_video_genius_type4.
				if ("MQTT".equalsIgnoreCase("mqtt")) {
					((TextView) findViewById(R.id.type3_tv))
							.setText(R.string.door_video_genius_type4);
				} else {
					((TextView) findViewById(R.id.type3_tv))
							.setText(R.string.door_video_genius_type3);
				}
			}else{
				findViewById(R.id.aatd_show_linear2).setVisibility(View.GONE);
				((TextView) findViewById(R.id.type1_tv))
						.setText(R.string.door_video_type1);
				((TextView) findViewById(R.id.type2_tv))
						.setText(R.string.door_video_type2);
			}
			selectType = "C95";
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.aatd_back_ib:
			finish();
			break;
		case R.id.next_btn: {
			Intent intent = null;
			// C95 opens AAddNetCameraActivity with camera type 1. DB1 and DB2 open
			// AddVideoDoorTip, and only DB2 gets an extra, which is Q8 because the second
			// comparison matches.
			if (doorType.equals("C95")) {
				if (selectType.equals("C95")) {
					intent = new Intent(this, AAddNetCameraActivity.class);
					intent.putExtra("camera_type", 1);
				} else {
					intent = new Intent(this, AddVideoDoorTip.class);
					if (selectType.equals("DB2")){
						if ("MQTT".equalsIgnoreCase("genius")){
							intent.putExtra("V3",true);
						}else if ("MQTT".equalsIgnoreCase("mqtt")){
							intent.putExtra("Q8",true);
						}else {
							intent.putExtra("V3",true);
						}
					}
				}
			} else if (doorType.equals("D1")) {
				// The D1 family forwards the chosen D1, D2 or D3 as door_type.
				intent = new Intent(this, TAddTakePicDoorBellActivity.class);
				intent.putExtra("door_type", selectType);
			}
			// The intent is null only when doorType is neither C95 nor D1.
			if (intent != null) {
				startActivity(intent);
			}
		}
			break;
		case R.id.type1: {

			// Each type click sets all three icons so that only the clicked one shows a selected
			// drawable. In the C95 family the selected first icon is door_video_c95_1.
			if (doorType.equals("C95")) {
				((ImageView) findViewById(R.id.type1_icon))
						.setImageResource(R.drawable.door_video_c95_1);
				((ImageView) findViewById(R.id.type2_icon))
						.setImageResource(R.drawable.door_video_db1);
				((ImageView) findViewById(R.id.type3_icon))
						.setImageResource(R.drawable.icon_m8_grid);
				selectType = "C95";
			} else if (doorType.equals("D1")) {
				((ImageView) findViewById(R.id.type1_icon))
						.setImageResource(R.drawable.add_picdoor_type1_select);
				((ImageView) findViewById(R.id.type2_icon))
						.setImageResource(R.drawable.add_picdoor_type2);
				((ImageView) findViewById(R.id.type3_icon))
						.setImageResource(R.drawable.add_picdoor_type2);

				selectType = "D1";
			}
		}
			break;
		case R.id.type2: {
			if (doorType.equals("C95")) {
				((ImageView) findViewById(R.id.type1_icon))
						.setImageResource(R.drawable.door_video_c95);
				((ImageView) findViewById(R.id.type2_icon))
						.setImageResource(R.drawable.door_video_db1_1);
				((ImageView) findViewById(R.id.type3_icon))
						.setImageResource(R.drawable.icon_m8_grid);
				// The second option in the C95 family is DB1, which next sends to AddVideoDoorTip
				// with no extra.
				selectType = "DB1";
			} else if (doorType.equals("D1")) {
				((ImageView) findViewById(R.id.type1_icon))
						.setImageResource(R.drawable.add_picdoor_type1);
				((ImageView) findViewById(R.id.type2_icon))
						.setImageResource(R.drawable.add_picdoor_type2_select);
				((ImageView) findViewById(R.id.type3_icon))
						.setImageResource(R.drawable.add_picdoor_type2);

				selectType = "D2";
			}

		}
			break;
		case R.id.type3: {
			if (doorType.equals("C95")) {
				((ImageView) findViewById(R.id.type1_icon))
						.setImageResource(R.drawable.door_video_c95);
				((ImageView) findViewById(R.id.type2_icon))
						.setImageResource(R.drawable.door_video_db1);
				((ImageView) findViewById(R.id.type3_icon))
						.setImageResource(R.drawable.icon_m8_blue);
				// DB2 is the only choice that adds the Q8 or V3 extra on next.
				selectType = "DB2";
			} else if (doorType.equals("D1")) {
				((ImageView) findViewById(R.id.type1_icon))
						.setImageResource(R.drawable.add_picdoor_type1);
				((ImageView) findViewById(R.id.type2_icon))
						.setImageResource(R.drawable.add_picdoor_type2);
				((ImageView) findViewById(R.id.type3_icon))
						.setImageResource(R.drawable.add_picdoor_type2_select);
				selectType = "D3";
			}
		}
			break;

		}
	}
}
