// Stand-in for the Weex SDK class: the DOM renderer is not rebuilt; it keeps the messages sent to it.
package com.taobao.weex.dom;

import android.os.Message;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WXDomManager {
    private final List<Message> mMessages = new CopyOnWriteArrayList<>();

    /**
     * Only stores the message and ignores delayMillis; the Weex manager hands it to its DOM thread
     * to be handled after the delay.
     */
    public void sendMessageDelayed(Message message, long delayMillis) {
        mMessages.add(message);
    }

    /** The messages sent so far, oldest first. */
    public List<Message> getMessages() {
        return mMessages;
    }
}
