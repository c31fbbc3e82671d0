/*
 * Builds every ApiRequest the app sends, with one static factory method per server endpoint, each
 * pairing a UrlMaker for a service name and path with the response type that will parse the reply.
 * Read-only calls put their arguments on the UrlMaker as query parameters. Writing calls switch
 * signing on and put each value twice: once as a sign parameter on the UrlMaker and once as a body
 * parameter on the ApiRequest, with the same key and value. Flags on the UrlMaker decide whether
 * the user token, session, store id and app latitude and longitude are attached, and each endpoint
 * sets its own combination. Mobile numbers, passwords, the SMS receiver and account numbers are
 * encrypted with DesEncrypt and DES_KEY before they are added. The only shared inputs are that
 * static key and what TastyApplication reports about operator mode, login and the operator store
 * id, and every call returns a new request for the caller to dispatch.
 */
package com.obvanor.tasty.api;

import android.support.annotation.Nullable;

import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.entity.operating.TastyDto;
import com.obvanor.tasty.entity.store.dispatch.PointDto;
import com.obvanor.tasty.entity.store.info.PicListDto;
import com.obvanor.tasty.entity.store.info.StoreInformationDto;
import com.obvanor.tasty.entity.store.open.StepInfoDto;
import com.obvanor.tasty.util.DesEncrypt;
import com.obvanor.tasty.util.JsonUtils;
import com.obvanor.tasty.util.StringUtils;

import java.util.List;

/**
 * 将UrlMaker和ResponseType一一对应起来
 */
public class RequestFactory {

    /**
     * Single key handed to DesEncrypt.encryptDesEde for every field this class encrypts: the
     * receiver in sendSmsCode, mobile and password in register, login and resetPassword, mobile in
     * loginWithoutPassword, and the account number in bindAccount. Changing it changes the
     * ciphertext of all of these together.
     */
    private static final String DES_KEY = "DES_KEY_PLACEHOLDER_0001";

    /**
     * Unsigned request with no parameters. None of the token, session or store id flags is set, so
     * this method attaches nothing user-specific.
     */
    public static ApiRequest getAppStartConfig() {
        UrlMaker urlMaker = new UrlMaker("configapi", "/p/v1/config/app/start");
        return new ApiRequest(urlMaker, new GetAppStartConfigResponseType());
    }

    /**
     * Same shape as getAppStartConfig but for the upgrade check path, parsed with
     * GetUpgradeCheckResponseType.
     */
    public static ApiRequest getUpgradeCheck() {
        UrlMaker urlMaker = new UrlMaker("configapi", "/p/v1/config/upgrade/check");
        return new ApiRequest(urlMaker, new GetUpgradeCheckResponseType());
    }

    /**
     * Shared builder for the configapi SMS code endpoint. sendRegCode, sendRegSms and sendBindSms
     * differ only in the func value they pass: "reg", "fp" and "bd". The receiver is sent as given
     * here, unlike sendSmsCode, which encrypts it and targets userapi. No token or session flag is
     * set.
     */
    private static ApiRequest sendSmsCodeWithFunc(String countryCode, String receiver, String func) {
        UrlMaker urlMaker = new UrlMaker("configapi", "/p/v1/config/sms/code.do");

        // build signature
        urlMaker.putSignParam("countryCode", countryCode);
        urlMaker.putSignParam("receiver", receiver);
        urlMaker.putSignParam("func", func);

        // build parameters
        ApiRequest apiRequest = new ApiRequest(urlMaker, new SendSmsCodeResponseType());
        // Signing is switched on after the three sign parameters are in place. The body parameters
        // below use exactly the same keys and values, so a field added to one set needs the same
        // key and form in the other.
        apiRequest.setSignEnabled(true);

        apiRequest.putParam("countryCode", countryCode);
        apiRequest.putParam("receiver", receiver);
        apiRequest.putParam("func", func);

        return apiRequest;
    }

    /**
     * Calls sendSmsCodeWithFunc with func "reg"; countryCode and receiver are passed on unchanged.
     */
    public static ApiRequest sendRegCode(String countryCode, String receiver) {
        return RequestFactory.sendSmsCodeWithFunc(countryCode, receiver, "reg");
    }

    /**
     * One page of the news index for a city. cityId and pageIndex are query parameters, and
     * pageIndex is converted with Integer.toString, so 3 becomes "3". The third UrlMaker argument
     * is false here. The user token flag is on but the session flag is not.
     */
    public static ApiRequest getNewsIndex(String cityId, int pageIndex) {
        UrlMaker urlMaker = new UrlMaker("storeapi", "/p/v1/news/index", false);
        urlMaker.setUserTokenEnabled(true);

        urlMaker.putQueryParam("cityId", cityId);
        urlMaker.putQueryParam("pageIndex", Integer.toString(pageIndex));

        return new ApiRequest(urlMaker, new GetNewsIndexResponseType());
    }

    /**
     * Same endpoint as sendRegCode, but with func "fp". The func string is the only difference in
     * what is sent.
     */
    public static ApiRequest sendRegSms(String countryCode, String receiver) {
        return RequestFactory.sendSmsCodeWithFunc(countryCode, receiver, "fp");
    }

