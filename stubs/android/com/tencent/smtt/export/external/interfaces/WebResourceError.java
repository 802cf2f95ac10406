// Stand-in for the Tencent X5 browser SDK's WebResourceError (com.tencent.smtt.export.external.interfaces): a load failure.
package com.tencent.smtt.export.external.interfaces;

public interface WebResourceError {
}
