/*
 * Maps each notification kind to the integer id it is posted and cancelled under. Customer kinds
 * use 1 and 2, merchant order kinds use 50 to 54, and IM uses a negative id.
 */
package com.obvanor.tasty.notification;

/**
 * Defines basic notification type.
 */
public enum NotificationType {
    //@formatter:off
    IM                          (-1080),
    DEFAULT                     (0),

    C_ORDER                     (1),
    C_HISTORY_ORDER             (2),

    B_NEW_ORDER                 (50),
    B_RETURN_ORDER              (51),
    B_CANCEL_ORDER              (52),
    B_MAZINGPAY_ORDER           (53),
    B_MAZINGPAY_ORDER_PRINT     (54);
    //@formatter:on

    private int notificationId;

    NotificationType(int id) {
        notificationId = id;
    }

    public int getNotificationId() {
        return notificationId;
    }
}
