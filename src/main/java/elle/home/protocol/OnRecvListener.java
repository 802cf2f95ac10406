/*
 * A class with an empty default method, so callers override only OnRecvData.
 */
package elle.home.protocol;

/** Receives the reply to a packet, or null when the device did not answer in time. Called on the service's thread. */
public class OnRecvListener {

    public void OnRecvData(PacketCheck packet) {
    }
}
