/*
 * Models a dish as shown to buyers: store and dish status codes, price in hundredths, stock,
 * favourite state, specs, tags and service. It moves between screens as a Parcelable. The view
 * methods turn raw codes into localized strings through a Context. Three values are derived lazily
 * and cached in private fields: the parsed description list, the spec summary and the relative
 * sell-day label. Those caches are also written to the Parcel, so a copy carries whatever was
 * already computed instead of recomputing it.
 */
package com.obvanor.tasty.entity.store.details;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;
import com.obvanor.tasty.R;
import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.entity.operating.TagDto;
import com.obvanor.tasty.entity.store.operator.ServiceDto;
import com.obvanor.tasty.util.JsonUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class DishDto implements Parcelable {
    public int distance;
    /**
     * Remaining stock; isSoldOut treats zero or below as sold out.
     */
    public int surplus;
    public int surplusDay;
    public int storeStatus;
    public int status;
    public int currencyType;
    public int promoteTag;
    public boolean fav;
    public String dishName;
    public String spec;
    /**
     * Amounts are in hundredths of the display unit: getPrice multiplies by 0.01, so 1250 is shown
     * as 12.50.
     */
    public int price;
    public int originalPrice;
    public long dishId;
    public long dishKey;
    public long storeId;
    public String storeName;
    public String content;
    public String expiryTime;
    public int favCount;
    public String favImg;
    public String cardImg;
    public String topicImg;

    public int sequence;
    public ArrayList<TagDto> tagList;

    public long defaultSpecKey;
    public String specLabel;
    public String priceRange;
    /**
     * The value 1 makes getSpecStr build its text from dishSpecList instead of returning spec.
     */
    public int displayMode;
    public ArrayList<SpecDto> dishSpecList;

    public ServiceDto service;

    /**
     * Only read by getFavCount, where it shifts favCount by one against fav.
     */
    public boolean underControl;

    /**
     * Lazy caches in which null means not yet computed: getDescriptions fills descriptions from
     * content, getSurplusDay fills surplusDayStr and getSpecStr fills specStr.
     */
    private ArrayList<DescriptionDto> descriptions;
    private String surplusDayStr;
    private String specStr;

    public DishDto() {
    }

    /**
     * Reads in exactly the order writeToParcel writes, including the three cache fields at the
     * end; a field added to one must go at the same position in the other, or every later field is
     * read wrongly.
     */
    protected DishDto(Parcel in) {
        surplus = in.readInt();
        surplusDay = in.readInt();
        fav = in.readByte() != 0;
        storeStatus = in.readInt();
        distance = in.readInt();
        dishName = in.readString();
        dishKey = in.readLong();
        dishId = in.readLong();
        storeId = in.readLong();
        storeName = in.readString();
        status = in.readInt();
        currencyType = in.readInt();
        promoteTag = in.readInt();
        expiryTime = in.readString();
        originalPrice = in.readInt();
        price = in.readInt();
        content = in.readString();
        favCount = in.readInt();
        favImg = in.readString();
        cardImg = in.readString();
        topicImg = in.readString();
        spec = in.readString();
        sequence = in.readInt();
        tagList = in.createTypedArrayList(TagDto.CREATOR);
        defaultSpecKey = in.readLong();
        specLabel = in.readString();
        priceRange = in.readString();
        displayMode = in.readInt();
        dishSpecList = in.createTypedArrayList(SpecDto.CREATOR);
        service = in.readParcelable(ServiceDto.class.getClassLoader());
        underControl = in.readByte() != 0;
        descriptions = in.createTypedArrayList(DescriptionDto.CREATOR);
        surplusDayStr = in.readString();
        specStr = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(surplus);
        dest.writeInt(surplusDay);
        // Booleans travel as one byte, 1 for true, which the reader turns back with != 0.
        dest.writeByte((byte) (fav ? 1 : 0));
        dest.writeInt(storeStatus);
        dest.writeInt(distance);
        dest.writeString(dishName);
        dest.writeLong(dishKey);
        dest.writeLong(dishId);
        dest.writeLong(storeId);
        dest.writeString(storeName);
        dest.writeInt(status);
        dest.writeInt(currencyType);
        dest.writeInt(promoteTag);
        dest.writeString(expiryTime);
        dest.writeInt(originalPrice);
        dest.writeInt(price);
        dest.writeString(content);
        dest.writeInt(favCount);
        dest.writeString(favImg);
        dest.writeString(cardImg);
        dest.writeString(topicImg);
        dest.writeString(spec);
        dest.writeInt(sequence);
        dest.writeTypedList(tagList);
        dest.writeLong(defaultSpecKey);
        dest.writeString(specLabel);
        dest.writeString(priceRange);
        dest.writeInt(displayMode);
        dest.writeTypedList(dishSpecList);
        dest.writeParcelable(service, 0);
        dest.writeByte((byte) (underControl ? 1 : 0));
        dest.writeTypedList(descriptions);
        dest.writeString(surplusDayStr);
        dest.writeString(specStr);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DishDto> CREATOR = new Creator<DishDto>() {
        @Override
        public DishDto createFromParcel(Parcel in) {
            return new DishDto(in);
        }

        @Override
        public DishDto[] newArray(int size) {
            return new DishDto[size];
        }
    };

    public boolean showOriginalPrice() {
        return originalPrice > 0;
    }

    public boolean canBuy() {
        // Both the store code and the dish code must be 1; any other pair blocks buying.
        return storeStatus == 1 && status == 1;
    }

    public boolean canFav() {
        // Store codes 1, 2 and 5 allow favouriting, and canShare uses the same rule.
        return storeStatus == 1 || storeStatus == 2 || storeStatus == 5;
    }

    public boolean canShare() {
        return canFav();
    }

    public String getCanNotBuyStr(Context context) {
        // The store code is checked before the dish code, so a store message wins: storeStatus 3
        // with status 2 gives store_state_3, not not_sale. Codes 4 and 5 share one message, and
        // any code not listed falls through to can_not_buy.
        if (storeStatus == 2) {
            return context.getString(R.string.store_state_2);
        } else if (storeStatus == 3) {
            return context.getString(R.string.store_state_3);
        } else if (storeStatus == 4 || storeStatus == 5) {
            return context.getString(R.string.store_state_4);
        } else if (storeStatus == 20) {
            return context.getString(R.string.store_state_20);
        } else if (status == 2) {
            return context.getString(R.string.not_sale);
        }
        return context.getString(R.string.can_not_buy);
    }

    public List<DescriptionDto> getDescriptions() {
        // Parses content as a JSON array of DescriptionDto on first use and keeps the result. If
        // parsing throws, the trace is printed, null is returned and the next call tries again
        // because the field is still null.
        try {
            if (descriptions == null) {
                descriptions = JsonUtils.fromJson2(content, new TypeToken<ArrayList<DescriptionDto>>() {
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return descriptions;
    }

    public int getFavCount() {
        // With underControl set, the count moves one step against fav: favCount 10 with fav true
        // gives 9, with fav false gives 11. Without it, favCount is returned as is.
        return underControl ? fav ? favCount - 1 : favCount + 1 : favCount;
    }

    public String getOriginalPrice(Context context) {
        // Zero or negative means no original price, matching showOriginalPrice.
        if (originalPrice > 0) {
            return currencyType == 1 ?
                    String.format(Locale.getDefault(), context.getString(R.string.spending_money),
                            String.format(Locale.getDefault(), "%1$.2f", originalPrice * 0.01)) :
                    String.format(Locale.getDefault(), context.getString(R.string.spending_moneyd),
                            String.format(Locale.getDefault(), "%1$.2f", originalPrice * 0.01));
        } else {
            return null;
        }
    }

    public String getPrice(Context context) {
        // currencyType 1 selects the spending_money pattern and any other value selects
        // spending_moneyd. The amount gets two decimals with the default locale's separator, so
        // 999 becomes 9.99 or 9,99.
        return currencyType == 1 ?
                String.format(Locale.getDefault(), context.getString(R.string.spending_money),
                        String.format(Locale.getDefault(), "%1$.2f", price * 0.01)) :
                String.format(Locale.getDefault(), context.getString(R.string.spending_moneyd),
                        String.format(Locale.getDefault(), "%1$.2f", price * 0.01));
    }

    public String getPromoteStr(Context context) {
        // Only tags 1 to 4 have a label; any other value, 0 included, gives null.
        switch (promoteTag) {
            case 1:
                return context.getString(R.string.dish_tag_1);
            case 2:
                return context.getString(R.string.dish_tag_2);
            case 3:
                return context.getString(R.string.dish_tag_3);
            case 4:
                return context.getString(R.string.dish_tag_4);
        }
        return null;
    }

    public String getSpecStr() {
        // In display mode the summary is built once and cached; otherwise the raw spec text is
        // returned each time and nothing is cached.
        if (isDisplayMode()) {
            if (specStr == null) {
                if (dishSpecList != null && dishSpecList.size() > 0) {
                    specStr = "";
                    for (SpecDto bean : dishSpecList) {
                        specStr = specStr + bean.specName + ",";
                    }
                    // Each name is followed by a comma and the last comma is cut off, so names S
                    // and L give S,L. An empty or missing list caches "".
                    specStr = specStr.substring(0, specStr.length() - 1);
                } else {
                    specStr = "";
                }
            }
            return specStr;
        }
        return spec;
    }

    public ArrayList<SupplementDto> getSupplements(long specKey, long specId) {
        // Only the first spec whose specKey matches is considered. Its supplements are returned
        // only if its specId matches too, otherwise null, and null is also returned when no key
        // matches.
        if (dishSpecList != null && dishSpecList.size() > 0) {
            for (SpecDto spec : dishSpecList) {
                if (spec.specKey == specKey) {
                    if (spec.specId == specId) {
                        return spec.dishSpecSupplementList;
                    } else {
                        return null;
                    }
                }
            }
        }
        return null;
    }

    public String getSurplusDay(Context context) {
        // A null result (surplusDay zero or below) is not cached, so that case is evaluated again
        // on every call.
        if (surplusDayStr == null) {
            surplusDayStr = calculateSurplusDay(context);
        }
        return surplusDayStr;
    }

    private String calculateSurplusDay(Context context) {
        if (surplusDay <= 0) {
            return null;
        }

        // surplusDay is encoded as yyyyMMdd
        int year = surplusDay / 10000;
        // The middle two digits minus one, because Calendar months start at 0; % 100 then takes
        // the last two digits as the day.
        int month = (surplusDay % 10000 / 100) - 1;
        int day = surplusDay % 10000 % 100;

        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        // set(year, month, day) leaves the hour and minute from getInstance unchanged, so the
        // target carries the current time of day.
        calendar.set(year, month, day);

        // The difference from TastyApplication.getServerTime() is divided into whole days and
        // truncated toward zero: 36 hours ahead gives 1, and anything between minus one day and
        // one day gives 0.
        long time = (calendar.getTimeInMillis() - TastyApplication.getServerTime()) / (1000 * 60 * 60) / 24;

        // 0 to 2 give today, tomorrow and the day after tomorrow, and 3 to 7 give a weekday name.
        // Anything else, including dates more than a day in the past, falls through to the
        // month-day format.
        switch ((int) time) {
            case 0:
                return context.getString(R.string.date_today);
            case 1:
                return context.getString(R.string.date_tomorrow);
            case 2:
                return context.getString(R.string.date_day_after_tomorrow);
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                return getWeekOfDate(calendar, context);
        }

        SimpleDateFormat formatter = new SimpleDateFormat("MM-dd", Locale.getDefault());
        return formatter.format(calendar.getTime());

    }

    private String getWeekOfDate(Calendar calendar, Context context) {
        int dayForWeek = 0;
        dayForWeek = calendar.get(Calendar.DAY_OF_WEEK);
        // Maps Calendar.DAY_OF_WEEK to a localized weekday name; the return after the switch
        // repeats the Sunday label.
        switch (dayForWeek) {
            case Calendar.FRIDAY:
                return context.getString(R.string.date_friday);
            case Calendar.MONDAY:
                return context.getString(R.string.date_monday);
            case Calendar.SATURDAY:
                return context.getString(R.string.date_saturday);
            case Calendar.SUNDAY:
                return context.getString(R.string.date_sunday);
            case Calendar.THURSDAY:
                return context.getString(R.string.date_thursday);
            case Calendar.TUESDAY:
                return context.getString(R.string.date_tuesday);
            case Calendar.WEDNESDAY:
                return context.getString(R.string.date_wednesday);
        }
        return context.getString(R.string.date_sunday);
    }

    public boolean isDisplayMode() {
        return displayMode == 1;
    }

    public boolean isSoldOut() {
        return surplus <= 0;
    }
}
