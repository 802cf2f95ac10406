// Stand-in for the Tencent X5 browser SDK's WebResourceRequest (com.tencent.smtt.export.external.interfaces): a loaded resource.
package com.tencent.smtt.export.external.interfaces;

public interface WebResourceRequest {
}
