/*
 * Store comment record with reviewer, rating, text and reply fields and one date-formatting
 * helper.
 */
package com.obvanor.tasty.entity.order.comment;

import android.content.Context;

import com.obvanor.tasty.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StoreCommentDto {

    public long uid;
    public long orderId;
    public String nickname;
    public int agreeCount;
    public short star;
    public String profilePic;
    public String content;
    public String reply;
    public long commentId;
    public short sex;
    public long createTime;

    /**
     * Builds a fresh formatter from the date_format_day resource and default locale on each call;
     * Date reads createTime as epoch milliseconds.
     */
    public String getCreateTime(Context context) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(context.getString(R.string.date_format_day), Locale.getDefault());
        return simpleDateFormat.format(new Date(createTime));
    }
}
