/*
 * Callback for receiving the HeadDto from a successful avatar upload.
 */
package com.obvanor.tasty.business.customer.selectavatar.dialog;

import com.obvanor.tasty.entity.user.HeadDto;

public interface AvatarSelectListener {
    void onAvatarSelected(HeadDto dto);
}
