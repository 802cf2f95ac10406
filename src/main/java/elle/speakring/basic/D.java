/*
 * Writes tagged log lines to standard output, prefixed I- for info and E- for errors.
 */
package elle.speakring.basic;

/**
 * 日志系统。
 */
public class D {
	
	public static void info(String clsName, String msg) {
		System.out.println("I-" + clsName + ":  " + msg);
	}
	
	public static void e(String clsName, String msg) {
		System.out.println("E-" + clsName + ":  "  + msg);
	}
}
