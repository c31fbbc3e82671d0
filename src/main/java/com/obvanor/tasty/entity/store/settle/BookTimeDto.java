/*
 * Represents one bookable day with its list of SendTimeDto slots, and maps a requested timestamp
 * to a slot index, either an exact match or the nearest earlier slot. SettleDto stores that index
 * and reads the slot's title and timestamp back through getTimeDetail and getTimestamp. It is
 * Parcelable; the slot list is written as a typed list and is always rebuilt non-null on read.
 */
package com.obvanor.tasty.entity.store.settle;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class BookTimeDto implements Parcelable {
    public String day;
    public List<SendTimeDto> time;

    public int size() {
        // A null list counts as empty, so the other methods can rely on size() instead of their
        // own null checks.
        return time == null ? 0 : time.size();
    }

    /**
     * 预订时间
     *
     * @param position 传getSendTimePosition/getSendTimePositionNear方法获取到的值
     */
    public String getTimeDetail(int position) {
        String result = null;
        // An empty list or a position at or past the end gives null instead of throwing.
        if (size() != 0 && position < size()) {
            result = time.get(position).title;
        }
        return result;
    }

    public long getTimestamp(int position) {
        long result = 0;
        // Returns 0 in the same cases where getTimeDetail returns null.
        if (size() != 0 && position < size()) {
            result = time.get(position).timestamp;
        }
        return result;
    }

    public String getTimeName() {
        return day;
    }

    // 找到相等的时间点
    public int getSendTimePosition(long timestamp) {
        // Returns -1 when the list is empty or no slot has exactly this timestamp; if timestamps
        // repeat, the first one wins.
        int result = -1;
        int i = 0;
        if (size() > 0) {
            for (SendTimeDto sendTimeDto : time) {
                if (sendTimeDto.timestamp == timestamp) {
                    result = i;
                    break;
                }
                i++;
            }
        }
        return result;
    }

    // 找到接近的那个时间点→前一个
    public int getSendTimePositionNear(long timestamp) {
        // For ascending slots this returns the latest slot at or before the target, or index 0
        // when the target comes before every slot; -1 only for an empty list.
        int result = -1;
        if (size() > 0) {
            for (int i = 0; i < time.size(); i++) {
                SendTimeDto sendTimeDto = time.get(i);
                result = i;
                if (i + 1 < time.size()) {
                    SendTimeDto sendTimeDtoNext = time.get(i + 1);
                    // The loop moves on only while this slot is earlier than the target and the
                    // next slot is not later. With slots 10, 20, 30 and target 25, it passes 10,
                    // stops at 20 and returns 1.
                    if (sendTimeDto.timestamp < timestamp && sendTimeDtoNext.timestamp <= timestamp) {
                        continue;
                    }
                }
                // Reached at the last slot or as soon as the next slot is later than the target. A
                // target of 40 against 10, 20, 30 returns 2, and a target of 5 returns 0.
                break;
            }
        }
        return result;
    }

    /**
     * True when no slot is earlier than timestamp; an empty list also gives true.
     */
    public boolean allMaxThan(long timestamp) {
        boolean result = true;
        for (SendTimeDto sendTimeDto : time) {
            if (sendTimeDto.timestamp < timestamp) {
                result = false;
                break;
            }
        }
        return result;
    }

    @Override
    public String toString() {
        return day;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(day);
        dest.writeTypedList(time);
    }

    public static final Creator<BookTimeDto> CREATOR = new Creator<BookTimeDto>() {
        @Override
        public BookTimeDto createFromParcel(Parcel source) {
            return new BookTimeDto(source);
        }

        @Override
        public BookTimeDto[] newArray(int size) {
            return new BookTimeDto[size];
        }
    };

    BookTimeDto(Parcel in) {
        day = in.readString();
        // A new list is created first because readTypedList fills an existing list, so time is
        // never null after unparcelling.
        time = new ArrayList<SendTimeDto>();
        in.readTypedList(time, SendTimeDto.CREATOR);
    }
}
