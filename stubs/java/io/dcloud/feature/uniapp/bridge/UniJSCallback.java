package io.dcloud.feature.uniapp.bridge;

/**
 * Stand-in for the uni-app runtime's script callback: invoke delivers one result and releases the
 * callback, invokeAndKeepAlive keeps it for later results.
 */
public interface UniJSCallback {

    void invoke(Object data);

    void invokeAndKeepAlive(Object data);
}
