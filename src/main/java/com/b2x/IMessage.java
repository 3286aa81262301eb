package com.b2x;

/**
 * Receives every message that AdSdk dispatches: the MsgType ordinal and its SdkEvent.
 */
public interface IMessage {
    void onMessage(int msgType, Object msgObject);
}
