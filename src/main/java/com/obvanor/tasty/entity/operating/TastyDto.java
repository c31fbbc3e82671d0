/*
 * Represents one dish as the store edits and shows it: its specs, pictures, tags, groups and text
 * descriptions, plus helpers that turn these into display strings. Several getters compute a value
 * on first call, cache it in a field (tagStr, groupStr, surplusDayStr, descriptions), and return
 * the cached value afterwards. updateTag and updateGroup overwrite the tag and group caches
 * directly. getSpecPrice also sets showOriginalPrice, which showSpecOriginalPrice only reads, so
 * getSpecPrice has to run first for that flag to reflect the specs. All prices are integer
 * hundredths, scaled with MathUtil.multiply by 0.01.
 */
package com.obvanor.tasty.entity.operating;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.obvanor.tasty.R;
import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.entity.config.start.operator.DishCategoryDto;
import com.obvanor.tasty.entity.edittasty.GroupDto;
import com.obvanor.tasty.util.JsonUtils;
import com.obvanor.tasty.util.MathUtil;
import com.obvanor.tasty.util.StringUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class TastyDto implements Serializable {

    public long dishId;
    public long dishKey;
    public String dishName = "";
    public String specialContent = "";
    public String materialContent;
    /**
     * Defaults to an empty JSON array, which getDescriptions parses when it is given no content.
     */
    public String content = "[]";
    public String favImg;
    public String path = "";
    public String topicImg;
    public String cardImg;
    public String spec = "";
    public String expiryTime;
    public int promoteTag;
    public int currencyType;
    public long categoryId;
    public int price;
    public int originalPrice;
    public int advanceMinute;
    public int dailyNum;
    public int favCount;
    public int surplus;
    public int surplusDay;// yyyyMMdd
    public int soldNum;
    public String specLabel = "";
    public String priceRange;
    public List<SpecDto> dishSpecList;
    public String specDetail;
    public List<PicDto> picList;
    public List<TagDto> tagList;
    private String surplusDayStr;
    public List<DescriptionDto> descriptions;
    public List<DescriptionDto> localDescriptions = new ArrayList<>();
    public String tags = "";
    public String idPathEntry = "";
    public String delPicIds = "";//用于更新或者添加菜品只需要删除的图片id
    public List<Long> dishGroupIds;
    public String dishGroupId = "";
    public ArrayList<GroupDto> clientDishGroups;

    /**
     * Starts true. getSpecPrice sets it true for a single spec and false when several specs
     * disagree on originalPrice. In the multi-spec branch it is never set back to true.
     */
    private transient boolean showOriginalPrice = true;
    /**
     * null means not yet computed; getTagStr fills it on first use.
     */
    private transient String tagStr = null;
    /**
     * Stays null until getGroupStr runs with both clientDishGroups and dishGroupIds present.
     */
    private transient String groupStr = null;

    /**
     * Joins tag names with commas, e.g. names A and B give "A,B", and caches the result. tagList
     * must be non-null on the first call, because the loop iterates it without a check.
     */
    public String getTagStr() {
        if (tagStr == null) {
            StringBuilder sb = new StringBuilder();
            for (TagDto tag : tagList) {
                sb.append(tag.name).append(",");
            }
            // Drops the trailing comma. An empty tagList skips this and caches "".
            if (sb.length() > 0)
                sb.deleteCharAt(sb.length() - 1);
            tagStr = sb.toString();
        }
        return tagStr;
    }

    /**
     * Replaces the cache, so later getTagStr calls return this value without reading tagList.
     */
    public void updateTag(String tagStr) {
        this.tagStr = tagStr;
    }

    /**
     * Builds the comma-joined names of the client groups whose groupId is in dishGroupIds, in
     * clientDishGroups order. As a side effect it marks those groups checked.
     */
    public String getGroupStr() {
        if (groupStr == null) {
            StringBuilder sb = new StringBuilder();
            if (clientDishGroups != null && dishGroupIds != null) {
                for (GroupDto group : clientDishGroups) {
                    if (dishGroupIds.contains(group.groupId)) {
                        sb.append(group.groupName).append(",");
                        // Groups that don't match keep whatever checked value they already had.
                        group.checked = true;
                    }
                }
                if (sb.length() > 0)
                    sb.deleteCharAt(sb.length() - 1);
                // The result is cached only when both lists exist. Otherwise null is returned and
                // the next call tries again.
                groupStr = sb.toString();
            }
        }
        return groupStr;
    }

    public void updateGroup(String groupStr) {
        this.groupStr = groupStr;
    }

    /**
     * Searches the application-wide category list by categoryId. Returns null if the list is null
     * or nothing matches.
     */
    public String getCategoryName() {
        List<DishCategoryDto> categories = TastyApplication.getDishCategoryList();
        if (categories != null) {
            for (DishCategoryDto category : categories) {
                if (category.categoryId == categoryId)
                    return category.categoryName;
            }
        }
        return null;
    }

    public boolean showSpec() {
        return dishSpecList != null && dishSpecList.size() == 1;
    }

    /**
     * Uses the first spec's originalPrice, not this dish's own field, and only when it is above 1;
     * e.g. 1999 becomes 19.99 in the edit_tasty_originalprice format. Returns "" when there are no
     * specs or the value is 1 or less.
     */
    public String getOriginalPrice(Context context) {
        if (dishSpecList != null && dishSpecList.size() > 0) {
            SpecDto spec = dishSpecList.get(0);
            int originalPrice = spec.originalPrice;
            if (originalPrice > 1) {
                return currencyType == 1 ? String.format(Locale.getDefault(), context.getString(R.string.edit_tasty_originalprice), String.format(Locale.getDefault(), "%1$.2f", MathUtil.multiply(originalPrice, 0.01))) :
                        String.format(Locale.getDefault(), context.getString(R.string.edit_tasty_originalprice), String.format(Locale.getDefault(), "%1$.2f", MathUtil.multiply(originalPrice, 0.01)));
            }
        }
        return "";
    }

    /**
     * Formats the dish-level price field. currencyType 1 picks spending_money; anything else picks
     * spending_moneyd.
     */
    public String getPrice(Context context) {
        return currencyType == 1 ? String.format(Locale.getDefault(), context.getString(R.string.spending_money), String.format(Locale.getDefault(), "%1$.2f", MathUtil.multiply(price, 0.01))) :
                String.format(Locale.getDefault(), context.getString(R.string.spending_moneyd), String.format(Locale.getDefault(), "%1$.2f", MathUtil.multiply(price, 0.01)));
    }

    /**
     * Reads the dish-level originalPrice and does not depend on the spec-based flag.
     */
    public boolean showOriginalPrice() {
        return originalPrice > 0;
    }

    public boolean showSpecOriginalPrice() {
        return showOriginalPrice;
    }

    /**
     * Computed once and cached. The label is relative to the day of that first call and is not
     * recalculated afterwards.
     */
    public String getSurplusDay(Context context) {
        if (surplusDayStr == null) {
            surplusDayStr = calculateSurplusDay(context);
        }
        return surplusDayStr;
    }

    /**
     * Splits surplusDay into its parts: year = value / 10000, month = value % 10000 / 100, day =
     * value % 100. It then labels that date relative to now: today, tomorrow, the day after, a
     * weekday name for 3 to 7 days ahead, or MM-dd otherwise. Returns null when surplusDay is zero
     * or negative.
     */
    private String calculateSurplusDay(Context context) {
        String day = null;
        if (surplusDay > 0) {
            int year = surplusDay / 10000;
            // Calendar months are zero-based, so one is subtracted.
            int month = surplusDay % 10000 / 100 - 1;
            int dayOfMonth = surplusDay % 10000 % 100;
            Calendar calendar = Calendar.getInstance(Locale.getDefault());
            // set changes only the date fields, so the target keeps the hour, minute, second and
            // millisecond taken from getInstance.
            calendar.set(year, month, dayOfMonth);
            long currentTime = System.currentTimeMillis();
            // Because the target keeps the current clock time, the difference is close to a whole
            // number of days; e.g. tomorrow gives about 86,400,000 ms, which divides to 1. The
            // added 10 ms keeps the value at or above that boundary when only a few milliseconds
            // have passed since getInstance.
            long timeDifference = calendar.getTimeInMillis() + 10 - currentTime;
            // Integer division truncates toward zero. A past date more than a day back gives a
            // negative number, which falls through to the MM-dd branch.
            int dateDifference = (int) (timeDifference / 86400000);
            switch (dateDifference) {
                case 0:
                    day = context.getString(R.string.date_today);
                    break;
                case 1:
                    day = context.getString(R.string.date_tomorrow);
                    break;
                case 2:
                    day = context.getString(R.string.date_day_after_tomorrow);
                    break;
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                    // Three to seven days ahead shows only the weekday name.
                    day = getWeekOfDate(calendar, context);
                    break;
                default:
                    // Any other difference, including past dates and dates more than a week ahead,
                    // shows month and day.
                    SimpleDateFormat df = new SimpleDateFormat("MM-dd", Locale.getDefault());
                    day = df.format(calendar.getTime());
                    break;
            }
        }
        return day;
    }

    /**
     * Maps Calendar.DAY_OF_WEEK, where 1 is Sunday and 7 is Saturday, to a string resource. Sunday
     * is the preset value, and the default case covers 7.
     */
    private String getWeekOfDate(Calendar calendar, Context context) {
        int weekNo = calendar.get(Calendar.DAY_OF_WEEK);
        String week = context.getString(R.string.date_sunday);
        switch (weekNo) {
            case 1:
                break;
            case 2:
                week = context.getString(R.string.date_monday);
                break;
            case 3:
                week = context.getString(R.string.date_tuesday);
                break;
            case 4:
                week = context.getString(R.string.date_wednesday);
                break;
            case 5:
                week = context.getString(R.string.date_thursday);
                break;
            case 6:
                week = context.getString(R.string.date_friday);
                break;
            default:
                week = context.getString(R.string.date_saturday);
                break;
        }
        return week;
    }

    /**
     * With no specs, returns "". With one spec, returns its price and sets showOriginalPrice true.
     * With several, it scans all of them for the lowest and highest price; e.g. 800, 1200 and 1000
     * give 8.00 and 12.00 joined by the separator, in the first spec's currency format. If every
     * price is equal, it returns that single price. Any spec whose originalPrice differs from the
     * first one clears showOriginalPrice.
     */
    public String getSpecPrice(Context context) {
        String specPrice = "";
        if (dishSpecList != null && dishSpecList.size() > 0) {
            SpecDto firstDto = dishSpecList.get(0);
            int min = firstDto.price;
            int max = firstDto.price;
            int firstOriginalPrice = firstDto.originalPrice;
            if (dishSpecList.size() == 1) {
                showOriginalPrice = true;
                specPrice = getPriceStr(context, firstDto.price, firstDto.currencyType);
            } else {
                for (SpecDto spec : dishSpecList) {
                    if (spec.price < min) {
                        min = spec.price;
                    }
                    if (spec.price > max) {
                        max = spec.price;
                    }
                    if (firstOriginalPrice != spec.originalPrice) {
                        showOriginalPrice = false;
                    }
                }
                if (min == max)
                    specPrice = getPriceStr(context, firstDto.price, firstDto.currencyType);
                else
                    specPrice = getPriceStr(context, min, firstDto.currencyType) + " \uff0d " + getPriceStr(context, max, firstDto.currencyType);
            }
        }
        return specPrice;
    }

    private String getPriceStr(Context context, int price, int currencyType) {
        return String.format(Locale.getDefault(), context.getString(currencyType == 1 ? R.string.spending_money : R.string.spending_moneyd), String.format(Locale.getDefault(), "%1$.2f", MathUtil.multiply(price, 0.01)));
    }

    /**
     * Maps promoteTag 1 to 4 to its label resource; any other value returns null.
     */
    public String getPromoteStr(Context context) {
        String promoteStr = null;
        switch (promoteTag) {
            case 1:
                promoteStr = context.getString(R.string.dish_tag_1);
                break;
            case 2:
                promoteStr = context.getString(R.string.dish_tag_2);
                break;
            case 3:
                promoteStr = context.getString(R.string.dish_tag_3);
                break;
            case 4:
                promoteStr = context.getString(R.string.dish_tag_4);
                break;
        }
        return promoteStr;
    }

    /**
     * Parses once and caches the list. It uses the given content, or this.content when the
     * argument is empty, and later calls ignore the argument. If parsing throws, the stack trace
     * is printed and descriptions stays null, so the next call parses again.
     */
    public List<DescriptionDto> getDescriptions(String content) {
        if (descriptions == null) {
            try {
                descriptions = JsonUtils.fromJson3(StringUtils.isEmpty(content) ? this.content : content, new TypeToken<List<DescriptionDto>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return descriptions;
    }

    /**
     * Joins tag ids from tagList with commas, e.g. ids 3 and 7 give "3,7". Falls back to the tags
     * field when tagList is null or empty, and nothing is cached.
     */
    public String getTags() {
        String tab = tags;
        if (tagList != null && tagList.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (TagDto tag : tagList) {
                sb.append(tag.tagId).append(",");
            }
            if (sb.length() > 0)
                sb.deleteCharAt(sb.length() - 1);
            tab = sb.toString();
        }
        return tab;
    }

    /**
     * Includes the transient showOriginalPrice but leaves out the tagStr and groupStr caches.
     */
    @Override
    public String toString() {
        return "TastyDto{" +
                "dishId=" + dishId +
                ", dishKey=" + dishKey +
                ", dishName='" + dishName + '\'' +
                ", specialContent='" + specialContent + '\'' +
                ", materialContent='" + materialContent + '\'' +
                ", content='" + content + '\'' +
                ", favImg='" + favImg + '\'' +
                ", path='" + path + '\'' +
                ", topicImg='" + topicImg + '\'' +
                ", cardImg='" + cardImg + '\'' +
                ", spec='" + spec + '\'' +
                ", expiryTime='" + expiryTime + '\'' +
                ", promoteTag=" + promoteTag +
                ", currencyType=" + currencyType +
                ", categoryId=" + categoryId +
                ", price=" + price +
                ", originalPrice=" + originalPrice +
                ", advanceMinute=" + advanceMinute +
                ", dailyNum=" + dailyNum +
                ", favCount=" + favCount +
                ", surplus=" + surplus +
                ", surplusDay=" + surplusDay +
                ", soldNum=" + soldNum +
                ", specLabel='" + specLabel + '\'' +
                ", priceRange='" + priceRange + '\'' +
                ", dishSpecList=" + dishSpecList +
                ", specDetail='" + specDetail + '\'' +
                ", picList=" + picList +
                ", tagList=" + tagList +
                ", surplusDayStr='" + surplusDayStr + '\'' +
                ", descriptions=" + descriptions +
                ", localDescriptions=" + localDescriptions +
                ", tags='" + tags + '\'' +
                ", idPathEntry='" + idPathEntry + '\'' +
                ", delPicIds='" + delPicIds + '\'' +
                ", dishGroupIds=" + dishGroupIds +
                ", dishGroupId='" + dishGroupId + '\'' +
                ", clientDishGroups=" + clientDishGroups +
                ", showOriginalPrice=" + showOriginalPrice +
                '}';
    }
}
