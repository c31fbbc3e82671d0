/*
 * Holds a store's details and derives display and selection state from them, and passes between
 * Android components through a Parcel. The constructor and writeToParcel move a fixed list of
 * scalar and string fields in the same order. Dish groups, dishes, pictures and service are not
 * part of that stream. initData must run before the group and dish lookups: it formats the hours,
 * splits dishGroups into one default group and a list of normal groups, picks the initially
 * selected group position, and indexes dishList by dishKey. Opening hours are JSON that maps day
 * numbers 1 to 7 to [start, end] pairs in minutes since midnight; they feed both a display string
 * and an open-now check.
 */
package com.obvanor.tasty.entity.store.details;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.util.ArrayMap;

import com.google.gson.reflect.TypeToken;
import com.obvanor.tasty.entity.store.operator.ServiceDto;
import com.obvanor.tasty.util.DateUtils;
import com.obvanor.tasty.util.JsonUtils;
import com.obvanor.tasty.util.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

public class StoreDto implements Parcelable {
    /**
     * Sentinel for getGroup and defaultSelectedPosition meaning no group is selected; initData
     * starts from it.
     */
    public static final int POSITION_NULL = -2;
    /**
     * Sentinel position standing for the separate default group rather than an index into
     * normalDishGroups.
     */
    public static final int POSITION_DEFAULT = -1;
    public static final Creator<StoreDto> CREATOR = new StoreDtoCreator();
    /**
     * First group flagged isDefault, held apart from the normal list; null until initData finds
     * one.
     */
    private DishGroupDto defaultDishGroup;
    /**
     * dishGroups minus defaultDishGroup, in their original order; positions 0 and up index into
     * this list.
     */
    private ArrayList<DishGroupDto> normalDishGroups;
    /**
     * dishList keyed by dishKey, rebuilt by initData; a later dish with the same key replaces an
     * earlier one.
     */
    private ArrayMap<Long, DishDto> dishKeyMap;
    /**
     * 是否支持马兴银号
     */
    public int supportObvanorPay;
    public ServiceDto service;
    public String name;
    public long sinfoId;
    public String storeName;
    public long storeId;
    public int distance;
    public String distanceStr;
    public String phone;
    public String phones;
    public String address;
    public double lng;
    public double lat;
    public String zip;
    public String content;
    public boolean fav;
    public int favCount;
    public int commentCount;
    public String logoPath;
    public int star;

    public ArrayList<PicDto> picList;
    public long id;
    public long createTime;
    public String topicImg;
    public ArrayList<DishGroupDto> dishGroups;
    public int currencyType;
    /**
     * 最多可以提前几天下单
     */
    public int advanceReserveDays;
    public String bottomMsg;

    public String openHours;
    public String serviceHours;
    /**
     * Cached formatting of openHours; it is carried through the Parcel, so a rebuilt object can
     * return it without parsing again.
     */
    private String hoursStr;
    /**
     * Parsed openHours, kept so the JSON is decoded only once.
     */
    private Map<Integer, int[]> hoursMap;
    private String serviceStr;
    private Map<Integer, int[]> serviceMap;
    public int advBookingDays;
    public int acceptOrderDeadline;
    public ArrayList<DishDto> dishList;
    public boolean underControl;
    public int businessStatus;//营业状态 11营业中
    public String businessMsg;//店家文案

