/*
 * Message record with a helper that formats its creation time.
 */
package com.obvanor.tasty.entity.message;

import android.content.Context;

import com.obvanor.tasty.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MessageDto {

    public String title;
    public String content;
    public String target;
    public long createTime;

    public long expireTime;

    /**
     * Treats createTime as epoch milliseconds and formats it with the date_format_day resource
     * pattern in the default locale, building a new formatter on each call.
     */
    public String getCreateTime(Context context){

        SimpleDateFormat format = new SimpleDateFormat(context.getString(R.string.date_format_day), Locale.getDefault());
        return format.format(new Date(createTime));
    }


}
