// Stand-in for the LeanCloud IM handler registry: the in-process server hands each received
// message to the handlers registered for its class, on the main thread. A handler replaces an
// earlier one of the same handler class for the same message class.
package com.avos.avoscloud.im.v2;

import java.util.ArrayList;
import java.util.List;

public class AVIMMessageManager {
    private static final List<Object[]> HANDLERS = new ArrayList<>();

    public static synchronized void registerMessageHandler(Class<? extends AVIMMessage> clazz, AVIMTypedMessageHandler<?> handler) {
        for (int i = HANDLERS.size() - 1; i >= 0; i--) {
            if (HANDLERS.get(i)[0] == clazz && HANDLERS.get(i)[1].getClass() == handler.getClass()) {
                HANDLERS.remove(i);
            }
        }
        HANDLERS.add(new Object[]{clazz, handler});
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static void dispatch(AVIMMessage message, AVIMConversation conversation, AVIMClient client) {
        List<Object[]> handlers;
        synchronized (AVIMMessageManager.class) {
            handlers = new ArrayList<>(HANDLERS);
        }
        for (Object[] h : handlers) {
            if (((Class<?>) h[0]).isInstance(message)) {
                ((AVIMTypedMessageHandler) h[1]).onMessage((AVIMTypedMessage) message, conversation, client);
            }
        }
    }
}
