// Stands in for the BeeCloud payment SDK's result callback (cn.beecloud.async.BCCallback, not served).
package cn.beecloud.async;

public interface BCCallback {
    void done(BCResult result);
}
