// Stand-in for the LeanCloud IM callback AVIMConversationCallback: the result arrives in done().
package com.avos.avoscloud.im.v2.callback;

import com.avos.avoscloud.im.v2.AVIMException;

public abstract class AVIMConversationCallback {
    public abstract void done(AVIMException e);
}
