/*
 * Callback that receives a device record and a boolean flag for binding.
 */
package com.mirobex.mqttsmart.able;

import elle.home.database.OneDev;

public interface BindSmartNoApCallBack {
	public void bindSmart(OneDev oneDev, boolean flashBind);
}