    public int status;
    // 1使用营业时间，否则使用配送时间
    public int bizType;
    public int initOpenHoursStatus;
    /**
     * Either one of the two sentinels or an index into normalDishGroups, set by initData.
     */
    private int defaultSelectedPosition;

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding or moving a field means
     * changing both together, or every later read lands on the wrong value. Booleans travel as
     * ints, 1 for true.
     */
    StoreDto(Parcel parcel) {
        storeId = parcel.readLong();
        storeName = parcel.readString();

        id = parcel.readLong();
        name = parcel.readString();

        logoPath = parcel.readString();
        topicImg = parcel.readString();
        star = parcel.readInt();

        lng = parcel.readDouble();
        lat = parcel.readDouble();
        zip = parcel.readString();
        address = parcel.readString();

        phone = parcel.readString();
        phones = parcel.readString();
        content = parcel.readString();
        currencyType = parcel.readInt();
        advanceReserveDays = parcel.readInt();

        favCount = parcel.readInt();
        commentCount = parcel.readInt();
        distance = parcel.readInt();
        distanceStr = parcel.readString();
        createTime = parcel.readLong();
        fav = parcel.readInt() == 1;

        status = parcel.readInt();
        bottomMsg = parcel.readString();
        bizType = parcel.readInt();
        openHours = parcel.readString();
        serviceHours = parcel.readString();
        advBookingDays = parcel.readInt();
        acceptOrderDeadline = parcel.readInt();
        businessStatus = parcel.readInt();
        businessMsg = parcel.readString();
        underControl = parcel.readInt() == 1;
        hoursStr = parcel.readString();
        supportObvanorPay = parcel.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(storeId);
        dest.writeString(storeName);

        dest.writeLong(id);
        dest.writeString(name);

        dest.writeString(logoPath);
        dest.writeString(topicImg);
        dest.writeInt(star);

        dest.writeDouble(lng);
        dest.writeDouble(lat);
        dest.writeString(zip);
        dest.writeString(address);

        dest.writeString(phone);
        dest.writeString(phones);
        dest.writeString(content);
        dest.writeInt(currencyType);
        dest.writeInt(advanceReserveDays);

        dest.writeInt(favCount);
        dest.writeInt(commentCount);
        dest.writeInt(distance);
        dest.writeString(distanceStr);
        dest.writeLong(createTime);
        dest.writeInt(fav ? 1 : 0);

        dest.writeInt(status);
        dest.writeString(bottomMsg);
        dest.writeInt(bizType);
        dest.writeString(openHours);
        dest.writeString(serviceHours);
        dest.writeInt(advBookingDays);
        dest.writeInt(acceptOrderDeadline);
        dest.writeInt(businessStatus);
        dest.writeString(businessMsg);
        dest.writeInt(underControl ? 1 : 0);
        dest.writeString(hoursStr);
        dest.writeInt(supportObvanorPay);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean canFav() {
        // Status codes 1, 2 and 5 allow favouriting; canShare builds on this check.
        return status == 1 || status == 2 || status == 5;
    }

    public boolean isBusiness() {
        return bizType == 1 && businessStatus == 11;
    }

    public boolean canChat() {
        return true;
    }

    /**
     * Maps Calendar day numbers, where 1 is Sunday, to a Chinese weekday character; any value
     * outside 1 to 7 gives an empty string.
     */
    private String changeInt2Str(int i) {
        String str = "";
        switch (i) {
            case 1:
                str = "日";
                break;
            case 2:
                str = "一";
                break;
            case 3:
                str = "二";
                break;
            case 4:
                str = "三";
                break;
            case 5:
                str = "四";
                break;
            case 6:
                str = "五";
                break;
            case 7:
                str = "六";
                break;
        }
        return str;
    }


    /**
     * Decodes the JSON with a Gson TypeToken so the generic key and value types survive; any
     * exception is swallowed and yields null, which callers treat as no hours.
     */
    private Map<Integer, int[]> getEveryHours(String str) {
        Map<Integer, int[]> map1 = null;
        try {
            map1 = JsonUtils.fromJson2(str, new TypeToken<Map<Integer, int[]>>() {
            });
        } catch (Exception jse) {

        }
        return map1;
    }

    /**
     * Appends every day present in the map after 周, but takes the time range only from the first
     * day that has a two-element array. Values are minutes since midnight, and an end not after
     * the start is marked 次日. Example: {2:[540,1320],3:[540,1320]} gives 周一二 09:00-22:00, and
     * {6:[1320,120]} gives 周五 22:00-次日02:00.
     */
    private String getHoursStr(Map<Integer, int[]> map1) {
        String mondays = "";
        String hours = null;
        mondays += "周";
        for (int i = 1; i < 8; i++) {
            if (map1.containsKey(i)) {
                mondays += changeInt2Str(i);
                if (hours == null) {
                    int[] hourarr = map1.get(i);
                    if (hourarr.length == 2) {
                        int f = hourarr[0];
                        // An end of 0 is read as 1440, so [480, 0] prints as 08:00-24:00 instead
                        // of being treated as the next day.
                        int t = hourarr[1] == 0 ? 60 * 24 : hourarr[1];
                        String str = "%1$02d:%2$02d-%3$02d:%4$02d";
                        if (f >= t) {
                            str = "%1$02d:%2$02d-次日%3$02d:%4$02d";
                        }
                        hours = String.format(Locale.getDefault(), str, f / 60, f % 60, t / 60, t % 60);
                    }
                }
            }
        }
        return mondays + " " + hours;
    }

    /**
     * bizType 1 formats openHours and any other value formats serviceHours, each cached in its own
     * field; returns null when the JSON cannot be parsed.
     */
    public String getHoursStr() {
        if (bizType == 1) {
            if (hoursStr != null) {
                return hoursStr;
            } else {
                if (hoursMap == null) {
                    hoursMap = getEveryHours(openHours);
                }
                if (hoursMap != null) {
                    hoursStr = getHoursStr(hoursMap);
                    return hoursStr;
                }
            }
        } else {
            if (serviceStr != null) {
                return serviceStr;
            } else {
                if (serviceMap == null) {
                    serviceMap = getEveryHours(serviceHours);
                }
                if (serviceMap != null) {
                    serviceStr = getHoursStr(serviceMap);
                    return serviceStr;
                }
            }
        }
        return null;
    }

    public boolean showBottomMsg() {
        return !StringUtils.isEmpty(bottomMsg) && (status == 1 || status == 2);
    }


    public boolean canShare() {
        return canFav() || businessStatus == 1;
    }

    public boolean isSupportObvanorPay() {
        return supportObvanorPay == 1;
    }

    public int getMinimumMoney() {
        if (service == null) {
            return 0;
        }
        return service.minimumMoney;
    }

    /**
     * Must run before getDish, getGroup and the default-group accessors, since they read the state
     * built here. Groups are split only when there are at least two; otherwise the position stays
     * POSITION_NULL.
     */
    public void initData(boolean backGroundSelected) {
        getHoursStr();
        normalDishGroups = new ArrayList<>();
        defaultSelectedPosition = StoreDto.POSITION_NULL;
        DishGroupDto availableDefaultGroup = null;
        if (showGroups()) {
            // Only the first isDefault group is held apart, and a later one joins the normal list;
            // availableDefaultGroup ends as the last group flagged isDefaultShow.
            for (DishGroupDto dishGroupDto : dishGroups) {
                if (defaultDishGroup == null && dishGroupDto.isDefault()) {
                    this.defaultDishGroup = dishGroupDto;
                } else
                    normalDishGroups.add(dishGroupDto);
                if (dishGroupDto.isDefaultShow()) {
                    availableDefaultGroup = dishGroupDto;
                }
            }
            if (defaultDishGroup != null) {
                // The default group wins when the caller asks for it through backGroundSelected or
                // when it is itself flagged isDefaultShow.
                if (backGroundSelected || defaultDishGroup.isDefaultShow()) {
                    defaultSelectedPosition = StoreDto.POSITION_DEFAULT;
                    defaultDishGroup.setSelected(true);
                }
            }
            // Fallback when nothing was chosen: with no isDefaultShow group, take the default
            // group, else the first normal group (all of the two or more groups are in that list
            // then); otherwise take the flagged group's index. Example: [A isDefault, B, C
            // isDefaultShow] with backGroundSelected false gives normal [B, C] and position 1.
            if (defaultSelectedPosition == POSITION_NULL) {
                if (availableDefaultGroup == null) {
                    if (defaultDishGroup != null) {
                        defaultSelectedPosition = StoreDto.POSITION_DEFAULT;
                        defaultDishGroup.setSelected(true);
                    } else {
                        defaultSelectedPosition = 0;
                        normalDishGroups.get(defaultSelectedPosition).setSelected(true);
                    }
                } else if (availableDefaultGroup == defaultDishGroup) {
                    defaultSelectedPosition = StoreDto.POSITION_DEFAULT;
                    defaultDishGroup.setSelected(true);
                } else {
                    defaultSelectedPosition = normalDishGroups.indexOf(availableDefaultGroup);
                    normalDishGroups.get(defaultSelectedPosition).setSelected(true);
                }
            }
        }
        // The dish index is built whether or not groups are shown.
        dishKeyMap = new ArrayMap<>();
        if (dishList != null) {
            for (DishDto dishDto : dishList) {
                dishKeyMap.put(dishDto.dishKey, dishDto);
            }
        }
    }

    /**
     * Returns -1 when there is no default group; otherwise the group's own indexOf gives the
     * answer.
     */
    public int getDishPositionOnGroup(long dishKey) {
        return showDefaultGroup() ? defaultDishGroup.indexOf(dishKey)
                : -1;
    }

    /**
     * Needs initData first, since dishKeyMap is null until then; an unknown key gives null.
     */
    public DishDto getDish(long key) {
        return dishKeyMap.get(key);
    }

    public boolean showDefaultGroup() {
        return defaultDishGroup != null;
    }

    /**
     * A single group is not shown as groups, so initData skips the split for it.
     */
    public boolean showGroups() {
        return dishGroups != null && dishGroups.size() > 1;
    }

    public ArrayList<DishGroupDto> getNormalDishGroups() {
        return normalDishGroups;
    }

    public DishGroupDto getDefaultDishGroup() {
        return defaultDishGroup;
    }

    public String getTopImg() {
        // The first picture serves as the top image; null when there are no pictures.
        return picList != null && picList.size() > 0 ? picList.get(0).path : null;
    }


    // 当前时间在今天的营业时间内返回2，否则返回1
    public int initOpenHoursStatus() {
        // Always reads openHours regardless of bizType and matches today by Calendar.DAY_OF_WEEK,
        // so keys use the same numbering with 1 as Sunday; it does not set the initOpenHoursStatus
        // field.
        Map<Integer, int[]> map1 = getEveryHours(openHours);
        if (map1 != null) {
            int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
            int[] hourarr = null;
            for (Map.Entry<Integer, int[]> integerEntry : map1.entrySet()) {
                if (integerEntry.getKey() == today) {
                    hourarr = integerEntry.getValue();
                    break;
                }
            }
            if (hourarr == null || hourarr.length < 2) {
                return 1;
            }

            int openTime = hourarr[0];
            int closeTime = hourarr[1];
            // A pair of [0, 0] counts as open all day.
            if (openTime == 0 && closeTime == 0) {
                return 2;
            }

            // Current time as minutes since midnight, taken from the formatted clock text; text
            // that does not split into numeric hour and minute parts counts as closed.
            int nowTime = 0;
            String s = DateUtils.format(System.currentTimeMillis(), DateUtils.FORMAT_TIME);
            if (s.contains(":")) {
                String[] split = s.split(":");
                if (split.length >= 2) {
                    // This local hoursStr shadows the cached field and leaves it untouched.
                    String hoursStr = split[0];
                    String minStr = split[1];
                    int hour = StringUtils.parseInt(hoursStr, -1);
                    int min = StringUtils.parseInt(minStr, -1);
                    if (hour == -1 || min == -1) {
                        return 1;
                    }
                    nowTime = hour * 60 + min;
                } else {
                    return 1;
                }
            } else {
                return 1;
            }
            // Both bounds are inclusive. A start at or after the end spans midnight: for [1320,
            // 120] the store is open at 01:00 (60) and closed at 12:00 (720); for [540, 1320] it
            // is still open at 22:00 (1320). An end of 0 is not widened to 1440 here, unlike in
            // the display string.
            if (openTime >= closeTime) {
                if (nowTime >= openTime || nowTime <= closeTime)
                    return 2;
            } else {
                if (nowTime >= openTime && nowTime <= closeTime)
                    return 2;
            }
        }

        return 1;
    }


    public DishGroupDto getDefaultSelectedGroup() {
        return getGroup(this.defaultSelectedPosition);
    }

    public int getDefaultSelectedPosition() {
        return defaultSelectedPosition;
    }

    /**
     * -1 gives the default group, which may be null; -2 and out-of-range indexes give null.
     * normalDishGroups must already exist, so initData has to run first.
     */
    public DishGroupDto getGroup(int position) {
        DishGroupDto dishGroupDto = null;
        switch (position) {
            case POSITION_DEFAULT:
                dishGroupDto = getDefaultDishGroup();
                break;
            case POSITION_NULL:
                break;
            default:
                if (position >= 0 && position < normalDishGroups.size())
                    dishGroupDto = normalDishGroups.get(position);
                break;
        }
        return dishGroupDto;
    }
}
