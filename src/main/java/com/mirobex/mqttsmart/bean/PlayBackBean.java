/*
 * A plain holder for one TF-card recording. did has only a setter, and size is an int, so its
 * range ends at Integer.MAX_VALUE bytes.
 */
package com.mirobex.mqttsmart.bean;

/**
 * One recording on a camera's TF card: the camera uid, the file name ("yyyyMMddHHmmss_<tip>.<ext>")
 * and its size in bytes.
 */
public class PlayBackBean {
	private String did;
	private String path;
	private int size;

	public void setDid(String did) {
		this.did = did;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}
}
