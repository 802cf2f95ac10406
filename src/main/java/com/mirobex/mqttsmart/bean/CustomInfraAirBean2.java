/*
 * Serializable wrapper around a list of CustomInfraAirBean items. Writing it succeeds only if the
 * list and each of its elements are serializable too.
 */
package com.mirobex.mqttsmart.bean;

import java.io.Serializable;
import java.util.List;

public class CustomInfraAirBean2 implements Serializable {
	/**
	 * A fixed ID keeps stored forms readable after recompiling, as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = -5049249853197329202L;
	private List<CustomInfraAirBean> mList;

	public List<CustomInfraAirBean> getmList() {
		return mList;
	}

	public void setmList(List<CustomInfraAirBean> mList) {
		this.mList = mList;
	}

}
