// Stands in for the BeeCloud payment SDK's result type (cn.beecloud.async.BCResult, not served).
package cn.beecloud.async;

public interface BCResult {
}