    /**
     * Requests an SMS code from userapi rather than configapi. The receiver is encrypted with
     * DES_KEY and countryCode stays plain. Only these two values are signed and sent, and no func
     * value is added.
     */
    public static ApiRequest sendSmsCode(String countryCode, String receiver) {
        UrlMaker urlMaker = new UrlMaker("userapi", "/p/v1/user/smsCode.do");
        String encryReceiver = null;

        // If encryption throws, the stack trace is printed and encryReceiver keeps its initial
        // null. That null is then signed and put as the receiver, and the exception never reaches
        // the caller.
        try {
            encryReceiver = DesEncrypt.encryptDesEde(receiver, DES_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // build signature
        urlMaker.putSignParam("countryCode", countryCode);
        urlMaker.putSignParam("receiver", encryReceiver);

        // build parameters
        ApiRequest apiRequest = new ApiRequest(urlMaker, new SendSmsCodeResponseType());
        apiRequest.setSignEnabled(true);

        apiRequest.putParam("countryCode", countryCode);
        apiRequest.putParam("receiver", encryReceiver);

        return apiRequest;
    }

    /**
     * Registration request. mobile and password are encrypted with DES_KEY, while countryCode,
     * nickname and idcode are sent as given. All five are signed and put as body parameters under
     * the same keys.
     */
    public static ApiRequest register(String countryCode, String mobile, String password,
                                      String nickname, String idcode) {
        UrlMaker urlMaker = new UrlMaker("userapi", "/p/v1/user/reg.do", true);
        String encryMobile = null;
        String encryPassword = null;

        // Both encryptions share one try block. If the mobile succeeds and the password throws,
        // encryMobile is set and encryPassword stays null. If the mobile throws, the password is
        // never attempted and both stay null. In every case the method still returns a request.
        try {
            encryMobile = DesEncrypt.encryptDesEde(mobile, DES_KEY);
            encryPassword = DesEncrypt.encryptDesEde(password, DES_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // build signature
        urlMaker.putSignParam("countryCode", countryCode);
        urlMaker.putSignParam("mobile", encryMobile);
        urlMaker.putSignParam("password", encryPassword);
        urlMaker.putSignParam("nickname", nickname);
        urlMaker.putSignParam("idcode", idcode);

        // build parameters
        ApiRequest apiRequest = new ApiRequest(urlMaker, new RegisterResponseType());
        apiRequest.setSignEnabled(true);

        apiRequest.putParam("countryCode", countryCode);
        apiRequest.putParam("mobile", encryMobile);
        apiRequest.putParam("password", encryPassword);
        apiRequest.putParam("nickname", nickname);
        apiRequest.putParam("idcode", idcode);

        return apiRequest;
    }

    /**
     * Password login. It uses the same encryption as register and signs and sends only
     * countryCode, mobile and password, parsed with LoginResponseType.
     */
    public static ApiRequest login(String countryCode, String mobile, String password) {
        UrlMaker urlMaker = new UrlMaker("userapi", "/p/v1/user/login.do", true);
        String encryMobile = null;
        String encryPassword = null;

        // A failure here behaves as in register: it is only printed, and the values that were not
        // reached remain null.
        try {
            encryMobile = DesEncrypt.encryptDesEde(mobile, DES_KEY);
            encryPassword = DesEncrypt.encryptDesEde(password, DES_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // build signature
        urlMaker.putSignParam("countryCode", countryCode);
        urlMaker.putSignParam("mobile", encryMobile);
        urlMaker.putSignParam("password", encryPassword);

        // build parameters
        ApiRequest apiRequest = new ApiRequest(urlMaker, new LoginResponseType());
        apiRequest.setSignEnabled(true);

        apiRequest.putParam("countryCode", countryCode);
        apiRequest.putParam("mobile", encryMobile);
        apiRequest.putParam("password", encryPassword);

        return apiRequest;
    }

    /**
     * Login with an SMS code. Only the mobile is encrypted, and idcode is sent as given. It shares
     * LoginResponseType with the password login.
     */
    public static ApiRequest loginWithoutPassword(String countryCode, String mobile, String idcode) {
        UrlMaker urlMaker = new UrlMaker("userapi", "/p/v1/user/loginWithoutPwd.do", true);
        String encryMobile = null;

        // On an encryption failure encryMobile stays null and is signed and sent as the mobile
        // value.
        try {
            encryMobile = DesEncrypt.encryptDesEde(mobile, DES_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // build signature
        urlMaker.putSignParam("countryCode", countryCode);
        urlMaker.putSignParam("mobile", encryMobile);
        urlMaker.putSignParam("idcode", idcode);

        // build parameters
        ApiRequest apiRequest = new ApiRequest(urlMaker, new LoginResponseType());
        apiRequest.setSignEnabled(true);

        apiRequest.putParam("countryCode", countryCode);
        apiRequest.putParam("mobile", encryMobile);
        apiRequest.putParam("idcode", idcode);

        return apiRequest;
    }

    /**
     * Logout sends no parameters. The user token flag is the only user-specific input this method
     * arranges.
     */
    public static ApiRequest logout() {
        UrlMaker urlMaker = new UrlMaker("userapi", "/p/v1/user/logout", true);
        urlMaker.setUserTokenEnabled(true);

        return new ApiRequest(urlMaker, new LogoutResponseType());
    }

    /**
     * Password reset. mobile and the new password are encrypted the same way as in register, and
     * idcode is sent as given alongside them.
     */
    public static ApiRequest resetPassword(String countryCode, String mobile,
                                           String password, String idcode) {
        UrlMaker urlMaker = new UrlMaker("userapi", "/p/v1/user/password/reset.do", true);
        String encryMobile = null;
        String encryPassword = null;

        // As in register, one try covers both encryptions, so a failure leaves the later value,
        // and possibly both, null.
        try {
            encryMobile = DesEncrypt.encryptDesEde(mobile, DES_KEY);
            encryPassword = DesEncrypt.encryptDesEde(password, DES_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // build signature
        urlMaker.putSignParam("countryCode", countryCode);
        urlMaker.putSignParam("mobile", encryMobile);
        urlMaker.putSignParam("password", encryPassword);
        urlMaker.putSignParam("idcode", idcode);

        // build parameters
        ApiRequest apiRequest = new ApiRequest(urlMaker, new ResetPasswordResponseType());
        apiRequest.setSignEnabled(true);

        apiRequest.putParam("countryCode", countryCode);
        apiRequest.putParam("mobile", encryMobile);
        apiRequest.putParam("password", encryPassword);
        apiRequest.putParam("idcode", idcode);

        return apiRequest;
    }

    /**
     * Marks messages read. In operator mode the store id from TastyApplication.getOperatorStoreId
     * is added as a storeId query parameter, written with Long.toString. Otherwise no storeId is
     * sent.
     */
    public static ApiRequest readMessages() {
        UrlMaker urlMaker = new UrlMaker("userapi", "/a/v1/user/message/read", true);
        urlMaker.setUserTokenEnabled(true);
        urlMaker.setSessionEnabled(true);
        if (TastyApplication.isOperatorMode())
            urlMaker.putQueryParam("storeId", Long.toString(TastyApplication.getOperatorStoreId()));

        return new ApiRequest(urlMaker, new ReadMessagesResponseType());
    }

    /**
     * Message count request. It uses the same operator-mode storeId rule as readMessages, so the
     * two calls always agree on whose messages are counted and read.
     */
    public static ApiRequest getUserMessageCount() {
        UrlMaker urlMaker = new UrlMaker("userapi", "/a/v1/user/message/count", true);
        urlMaker.setUserTokenEnabled(true);
        urlMaker.setSessionEnabled(true);
        if (TastyApplication.isOperatorMode())
            urlMaker.putQueryParam("storeId", Long.toString(TastyApplication.getOperatorStoreId()));

        return new ApiRequest(urlMaker, new GetUserMessageCountResponseType());
    }

    /**
     * Profile fetch with the token and session flags and no parameters.
     */
    public static ApiRequest getUserProfile() {
        UrlMaker urlMaker = new UrlMaker("userapi", "/a/v1/user/profile", true);
        urlMaker.setUserTokenEnabled(true);
        urlMaker.setSessionEnabled(true);

        ApiRequest apiRequest = new ApiRequest(urlMaker, new GetUserProfileResponseType());
        return apiRequest;
    }

    /**
     * Signed update of the single int field sex. Here the sign and body parameters are put after
     * the ApiRequest is built, an order several methods in this class use.
     */
    public static ApiRequest updateSex(int sex) {
        UrlMaker urlMaker = new UrlMaker("userapi", "/a/v1/user/profile/updateSex.do", true);
        urlMaker.setUserTokenEnabled(true);
        urlMaker.setSessionEnabled(true);

        ApiRequest apiRequest = new ApiRequest(urlMaker, new UpdateSexResponseType());
        apiRequest.setSignEnabled(true);
        urlMaker.putSignParam("sex", sex);
        apiRequest.putParam("sex", sex);
        return apiRequest;
    }

    /**
     * num:购买数量
     *
     * @param currencyType 货币类型
     * @param couponId     优惠券id
     * @param remark       备注
     * @param dishIds      菜品id,可多个
     * @param nums         对应的购买数量
     */
    public static ApiRequest createOrder(int currencyType, long addressId, long deliveryTime,
                                         long couponId, List<Long> dishIds, List<Integer> nums, String remark,
                                         int distance, int mealNumber, String featureContent, String purchaseDetail) {
        // Order creation. It is signed and needs the token and session. Both lists are flattened
        // into comma strings first, and the optional fields are added only when they pass their
        // checks.
        UrlMaker urlMaker = new UrlMaker("orderapi", "/a/v1/order/create.do", true);
        urlMaker.setUserTokenEnabled(true);
        urlMaker.setSessionEnabled(true);

        // dishIds is joined with commas, so [101, 205] gives "101,205". The trailing comma is
        // removed only when something was appended, so an empty list gives "" instead of
        // deleteCharAt(-1) throwing.
        StringBuilder sb = new StringBuilder();
        for (Long id : dishIds) {
            sb.append(id).append(",");
        }
        if (sb.length() > 0)
            sb.deleteCharAt(sb.length() - 1);

        String dishKeys = sb.toString();
        // The builder is cleared and reused for nums, so dishKeys has to be taken with toString
        // before this line.
        sb.delete(0, sb.length());

        // nums is joined the same way, so [2, 1] gives "2,1". Entries pair with dishIds by
        // position, and the code does not compare the lengths of the two lists.
        for (Integer num : nums) {
            sb.append(num).append(",");
        }
        if (sb.length() > 0)
            sb.deleteCharAt(sb.length() - 1);

        String numKeys = sb.toString();

        // build signature
        urlMaker.putSignParam("currencyType", currencyType);
        urlMaker.putSignParam("addressId", Long.toString(addressId));
        urlMaker.putSignParam("deliveryTime", Long.toString(deliveryTime));

        // couponId is added only when positive, so 0 or a negative id leaves the coupon out of
        // both sets.
        if (couponId > 0) {
            urlMaker.putSignParam("couponId", Long.toString(couponId));
        }

        urlMaker.putSignParam("dishId", dishKeys);
        urlMaker.putSignParam("num", numKeys);

        // remark is trimmed before the empty check, so "  " is dropped and " spicy " is sent as
        // "spicy". remark must not be null, since trim is called on it directly.
        String sValue = remark.trim();
        if (!StringUtils.isEmpty(sValue)) {
            urlMaker.putSignParam("remark", sValue);
        }

        // distance is included only when greater than 0.
        if (distance > 0) {
            urlMaker.putSignParam("distance", distance);
        }

        // mealNumber is included only from 1 up, so 0 or a negative count leaves the key out.
        if (mealNumber >= 1) {
            urlMaker.putSignParam("mealNumber", mealNumber);
        }

        // featureContent and purchaseDetail are included only when StringUtils.isEmpty says they
        // hold text.
        if (!StringUtils.isEmpty(featureContent)) {
            urlMaker.putSignParam("featureContent", featureContent);
        }

        if (!StringUtils.isEmpty(purchaseDetail)) {
            urlMaker.putSignParam("purchaseDetail", purchaseDetail);
        }

        // build parameters
        ApiRequest apiRequest = new ApiRequest(urlMaker, new CreateOrderResponseType());
        apiRequest.setSignEnabled(true);

        // The body parameters repeat every signature condition above in the same order, so each
        // field lands in both sets or in neither. Keep the two blocks in step when adding a field.
        apiRequest.putParam("currencyType", currencyType);
        apiRequest.putParam("addressId", Long.toString(addressId));
        apiRequest.putParam("deliveryTime", Long.toString(deliveryTime));

        if (couponId > 0) {
            apiRequest.putParam("couponId", Long.toString(couponId));
        }

        apiRequest.putParam("dishId", dishKeys);
        apiRequest.putParam("num", numKeys);

        // remark is trimmed again instead of reusing sValue, which yields the same value that was
        // signed.
        sValue = remark.trim();
        if (!StringUtils.isEmpty(sValue)) {
            apiRequest.putParam("remark", sValue);
        }

        if (distance > 0) {
            apiRequest.putParam("distance", distance);
        }

        if (mealNumber >= 1) {
            apiRequest.putParam("mealNumber", mealNumber);
        }

        if (!StringUtils.isEmpty(featureContent)) {
            apiRequest.putParam("featureContent", featureContent);
        }

        if (!StringUtils.isEmpty(purchaseDetail)) {
            apiRequest.putParam("purchaseDetail", purchaseDetail);
        }

        return apiRequest;
    }

    /**
     * Changes the pay mode of an existing order. orderNo and payMode are always signed and sent,
     * and the coupon only under the condition below.
     */
    public static ApiRequest changeOrderPayMode(int payMode, long orderNo, long couponId) {
        UrlMaker urlMaker = new UrlMaker("orderapi", "/a/v1/order/change.do", true);
        urlMaker.setUserTokenEnabled(true);
        urlMaker.setSessionEnabled(true);

        ApiRequest apiRequest = new ApiRequest(urlMaker, new ChangeOrderResponseType());
        apiRequest.setSignEnabled(true);
        urlMaker.putSignParam("orderNo", Long.toString(orderNo));
        apiRequest.putParam("orderNo", Long.toString(orderNo));
        urlMaker.putSignParam("payMode", payMode);
        apiRequest.putParam("payMode", payMode);
        // pay mode 3 is sent without a coupon
        if (couponId > 0 && payMode != 3) {
            // For example, payMode 2 with couponId 7 signs and sends couponId "7", while payMode 3
            // with the same coupon sends none. A couponId of 0 or less is never sent.
            urlMaker.putSignParam("couponId", Long.toString(couponId));
            apiRequest.putParam("couponId", Long.toString(couponId));
        }
        return apiRequest;
    }

    /**
     * Settle without the surplus-only flag. Passing -1 tells settleOrderInternal to leave
     * checkSurplusOnly out completely.
     */
    public static ApiRequest settleOrder(long addressId, long deliveryTime, List<Long> dishIds,
                                         List<Integer> nums, int distance, String purchaseDetail) {
        return settleOrderInternal(addressId, deliveryTime, dishIds, nums, distance, purchaseDetail, -1);
    }

    /**
     * Same settle call, but passing 1, so checkSurplusOnly=1 is signed and sent.
     */
    public static ApiRequest settleOrderSurplus(long addressId, long deliveryTime, List<Long> dishIds,
                                                List<Integer> nums, int distance, String purchaseDetail) {
        return settleOrderInternal(addressId, deliveryTime, dishIds, nums, distance, purchaseDetail, 1);
    }

    /**
     * Shared builder for both settle variants. Unlike createOrder, it sends the dish list under
     * the key dishKey instead of dishId, sends distance even when it is 0, and turns on the app
     * latitude and longitude flags.
     */
    public static ApiRequest settleOrderInternal(long addressId, long deliveryTime, List<Long> dishIds,
                                                 List<Integer> nums, int distance, String purchaseDetail, int checkSurplusOnly) {
        UrlMaker urlMaker = new UrlMaker("orderapi", "/a/v1/order/settle2.do", true);
        urlMaker.useAppLatitude(true);
        urlMaker.useAppLongitude(true);
        urlMaker.setUserTokenEnabled(true);
        urlMaker.setSessionEnabled(true);

        // Same comma joining as createOrder: [101, 205] and [2, 1] give "101,205" and "2,1", and
        // empty lists give empty strings.
        StringBuilder sb = new StringBuilder();
        for (Long id : dishIds) {
            sb.append(id).append(",");
        }
        if (sb.length() > 0)
            sb.deleteCharAt(sb.length() - 1);

        String dishKeys = sb.toString();
        sb.delete(0, sb.length());

        for (Integer num : nums) {
            sb.append(num).append(",");
        }
        if (sb.length() > 0)
            sb.deleteCharAt(sb.length() - 1);

        String numKeys = sb.toString();

        // build signature
        urlMaker.putSignParam("addressId", Long.toString(addressId));
        urlMaker.putSignParam("deliveryTime", Long.toString(deliveryTime));
        urlMaker.putSignParam("dishKey", dishKeys);
        urlMaker.putSignParam("num", numKeys);

        // distance has no positive check here, so 0 and negative values are signed and sent.
        urlMaker.putSignParam("distance", distance);

        if (!StringUtils.isEmpty(purchaseDetail)) {
            urlMaker.putSignParam("purchaseDetail", purchaseDetail);
        }

        // -1 marks the flag as absent. Any other value, including 0, is signed and sent.
        if (checkSurplusOnly != -1) {
            urlMaker.putSignParam("checkSurplusOnly", checkSurplusOnly);
        }

        // build parameters
        ApiRequest apiRequest = new ApiRequest(urlMaker, new SettleOrderResponseType());
        apiRequest.setSignEnabled(true);

        apiRequest.putParam("addressId", Long.toString(addressId));
        apiRequest.putParam("deliveryTime", Long.toString(deliveryTime));
        apiRequest.putParam("dishKey", dishKeys);
        apiRequest.putParam("num", numKeys);

        apiRequest.putParam("distance", distance);

        if (!StringUtils.isEmpty(purchaseDetail)) {
            apiRequest.putParam("purchaseDetail", purchaseDetail);
        }

        if (checkSurplusOnly != -1) {
            apiRequest.putParam("checkSurplusOnly", checkSurplusOnly);
        }

        return apiRequest;
    }

    /**
     * Confirms receipt of an order and parses the reply with the generic ObjectResponseTypeBase.
     */
    public static ApiRequest confirmReceived(long orderNo) {
        UrlMaker urlMaker = new UrlMaker("orderapi", "/a/v1/order/received.do", true);
        urlMaker.setUserTokenEnabled(true);
        urlMaker.setSessionEnabled(true);

        // build signature
        urlMaker.putSignParam("orderNo", Long.toString(orderNo));

        // build parameters
        ApiRequest apiRequest = new ApiRequest(urlMaker, new ObjectResponseTypeBase());
        apiRequest.setSignEnabled(true);
        apiRequest.putParam("orderNo", Long.toString(orderNo));

        // The tag "Received" is the only thing this method sets that differs from cancelOrder and
        // confirmDelivery, which use the same response type with other tags.
        apiRequest.setTag("Received");

        return apiRequest;
    }

    /**
     * Cancels an order. It has the same shape as confirmReceived, with only orderNo signed and
     * sent, but is tagged "cancelOrder".
     */
    public static ApiRequest cancelOrder(long orderNo) {
        UrlMaker urlMaker = new UrlMaker("orderapi", "/a/v1/order/cancel.do", true);
        urlMaker.setUserTokenEnabled(true);
        urlMaker.setSessionEnabled(true);

        // build signature
        urlMaker.putSignParam("orderNo", Long.toString(orderNo));

        // build parameters
        ApiRequest apiRequest = new ApiRequest(urlMaker, new ObjectResponseTypeBase());
        apiRequest.setSignEnabled(true);

        apiRequest.putParam("orderNo", Long.toString(orderNo));
        apiRequest.setTag("cancelOrder");

        return apiRequest;
    }

    /**
     * Coupon page query. pageIndex and pageSize are converted with Integer.toString and put on the
     * UrlMaker after the ApiRequest has been built.
     */
    public static ApiRequest getCouponList(int pageIndex, int pageSize) {
        UrlMaker urlMaker = new UrlMaker("orderapi", "/a/v1/coupon/list", true);
        urlMaker.setUserTokenEnabled(true);
        urlMaker.setSessionEnabled(true);

        ApiRequest apiRequest = new ApiRequest(urlMaker, new GetCouponListResponseType());
        urlMaker.putQueryParam("pageIndex", Integer.toString(pageIndex));
        urlMaker.putQueryParam("pageSize", Integer.toString(pageSize));

        return apiRequest;
    }

    /**
     * Order detail query with token and session. orderNo is converted with Long.toString.
     */
    public static ApiRequest getOrderInfo(long orderNo) {
        UrlMaker urlMaker = new UrlMaker("orderapi", "/a/v1/order/detail", true);
        urlMaker.setUserTokenEnabled(true);
        urlMaker.setSessionEnabled(true);

        urlMaker.putQueryParam("orderNo", Long.toString(orderNo));
        return new ApiRequest(urlMaker, new GetOrderInfoResponseType());
    }

    /**
     * dishId is turned into text by string concatenation, so 42 becomes "42". Only the token flag
     * is set, not the session flag.
     */
    public static ApiRequest getDishDetails(long dishId) {
        UrlMaker urlMaker = new UrlMaker("storeapi", "/p/v1/dish/details");
        urlMaker.setUserTokenEnabled(true);

        urlMaker.putQueryParam("dishId", "" + dishId);

        return new ApiRequest(urlMaker, new GetDishDetailsResponseType());
    }

    /**
     * Dish search with the app location flags. pageIndex and pageSize go through the int overload
     * of putQueryParam, and query is passed as given.
     */
    public static ApiRequest searchDishes(int pageIndex, int pageSize, String queryStr) {
        UrlMaker urlMaker = new UrlMaker("storeapi", "/p/v1/search/dish");
        urlMaker.setUserTokenEnabled(true);
        urlMaker.useAppLatitude(true);
        urlMaker.useAppLongitude(true);

        urlMaker.putQueryParam("pageIndex", pageIndex);
        urlMaker.putQueryParam("pageSize", pageSize);
        urlMaker.putQueryParam("query", queryStr);
        return new ApiRequest(urlMaker, new SearchDishesResponseType());
    }

    /**
     * Suggestion lookup. It sends only the query text, with no token, session or location flag.
     */
    public static ApiRequest searchDishSuggest(String queryStr) {
        UrlMaker urlMaker = new UrlMaker("storeapi", "/p/v1/search/dish/suggest");

        urlMaker.putQueryParam("query", queryStr);

        return new ApiRequest(urlMaker, new GetSearchDishSuggestResponseType());
    }

    /**
     * Delegates to updateUserProfile with a null cityId and -1 for payMode and isPush. Those
     * values fail its checks, so only uid and nickname are signed and sent.
     */
    public static ApiRequest updateNickname(long uid, String nickname) {
        return updateUserProfile(uid, nickname, null, -1, -1);
    }

    /**
     * Partial profile update. uid is always sent, nickname and cityId only when not null, payMode
     * only when 1 or 2, and isPush only when 0 or 1. Any other value leaves that key out of both
     * sets.
     */
    public static ApiRequest updateUserProfile(long uid, @Nullable String nickname, @Nullable String cityId, int payMode, int isPush) {
        UrlMaker urlMaker = new UrlMaker("userapi", "/a/v1/user/profile/update.do", true);
        urlMaker.setUserTokenEnabled(true);
        urlMaker.setSessionEnabled(true);

        // build signature
        urlMaker.putSignParam("uid", Long.toString(uid));
        if (nickname != null)
            urlMaker.putSignParam("nickname", nickname);
        if (cityId != null)
            urlMaker.putSignParam("cityId", cityId);

        // For example, payMode 3 with isPush 2 adds neither key, while payMode 2 with isPush 0
        // adds both.
        if (payMode == 1 || payMode == 2) {
            urlMaker.putSignParam("payMode", payMode);
        }
        if (isPush == 0 || isPush == 1) {
            urlMaker.putSignParam("isPush", isPush);
        }

        // build parameters
        ApiRequest apiRequest = new ApiRequest(urlMaker, new UpdateUserProfileResponseType());
        apiRequest.setSignEnabled(true);
        apiRequest.putParam("uid", Long.toString(uid));

        if (nickname != null)
            apiRequest.putParam("nickname", nickname);
        if (cityId != null) {
            apiRequest.putParam("cityId", cityId);
        }

        if (payMode == 1 || payMode == 2) {
            apiRequest.putParam("payMode", payMode);
        }
        if (isPush == 0 || isPush == 1) {
            apiRequest.putParam("isPush", isPush);
        }

        return apiRequest;
    }

    /**
     * Adds a delivery service range for the operator's store, selected through the store id flag.
     * minute, minimumMoney and money are always sent. fullFreeFreight is sent only when it is 0 or
     * more.
     */
    public static ApiRequest addStoreService(int deliveryMinute, int cumulativeMoney,
                                             int fullMinusValue, int fullFreeFreight, List<PointDto> pointList, String remark) {
        UrlMaker urlMaker = new UrlMaker("storeapi", "/s/v1/store/service/add.do");
        urlMaker.setUserTokenEnabled(true);
        urlMaker.setSessionEnabled(true);
        urlMaker.setStoreIdEnabled(true);

        ApiRequest apiRequest = new ApiRequest(urlMaker, new AddStoreServiceResponseType());
        apiRequest.setSignEnabled(true);
        urlMaker.putSignParam("minute", deliveryMinute);
        apiRequest.putParam("minute", deliveryMinute);
        urlMaker.putSignParam("minimumMoney", cumulativeMoney);
        apiRequest.putParam("minimumMoney", cumulativeMoney);
        urlMaker.putSignParam("money", fullMinusValue);
        apiRequest.putParam("money", fullMinusValue);
        if (fullFreeFreight >= 0) {
            urlMaker.putSignParam("fullFreeFreight", fullFreeFreight);
            apiRequest.putParam("fullFreeFreight", fullFreeFreight);
        }
        // cutType is always the constant 2, in both sets.
        urlMaker.putSignParam("cutType", 2);
        apiRequest.putParam("cutType", 2);
        // Each PointDto is written with its own toString and joined with '|', so points whose
        // strings are A, B and C give "A|B|C". The trailing bar is removed only for a non-empty
        // list, so an empty list sends an empty cutValue.
        StringBuilder sb = new StringBuilder();
        for (PointDto dto : pointList) {
            sb.append(dto.toString()).append("|");
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        urlMaker.putSignParam("cutValue", sb.toString());
        apiRequest.putParam("cutValue", sb.toString());
        // remark is added without an empty check, so whatever the caller passes, including null,
        // is signed and sent.
        urlMaker.putSignParam("remark", remark);
        apiRequest.putParam("remark", remark);

        return apiRequest;
    }

    /**
     * Updates an existing range by rangeId. It sends the same fields as addStoreService, except
     * that fullFreeFreight is always sent, even when negative.
     */
    public static ApiRequest updateStoreService(long rangeId, int deliveryMinute,
                                                int cumulativeMoney,
                                                int fullMinusValue, int fullFreeFreight, List<PointDto> pointList, String remark) {
        UrlMaker urlMaker = new UrlMaker("storeapi", "/s/v1/store/service/update.do");
        urlMaker.setUserTokenEnabled(true);
        urlMaker.setSessionEnabled(true);
        urlMaker.setStoreIdEnabled(true);

        ApiRequest apiRequest = new ApiRequest(urlMaker, new UpdateStoreServiceResponseType());
        apiRequest.setSignEnabled(true);
        urlMaker.putSignParam("rangeId", Long.toString(rangeId));
        apiRequest.putParam("rangeId", Long.toString(rangeId));
        urlMaker.putSignParam("minute", deliveryMinute);
        apiRequest.putParam("minute", deliveryMinute);
        urlMaker.putSignParam("minimumMoney", cumulativeMoney);
        apiRequest.putParam("minimumMoney", cumulativeMoney);
        urlMaker.putSignParam("money", fullMinusValue);
        apiRequest.putParam("money", fullMinusValue);
        urlMaker.putSignParam("fullFreeFreight", fullFreeFreight);
        apiRequest.putParam("fullFreeFreight", fullFreeFreight);
        urlMaker.putSignParam("cutType", 2);
        apiRequest.putParam("cutType", 2);
        // Points are joined with '|' exactly as in addStoreService, so both methods produce the
        // same cutValue for the same list.
        StringBuilder sb = new StringBuilder();
        for (PointDto dto : pointList) {
            sb.append(dto.toString()).append("|");
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        urlMaker.putSignParam("cutValue", sb.toString());
        apiRequest.putParam("cutValue", sb.toString());
        urlMaker.putSignParam("remark", remark);
        apiRequest.putParam("remark", remark);

        return apiRequest;
    }

    /**
     * Deletes a range. Only rangeId is signed and sent, converted with Long.toString.
     */
    public static ApiRequest deleteStoreService(long rangeId) {
        UrlMaker urlMaker = new UrlMaker("storeapi", "/s/v1/store/service/delete.do");
        urlMaker.setUserTokenEnabled(true);
        urlMaker.setSessionEnabled(true);
        urlMaker.setStoreIdEnabled(true);

        ApiRequest apiRequest = new ApiRequest(urlMaker, new DeleteStoreServiceResponseType());
        apiRequest.setSignEnabled(true);
        urlMaker.putSignParam("rangeId", Long.toString(rangeId));
        apiRequest.putParam("rangeId", Long.toString(rangeId));

        return apiRequest;
    }

    /**
     * Validates an invite code. It is signed and sets the token and session flags but not the
     * store id flag, unlike the store-side calls here.
     */
    public static ApiRequest validateInviteCode(String inviteCode) {
        UrlMaker urlMaker = new UrlMaker("storeapi", "/a/v1/store/invite/validate.do");
        urlMaker.setUserTokenEnabled(true);
        urlMaker.setSessionEnabled(true);

        // build signature
        urlMaker.putSignParam("inviteCode", inviteCode);

        ApiRequest apiRequest = new ApiRequest(urlMaker, new ValidateInviteCodeResponseType());
        apiRequest.setSignEnabled(true);

        apiRequest.putParam("inviteCode", inviteCode);
        return apiRequest;
    }

    /**
     * Fetches the user's store attribute with the token and session flags and no parameters.
     */
    public static ApiRequest getUserAttribute() {
        UrlMaker urlMaker = new UrlMaker("storeapi", "/a/v1/store/userattribute");
        urlMaker.setUserTokenEnabled(true);
        urlMaker.setSessionEnabled(true);

        return new ApiRequest(urlMaker, new GetUserAttributeResponseType());
    }

    /**
     * Opens a store from a StepInfoDto. It is signed and sets only the user token flag. storeName,
     * address, the coordinates, the manager fields, kitchenType and safePromise are always sent.
     * phone, businessLicense, cateringCertification and cityId are sent only when non-empty.
     */
    public static ApiRequest openStore(StepInfoDto stepInfoDto) {
        UrlMaker urlMaker = new UrlMaker("storeapi", "/p/v1/store/openstore.do");
        urlMaker.setUserTokenEnabled(true);

        ApiRequest apiRequest = new ApiRequest(urlMaker, new OpenStoreResponseType());
        apiRequest.setSignEnabled(true);

        urlMaker.putSignParam("storeName", stepInfoDto.storeName);
        apiRequest.putParam("storeName", stepInfoDto.storeName);
        urlMaker.putSignParam("address", stepInfoDto.address);
        apiRequest.putParam("address", stepInfoDto.address);
        if (!StringUtils.isEmpty(stepInfoDto.phone)) {
            urlMaker.putSignParam("phone", stepInfoDto.phone);
            apiRequest.putParam("phone", stepInfoDto.phone);
        }
        // The coordinates are turned into text by concatenation with "", which gives the same text
        // as String.valueOf.
        urlMaker.putSignParam("storeLat", stepInfoDto.storeLat + "");
        apiRequest.putParam("storeLat", stepInfoDto.storeLat + "");
        urlMaker.putSignParam("storeLng", stepInfoDto.storeLng + "");
        apiRequest.putParam("storeLng", stepInfoDto.storeLng + "");
        urlMaker.putSignParam("managerName", stepInfoDto.managerName);
        apiRequest.putParam("managerName", stepInfoDto.managerName);
        urlMaker.putSignParam("managerPhone", stepInfoDto.managerPhone);
        apiRequest.putParam("managerPhone", stepInfoDto.managerPhone);
        // The key manegerID is spelled the same as the field in both sets, and renaming either one
        // changes what is sent.
        urlMaker.putSignParam("manegerID", stepInfoDto.manegerID);
        apiRequest.putParam("manegerID", stepInfoDto.manegerID);
        urlMaker.putSignParam("kitchenType", stepInfoDto.kitchenType);
        apiRequest.putParam("kitchenType", stepInfoDto.kitchenType);
        urlMaker.putSignParam("safePromise", stepInfoDto.safePromise);
        apiRequest.putParam("safePromise", stepInfoDto.safePromise);
        if (!StringUtils.isEmpty(stepInfoDto.businessLicense)) {
            urlMaker.putSignParam("businessLicense", stepInfoDto.businessLicense);
            apiRequest.putParam("businessLicense", stepInfoDto.businessLicense);
        }
        if (!StringUtils.isEmpty(stepInfoDto.cateringCertification)) {
            urlMaker.putSignParam("cateringCertification", stepInfoDto.cateringCertification);
            apiRequest.putParam("cateringCertification", stepInfoDto.cateringCertification);
        }
        if (!StringUtils.isEmpty(stepInfoDto.cityId)) {
            urlMaker.putSignParam("cityId", stepInfoDto.cityId);
            apiRequest.putParam("cityId", stepInfoDto.cityId);
        }

        return apiRequest;
    }

    /**
     * Address list fetch with token and session.
     */
    public static ApiRequest getAddressList() {
        UrlMaker urlMaker = new UrlMaker("userapi", "/a/v1/user/address/list", true);
        urlMaker.setUserTokenEnabled(true);
        urlMaker.setSessionEnabled(true);
        return new ApiRequest(urlMaker, new GetAddressListResponseType());
    }

    /**
     * Creates or updates an address, and every field is always signed and sent. Several values are
     * sent under other keys: location goes as districtCode, street as detail, contactName as
     * contacts and comment as remark. The coordinates go as addLng and addLat through
     * Double.toString.
     */
    public static ApiRequest saveAddress(final long addressId, final String location, final String name,
                                         final String street, final String contactName, final String phone,
                                         final double longitude, final double latitude, final String comment,
                                         final boolean isDefaultAddress, final String fullAddress) {
        UrlMaker urlMaker = new UrlMaker("userapi", "/a/v1/user/address/save.do", true);
        urlMaker.setUserTokenEnabled(true);
        urlMaker.setSessionEnabled(true);

        // build signature
        urlMaker.putSignParam("addressId", Long.toString(addressId));
        urlMaker.putSignParam("districtCode", location);
        urlMaker.putSignParam("name", name);
        urlMaker.putSignParam("detail", street);
        urlMaker.putSignParam("contacts", contactName);
        urlMaker.putSignParam("phone", phone);
        urlMaker.putSignParam("addLng", Double.toString(longitude));
        urlMaker.putSignParam("addLat", Double.toString(latitude));
        urlMaker.putSignParam("remark", comment);
        // isDefaultAddress maps to status 1 when true and 2 when false.
        urlMaker.putSignParam("status", isDefaultAddress ? 1 : 2);

        // build parameters
        ApiRequest apiRequest = new ApiRequest(urlMaker, new SaveAddressResponseType());
        apiRequest.setSignEnabled(true);

        apiRequest.putParam("addressId", Long.toString(addressId));
        apiRequest.putParam("districtCode", location);
        apiRequest.putParam("name", name);
        apiRequest.putParam("detail", street);
        apiRequest.putParam("contacts", contactName);
        apiRequest.putParam("phone", phone);
        apiRequest.putParam("addLng", Double.toString(longitude));
        apiRequest.putParam("addLat", Double.toString(latitude));
        apiRequest.putParam("remark", comment);
        apiRequest.putParam("status", isDefaultAddress ? 1 : 2);
        // A null fullAddress is sent as the empty string instead of being left out, so the key is
        // present in both sets on every call. Here the body parameter is put before its signature,
        // the reverse of the other fields.
        if (fullAddress == null) {
            apiRequest.putParam("fullAddress", "");
            urlMaker.putSignParam("fullAddress", "");
        } else {
            apiRequest.putParam("fullAddress", fullAddress);
            urlMaker.putSignParam("fullAddress", fullAddress);
        }

        return apiRequest;
    }

    /**
     * Deletes an address. Unlike the other address calls it also sets the store id flag, and it
     * parses the reply with DeleteOrderResponseType.
     */
    public static ApiRequest deleteAddress(long addressId) {
        UrlMaker urlMaker = new UrlMaker("userapi", "/a/v1/user/address/delete.do", true);
        urlMaker.setUserTokenEnabled(true);
        urlMaker.setSessionEnabled(true);
        urlMaker.setStoreIdEnabled(true);

        // build signature
        urlMaker.putSignParam("addressId", Long.toString(addressId));

        // build parameters
        ApiRequest apiRequest = new ApiRequest(urlMaker, new DeleteOrderResponseType());
        apiRequest.setSignEnabled(true);

        apiRequest.putParam("addressId", Long.toString(addressId));
        return apiRequest;
    }

    /**
     * Store details by explicit storeId, with the app location and user token flags but no session
     * flag.
     */
    public static ApiRequest getStoreDetails(long storeId) {
        UrlMaker urlMaker = new UrlMaker("storeapi", "/p/v1/store/details");
        urlMaker.useAppLatitude(true);
        urlMaker.useAppLongitude(true);
        urlMaker.setUserTokenEnabled(true);

        urlMaker.putQueryParam("storeId", Long.toString(storeId));
        return new ApiRequest(urlMaker, new GetStoreDetailsResponseType());
    }

    /**
     * History page tagged "getHistoryList". pageIndex and pageSize go through the int overload of
     * putQueryParam.
     */
    public static ApiRequest getHistoryOrders(int pageIndex, int pageSize) {
        UrlMaker urlMaker = new UrlMaker("orderapi", "/a/v1/order/list/history", true);
        urlMaker.setUserTokenEnabled(true);
        urlMaker.setSessionEnabled(true);

        urlMaker.putQueryParam("pageIndex", pageIndex);
        urlMaker.putQueryParam("pageSize", pageSize);

        ApiRequest apiRequest = new ApiRequest(urlMaker, new GetHistoryOrderResponseType());
        apiRequest.setTag("getHistoryList");
        return apiRequest;
    }

    /**
     * The user's pay order history page on the mazingPay history path, with token and session
     * flags.
     */
    public static ApiRequest getObvanorPayOrderHistory(int pageIndex, int pageSize) {
        UrlMaker urlMaker = new UrlMaker("orderapi", "/a/v1/order/mazingPay/list/history", true);
        urlMaker.setUserTokenEnabled(true);
        urlMaker.setSessionEnabled(true);

        urlMaker.putQueryParam("pageIndex", pageIndex);
        urlMaker.putQueryParam("pageSize", pageSize);

        return new ApiRequest(urlMaker, new GetObvanorPayOrderHistoryResponseType());
    }

    /**
     * Store favourite toggle. type is sent under the key action, and storeId is sent as the given
     * string.
     */
    public static ApiRequest favStore(int type, String storeId) {
        UrlMaker urlMaker = new UrlMaker("storeapi", "/a/v1/fav/store");
        urlMaker.setUserTokenEnabled(true);
        urlMaker.setSessionEnabled(true);

        urlMaker.putQueryParam("action", type);
        urlMaker.putQueryParam("storeId", storeId);
        return new ApiRequest(urlMaker, new FavStoreResponseType());
    }

    /**
     * Dish favourite toggle. It has the same shape as favStore, with type sent as action, and
     * parses the reply with FavDishListToken.
     */
    public static ApiRequest favDish(int type, String dishId) {
        UrlMaker urlMaker = new UrlMaker("storeapi", "/a/v1/fav/dish");
        urlMaker.setUserTokenEnabled(true);
        urlMaker.setSessionEnabled(true);

        urlMaker.putQueryParam("action", type);
        urlMaker.putQueryParam("dishId", dishId);
        return new ApiRequest(urlMaker, new FavDishListToken());
    }

    /**
     * Page of favourite dishes with token, session and app location flags.
     */
    public static ApiRequest getFavDishList(int pageIndex, int pageSize) {
        UrlMaker urlMaker = new UrlMaker("storeapi", "/a/v1/fav/dish/list");
        urlMaker.setUserTokenEnabled(true);
        urlMaker.setSessionEnabled(true);
        urlMaker.useAppLongitude(true);
        urlMaker.useAppLatitude(true);

        urlMaker.putQueryParam("pageIndex", pageIndex);
        urlMaker.putQueryParam("pageSize", pageSize);
        return new ApiRequest(urlMaker, new GetFavDishListResponseType());
    }

    /**
     * News block favourite. type is sent as action, and bid is converted with Long.toString.
     */
    public static ApiRequest favNewsBlock(int type, long bid) {
        UrlMaker urlMaker = new UrlMaker("storeapi", "/a/v1/news/block/fav");
        urlMaker.setUserTokenEnabled(true);
        urlMaker.setSessionEnabled(true);

        urlMaker.putQueryParam("action", type);
        urlMaker.putQueryParam("bid", Long.toString(bid));

        return new ApiRequest(urlMaker, new FavNewsBlockResponseType());
    }

    /**
     * News block search with location flags but no token. pageIndex is sent as an int and query as
     * given.
     */
    public static ApiRequest searchNewsBlock(int pageIndex, String queryStr) {
        UrlMaker urlMaker = new UrlMaker("storeapi", "/p/v1/news/block/search");
        urlMaker.useAppLatitude(true);
        urlMaker.useAppLongitude(true);

        urlMaker.putQueryParam("pageIndex", pageIndex);
        urlMaker.putQueryParam("query", queryStr);

        return new ApiRequest(urlMaker, new SearchNewsBlockResponseType());
    }

    /**
     * News block suggestions. It sends only the query, with no flags.
     */
    public static ApiRequest searchNewsBlockSuggest(String queryStr) {
        UrlMaker urlMaker = new UrlMaker("storeapi", "/p/v1/news/block/suggest");
        urlMaker.putQueryParam("query", queryStr);

        return new ApiRequest(urlMaker, new GetSearchNewsBlockSuggestResponseType());
    }

    /**
     * List of blocked news users with token, session and location flags, and no parameters.
     */
    public static ApiRequest getBlockedNewsUsers() {
        UrlMaker urlMaker = new UrlMaker("storeapi", "/a/v1/news/user/block/list");
        urlMaker.setUserTokenEnabled(true);
        urlMaker.setSessionEnabled(true);
        urlMaker.useAppLongitude(true);
        urlMaker.useAppLatitude(true);

        return new ApiRequest(urlMaker, new GetBlockedNewsUserResponseType());
    }


    /**
     * The argument named pageIndex is sent under the query key type, not pageIndex.
     */
    public static ApiRequest getFavEatNews(int pageIndex) {
        UrlMaker urlMaker = new UrlMaker("storeapi", "/a/v1/news/user/favEat");
        urlMaker.setUserTokenEnabled(true);
        urlMaker.setSessionEnabled(true);
        urlMaker.useAppLongitude(true);
        urlMaker.useAppLatitude(true);

        urlMaker.putQueryParam("type", pageIndex);

        return new ApiRequest(urlMaker, new GetFavEatNewsResponseType());
    }

    /**
     * 最新一条的创建时间
     */
    public static ApiRequest getUserMessages(long createTime, int pageSize) {
        // Uses the same operator-mode storeId rule as readMessages. createTime is sent as a long
        // string and pageSize as an int.
        UrlMaker urlMaker = new UrlMaker("userapi", "/a/v1/user/message/list", true);
        urlMaker.setUserTokenEnabled(true);
        urlMaker.setSessionEnabled(true);

        if (TastyApplication.isOperatorMode())
            urlMaker.putQueryParam("storeId", Long.toString(TastyApplication.getOperatorStoreId()));

        urlMaker.putQueryParam("createTime", Long.toString(createTime));
        urlMaker.putQueryParam("pageSize", pageSize);
        return new ApiRequest(urlMaker, new GetUserMessagesResponseType());
    }

    /**
     * Store-side remark on an order. remark is sent under the key storeRemark and signed with
     * orderNo.
     */
    public static ApiRequest updateStoreRemark(long orderNo, String remark) {
        UrlMaker urlMaker = new UrlMaker("orderapi", "/s/v1/store/orders/operate/storeRemark.do");
        urlMaker.setUserTokenEnabled(true);
        urlMaker.setSessionEnabled(true);
        urlMaker.setStoreIdEnabled(true);

        // build signature
        urlMaker.putSignParam("orderNo", Long.toString(orderNo));
        urlMaker.putSignParam("storeRemark", remark);

        // build parameters
        ApiRequest apiRequest = new ApiRequest(urlMaker, new UpdateStoreRemarkResponseType());
        apiRequest.setSignEnabled(true);

        apiRequest.putParam("orderNo", Long.toString(orderNo));
        apiRequest.putParam("storeRemark", remark);
        return apiRequest;
    }

    /**
     * Health audit submission. hid is turned into text by concatenation, and realname and hpic1
     * are sent as given.
     */
    public static ApiRequest auditStoreHealth(long hid, String realname, String hpic1) {
        UrlMaker urlMaker = new UrlMaker("storeapi", "/s/v1/store/audit/health.do");
        urlMaker.setUserTokenEnabled(true);
        urlMaker.setSessionEnabled(true);
        urlMaker.setStoreIdEnabled(true);

        // build signature
        urlMaker.putSignParam("hid", hid + "");
        urlMaker.putSignParam("realname", realname);
        urlMaker.putSignParam("hpic1", hpic1);

        // build parameters
        ApiRequest apiRequest = new ApiRequest(urlMaker, new AuditStoreHealthResponseType());
        apiRequest.setSignEnabled(true);

        apiRequest.putParam("hid", hid + "");
        apiRequest.putParam("realname", realname);
        apiRequest.putParam("hpic1", hpic1);
        return apiRequest;
    }

    /**
     * The user token is attached only when TastyApplication reports a logged-in user, so the same
     * upload can be built before or after login. deviceToken and channel are signed either way. No
     * session flag is set.
     */
    public static ApiRequest uploadDeviceToken(String deviceToken, String channel) {
        UrlMaker urlMaker = new UrlMaker("userapi", "/p/v1/push/deviceToken/upload.do", true);
        urlMaker.setUserTokenEnabled(TastyApplication.isLoggedIn());

        ApiRequest apiRequest = new ApiRequest(urlMaker, new UploadDeviceTokenResponseType());
        apiRequest.setSignEnabled(true);

        urlMaker.putSignParam("deviceToken", deviceToken);
        apiRequest.putParam("deviceToken", deviceToken);
        urlMaker.putSignParam("channel", channel);
        apiRequest.putParam("channel", channel);
        return apiRequest;
    }

    /**
     * Sends both the old and the new store status. Both are shorts passed straight to the sign and
     * body methods, with the new one under the key newStatus.
     */
    public static ApiRequest updateStoreStatus(short oldStatus, short status) {
        UrlMaker urlMaker = new UrlMaker("storeapi", "/s/v1/store/status/update.do");
        urlMaker.setUserTokenEnabled(true);
        urlMaker.setSessionEnabled(true);
        urlMaker.setStoreIdEnabled(true);

        ApiRequest apiRequest = new ApiRequest(urlMaker, new UpdateStoreStatusResponseType());
        apiRequest.setSignEnabled(true);
        urlMaker.putSignParam("oldStatus", oldStatus);
        apiRequest.putParam("oldStatus", oldStatus);
        urlMaker.putSignParam("newStatus", status);
        apiRequest.putParam("newStatus", status);

        return apiRequest;
    }

    /**
     * Real-name audit submission. All six fields are signed and sent as given, with no empty
     * checks.
     */
    public static ApiRequest auditUser(String realName, String phone, String identity, String iface,
                                       String iback, String ihold) {
        UrlMaker urlMaker = new UrlMaker("storeapi", "/s/v1/store/audit/user.do");
        urlMaker.setUserTokenEnabled(true);
        urlMaker.setSessionEnabled(true);
        urlMaker.setStoreIdEnabled(true);

        // build signature
        urlMaker.putSignParam("realName", realName);
        urlMaker.putSignParam("phone", phone);
        urlMaker.putSignParam("identity", identity);
        urlMaker.putSignParam("iface", iface);
        urlMaker.putSignParam("iback", iback);
        urlMaker.putSignParam("ihold", ihold);

        ApiRequest apiRequest = new ApiRequest(urlMaker, new AuditUserResponseType());
        apiRequest.setSignEnabled(true);
        apiRequest.putParam("realName", realName);
        apiRequest.putParam("phone", phone);
        apiRequest.putParam("identity", identity);
        apiRequest.putParam("iface", iface);
        apiRequest.putParam("iback", iback);
        apiRequest.putParam("ihold", ihold);

        return apiRequest;
    }

    /**
     * Facility audit submission. scale is turned into text by concatenation, remark is included
     * only when non-empty, and pics is always included.
     */
    public static ApiRequest auditFacility(short kitchenType, String kitchenAddress, double scale,
                                           String remark, String pics) {
        UrlMaker urlMaker = new UrlMaker("storeapi", "/s/v1/store/audit/facility.do");
        urlMaker.setUserTokenEnabled(true);
        urlMaker.setSessionEnabled(true);
        urlMaker.setStoreIdEnabled(true);

        // build signature
        urlMaker.putSignParam("kitchenType", kitchenType);
        urlMaker.putSignParam("kitchenAddress", kitchenAddress);
        urlMaker.putSignParam("scale", scale + "");

        ApiRequest apiRequest = new ApiRequest(urlMaker, new AuditFacilityResponseType());
        apiRequest.setSignEnabled(true);
        apiRequest.putParam("kitchenType", kitchenType);
        apiRequest.putParam("kitchenAddress", kitchenAddress);
        apiRequest.putParam("scale", scale + "");
        // The optional remark is added after the required fields, and only when non-empty, in the
        // sign set and the body set together.
        if (!StringUtils.isEmpty(remark)) {
            urlMaker.putSignParam("remark", remark);
            apiRequest.putParam("remark", remark);
        }
        urlMaker.putSignParam("pics", pics);
        apiRequest.putParam("pics", pics);

        return apiRequest;
    }

    /**
     * Store status fetch for the operator's store, selected through the store id flag.
     */
    public static ApiRequest getStoreStatus() {
        UrlMaker urlMaker = new UrlMaker("storeapi", "/s/v1/store/status/get");
        urlMaker.setUserTokenEnabled(true);
        urlMaker.setSessionEnabled(true);
        urlMaker.setStoreIdEnabled(true);
        return new ApiRequest(urlMaker, new GetStoreStatusResponseType());
    }

    /**
     * Both fields are optional, and empty or null values are skipped. Two empty strings therefore
     * give a signed request with no parameters.
     */
    public static ApiRequest auditBusinessLicense(String remark, String businessLicense) {
        UrlMaker urlMaker = new UrlMaker("storeapi", "/s/v1/store/audit/businessLicense.do");
        urlMaker.setUserTokenEnabled(true);
        urlMaker.setSessionEnabled(true);
        urlMaker.setStoreIdEnabled(true);


        ApiRequest apiRequest = new ApiRequest(urlMaker, new ObjectResponseToken2());
        apiRequest.setSignEnabled(true);

        if (!StringUtils.isEmpty(remark)) {
            urlMaker.putSignParam("remark", remark);
            apiRequest.putParam("remark", remark);
        }
        if (!StringUtils.isEmpty(businessLicense)) {
            urlMaker.putSignParam("businessLicense", businessLicense);
            apiRequest.putParam("businessLicense", businessLicense);
        }

        return apiRequest;
    }

    /**
     * Same pattern as auditBusinessLicense: each of the two fields is included only when
     * non-empty.
     */
    public static ApiRequest auditCateringCertification(String remark, String cateringCertification) {
        UrlMaker urlMaker = new UrlMaker("storeapi", "/s/v1/store/audit/cateringCertification.do");
        urlMaker.setUserTokenEnabled(true);
        urlMaker.setSessionEnabled(true);
        urlMaker.setStoreIdEnabled(true);


        ApiRequest apiRequest = new ApiRequest(urlMaker, new ObjectResponseToken2());
        apiRequest.setSignEnabled(true);

        if (!StringUtils.isEmpty(remark)) {
            urlMaker.putSignParam("remark", remark);
            apiRequest.putParam("remark", remark);
        }
        if (!StringUtils.isEmpty(cateringCertification)) {
            urlMaker.putSignParam("cateringCertification", cateringCertification);
            apiRequest.putParam("cateringCertification", cateringCertification);
        }
        return apiRequest;
    }

    /**
     * Public store detail view by storeId, with no flags.
     */
    public static ApiRequest getStoreDetailsShow(long storeId) {
        UrlMaker urlMaker = new UrlMaker("storeapi", "/p/v1/store/detailsShow");
        urlMaker.putQueryParam("storeId", Long.toString(storeId));

        return new ApiRequest(urlMaker, new GetStoreDetailsShowResponseType());
    }

    /**
     * Bar configuration. Only the app location flags are set.
     */
    public static ApiRequest getBarConfig() {
        UrlMaker urlMaker = new UrlMaker("configapi", "/p/v1/config/operation/getBar");

        urlMaker.useAppLatitude(true);
        urlMaker.useAppLongitude(true);

        return new ApiRequest(urlMaker, new GetBarConfigResponseType());
    }

    /**
     * Activity configuration with no flags or parameters.
     */
    public static ApiRequest getActivity() {
        UrlMaker urlMaker = new UrlMaker("configapi", "/p/v1/config/operation/getActivity");

        return new ApiRequest(urlMaker, new GetActivityResponseType());
    }

    /**
     * Card for the operator's store, with token, session and store id flags.
     */
    public static ApiRequest getStoreCard() {
        UrlMaker urlMaker = new UrlMaker("storeapi", "/s/v1/store/card");
        urlMaker.setUserTokenEnabled(true);
        urlMaker.setSessionEnabled(true);
        urlMaker.setStoreIdEnabled(true);

        return new ApiRequest(urlMaker, new GetStoreCardResponseType());
    }

    /**
     * Lists the service ranges of the operator's own store through the store id flag.
     * getStoreServiceList reads another store's ranges on the public path by explicit storeId.
     */
    public static ApiRequest getServiceList() {
        UrlMaker urlMaker = new UrlMaker("storeapi", "/s/v1/store/service/list");
        urlMaker.setUserTokenEnabled(true);
        urlMaker.setSessionEnabled(true);
        urlMaker.setStoreIdEnabled(true);

        return new ApiRequest(urlMaker, new GetStoreServiceListResponseType());
    }

    /**
     * Public service range list for the given storeId, with no flags.
     */
    public static ApiRequest getStoreServiceList(long storeId) {
        UrlMaker urlMaker = new UrlMaker("storeapi", "/p/v1/store/service/list");
        urlMaker.putQueryParam("storeId", Long.toString(storeId));


        return new ApiRequest(urlMaker, new GetServiceEntityListResponseType());
    }

    /**
     * Dish list of the operator's store.
     */
    public static ApiRequest getDishList() {
        UrlMaker urlMaker = new UrlMaker("storeapi", "/s/v1/dish/list");
        urlMaker.setUserTokenEnabled(true);
        urlMaker.setSessionEnabled(true);
        urlMaker.setStoreIdEnabled(true);

        return new ApiRequest(urlMaker, new GetDishListResponseType());
    }

    /**
     * Deletes one dish. dishId is turned into text by concatenation.
     */
    public static ApiRequest deleteDish(long dishId) {
        UrlMaker urlMaker = new UrlMaker("storeapi", "/s/v1/dish/delete.do");
        urlMaker.setUserTokenEnabled(true);
        urlMaker.setSessionEnabled(true);
        urlMaker.setStoreIdEnabled(true);


        ApiRequest apiRequest = new ApiRequest(urlMaker, new DeleteDishResponseType());
        apiRequest.setSignEnabled(true);
        urlMaker.putSignParam("dishId", dishId + "");
        apiRequest.putParam("dishId", dishId + "");
        return apiRequest;
    }

    /**
     * Unpacks a StoreInformationDto into updateStore's arguments. A null dto returns null instead
     * of a request, so callers have to check the result.
     */
    public static ApiRequest buildStoreUpdate(StoreInformationDto dto) {
        if (dto != null) {
            // If storePic is null the topic image stays "", which updateStore then omits.
            String storeTopicImg = "";
            if (dto.storePic != null)
                storeTopicImg = dto.storePic.path;

            // If storeDetailsVO is null the detail content stays "" and the picture list stays
            // null, and updateStore drops both.
            String content = "";
            List<PicListDto> storeDetailsPics = null;
            if (dto.storeDetailsVO != null) {
                content = dto.storeDetailsVO.content;
                storeDetailsPics = dto.storeDetailsVO.picList;
            }
            // dto.content becomes updateStore's content, and storeDetailsVO.content becomes its
            // detail content. dto.phones is passed as the single phone string.
            return updateStore(storeTopicImg, dto.logoPath, dto.phones,
                    dto.supportCash, dto.content, content, storeDetailsPics);
        }
        return null;
    }

    /**
     * Every field is optional. Strings are sent only when non-empty, supportCash only when 0 or 1,
     * and the picture list only when it serializes to a non-empty string. All-empty values with
     * supportCash 2 give a signed request with no parameters.
     */
    public static ApiRequest updateStore(String topicImg, String logoImg, String phone, int supportCash, String
            content, String storeDetailsContent, List<PicListDto> storeDetailsContentPics) {
        UrlMaker urlMaker = new UrlMaker("storeapi", "/s/v1/store/update.do");
        urlMaker.setUserTokenEnabled(true);
        urlMaker.setSessionEnabled(true);
        urlMaker.setStoreIdEnabled(true);


        ApiRequest apiRequest = new ApiRequest(urlMaker, new UpdateStoreResponseType());
        apiRequest.setSignEnabled(true);
        if (!StringUtils.isEmpty(topicImg)) {
            urlMaker.putSignParam("topicImg", topicImg);
            apiRequest.putParam("topicImg", topicImg);
        }
        if (!StringUtils.isEmpty(logoImg)) {
            urlMaker.putSignParam("logoImg", logoImg);
            apiRequest.putParam("logoImg", logoImg);
        }
        if (!StringUtils.isEmpty(phone)) {
            urlMaker.putSignParam("phone", phone);
            apiRequest.putParam("phone", phone);
        }
        // supportCash outside 0 and 1, such as -1, leaves the key out.
        if (supportCash == 0 || supportCash == 1) {
            urlMaker.putSignParam("supportCash", supportCash);
            apiRequest.putParam("supportCash", supportCash);
        }
        if (!StringUtils.isEmpty(content)) {
            urlMaker.putSignParam("content", content);
            apiRequest.putParam("content", content);
        }
        if (!StringUtils.isEmpty(storeDetailsContent)) {
            urlMaker.putSignParam("detailContent", storeDetailsContent);
            apiRequest.putParam("detailContent", storeDetailsContent);
        }
        // listPic stays null when no list is given, and StringUtils.isEmpty then skips it. A
        // non-null list is serialized with JsonUtils.toJsonList and sent under storeDetailsPics.
        String listPic = null;
        if (storeDetailsContentPics != null) {
            listPic = JsonUtils.toJsonList(storeDetailsContentPics);
        }
        if (!StringUtils.isEmpty(listPic)) {
            urlMaker.putSignParam("storeDetailsPics", listPic);
            apiRequest.putParam("storeDetailsPics", listPic);
        }
        return apiRequest;
    }

    /**
     * Sets the store topic image from a dish. Only dishId is signed and sent.
     */
    public static ApiRequest updateTopicImg(long dishId) {
        UrlMaker urlMaker = new UrlMaker("storeapi", "/s/v1/store/updateTopicImg.do");
        urlMaker.setUserTokenEnabled(true);
        urlMaker.setSessionEnabled(true);
        urlMaker.setStoreIdEnabled(true);


        ApiRequest apiRequest = new ApiRequest(urlMaker, new UpdateTopicImgResponseType());
        apiRequest.setSignEnabled(true);
        urlMaker.putSignParam("dishId", dishId + "");
        apiRequest.putParam("dishId", dishId + "");

        return apiRequest;
    }

    /**
     * Index layout for a city, with token and app location flags.
     */
    public static ApiRequest getIndexLayout(String cityId) {
        UrlMaker urlMaker = new UrlMaker("storeapi", "/p/v1/index/layout");
        urlMaker.setUserTokenEnabled(true);
        urlMaker.useAppLatitude(true);
        urlMaker.useAppLongitude(true);
        urlMaker.putQueryParam("cityId", cityId);

        return new ApiRequest(urlMaker, new GetIndexLayoutResponseType());
    }

    /**
     * Opening hours update. hours is sent as a string and days as an int, both signed.
     */
    public static ApiRequest updateOpenHours(String hours, int days) {
        UrlMaker urlMaker = new UrlMaker("storeapi", "/s/v1/store/opening/updateOpenHours2.do");
        urlMaker.setUserTokenEnabled(true);
        urlMaker.setSessionEnabled(true);
        urlMaker.setStoreIdEnabled(true);

        ApiRequest apiRequest = new ApiRequest(urlMaker, new UpdateOpenHoursResponseType());
        apiRequest.setSignEnabled(true);
        urlMaker.putSignParam("hours", hours);
        apiRequest.putParam("hours", hours);
        urlMaker.putSignParam("days", days);
        apiRequest.putParam("days", days);

        return apiRequest;
    }

    /**
     * Service hours update. hours is sent as a string and minute as an int, both signed.
     */
    public static ApiRequest updateServiceHours(String hours, int minute) {
        UrlMaker urlMaker = new UrlMaker("storeapi", "/s/v1/store/opening/updateServiceHours.do");
        urlMaker.setUserTokenEnabled(true);
        urlMaker.setSessionEnabled(true);
        urlMaker.setStoreIdEnabled(true);

        ApiRequest apiRequest = new ApiRequest(urlMaker, new UpdateServiceHoursResponseType());
        apiRequest.setSignEnabled(true);
        urlMaker.putSignParam("hours", hours);
        apiRequest.putParam("hours", hours);
        urlMaker.putSignParam("minute", minute);
        apiRequest.putParam("minute", minute);

        return apiRequest;
    }

    /**
     * Adds a dish from a TastyDto. Every field is signed and sent without checks except
     * originalPrice. categoryId is turned into text by concatenation, and the other fields go to
     * whichever putSignParam overload matches their type.
     */
    public static ApiRequest addDish(TastyDto tastyDto) {
        UrlMaker urlMaker = new UrlMaker("storeapi", "/s/v1/dish/add.do");
        urlMaker.setUserTokenEnabled(true);
        urlMaker.setSessionEnabled(true);
        urlMaker.setStoreIdEnabled(true);


        ApiRequest apiRequest = new ApiRequest(urlMaker, new AddDishResponseType());
        apiRequest.setSignEnabled(true);
        urlMaker.putSignParam("dishName", tastyDto.dishName);
        apiRequest.putParam("dishName", tastyDto.dishName);
        urlMaker.putSignParam("categoryId", tastyDto.categoryId + "");
        apiRequest.putParam("categoryId", tastyDto.categoryId + "");
        urlMaker.putSignParam("expiryTime", tastyDto.expiryTime);
        apiRequest.putParam("expiryTime", tastyDto.expiryTime);
        urlMaker.putSignParam("spec", tastyDto.spec);
        apiRequest.putParam("spec", tastyDto.spec);
        urlMaker.putSignParam("dailyNum", tastyDto.dailyNum);
        apiRequest.putParam("dailyNum", tastyDto.dailyNum);
        urlMaker.putSignParam("specialContent", tastyDto.specialContent);
        apiRequest.putParam("specialContent", tastyDto.specialContent);
        urlMaker.putSignParam("price", tastyDto.price);
        apiRequest.putParam("price", tastyDto.price);
        urlMaker.putSignParam("promoteTag", tastyDto.promoteTag);
        apiRequest.putParam("promoteTag", tastyDto.promoteTag);
        // originalPrice is sent only when greater than 0, so 0 means no original price is sent.
        if (tastyDto.originalPrice > 0) {
            urlMaker.putSignParam("originalPrice", tastyDto.originalPrice);
            apiRequest.putParam("originalPrice", tastyDto.originalPrice);
        }
        urlMaker.putSignParam("advanceMinute", tastyDto.advanceMinute);
        apiRequest.putParam("advanceMinute", tastyDto.advanceMinute);
        urlMaker.putSignParam("content", tastyDto.content);
        apiRequest.putParam("content", tastyDto.content);
        urlMaker.putSignParam("topicImg", tastyDto.topicImg);
        apiRequest.putParam("topicImg", tastyDto.topicImg);
        urlMaker.putSignParam("cardImg", tastyDto.cardImg);
        apiRequest.putParam("cardImg", tastyDto.cardImg);
        urlMaker.putSignParam("favImg", tastyDto.favImg);
        apiRequest.putParam("favImg", tastyDto.favImg);
        urlMaker.putSignParam("path", tastyDto.path);
        apiRequest.putParam("path", tastyDto.path);
        urlMaker.putSignParam("tags", tastyDto.tags);
        apiRequest.putParam("tags", tastyDto.tags);

        urlMaker.putSignParam("specLabel", tastyDto.specLabel);
        apiRequest.putParam("specLabel", tastyDto.specLabel);
        urlMaker.putSignParam("specDetail", tastyDto.specDetail);
        apiRequest.putParam("specDetail", tastyDto.specDetail);

        // The singular field dishGroupId is sent under the plural key dishGroupIds.
        urlMaker.putSignParam("dishGroupIds", tastyDto.dishGroupId);
        apiRequest.putParam("dishGroupIds", tastyDto.dishGroupId);
        return apiRequest;
    }

    /**
     * Updates a dish. It sends the same field list as addDish plus dishId, with idPathEntry and
     * delPicIds instead of path.
     */
    public static ApiRequest updateDish(TastyDto tastyDto) {
        UrlMaker urlMaker = new UrlMaker("storeapi", "/s/v1/dish/update.do");
        urlMaker.setUserTokenEnabled(true);
        urlMaker.setSessionEnabled(true);
        urlMaker.setStoreIdEnabled(true);


        ApiRequest apiRequest = new ApiRequest(urlMaker, new UpdateDishResponseType());
        apiRequest.setSignEnabled(true);
        urlMaker.putSignParam("dishId", tastyDto.dishId + "");
        apiRequest.putParam("dishId", tastyDto.dishId + "");
        urlMaker.putSignParam("dishName", tastyDto.dishName);
        apiRequest.putParam("dishName", tastyDto.dishName);
        urlMaker.putSignParam("categoryId", tastyDto.categoryId + "");
        apiRequest.putParam("categoryId", tastyDto.categoryId + "");
        urlMaker.putSignParam("expiryTime", tastyDto.expiryTime);
        apiRequest.putParam("expiryTime", tastyDto.expiryTime);
        urlMaker.putSignParam("spec", tastyDto.spec);
        apiRequest.putParam("spec", tastyDto.spec);
        urlMaker.putSignParam("dailyNum", tastyDto.dailyNum);
        apiRequest.putParam("dailyNum", tastyDto.dailyNum);
        urlMaker.putSignParam("specialContent", tastyDto.specialContent);
        apiRequest.putParam("specialContent", tastyDto.specialContent);
        urlMaker.putSignParam("price", tastyDto.price);
        apiRequest.putParam("price", tastyDto.price);
        urlMaker.putSignParam("promoteTag", tastyDto.promoteTag);
        apiRequest.putParam("promoteTag", tastyDto.promoteTag);
        if (tastyDto.originalPrice > 0) {
            urlMaker.putSignParam("originalPrice", tastyDto.originalPrice);
            apiRequest.putParam("originalPrice", tastyDto.originalPrice);
        }
        urlMaker.putSignParam("advanceMinute", tastyDto.advanceMinute);
        apiRequest.putParam("advanceMinute", tastyDto.advanceMinute);
        urlMaker.putSignParam("content", tastyDto.content);
        apiRequest.putParam("content", tastyDto.content);
        urlMaker.putSignParam("topicImg", tastyDto.topicImg);
        apiRequest.putParam("topicImg", tastyDto.topicImg);
        urlMaker.putSignParam("cardImg", tastyDto.cardImg);
        apiRequest.putParam("cardImg", tastyDto.cardImg);
        urlMaker.putSignParam("favImg", tastyDto.favImg);
        apiRequest.putParam("favImg", tastyDto.favImg);
        // idPathEntry and delPicIds are always sent, even when empty or null, since they have no
        // check.
        urlMaker.putSignParam("idPathEntry", tastyDto.idPathEntry);
        apiRequest.putParam("idPathEntry", tastyDto.idPathEntry);
        urlMaker.putSignParam("delPicIds", tastyDto.delPicIds);
        apiRequest.putParam("delPicIds", tastyDto.delPicIds);
        urlMaker.putSignParam("tags", tastyDto.tags);
        apiRequest.putParam("tags", tastyDto.tags);

        urlMaker.putSignParam("specLabel", tastyDto.specLabel);
        apiRequest.putParam("specLabel", tastyDto.specLabel);
        urlMaker.putSignParam("specDetail", tastyDto.specDetail);
        apiRequest.putParam("specDetail", tastyDto.specDetail);

        urlMaker.putSignParam("dishGroupIds", tastyDto.dishGroupId);
        apiRequest.putParam("dishGroupIds", tastyDto.dishGroupId);
        return apiRequest;
    }

    /**
     * The caller supplies the JSON list already built, and it is sent unchanged as incSurplusList.
     */
    public static ApiRequest incSupplyDishes(String jsonList) {
        UrlMaker urlMaker = new UrlMaker("storeapi", "/s/v1/dish/supply/inc2.do");
        urlMaker.setUserTokenEnabled(true);
        urlMaker.setSessionEnabled(true);
        urlMaker.setStoreIdEnabled(true);

        ApiRequest apiRequest = new ApiRequest(urlMaker, new IncSupplyDishesResponseType());
        apiRequest.setSignEnabled(true);
        urlMaker.putSignParam("incSurplusList", jsonList);
        apiRequest.putParam("incSurplusList", jsonList);

        return apiRequest;
    }

    /**
     * Dish status change. dishId is turned into text by concatenation, and the short status is
     * passed directly.
     */
    public static ApiRequest setDishStatus(long dishId, short status) {
        UrlMaker urlMaker = new UrlMaker("storeapi", "/s/v1/dish/setDishStatus.do");
        urlMaker.setUserTokenEnabled(true);
        urlMaker.setSessionEnabled(true);
        urlMaker.setStoreIdEnabled(true);


        ApiRequest apiRequest = new ApiRequest(urlMaker, new SetDishStatusResponseType());
        apiRequest.setSignEnabled(true);
        urlMaker.putSignParam("dishId", dishId + "");
        apiRequest.putParam("dishId", dishId + "");
        urlMaker.putSignParam("status", status);
        apiRequest.putParam("status", status);

        return apiRequest;
    }

    /**
     * page and pageSize are turned into text by concatenation and sent as pageIndex and pageSize.
     */
    public static ApiRequest getWithdrawList(int page, int pageSize) {
        UrlMaker urlMaker = new UrlMaker("storeapi", "/s/v1/store/withdraws/list");
        urlMaker.setUserTokenEnabled(true);
        urlMaker.setSessionEnabled(true);
        urlMaker.setStoreIdEnabled(true);

        urlMaker.putQueryParam("pageIndex", page + "");
        urlMaker.putQueryParam("pageSize", pageSize + "");

        return new ApiRequest(urlMaker, new GetWithdrawListResponseType());
    }

    /**
     * Withdrawal request. idcode is included only when withdrawCode is non-empty, and payMode is
     * always included.
     */
    public static ApiRequest requestWithdraw(String withdrawCode, int payMode, int withdrawAmount) {
        UrlMaker urlMaker = new UrlMaker("storeapi", "/s/v1/store/pay/withdraw.do");
        urlMaker.setUserTokenEnabled(true);
        urlMaker.setSessionEnabled(true);
        urlMaker.setStoreIdEnabled(true);

        ApiRequest apiRequest = new ApiRequest(urlMaker, new RequestWithdrawResponseType());
        apiRequest.setSignEnabled(true);

        if (!StringUtils.isEmpty(withdrawCode)) {
            urlMaker.putSignParam("idcode", withdrawCode);
            apiRequest.putParam("idcode", withdrawCode);
        }
        urlMaker.putSignParam("payMode", payMode);
        apiRequest.putParam("payMode", payMode);
        // The int amount is widened and written with Long.toString under the key money, so 1500
        // becomes "1500".
        urlMaker.putSignParam("money", Long.toString(withdrawAmount));
        apiRequest.putParam("money", Long.toString(withdrawAmount));

        return apiRequest;
    }

    /**
     * Cash withdrawal passes a null code and payMode 1, so no idcode is sent.
     */
    public static ApiRequest requestCashWithdraw(int withdrawAmount) {
        return requestWithdraw(null, 1, withdrawAmount);
    }

    /**
     * Calls sendSmsCodeWithFunc with func "bd".
     */
    public static ApiRequest sendBindSms(String countryCode, String phone) {
        return RequestFactory.sendSmsCodeWithFunc(countryCode, phone, "bd");
    }

    /**
     * Binds a payout account. The account number is encrypted with DES_KEY, and idcode and
     * accountName are sent as given.
     */
    public static ApiRequest bindAccount(String idcode, int accountType, String accountNumber, String
            accountName) {
        UrlMaker urlMaker = new UrlMaker("storeapi", "/s/v1/store/user/account/bindAccount.do");
        urlMaker.setUserTokenEnabled(true);
        urlMaker.setSessionEnabled(true);
        urlMaker.setStoreIdEnabled(true);

        ApiRequest apiRequest = new ApiRequest(urlMaker, new BindAccountResponseType());
        apiRequest.setSignEnabled(true);
        urlMaker.putSignParam("idcode", idcode);
        apiRequest.putParam("idcode", idcode);

        // encryptNumber starts as "" rather than null. If encryption throws, the account number is
        // signed and sent as an empty string and the exception is only printed.
        String encryptNumber = "";
        try {
            encryptNumber = DesEncrypt.encryptDesEde(accountNumber, DES_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }

        urlMaker.putSignParam("accountType", accountType);
        apiRequest.putParam("accountType", accountType);
        urlMaker.putSignParam("accountNo", encryptNumber);
        apiRequest.putParam("accountNo", encryptNumber);
        urlMaker.putSignParam("accountName", accountName);
        apiRequest.putParam("accountName", accountName);

        return apiRequest;
    }

    /**
     * id is sent under the key withdrawId.
     */
    public static ApiRequest getWithdrawDetail(long id) {
        UrlMaker urlMaker = new UrlMaker("storeapi", "/s/v1/store/withdraws/detail");
        urlMaker.setUserTokenEnabled(true);
        urlMaker.setSessionEnabled(true);
        urlMaker.setStoreIdEnabled(true);

        urlMaker.putQueryParam("withdrawId", Long.toString(id));

        return new ApiRequest(urlMaker, new GetStoreWithdrawDetailResponseType());
    }

    /**
     * Store information fetch for the operator's store.
     */
    public static ApiRequest getStoreInformation() {
        UrlMaker urlMaker = new UrlMaker("storeapi", "/s/v1/store/information");
        urlMaker.setUserTokenEnabled(true);
        urlMaker.setSessionEnabled(true);
        urlMaker.setStoreIdEnabled(true);

        return new ApiRequest(urlMaker, new GetStoreInformationResponseType());
    }

    /**
     * Store balance fetch for the operator's store.
     */
    public static ApiRequest getStoreBalance() {
        UrlMaker urlMaker = new UrlMaker("storeapi", "/s/v1/store/balance/get");
        urlMaker.setUserTokenEnabled(true);
        urlMaker.setSessionEnabled(true);
        urlMaker.setStoreIdEnabled(true);

        return new ApiRequest(urlMaker, new GetStoreBalanceResponseType());
    }

    /**
     * Health audit list for the operator's store.
     */
    public static ApiRequest getHealthList() {
        UrlMaker urlMaker = new UrlMaker("storeapi", "/s/v1/store/audit/health/list");
        urlMaker.setUserTokenEnabled(true);
        urlMaker.setSessionEnabled(true);
        urlMaker.setStoreIdEnabled(true);

        return new ApiRequest(urlMaker, new GetStoreHealthListResponseType());
    }

    /**
     * Reads back the real-name audit and parses it with GetRealNameResponseType.
     */
    public static ApiRequest getAuditUser() {
        UrlMaker urlMaker = new UrlMaker("storeapi", "/s/v1/store/audit/user/get");
        urlMaker.setUserTokenEnabled(true);
        urlMaker.setSessionEnabled(true);
        urlMaker.setStoreIdEnabled(true);

        return new ApiRequest(urlMaker, new GetRealNameResponseType());
    }

    /**
     * Reads back the facility audit.
     */
    public static ApiRequest getAuditFacility() {
        UrlMaker urlMaker = new UrlMaker("storeapi", "/s/v1/store/audit/facility/get");
        urlMaker.setUserTokenEnabled(true);
        urlMaker.setSessionEnabled(true);
        urlMaker.setStoreIdEnabled(true);

        return new ApiRequest(urlMaker, new GetFacilityResponseType());
    }

    /**
     * Reads back the business licence audit.
     */
    public static ApiRequest getBusinessLicense() {
        UrlMaker urlMaker = new UrlMaker("storeapi", "/s/v1/store/audit/businessLicense/get");
        urlMaker.setUserTokenEnabled(true);
        urlMaker.setSessionEnabled(true);
        urlMaker.setStoreIdEnabled(true);

        return new ApiRequest(urlMaker, new GetBusinessLicenseResponseType());
    }

    /**
     * Reads back the catering certification audit.
     */
    public static ApiRequest getCateringCertification() {
        UrlMaker urlMaker = new UrlMaker("storeapi", "/s/v1/store/audit/cateringCertification/get");
        urlMaker.setUserTokenEnabled(true);
        urlMaker.setSessionEnabled(true);
        urlMaker.setStoreIdEnabled(true);

        return new ApiRequest(urlMaker, new GetCateringCertificationResponseType());
    }

    /**
     * Index page of stores with token and location flags. alias is sent under flavorId and tag
     * under tags.
     */
    public static ApiRequest getStoreIndexPage(int pageIndex, int pageSize, String operId, String
            alias, String tag, boolean hasFireDish) {
        UrlMaker urlMaker = new UrlMaker("storeapi", "/p/v1/index/list/page");
        urlMaker.useAppLatitude(true);
        urlMaker.useAppLongitude(true);
        urlMaker.setUserTokenEnabled(true);

        urlMaker.putQueryParam("pageIndex", pageIndex);
        urlMaker.putQueryParam("pageSize", pageSize);
        urlMaker.putQueryParam("operId", operId);
        urlMaker.putQueryParam("flavorId", alias);
        urlMaker.putQueryParam("tags", tag);
        // hasFireDish becomes supportObvanorPay 1 when true and 0 when false.
        urlMaker.putQueryParam("supportObvanorPay", hasFireDish ? 1 : 0);
        return new ApiRequest(urlMaker, new GetStoreIndexPageResponseType());
    }

    /**
     * Store order history page. pageIndex and pageSize are sent as ints.
     */
    public static ApiRequest getStoreOrderHistory(int pageIndex, int pageSize) {
        UrlMaker urlMaker = new UrlMaker("orderapi", "/s/v1/store/orders/list/history", true);
        urlMaker.setUserTokenEnabled(true);
        urlMaker.setSessionEnabled(true);
        urlMaker.setStoreIdEnabled(true);

        urlMaker.putQueryParam("pageIndex", pageIndex);
        urlMaker.putQueryParam("pageSize", pageSize);

        return new ApiRequest(urlMaker, new GetStoreHistoryListResponeType());
    }

    /**
     * query is sent under content and the short pickType under category. queryObvanorPayOrders
     * uses the same keys.
     */
    public static ApiRequest queryOrders(String query, short pickType) {
        UrlMaker urlMaker = new UrlMaker("orderapi", "/s/v1/store/orders/list/query", true);
        urlMaker.setUserTokenEnabled(true);
        urlMaker.setSessionEnabled(true);
        urlMaker.setStoreIdEnabled(true);

        urlMaker.putQueryParam("content", query);
        urlMaker.putQueryParam("category", pickType);

        return new ApiRequest(urlMaker, new QueryStoreOrderResponseType());
    }

    /**
     * New order check for the operator's store, with no parameters.
     */
    public static ApiRequest hasNewOrder() {
        UrlMaker urlMaker = new UrlMaker("orderapi", "/s/v1/store/orders/hasNewOrder", true);
        urlMaker.setUserTokenEnabled(true);
        urlMaker.setSessionEnabled(true);
        urlMaker.setStoreIdEnabled(true);

        return new ApiRequest(urlMaker, new HasNewOrderResponseType());
    }

    /**
     * Pending confirmation list. pickType and pageSize are sent as ints and sequence through
     * Long.toString.
     */
    public static ApiRequest getPendingConfirmOrders(int pickType, int pageSize, long sequence) {
        UrlMaker urlMaker = new UrlMaker("orderapi", "/s/v1/store/orders/pendingconfirm2", true);
        urlMaker.setUserTokenEnabled(true);
        urlMaker.setSessionEnabled(true);
        urlMaker.setStoreIdEnabled(true);

        urlMaker.putQueryParam("pickType", pickType);
        urlMaker.putQueryParam("pageSize", pageSize);
        urlMaker.putQueryParam("sequence", Long.toString(sequence));

        return new ApiRequest(urlMaker, new GetPendingConfirmOrderListResponseType());
    }

    /**
     * Pending delivery list, with the same three query values as getPendingConfirmOrders.
     */
    public static ApiRequest getPendingDeliveryOrders(int pickType, int pageSize, long sequence) {
        UrlMaker urlMaker = new UrlMaker("orderapi", "/s/v1/store/orders/pendingdelivery2", true);
        urlMaker.setUserTokenEnabled(true);
        urlMaker.setSessionEnabled(true);
        urlMaker.setStoreIdEnabled(true);

        urlMaker.putQueryParam("pickType", pickType);
        urlMaker.putQueryParam("pageSize", pageSize);
        urlMaker.putQueryParam("sequence", Long.toString(sequence));

        return new ApiRequest(urlMaker, new GetPendingDeliveryOrderListResponseType());
    }

    /**
     * The argument names differ from the query keys: newOrderPreviousOrderId is sent as
     * orderBeginTime and returnDirection as isBack.
     */
    public static ApiRequest getNewOrders(int pickType, long newOrderPreviousOrderId,
                                          short returnDirection, int pageSize) {
        UrlMaker urlMaker = new UrlMaker("orderapi", "/s/v1/store/orders/new3", true);
        urlMaker.setUserTokenEnabled(true);
        urlMaker.setSessionEnabled(true);
        urlMaker.setStoreIdEnabled(true);

        urlMaker.putQueryParam("pickType", pickType);
        // The long is written with Long.toString, so a value of 0 is sent as "0" instead of being
        // left out.
        urlMaker.putQueryParam("orderBeginTime", Long.toString(newOrderPreviousOrderId));
        urlMaker.putQueryParam("isBack", returnDirection);
        urlMaker.putQueryParam("pageSize", pageSize);

        return new ApiRequest(urlMaker, new GetNewOrdersResponseType());
    }

    /**
     * Store-side pay history page. Unlike the neighbouring orderapi calls, it passes no third
     * UrlMaker argument.
     */
    public static ApiRequest getObvanorPayStoreHistory(int pageIndex, int pageSize) {
        UrlMaker urlMaker = new UrlMaker("orderapi", "/s/v1/order/mazingPay/list/history");
        urlMaker.setUserTokenEnabled(true);
        urlMaker.setSessionEnabled(true);
        urlMaker.setStoreIdEnabled(true);

        urlMaker.putQueryParam("pageIndex", pageIndex);
        urlMaker.putQueryParam("pageSize", pageSize);

        return new ApiRequest(urlMaker, new GetObvanorPayStoreHistoryResponseType());
    }

    /**
     * Account detail page. pageIndex and pageSize are turned into text by concatenation.
     */
    public static ApiRequest getAccountDetails(int pageIndex, int pageSize) {
        UrlMaker urlMaker = new UrlMaker("orderapi", "/s/v1/statistics/accounts/detail", true);
        urlMaker.setUserTokenEnabled(true);
        urlMaker.setSessionEnabled(true);
        urlMaker.setStoreIdEnabled(true);

        urlMaker.putQueryParam("pageIndex", pageIndex + "");
        urlMaker.putQueryParam("pageSize", pageSize + "");
        return new ApiRequest(urlMaker, new GetAccountDetailsResponseType());
    }

    /**
     * The type parameter accepts any orderNo type.
     */
    public static <No> ApiRequest getOrderDetail(No orderNo) {
        UrlMaker urlMaker = new UrlMaker("orderapi", "/s/v1/store/orders/detail", true);
        urlMaker.setUserTokenEnabled(true);
        urlMaker.setSessionEnabled(true);
        urlMaker.setStoreIdEnabled(true);

        // orderNo is turned into text by concatenation, so a Long 9 becomes "9" and a null becomes
        // "null".
        urlMaker.putQueryParam("orderNo", "" + orderNo);
        return new ApiRequest(urlMaker, new GetOrderDetailResponseType());
    }

    /**
     * Accepts an order. Only orderNo is signed and sent, and the reply is parsed with
     * ObjectResponseType.
     */
    public static ApiRequest acceptOrder(long orderNo) {
        UrlMaker urlMaker = new UrlMaker("orderapi", "/s/v1/store/orders/operate/new/accept2.do", true);
        urlMaker.setUserTokenEnabled(true);
        urlMaker.setSessionEnabled(true);
        urlMaker.setStoreIdEnabled(true);
        // build signature
        urlMaker.putSignParam("orderNo", Long.toString(orderNo));
        // build parameters
        ApiRequest apiRequest = new ApiRequest(urlMaker, new ObjectResponseType());
        apiRequest.setSignEnabled(true);
        apiRequest.putParam("orderNo", Long.toString(orderNo));
        return apiRequest;
    }

    /**
     * Rejects an order. description is sent as rejectComment, and the request is tagged
     * "rejectOrder".
     */
    public static ApiRequest rejectOrder(long orderNo, String description) {
        UrlMaker urlMaker = new UrlMaker("orderapi", "/s/v1/store/orders/operate/new/reject.do", true);
        urlMaker.setUserTokenEnabled(true);
        urlMaker.setSessionEnabled(true);
        urlMaker.setStoreIdEnabled(true);

        // build signature
        urlMaker.putSignParam("orderNo", Long.toString(orderNo));
        urlMaker.putSignParam("rejectComment", description);

        // build parameters
        ApiRequest apiRequest = new ApiRequest(urlMaker, new ObjectResponseType());
        apiRequest.setSignEnabled(true);

        apiRequest.putParam("orderNo", Long.toString(orderNo));
        apiRequest.putParam("rejectComment", description);

        apiRequest.setTag("rejectOrder");
        return apiRequest;
    }

    /**
     * Store search with location flags and no token.
     */
    public static ApiRequest searchStores(int pageIndex, int pageSize, String keywords) {
        UrlMaker urlMaker = new UrlMaker("storeapi", "/p/v1/search/store");
        urlMaker.useAppLatitude(true);
        urlMaker.useAppLongitude(true);

        urlMaker.putQueryParam("pageIndex", pageIndex);
        urlMaker.putQueryParam("pageSize", pageSize);
        urlMaker.putQueryParam("query", keywords);

        return new ApiRequest(urlMaker, new SearchStoresResponseType());
    }

    /**
     * Store suggestions. It sends only the query.
     */
    public static ApiRequest searchStoreSuggest(String query) {
        UrlMaker urlMaker = new UrlMaker("storeapi", "/p/v1/search/store/suggest");
        urlMaker.putQueryParam("query", query);

        return new ApiRequest(urlMaker, new GetSearchStoreSuggestResponseType());
    }

    /**
     * orderNo is a boxed Long, so Long.toString unboxes it and a null throws NullPointerException.
     * arate is sent under the key star.
     */
    public static ApiRequest rateUser(Long orderNo, int arate) {
        UrlMaker urlMaker = new UrlMaker("orderapi", "/s/v1/rating/user.do", true);
        urlMaker.setUserTokenEnabled(true);
        urlMaker.setSessionEnabled(true);
        urlMaker.setStoreIdEnabled(true);

        // build signature
        urlMaker.putSignParam("orderNo", Long.toString(orderNo));
        urlMaker.putSignParam("star", arate);

        // build parameters
        ApiRequest apiRequest = new ApiRequest(urlMaker, new RateUserResponseType());
        apiRequest.setSignEnabled(true);
        apiRequest.putParam("orderNo", Long.toString(orderNo));
        apiRequest.putParam("star", arate);
        return apiRequest;
    }

    /**
     * Comment on an order. Which fields are included depends on the rating.
     */
    public static ApiRequest addComment(Long orderNo, int arate, String content, int feedbackCode) {
        UrlMaker urlMaker = new UrlMaker("orderapi", "/a/v1/comment/add.do", true);
        urlMaker.setUserTokenEnabled(true);
        urlMaker.setSessionEnabled(true);

        // build parameters
        ApiRequest apiRequest = new ApiRequest(urlMaker, new AddCommentResponseType());
        apiRequest.setSignEnabled(true);

        // Above 30 no feedback code is sent. At 30 or below, feedbackCode is signed and sent as
        // well. For example, arate 40 with content "ok" sends orderNo, star and content, and arate
        // 20 with empty content sends orderNo, star and feedbackCode.
        if (arate > 30) {
            urlMaker.putSignParam("orderNo", Long.toString(orderNo));
            apiRequest.putParam("orderNo", Long.toString(orderNo));
            urlMaker.putSignParam("star", arate);
            apiRequest.putParam("star", arate);
            if (!StringUtils.isEmpty(content)) {
                urlMaker.putSignParam("content", content);
            }
            apiRequest.putParam("content", content);
        } else {
            urlMaker.putSignParam("orderNo", Long.toString(orderNo));
            apiRequest.putParam("orderNo", Long.toString(orderNo));
            urlMaker.putSignParam("star", arate);
            apiRequest.putParam("star", arate);
            if (!StringUtils.isEmpty(content)) {
                urlMaker.putSignParam("content", content);
                apiRequest.putParam("content", content);
            }
            urlMaker.putSignParam("feedbackCode", feedbackCode);
            apiRequest.putParam("feedbackCode", feedbackCode);
        }
        return apiRequest;
    }

    /**
     * Gift after payment for orderNo, with token and session.
     */
    public static ApiRequest getPaySuccessGift(long orderNo) {
        UrlMaker urlMaker = new UrlMaker("orderapi", "/a/v1/order/paySuccess/gift", true);
        urlMaker.setUserTokenEnabled(true);
        urlMaker.setSessionEnabled(true);

        urlMaker.putQueryParam("orderNo", Long.toString(orderNo));

        return new ApiRequest(urlMaker, new PaySuccessGiftResponseType());
    }

    /**
     * Gift after commenting on orderNo. It has the same shape as getPaySuccessGift.
     */
    public static ApiRequest getCommentSuccessGift(long orderNo) {
        UrlMaker urlMaker = new UrlMaker("orderapi", "/a/v1/order/commentSuccess/gift", true);
        urlMaker.setUserTokenEnabled(true);
        urlMaker.setSessionEnabled(true);

        urlMaker.putQueryParam("orderNo", Long.toString(orderNo));

        return new ApiRequest(urlMaker, new CommentSuccessGiftResponseType());
    }

    /**
     * Finds a user by phone for staff assignment. areaCode is sent under the key countryCode.
     */
    public static ApiRequest searchStaffUser(String phone, String areaCode) {
        UrlMaker urlMaker = new UrlMaker("storeapi", "/s/v1/store/staff/searchUser.do");
        urlMaker.setUserTokenEnabled(true);
        urlMaker.setSessionEnabled(true);
        urlMaker.setStoreIdEnabled(true);

        // build signature
        urlMaker.putSignParam("phone", phone);
        urlMaker.putSignParam("countryCode", areaCode);

        // build parameters
        ApiRequest apiRequest = new ApiRequest(urlMaker, new SearchStaffUserResponseType());
        apiRequest.setSignEnabled(true);

        apiRequest.putParam("phone", phone);
        apiRequest.putParam("countryCode", areaCode);
        return apiRequest;
    }

    /**
     * Edits a staff member. nickname is sent as name, roleName as roleIds and yunxinImid as imid.
     */
    public static ApiRequest editStaff(long uid, String nickname, String roleName, String yunxinImid) {
        UrlMaker urlMaker = new UrlMaker("storeapi", "/s/v1/store/staff/edit.do");
        urlMaker.setUserTokenEnabled(true);
        urlMaker.setSessionEnabled(true);
        urlMaker.setStoreIdEnabled(true);

        // build signature
        urlMaker.putSignParam("uid", Long.toString(uid));
        urlMaker.putSignParam("name", nickname);
        urlMaker.putSignParam("roleIds", roleName);
        urlMaker.putSignParam("imid", yunxinImid);

        // build parameters
        ApiRequest apiRequest = new ApiRequest(urlMaker, new StaffEditResponseType());
        apiRequest.setSignEnabled(true);

        apiRequest.putParam("uid", Long.toString(uid));
        apiRequest.putParam("name", nickname);
        apiRequest.putParam("roleIds", roleName);
        apiRequest.putParam("imid", yunxinImid);
        return apiRequest;
    }

    /**
     * Removes a staff member by uid.
     */
    public static ApiRequest deleteStaff(long uid) {
        UrlMaker urlMaker = new UrlMaker("storeapi", "/s/v1/store/staff/delete.do");
        urlMaker.setUserTokenEnabled(true);
        urlMaker.setSessionEnabled(true);
        urlMaker.setStoreIdEnabled(true);

        // build signature
        urlMaker.putSignParam("uid", Long.toString(uid));

        // build parameters
        ApiRequest apiRequest = new ApiRequest(urlMaker, new StaffDeleteResponseType());
        apiRequest.setSignEnabled(true);

        apiRequest.putParam("uid", Long.toString(uid));

        return apiRequest;
    }

    /**
     * Store start configuration. It sets token and session flags but not the store id flag.
     */
    public static ApiRequest getStoreStartConfig() {
        UrlMaker urlMaker = new UrlMaker("storeapi", "/a/v1/config/store/start");
        urlMaker.setUserTokenEnabled(true);
        urlMaker.setSessionEnabled(true);

        return new ApiRequest(urlMaker, new GetStoreStartConfigResponseTypeBase());
    }


    /**
     * Posts a news item for the operator's store. Only content is signed and sent.
     */
    public static ApiRequest addStoreNews(String content) {
        UrlMaker urlMaker = new UrlMaker("storeapi", "/s/v1/store/news/add.do");
        urlMaker.setUserTokenEnabled(true);
        urlMaker.setSessionEnabled(true);
        urlMaker.setStoreIdEnabled(true);

        // build signature
        urlMaker.putSignParam("content", content);

        // build parameters
        ApiRequest apiRequest = new ApiRequest(urlMaker, new AddStoreNewsResponseType());
        apiRequest.setSignEnabled(true);

        apiRequest.putParam("content", content);

        return apiRequest;
    }

    /**
     * News page on a public path. It sets the token and store id flags but not the session flag.
     */
    public static ApiRequest getStoreNewsPage(int pageIndex, int pageSize) {
        UrlMaker urlMaker = new UrlMaker("storeapi", "/p/v1/store/news/page");
        urlMaker.setUserTokenEnabled(true);
        urlMaker.setStoreIdEnabled(true);

        urlMaker.putQueryParam("pageIndex", pageIndex);
        urlMaker.putQueryParam("pageSize", pageSize);

        return new ApiRequest(urlMaker, new GetStoreNewsPageResponseType());
    }

    /**
     * storeInfoId is sent under the key sinfoId.
     */
    public static ApiRequest getNewsStoreInfo(long storeInfoId) {
        UrlMaker urlMaker = new UrlMaker("storeapi", "/p/v1/news/storeInfo");
        urlMaker.setUserTokenEnabled(true);

        urlMaker.putQueryParam("sinfoId", Long.toString(storeInfoId));

        return new ApiRequest(urlMaker, new GetNewsStoreInfoResponseType());
    }

    /**
     * Favourite toggle for a news store entry, sending type, sinfoId and action as query values.
     */
    public static ApiRequest favNewsStoreInfo(int type, long sinfoId, int action) {
        UrlMaker urlMaker = new UrlMaker("storeapi", "/a/v1/news/storeinfo/fav");
        urlMaker.setUserTokenEnabled(true);
        urlMaker.setSessionEnabled(true);

        urlMaker.putQueryParam("type", type);
        urlMaker.putQueryParam("sinfoId", Long.toString(sinfoId));
        urlMaker.putQueryParam("action", action);

        return new ApiRequest(urlMaker, new FavNewsStoreInfoResponseType());
    }

    public static ApiRequest favNewsStore(long storeId, int action) {
        // The storeId is sent as sinfoId, and type is fixed at 1.
        return favNewsStoreInfo(1, storeId, action);
    }

    /**
     * Public comment page for a store, with no flags. lastId and timeline are sent through
     * Long.toString.
     */
    public static ApiRequest getStoreComments(long storeId, int pageSize, long lastId, long timeline) {
        UrlMaker urlMaker = new UrlMaker("orderapi", "/p/v1/comment/page", true);

        urlMaker.putQueryParam("storeId", Long.toString(storeId));
        urlMaker.putQueryParam("pageSize", pageSize);
        urlMaker.putQueryParam("lastId", Long.toString(lastId));
        urlMaker.putQueryParam("timeline", Long.toString(timeline));

        return new ApiRequest(urlMaker, new GetStoreCommentsResponseType());
    }

    /**
     * Multipart image upload. No sign or body parameters are added here, only an ImageUploadPart
     * built from the file path, type and orderId, and signing is still switched on.
     */
    public static ApiRequest uploadPic(String type, long orderId, String filePath) {
        UrlMaker urlMaker = new UrlMaker("storeapi", "/s/v1/upload/pic.do");
        urlMaker.setUserTokenEnabled(true);
        urlMaker.setSessionEnabled(true);
        urlMaker.setStoreIdEnabled(true);

        ApiRequest apiRequest = new ApiRequest(urlMaker, new UploadPicResponseType());
        apiRequest.setSignEnabled(true);

        apiRequest.addPart(new ImageUploadPart(filePath, type, orderId));

        return apiRequest;
    }

    /**
     * User image upload. It works like uploadPic, but with ImageUploadPartSimple, which takes no
     * orderId.
     */
    public static ApiRequest uploadUserPic(String type, String filePath) {
        UrlMaker urlMaker = new UrlMaker("userapi", "/a/v1/user/upload/pic.do", true);
        urlMaker.setUserTokenEnabled(true);
        urlMaker.setSessionEnabled(true);

        ApiRequest apiRequest = new ApiRequest(urlMaker, new UploadUserPicResponseType());
        apiRequest.setSignEnabled(true);

        apiRequest.addPart(new ImageUploadPartSimple(filePath, type));

        return apiRequest;
    }

    /**
     * Store-side comment list, with the same pageSize, lastId and timeline values as
     * getStoreComments.
     */
    public static ApiRequest getCommentList(int pageSize, long lastId, long timeline) {
        UrlMaker urlMaker = new UrlMaker("orderapi", "/s/v1/comment/list", true);
        urlMaker.setUserTokenEnabled(true);
        urlMaker.setSessionEnabled(true);
        urlMaker.setStoreIdEnabled(true);

        urlMaker.putQueryParam("pageSize", pageSize);
        urlMaker.putQueryParam("lastId", Long.toString(lastId));
        urlMaker.putQueryParam("timeline", Long.toString(timeline));

        ApiRequest apiRequest = new ApiRequest(urlMaker, new GetCommentListResponseType());

        return apiRequest;
    }

    /**
     * Profile picture change. It carries only a MultipartImageBody for the given path and has
     * signing switched on.
     */
    public static ApiRequest changeProfilePic(String path) {
        UrlMaker urlMaker = new UrlMaker("userapi", "/a/v1/user/profile/changePic.do", true);
        urlMaker.setUserTokenEnabled(true);
        urlMaker.setSessionEnabled(true);

        ApiRequest apiRequest = new ApiRequest(urlMaker, new ChangeProfileResponseType());
        apiRequest.setSignEnabled(true);
        apiRequest.addPart(new MultipartImageBody(path));

        return apiRequest;

    }

    public static ApiRequest sequenceDishGroup(long dishGroupId, boolean isUp) {
        UrlMaker urlMaker = new UrlMaker("storeapi", "/s/v1/dish/group/seq.do");
        urlMaker.setUserTokenEnabled(true);
        urlMaker.setSessionEnabled(true);
        urlMaker.setStoreIdEnabled(true);

        ApiRequest apiRequest = new ApiRequest(urlMaker, new SequenceDishGroupResponseType());
        apiRequest.setSignEnabled(true);
        // isUp true gives sequence -1 and false gives 1. The cast to short makes the short
        // overloads of putSignParam and putParam receive it.
        short sequence = (short) (isUp ? -1 : 1);
        urlMaker.putSignParam("groupId", Long.toString(dishGroupId));
        urlMaker.putSignParam("sequence", sequence);
        apiRequest.putParam("groupId", Long.toString(dishGroupId));
        apiRequest.putParam("sequence", sequence);
        return apiRequest;
    }

    public static ApiRequest updateDishSequence(long dishId, boolean isUp, short top, long groupId) {
        UrlMaker urlMaker = new UrlMaker("storeapi", "/s/v1/dish/sequence/update.do");
        urlMaker.setUserTokenEnabled(true);
        urlMaker.setSessionEnabled(true);
        urlMaker.setStoreIdEnabled(true);

        ApiRequest apiRequest = new ApiRequest(urlMaker, new UpdateDishSequenceResponseType());
        apiRequest.setSignEnabled(true);
        urlMaker.putSignParam("dishId", dishId + "");
        apiRequest.putParam("dishId", dishId + "");
        // Here the sequence stays an int, with -1 for up and 1 for down, unlike sequenceDishGroup,
        // which sends a short.
        int sequence = isUp ? -1 : 1;
        urlMaker.putSignParam("sequence", sequence);
        apiRequest.putParam("sequence", sequence);
        // top is included only when 0 or 1, so any other value leaves it out. groupId is always
        // sent.
        if (top == 0 || top == 1) {
            urlMaker.putSignParam("top", top);
            apiRequest.putParam("top", top);
        }
        urlMaker.putSignParam("groupId", groupId + "");
        apiRequest.putParam("groupId", groupId + "");
        return apiRequest;
    }

    /**
     * Staff list. The third UrlMaker argument is false here.
     */
    public static ApiRequest getStaffList() {
        UrlMaker urlMaker = new UrlMaker("storeapi", "/s/v1/store/staff/list", false);
        urlMaker.setUserTokenEnabled(true);
        urlMaker.setSessionEnabled(true);
        urlMaker.setStoreIdEnabled(true);

        return new ApiRequest(urlMaker, new GetStaffListResponseType());

    }

    /**
     * Deletes a dish group by id.
     */
    public static ApiRequest deleteDishGroup(long groupId) {
        UrlMaker urlMaker = new UrlMaker("storeapi", "/s/v1/dish/group/delete.do");
        urlMaker.setUserTokenEnabled(true);
        urlMaker.setSessionEnabled(true);
        urlMaker.setStoreIdEnabled(true);

        ApiRequest apiRequest = new ApiRequest(urlMaker, new DeleteDishGroupResponseType());
        apiRequest.setSignEnabled(true);

        urlMaker.putSignParam("groupId", Long.toString(groupId));
        apiRequest.putParam("groupId", Long.toString(groupId));
        return apiRequest;
    }

    /**
     * Renames a dish group. groupId and groupName are both signed and sent.
     */
    public static ApiRequest updateDishGroup(long groupId, String groupName) {
        UrlMaker urlMaker = new UrlMaker("storeapi", "/s/v1/dish/group/update.do");
        urlMaker.setUserTokenEnabled(true);
        urlMaker.setSessionEnabled(true);
        urlMaker.setStoreIdEnabled(true);

        ApiRequest apiRequest = new ApiRequest(urlMaker, new UpdateDishGroupResponseType());
        apiRequest.setSignEnabled(true);

        urlMaker.putSignParam("groupId", Long.toString(groupId));
        urlMaker.putSignParam("groupName", groupName);
        apiRequest.putParam("groupId", Long.toString(groupId));
        apiRequest.putParam("groupName", groupName);
        return apiRequest;
    }

    /**
     * Creates a dish group with only a name.
     */
    public static ApiRequest addDishGroup(String groupName) {
        UrlMaker urlMaker = new UrlMaker("storeapi", "/s/v1/dish/group/add.do");
        urlMaker.setUserTokenEnabled(true);
        urlMaker.setSessionEnabled(true);
        urlMaker.setStoreIdEnabled(true);

        ApiRequest apiRequest = new ApiRequest(urlMaker, new AddDishGroupResponseType());
        apiRequest.setSignEnabled(true);

        urlMaker.putSignParam("groupName", groupName);
        apiRequest.putParam("groupName", groupName);
        return apiRequest;
    }

    /**
     * isShow becomes show 1 when true and 0 when false, cast to short.
     */
    public static ApiRequest setDefaultGroupShow(long groupId, boolean isShow) {
        UrlMaker urlMaker = new UrlMaker("storeapi", "/s/v1/dish/group/setDefaultShow.do");
        urlMaker.setUserTokenEnabled(true);
        urlMaker.setSessionEnabled(true);
        urlMaker.setStoreIdEnabled(true);

        ApiRequest apiRequest = new ApiRequest(urlMaker, new GetSetDefaultGroupShowResponseType());
        apiRequest.setSignEnabled(true);
        short show = (short) (isShow ? 1 : 0);
        urlMaker.putSignParam("groupId", Long.toString(groupId));
        urlMaker.putSignParam("show", show);
        apiRequest.putParam("groupId", Long.toString(groupId));
        apiRequest.putParam("show", show);
        return apiRequest;
    }

    public static ApiRequest setPush(boolean isPushOpen) {
        UrlMaker urlMaker = new UrlMaker("userapi", "/a/v1/user/setting/setpush.do", true);
        urlMaker.setUserTokenEnabled(true);
        urlMaker.setSessionEnabled(true);
        ApiRequest apiRequest = new ApiRequest(urlMaker, new SetPushReturnTypeBase());
        apiRequest.setSignEnabled(true);

        // Push on is sent as 1 and off as 2. updateUserProfile accepts isPush only as 0 or 1, so
        // the two methods use different values for the same key.
        urlMaker.putSignParam("isPush", isPushOpen ? 1 : 2);
        apiRequest.putParam("isPush", isPushOpen ? 1 : 2);
        return apiRequest;
    }

    /**
     * Delivery service list page for the operator's store.
     */
    public static ApiRequest getDeliveryServiceList(int pageIndex, int pageSize) {
        UrlMaker urlMaker = new UrlMaker("storeapi", "/s/v1/store/ds/list");
        urlMaker.setUserTokenEnabled(true);
        urlMaker.setSessionEnabled(true);
        urlMaker.setStoreIdEnabled(true);

        urlMaker.putQueryParam("pageIndex", pageIndex);
        urlMaker.putQueryParam("pageSize", pageSize);

        return new ApiRequest(urlMaker, new GetDeliveryServiceListResponseType());
    }

    /**
     * Settles a store payment. storeId is signed and sent, and no third UrlMaker argument is
     * passed.
     */
    public static ApiRequest settleObvanorPay(long storeId) {
        UrlMaker urlMaker = new UrlMaker("orderapi", "/a/v1/order/obvanorPay/settle.do");
        urlMaker.setUserTokenEnabled(true);
        urlMaker.setSessionEnabled(true);

        ApiRequest apiRequest = new ApiRequest(urlMaker, new OrderReturnType());
        apiRequest.setSignEnabled(true);
        urlMaker.putSignParam("storeId", Long.toString(storeId));
        apiRequest.putParam("storeId", Long.toString(storeId));
        return apiRequest;
    }

    /**
     * User-side pay order detail by orderNo.
     */
    public static ApiRequest getObvanorPayUserDetail(long orderNo) {
        UrlMaker urlMaker = new UrlMaker("orderapi", "/a/v1/order/mazingPay/userDetail", true);
        urlMaker.setUserTokenEnabled(true);
        urlMaker.setSessionEnabled(true);

        urlMaker.putQueryParam("orderNo", Long.toString(orderNo));
        ApiRequest apiRequest = new ApiRequest(urlMaker, new GetObvanorPayUserDetailResponseType());
        return apiRequest;
    }

    /**
     * Creates a pay order. payMode, currencyType, storeId and payFee are always signed and sent.
     */
    public static ApiRequest createObvanorPayOrder(int payMode, int currencyType, long storeId,
                                                  int payFee, long couponId, String tableNumRemark) {
        UrlMaker urlMaker = new UrlMaker("orderapi", "/a/v1/order/obvanorPay/create.do", true);
        urlMaker.setUserTokenEnabled(true);
        urlMaker.setSessionEnabled(true);

        ApiRequest apiRequest = new ApiRequest(urlMaker, new CreateObvanorPayOrderResponseType());
        apiRequest.setSignEnabled(true);
        // build signature
        urlMaker.putSignParam("payMode", payMode);
        apiRequest.putParam("payMode", payMode);
        urlMaker.putSignParam("currencyType", currencyType);
        apiRequest.putParam("currencyType", currencyType);
        urlMaker.putSignParam("storeId", Long.toString(storeId));
        apiRequest.putParam("storeId", Long.toString(storeId));
        urlMaker.putSignParam("payFee", payFee);
        apiRequest.putParam("payFee", payFee);

        // couponId is included whenever it is not 0, so a negative id is sent. createOrder
        // includes only ids above 0.
        if (couponId != 0) {
            urlMaker.putSignParam("couponId", Long.toString(couponId));
            apiRequest.putParam("couponId", Long.toString(couponId));
        }

        // The table remark is included only when non-null and non-empty, under the key
        // userTableNoRemark.
        if (tableNumRemark != null && tableNumRemark.length() > 0) {
            urlMaker.putSignParam("userTableNoRemark", tableNumRemark);
            apiRequest.putParam("userTableNoRemark", tableNumRemark);
        }

        return apiRequest;
    }

    /**
     * Marks an order ready for payment. Only orderNo is signed and sent.
     */
    public static ApiRequest readyPay(long orderNo) {

        UrlMaker urlMaker = new UrlMaker("orderapi", "/a/v1/order/readyPay.do", true);
        urlMaker.setUserTokenEnabled(true);
        urlMaker.setSessionEnabled(true);

        ApiRequest apiRequest = new ApiRequest(urlMaker, new ReadyPayResponseType());
        apiRequest.setSignEnabled(true);
        // build signature
        urlMaker.putSignParam("orderNo", Long.toString(orderNo));
        apiRequest.putParam("orderNo", Long.toString(orderNo));

        return apiRequest;
    }

    public static ApiRequest getObvanorPayDetail(final long orderNo, final long storeId) {
        UrlMaker urlMaker = new UrlMaker("orderapi", "/s/v1/order/mazingPay/detail", true);
        urlMaker.setUserTokenEnabled(true);
        urlMaker.setSessionEnabled(true);
        // In operator mode the store id flag supplies the store and the storeId argument is not
        // used. Otherwise storeId is sent as a query parameter. orderNo is added in both cases.
        if (TastyApplication.isOperatorMode())
            urlMaker.setStoreIdEnabled(true);
        else
            urlMaker.putQueryParam("storeId", "" + storeId);

        urlMaker.putQueryParam("orderNo", "" + orderNo);
        ApiRequest apiRequest = new ApiRequest(urlMaker, new GetObvanorPayDetailResponseType());
        return apiRequest;
    }

    /**
     * Ongoing pay orders of the user, with no parameters.
     */
    public static ApiRequest getPaidObvanorPayOrders() {
        UrlMaker urlMaker = new UrlMaker("orderapi", "/a/v1/order/mazingPay/list/ongoing", true);
        urlMaker.setUserTokenEnabled(true);
        urlMaker.setSessionEnabled(true);

        ApiRequest apiRequest = new ApiRequest(urlMaker, new GetPaidObvanorPayOrdersResponseType());
        return apiRequest;
    }

    /**
     * Order counts for the user, with no parameters.
     */
    public static ApiRequest getMyOrderCount() {
        UrlMaker urlMaker = new UrlMaker("orderapi", "/a/v1/order/myStatistics/count", true);
        urlMaker.setUserTokenEnabled(true);
        urlMaker.setSessionEnabled(true);
        ApiRequest apiRequest = new ApiRequest(urlMaker, new MyOrderCountResponseType());
        return apiRequest;
    }

    /**
     * Ongoing regular orders of the user, with no parameters.
     */
    public static ApiRequest getOngoingOrders() {
        UrlMaker urlMaker = new UrlMaker("orderapi", "/a/v1/order/list/ongoing", true);
        urlMaker.setUserTokenEnabled(true);
        urlMaker.setSessionEnabled(true);
        ApiRequest apiRequest = new ApiRequest(urlMaker, new GetOngoingOrderListResponseType());
        return apiRequest;
    }

    /**
     * Store-side search over pay orders, using the same content and category keys as queryOrders.
     */
    public static ApiRequest queryObvanorPayOrders(String query, short pickType) {
        UrlMaker urlMaker = new UrlMaker("orderapi", "/s/v1/store/mazingPayOrders/list/query", true);
        urlMaker.setUserTokenEnabled(true);
        urlMaker.setSessionEnabled(true);
        urlMaker.setStoreIdEnabled(true);

        urlMaker.putQueryParam("content", query);
        urlMaker.putQueryParam("category", pickType);
        ApiRequest apiRequest = new ApiRequest(urlMaker, new QueryStoreObvanorPayOrdersResponseType());
        return apiRequest;
    }

    /**
     * Coupon exchange. customerUid is sent under uid, and code under couponCode.
     */
    public static ApiRequest exchangeCoupon(String code, long customerUid) {
        UrlMaker urlMaker = new UrlMaker("orderapi", "/a/v1/coupon/exchange.do", true);
        urlMaker.setUserTokenEnabled(true);
        urlMaker.setSessionEnabled(true);
        // build parameters
        ApiRequest apiRequest = new ApiRequest(urlMaker, new CouponExchangeResponseType());
        apiRequest.setSignEnabled(true);

        urlMaker.putSignParam("uid", Long.toString(customerUid));
        apiRequest.putParam("uid", Long.toString(customerUid));
        urlMaker.putSignParam("couponCode", code);
        apiRequest.putParam("couponCode", code);
        return apiRequest;
    }

    public static ApiRequest getShareInfo(String type, long couponTransferId, String platform) {
        UrlMaker urlMaker = new UrlMaker("storeapi", "/p/v1/store/share/info");
        // The user token is attached only for type "couponTransfer".
        if ("couponTransfer".equals(type)) {
            urlMaker.setUserTokenEnabled(true);
        }
        urlMaker.putQueryParam("type", type);
        // The id is added only when non-zero, while type and platform are always added. For
        // example, "couponTransfer" with id 12 sends type, id=12 and platform with a token, and
        // another type with id 0 sends just type and platform.
        if (couponTransferId != 0)
            urlMaker.putQueryParam("id", Long.toString(couponTransferId));
        urlMaker.putQueryParam("platform", platform);
        return new ApiRequest(urlMaker, new ShareInfoResponseType());
    }

    /**
     * im is sent under imId, along with orderNo, for the operator's store.
     */
    public static ApiRequest getInProgressOrders(long im, long orderNo) {
        UrlMaker urlMaker = new UrlMaker("orderapi", "/s/v1/order/im/getInProgressOrders", true);
        urlMaker.setUserTokenEnabled(true);
        urlMaker.setSessionEnabled(true);
        urlMaker.setStoreIdEnabled(true);
        urlMaker.putQueryParam("imId", Long.toString(im));
        urlMaker.putQueryParam("orderNo", Long.toString(orderNo));
        ApiRequest apiRequest = new ApiRequest(urlMaker, new GetInProgressOrdersTypeToken());

        return apiRequest;
    }

    /**
     * Public lookup by storeId, with no flags.
     */
    public static ApiRequest getCsId(long storeId) {
        UrlMaker urlMaker = new UrlMaker("storeapi", "/p/v1/store/cs/getId");
        urlMaker.putQueryParam("storeId", Long.toString(storeId));
        return new ApiRequest(urlMaker, new GetCsIdReturnType());
    }

    /**
     * Refund order list. refundCreateTime is turned into text by concatenation, and pickType and
     * pageSize are sent as ints.
     */
    public static ApiRequest refundOrders(int pickType, long refundCreateTime, int pageSize) {
        UrlMaker urlMaker = new UrlMaker("orderapi", "/s/v1/store/orders/refund2", true);
        urlMaker.setUserTokenEnabled(true);
        urlMaker.setSessionEnabled(true);
        urlMaker.setStoreIdEnabled(true);

        // build parameters
        urlMaker.putQueryParam("pickType", pickType);
        urlMaker.putQueryParam("refundCreateTime", refundCreateTime + "");
        urlMaker.putQueryParam("pageSize", pageSize);
        ApiRequest apiRequest = new ApiRequest(urlMaker, new GetRefundOrdersListResponseType());
        return apiRequest;
    }

    /**
     * Hands an order to a staff member. staffUid, staffName and staffPhone are sent as uid,
     * username and phone, all signed.
     */
    public static ApiRequest deliverOrder(long orderNo, long staffUid, String staffName, String
            staffPhone) {
        UrlMaker urlMaker = new UrlMaker("orderapi", "/s/v1/store/orders/operate/delivery.do", true);
        urlMaker.setUserTokenEnabled(true);
        urlMaker.setSessionEnabled(true);
        urlMaker.setStoreIdEnabled(true);

        ApiRequest apiRequest = new ApiRequest(urlMaker, new DeliveryOrderReturnType());
        apiRequest.setSignEnabled(true);

        // build signature
        urlMaker.putSignParam("orderNo", Long.toString(orderNo));
        urlMaker.putSignParam("uid", Long.toString(staffUid));
        urlMaker.putSignParam("username", staffName);
        urlMaker.putSignParam("phone", staffPhone);
        apiRequest.putParam("orderNo", Long.toString(orderNo));
        apiRequest.putParam("uid", Long.toString(staffUid));
        apiRequest.putParam("username", staffName);
        apiRequest.putParam("phone", staffPhone);
        return apiRequest;
    }

    /**
     * Confirms delivery. It has the same shape as confirmReceived but is store-side and tagged
     * "orderDelivery".
     */
    public static ApiRequest confirmDelivery(long orderNo) {
        UrlMaker urlMaker = new UrlMaker("orderapi", "/s/v1/store/orders/operate/confirm.do",
                true);
        urlMaker.setUserTokenEnabled(true);
        urlMaker.setSessionEnabled(true);
        urlMaker.setStoreIdEnabled(true);

        ApiRequest apiRequest = new ApiRequest(urlMaker, new ObjectResponseTypeBase());
        apiRequest.setSignEnabled(true);
        urlMaker.putSignParam("orderNo", Long.toString(orderNo));
        apiRequest.putParam("orderNo", Long.toString(orderNo));

        apiRequest.setTag("orderDelivery");
        return apiRequest;
    }

    /**
     * Opening index for the operator's store, with no parameters.
     */
    public static ApiRequest getOpeningIndex() {
        UrlMaker urlMaker = new UrlMaker("storeapi", "/s/v1/store/opening/index");
        urlMaker.setUserTokenEnabled(true);
        urlMaker.setSessionEnabled(true);
        urlMaker.setStoreIdEnabled(true);

        ApiRequest apiRequest = new ApiRequest(urlMaker, new GetOpeningIndexResponseType());
        return apiRequest;
    }

    /**
     * Public lookup of a user by imid, with no flags. imid is converted with Long.toString.
     */
    public static ApiRequest getUserByImid(long imid) {
        UrlMaker urlMaker = new UrlMaker("userapi", "/p/v1/user/getUserInfoByImid", true);
        urlMaker.putQueryParam("imid", Long.toString(imid));
        return new ApiRequest(urlMaker, new GetUserByImidResponseType());
    }
}
