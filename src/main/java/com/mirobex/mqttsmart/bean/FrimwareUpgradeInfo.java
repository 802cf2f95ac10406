package com.mirobex.mqttsmart.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Passed between components as a Parcelable. Fields are written and read in one fixed order.
 */
public class FrimwareUpgradeInfo implements Parcelable{
	private String did;
	private String localVer;
	private String serverVer;
	private String downServer;
	private String filePath;
	private String name;
	/**
	 * statu is the only int; every other field is a nullable String.
	 */
	private int statu;
	private String user;
	private String pwd;
	/**
	 * @return the pwd
	 */
	public String getPwd() {
		return pwd;
	}
	/**
	 * @param pwd the pwd to set
	 */
	public void setPwd(String pwd) {
		this.pwd = pwd;
	}
	/**
	 * @return the user
	 */
	public String getUser() {
		return user;
	}
	/**
	 * @param user the user to set
	 */
	public void setUser(String user) {
		this.user = user;
	}
	/**
	 * @return the statu
	 */
	public int getStatu() {
		return statu;
	}
	/**
	 * @param statu the statu to set
	 */
	public void setStatu(int statu) {
		this.statu = statu;
	}
	
	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}
	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * @return the did
	 */
	public String getDid() {
		return did;
	}
	/**
	 * @param did the did to set
	 */
	public void setDid(String did) {
		this.did = did;
	}
	/**
	 * @return the localVer
	 */
	public String getLocalVer() {
		return localVer;
	}
	/**
	 * @param localVer the localVer to set
	 */
	public void setLocalVer(String localVer) {
		this.localVer = localVer;
	}
	/**
	 * @return the serverVer
	 */
	public String getServerVer() {
		return serverVer;
	}
	/**
	 * @param serverVer the serverVer to set
	 */
	public void setServerVer(String serverVer) {
		this.serverVer = serverVer;
	}
	/**
	 * @return the downServer
	 */
	public String getDownServer() {
		return downServer;
	}
	/**
	 * @param downServer the downServer to set
	 */
	public void setDownServer(String downServer) {
		this.downServer = downServer;
	}
	
	public String getFilePath() {
		return filePath;
	}
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	
	@Override
	public String toString() {
		// The output includes user and pwd as plain text.
		return "FrimwareUpgradeInfo [did=" + did + ", localVer=" + localVer
				+ ", serverVer=" + serverVer + ", downServer=" + downServer
				+ ", filePath=" + filePath + ", name=" + name + ", statu="
				+ statu + ", user=" + user + ", pwd=" + pwd + "]";
	}
	@Override
	public int describeContents() {
		// 0 because no file descriptors are written.
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order is did, localVer, serverVer, downServer, filePath, name, statu, user, pwd.
		// createFromParcel must read in exactly this order, and any new field must be added at the
		// same position in both methods.
		dest.writeString(did);
		dest.writeString(localVer);
		dest.writeString(serverVer);
		dest.writeString(downServer);
		dest.writeString(filePath);
		dest.writeString(name);
		dest.writeInt(statu);
		dest.writeString(user);
		dest.writeString(pwd);
		
	}
	
	/**
	 * Android finds the creator by this exact public static final field name.
	 */
	public static final Parcelable.Creator<FrimwareUpgradeInfo> CREATOR = new Parcelable.Creator<FrimwareUpgradeInfo>() {  
        @Override
        public FrimwareUpgradeInfo createFromParcel(Parcel in) {  
        	// Reads in the same order writeToParcel writes; a mismatch shifts every later field.
        	FrimwareUpgradeInfo mProgram = new FrimwareUpgradeInfo();  
        	mProgram.did = in.readString();
        	mProgram.localVer = in.readString();
        	mProgram.serverVer = in.readString();
        	mProgram.downServer = in.readString();
        	mProgram.filePath = in.readString();
        	mProgram.name = in.readString();
        	mProgram.statu = in.readInt();
        	mProgram.user = in.readString();
        	mProgram.pwd = in.readString();
            return mProgram;  
        }  
        @Override
        public FrimwareUpgradeInfo[] newArray(int size) {  
            return new FrimwareUpgradeInfo[size];  
        }  
    };  
	

}
