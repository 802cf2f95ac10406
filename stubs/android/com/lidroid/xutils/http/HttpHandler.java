// Stands in for xUtils 2 (com.lidroid.xutils, not served): the handle HttpUtils.download returns; callers only keep it.
package com.lidroid.xutils.http;

/**
 * Empty in this stub, unlike xUtils's HttpHandler, which can cancel the request it belongs to.
 */
public class HttpHandler<T> {
}
