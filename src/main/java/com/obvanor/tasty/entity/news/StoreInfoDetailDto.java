/*
 * Holds one store's detail as received, with derived views on top. The comma-separated showImgs
 * and recDishs are split lazily into cached lists, and raw scores are divided by ten. fav and
 * isEaten are read through control flags that invert them, and the two display flags combine into
 * hasAction.
 */
package com.obvanor.tasty.entity.news;

import com.obvanor.tasty.util.StringUtils;

import java.util.Arrays;
import java.util.List;

/**
 * 注释 美食详情的DTO
 */
public class StoreInfoDetailDto {

    public long sinfoId; //美味信息id
    public long storeId;
    public String thumbImg; //概述图片
    public String mapImg; //map图片地址
    public String reviewer; //评语作者
    public String reviews; //评语
    private List<String> pics; //美食图片
    private List<String> dishes; //推荐菜品
    public double lat; //纬度
    public double lng; //经度
    public int fav; // 该美食的收藏状态 0未收藏，1收藏
    public int eaten; //该美食的吃状态，0未吃，1已吃
    public int want; //想吃
    public int taste; //口味评分，80～100为5颗星...0～20为1颗星
    public int env; //环境评分，规则同上
    public String storeName; //用户给美享起的名字
    public String address; //地址
    public String phone; //电话号码
    public String openHours; //营业时间
    public int status;
    public String showImgs;//后台用逗号隔开的url
    public String recDishs;//后台用逗号隔开的菜单
    public String perConsume;
    public int costEffective; //性价比
    public int isEaten; //是否吃过
    public int inObvanor;

    /**
     * While true, isFav reports the opposite of fav; for example, fav 1 then reads as not
     * favourited.
     */
    private boolean controlFav = false; //控制收藏
    private boolean controlEaten = false; //控制吃了

    /**
     * 开启收藏控制
     */
    public void setControlFav(boolean controlFav) {
        this.controlFav = controlFav;
    }

    /**
     * 开启吃了控制
     */
    public void setControlEaten(boolean controlEaten) {
        this.controlEaten = controlEaten;
    }

    public boolean isControlFav() {
        return controlFav;
    }

    public boolean isControlEaten() {
        return controlEaten;
    }


    public List<String> getPics() {
        if (StringUtils.isEmpty(showImgs)) {
            return null;
        } else {
            // The split is cached on the first call, so later changes to showImgs are not seen
            // while pics is non-null. An empty showImgs still returns null, and the Arrays.asList
            // result is fixed-size.
            if (pics == null) {
                pics = Arrays.asList(showImgs.split(","));
            }
            return pics;
        }
    }

    public List<String> getDishes() {
        if (StringUtils.isEmpty(recDishs)) {
            return null;
        } else {
            // Uses the same lazy cache as getPics: for example, "a,b" becomes [a, b] once and is
            // reused on later calls.
            if (dishes == null) {
                dishes = Arrays.asList(recDishs.split(","));
            }
            return dishes;
        }
    }

    public int showOnlineStore;     //是否显示线上商店 1是
    public int showObvanorPay;   //是否显示美享付 1是 （优先级高于remark）


    /**
     * True when either ObvanorPay or an online store is shown.
     */
    public boolean hasAction() {
        return isSupportObvanorPay() || hasOnlineStore();
    }

    public boolean hasOnlineStore() {
        return showOnlineStore == 1;
    }

    public boolean isSupportObvanorPay() {
        return showObvanorPay == 1;
    }


    /**
     * Integer division drops the remainder, so a raw taste of 87 returns 8; getEnv and
     * getCostEffective scale the same way.
     */
    public int getTaste() {
        return taste / 10;
    }

    public int getEnv() {
        return env / 10;
    }

    public int getCostEffective() {
        return costEffective / 10;
    }

    public boolean isFav() {
        // With controlFav false, fav 1 means favourited; with controlFav true the meaning flips,
        // so fav 0 reads as favourited.
        return controlFav ? fav == 0: fav ==1;
    }

    public boolean isEaten() {
        return controlEaten ? isEaten == 0 : isEaten == 1;
    }

    /**
     * Flips only the raw value; any value other than 0, such as 2, becomes 0.
     */
    public void changeFav() {
        fav = fav == 0 ? 1 : 0;
    }

    public void changeEaten() {
        isEaten = isEaten == 0 ? 1 : 0;
    }

}
