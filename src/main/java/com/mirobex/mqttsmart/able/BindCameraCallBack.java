package com.mirobex.mqttsmart.able;

/**
 * 绑定设备界面绑定摄像机回调
 * 
 */
public interface BindCameraCallBack {
	/**
	 * 进行绑定
	 * @param cameraType 摄像头类型
	 * @param cameraName 摄像头名称
	 * @param cameraID 摄像头UID
	 * @param cameraOption 摄像头选项
	 * @param cameraPwd 摄像头密码
	 * @param smartType 智能设备类型
	 */
	public void bindCamera(int cameraType, String cameraName, String cameraID, int cameraOption, String cameraPwd, int smartType);
}
