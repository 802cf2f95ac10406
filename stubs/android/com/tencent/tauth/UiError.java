// Stand-in for the Tencent Open SDK error.
package com.tencent.tauth;

public class UiError {
}
