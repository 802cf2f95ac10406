/*
 * Parses and builds control-protocol frames made of a seven-byte header (version, command and
 * control ID) followed by an optional payload. unpackData fills the public fields from a received
 * buffer, and packData writes a new frame to outdata; each records the peer address and port.
 */
package elle.speakring.basic;

import java.net.InetAddress;

public class SpeakRingControlFrame {
	public final static byte CmdVoiceFromDev = (byte)0x01;
	public final static byte CmdVoiceFromPhone = (byte)0x02;
	public final static byte CmdVoiceToDev = (byte)0x03;
	public final static byte CmdVoiceToPhone = (byte)0x04;
	public final static byte CmdDevReg = (byte)0x05;
	public final static byte CmdDevRegOk = (byte)0x06;
	public final static byte CmdDevRegRefuse = (byte)0x07;
	public final static byte CmdPhoneReg = (byte)0x08;
	public final static byte CmdPhoneRegOk = (byte)0x09;
	public final static byte CmdPhoneRegRefuse = (byte)0x0A;
	public final static byte CmdDevHeart = (byte)0x0B;
	public final static byte CmdPhoneHeart = (byte)0x0C;
	
	public int controlID;
	
	public byte cmd;
	
	public byte crc;
	
	public byte ver;
	
	public byte[] xdata;
	
	public InetAddress ip;
	
	public int port;
	
	public final static int BasicLen = 7;
	
	byte[] data;
	
	public byte[] outdata;
	
	public SpeakRingControlFrame() {
		controlID = 0;
		cmd = 0;
		crc = 0;
		ver = 0;
		xdata = null;
		data = null;
		outdata = null;
		port = 0;
	}
	
	/**
	 * Returns 0 and leaves all fields unchanged when the buffer or address is null or len is below
	 * the header size; otherwise it returns len. Byte 0 is not read, byte 1 becomes ver, byte 2
	 * becomes cmd, and bytes 3 to 6 give the control ID.
	 */
	public int unpackData(byte[] indata, int len, InetAddress ip, int port) {
		if (indata == null || ip == null) {
			return 0;
		}
		if (len < BasicLen) {
			return 0;
		}
		this.ip = ip;
		this.port = port;
		ver = indata[1];
		cmd = indata[2];
		this.controlID = fourByteToInt(indata[3], indata[4], indata[5], indata[6]);
		this.data = new byte[len];
		System.arraycopy(indata, 0, data, 0, len);
		// The payload is everything after the header, so a len of 7 gives an empty xdata.
		xdata = new byte[len - BasicLen];
		System.arraycopy(indata, BasicLen, xdata, 0, xdata.length);
		return len;
	}
	
	public void packData(byte cmd, int controlID, InetAddress ip, int port, byte[] value) {
		this.ip = ip;
		this.port = port;
		if(value == null) {
			outdata = new byte[BasicLen];
		}else {
			outdata = new byte[value.length + BasicLen];
			System.arraycopy(value, 0, outdata, BasicLen, value.length);
		}
		// Header bytes 0 and 1 get fixed values, and the payload has already been copied in after
		// byte 6.
		outdata[0] = (byte)0x01;
		outdata[1] = (byte)0x02;
		outdata[2] = cmd;
		byte[] cid = DataExchange.intToFourByte(controlID);
		System.arraycopy(cid, 0, outdata, 3, 4);
	}
	
    public int fourByteToInt(byte b1, byte b2, byte b3, byte b4){
    	// Big-endian, so the bytes 0x00, 0x00, 0x01, 0x02 give 258.
    	return (((b1 & 0XFF) << 8 | (b2 & 0XFF)) << 8 | (b3 & 0XFF)) << 8 | (b4 & 0XFF);
    }
}
