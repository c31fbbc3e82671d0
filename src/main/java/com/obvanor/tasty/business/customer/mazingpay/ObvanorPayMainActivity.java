/*
 * Lets a customer type an amount to pay at a store, picks the coupon that saves the most, and
 * opens ObvanorPayActivity with the amount and that coupon. initContent starts loadSettle, and
 * onSuccess stores the store details and the coupons of types 1 to 3. Every edit of the amount
 * field updates payFee in cents and triggers a delayed refreshCoupons through the handler.
 * refreshCoupons splits coupons by their minimum spend and chooses bestCoupon with
 * calculateDiscount. The coupon list screen can override that choice through onActivityResult.
 * Shared state between these steps lives in payFee, couponValue, bestCoupon and the coupon lists.
 * A pay outcome broadcast from ObvanorPayActivity closes this screen.
 */
package com.obvanor.tasty.business.customer.mazingpay;

import am.widget.stateframelayout.StateFrameLayout;
import am.widget.stateframelayout.h;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.widget.MaterialLoadingProgressDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvanor.tasty.R;
import com.obvanor.tasty.api.ApiResult;
import com.obvanor.tasty.api.ApiTask;
import com.obvanor.tasty.api.RequestFactory;
import com.obvanor.tasty.api.TaskListener;
import com.obvanor.tasty.business.BaseActivity;
import com.obvanor.tasty.business.customer.coupon.PayCouponListActivity;
import com.obvanor.tasty.entity.mazingpay.ObvanorPayCouponDto;
import com.obvanor.tasty.entity.mazingpay.ObvanorPaySettleDto;
import com.obvanor.tasty.util.KeyboardUtils;
import com.obvanor.tasty.util.MathUtil;
import com.obvanor.tasty.util.StringUtils;
import com.obvanor.tasty.util.SystemUtils;
import com.obvanor.tasty.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ObvanorPayMainActivity extends BaseActivity
        implements h, TextWatcher, View.OnClickListener, TaskListener {

    private ObvanorPayMainActivity self = this;
    private TextView iconView; private TextView payView;
    private StateFrameLayout stateLayout;
    /**
     * Milliseconds left before the delayed coupon refresh runs, as counted by the handler.
     */
    long countdown=0;
    private TextView titleView;
    private EditText faceInput;
    private EditText tableInput;
    private TextView couponView;
    private TextView addressView;
    private TextView faceView;
    private Button payButton;
    private LinearLayout payLayout;
    private LinearLayout couponLayout;

    private long storeId;
    private String storeName;
    private ObvanorPaySettleDto settleDto;
    private ObvanorPayCouponDto bestCoupon;
    /**
     * Amounts are in cents: the typed amount, that amount minus the coupon, and the current
     * coupon's discount.
     */
    private int payFee = 0;
    private int payAmount = 0;
    private int couponValue = 0;
    /**
     * Used in refreshCoupons, where a type-1 coupon wins a tie between equal discounts.
     */
    public final int typeOne = 1;
    public final int typeTwo = 2;
    public boolean cancelled = false;

    /**
     * couponItems holds the server's coupons filtered to types 1 to 3. usableCoupons and
     * unusableCoupons are its split by minimum spend. allCoupons is what the coupon list screen
     * receives, usable ones first.
     */
    private List<ObvanorPayCouponDto> couponItems = new ArrayList<>();
    private List<ObvanorPayCouponDto> usableCoupons = new ArrayList<>();
    private List<ObvanorPayCouponDto> unusableCoupons = new ArrayList<>();
    private List<ObvanorPayCouponDto> allCoupons = new ArrayList<>();

    public static void start(Context cxt, long storeId, @Nullable String sn, boolean editable) {
        Intent i = new Intent(cxt, ObvanorPayMainActivity.class);
        if (!StringUtils.isEmpty(sn)) {
            i.putExtra("store_name", sn);
        }
        i.putExtra("store_id", storeId);
        cxt.startActivity(i);
    }

    /**
     * The store id is required. The name is optional and only sets the title.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        storeId = getIntent().getLongExtra("store_id", 0);
        storeName = getIntent().getStringExtra("store_name");

        // finish() does not return, so super.onCreate still runs.
        if (storeId == 0) {
            finish();
        }
        super.onCreate(savedInstanceState);
    }


    /**
     * Either pay outcome from ObvanorPayActivity closes this screen as well.
     */
    @Override
    protected void onBroadcast(Context context, Intent intent) {
        super.onBroadcast(context, intent);
        String action = intent.getAction();
        if ("com.obvanor.tasty.action.ACTION_OBVANOR_PAY_FAILED".equals(action)) {
            finish();
        } else if ("com.obvanor.tasty.action.ACTION_OBVANOR_PAY_SUCCEED".equals(action)) {
            finish();
        }
    }

    @Override
    protected void addCustomActions(IntentFilter intentFilter) {
        super.addCustomActions(intentFilter);
        intentFilter.addAction("com.obvanor.tasty.action.ACTION_OBVANOR_PAY_FAILED");
        intentFilter.addAction("com.obvanor.tasty.action.ACTION_OBVANOR_PAY_SUCCEED");
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mazingpaymain);
        setupToolbar(R.id.mazingpay_toolbar);
        stateLayout = (StateFrameLayout) findViewById(R.id.mazingpay_lyt_state);
        titleView = (TextView) findViewById(R.id.mazingpay_tv_title);
        couponView = (TextView) findViewById(R.id.mazingpay_tv_coupon);
        addressView = (TextView) findViewById(R.id.mazingpay_tv_address);
        faceView = (TextView) findViewById(R.id.mazingpay_tv_face);
        payView = (TextView)findViewById(R.id.tv_pay);
        payLayout = (LinearLayout)findViewById(R.id.mazingpay_llyt_pay);
        iconView = (TextView)findViewById(R.id.mazingpay_tv_icon);
        // Tapping payView reveals the amount layout; see onClick.
        payView.setOnClickListener(this);
        couponLayout = (LinearLayout) findViewById(R.id.mazingpay_llyt_coupon);
        couponLayout.setOnClickListener(this);
        payButton = (Button) findViewById(R.id.mazingpay_btn_pay);
        payButton.setOnClickListener(this);
        faceInput = (EditText) findViewById(R.id.mazingpay_edt_face);
        tableInput = (EditText) findViewById(R.id.mazingpay_edt_table);
        // Amount edits drive payFee and the coupon refresh through onTextChanged.
        faceInput.addTextChangedListener(this);

        stateLayout.setLoadingDrawable(new MaterialLoadingProgressDrawable(stateLayout));
        stateLayout.setEmptyView(SystemUtils.inflateStateViewWithText(stateLayout, R.string.common_empty));
        stateLayout.setErrorView(SystemUtils.inflateStateViewWithText(stateLayout, R.string.obvanor_pay_main_error));
        // A tap on the state layout calls d, which reloads the settlement data.
        stateLayout.setOnStateClickListener(self);

        if (storeName != null) {
            titleView.setText(storeName);
        }
        loadSettle();
    }

    @Override
    public void onError(ApiResult result) {
        stateLayout.d();
        if (isResumed()) {
            Toast.makeText(getApplicationContext(),R.string.obvanor_pay_main_toast_load_error,Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Results that are not ObvanorPaySettleDto are ignored.
     */
    @Override
    public void onSuccess(Object object, Object result) {
        if (object != null && object instanceof ObvanorPaySettleDto) {
            stateLayout.b();

            settleDto = (ObvanorPaySettleDto)object;

            addressView.setText(settleDto.storeAddress);
            couponView.setText(settleDto.optionalCouponTitle);

            // couponItems now refers to the DTO's own list.
            couponItems = settleDto.couponItems;
            if(couponItems.size()>0){
                // allCoupons is filled before the type filter, so until the next rebuild it also
                // holds coupons of other types.
                allCoupons.addAll(couponItems);
                // Collects the indexes of coupons whose type is not 1, 2 or 3.
                List<Integer> listNUm = new ArrayList<>();
                for (int i = 0; i < couponItems.size(); i++) {
                    ObvanorPayCouponDto couponDto = couponItems.get(i);
                    if (couponDto.couponType !=1 && couponDto.couponType!=2 && couponDto.couponType!=3) {
                        listNUm.add(i);
                    }
                }
                if (listNUm.size() > 0) {
                    // remove from the highest index down so earlier removals do not shift later ones
                    for (int idx = listNUm.size() - 1; idx >= 0; idx--) {
                        // The cast to int selects List.remove(int index) rather than
                        // remove(Object), so an index is removed, not a matching Integer.
                        couponItems.remove((int) listNUm.get(idx));
                    }
                    listNUm.clear();
                }
                // setCompoundDrawables draws with the drawable's own bounds, so they are set to
                // its minimum size first.
                Drawable drawable = getResources().getDrawable(R.drawable.ic_common_into);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                couponView.setCompoundDrawables(null, null, drawable, null);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Each edit restarts the delayed coupon refresh.
        handler.sendEmptyMessage(1);
        String st = stripCurrency(s.toString());
        if (!StringUtils.isEmpty(st)) {
            payView.setVisibility(View.GONE);
            iconView.setVisibility(View.VISIBLE);
            // "0." and "." are skipped so the value is parsed only once a digit follows the point.
            // payFee keeps its previous value until then.
            if (!st.equals("0.") && !st.equals(".")) {
                Double d = Double.valueOf(st);
                // The amount is converted to cents by truncation. For example, 12.34 becomes 1234.
                payFee = (int) MathUtil.multiply(d, 100);
            }
        } else {
            // An empty amount drops the chosen coupon and rebuilds allCoupons from couponItems,
            // each with no discount and marked unusable.
            payFee = 0;
            bestCoupon = null;
            couponValue = 0;
            allCoupons.clear();
            for(ObvanorPayCouponDto couponDto:couponItems){
                couponDto.finalvalue = 0;
                couponDto.isCanUsed = false;
                allCoupons.add(couponDto);
            }
            faceView.setText("0");
            payView.setVisibility(View.VISIBLE);
            iconView.setVisibility(View.GONE);
        }
    }

    /**
     * Limits the amount to two decimals. For example, for "12.345" index is 2 and lastStr is
     * "345", so s.delete(5, 6) leaves "12.34". An input starting with "." has index 0 and is not
     * checked.
     */
    @Override
    public void afterTextChanged(Editable s) {
        String st = stripCurrency(s.toString());
        int index = st.indexOf(".");
        if (index > 0) {
            String lastStr = "";
            lastStr = st.substring(index + 1, st.length());
            if (lastStr.length() > 2) {
                s.delete(index + 3,index+4);
            }
        }
    }

    /**
     * Removes the first of the two currency strings found and trims the rest. An empty value
     * returns "".
     */
    public String stripCurrency(String value) {
        String str = value;
        if (!StringUtils.isEmpty(str)) {
            if (str.contains(getString(R.string.set_money))) {
                str = str.replace(getString(R.string.set_money), "").trim();
            } else if (str.contains(getString(R.string.set_moneyd))) {
                str = str.replace(getString(R.string.set_moneyd), "").trim();
            } else {
                str = value;
            }
        } else {
            str = "";
        }
        return str;
    }

    /**
     * Reloads the settlement data when the state layout is tapped.
     */
    @Override
    public void d(StateFrameLayout layout) {
        loadSettle();
    }

    /**
     * Requests the settlement data for storeId, which arrives at onSuccess or onError.
     */
    public void loadSettle() {
        stateLayout.c();
        new ApiTask(self).execute(RequestFactory.settleObvanorPay(storeId));
    }

    /**
     * Delays refreshCoupons after typing. Message 1 sets countdown to 500 and sends 2 at once.
     * That first 2 drops countdown to 0 and posts another 2 after 500 ms, which then runs the
     * refresh. Keys pressed within that wait reset countdown and queue more delayed 2s. The first
     * delayed 2 refreshes, about 500 ms after the first keystroke of the burst, and removes the
     * rest.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    countdown = 500;
                    handler.sendEmptyMessage(2);
                    break;

                case 2:
                    if(countdown==0){
                        refreshCoupons();
                        handler.removeMessages(2);
                    }else {
                        countdown -= 500;
                        handler.sendEmptyMessageDelayed(2,500);
                    }
                    break;
            }
            super.handleMessage(msg);
        };
    };

    /**
     * Does nothing for coupons when payFee is 0 beyond clearing the coupon text.
     */
    public void refreshCoupons(){
        if(payFee!=0){
            usableCoupons.clear();
            unusableCoupons.clear();
            allCoupons.clear();
            for (ObvanorPayCouponDto couponDto : couponItems) {
                // enoughMoney is a minimum spend. For example, with enoughMoney 5000, payFee 4999
                // makes the coupon unusable and 5000 makes it usable.
                if (couponDto.enoughMoney > payFee) {
                    couponDto.isCanUsed = false;
                    unusableCoupons.add(couponDto);
                } else {
                    couponDto.isCanUsed = true;
                    usableCoupons.add(couponDto);
                }
            }
            // With no usable coupon, the title of the unusable coupon with the smallest minimum
            // spend is shown greyed, and the full amount is shown.
            if (usableCoupons.size() == 0) {
                if (unusableCoupons.size() > 0) {
                    ObvanorPayCouponDto minEnough = null;
                    int mark = 0;
                    // finalvalue is still computed for unusable coupons, so the list screen can
                    // show their value.
                    for (ObvanorPayCouponDto couponDto : unusableCoupons) {
                        couponDto.finalvalue = calculateDiscount(couponDto);
                        if (mark == 0) {
                            minEnough = couponDto;
                            mark = couponDto.enoughMoney;
                        } else if (mark > couponDto.enoughMoney) {
                            minEnough = couponDto;
                            mark = couponDto.enoughMoney;
                        }
                    }
                    bestCoupon = null;
                    couponValue = 0;
                    couponView.setText(minEnough.optionalCouponTitle);
                    couponView.setTextColor(Color.parseColor("#a5a5a5"));
                }
                faceView.setText(String.format(Locale.getDefault(),"%1$.2f",payFee*0.01));
            } else {
                // Picks the largest discount. On a tie, a type-1 coupon wins whatever its
                // position: a type-2 coupon worth 500 followed by a type-1 coupon worth 500 ends
                // with the type-1 coupon.
                couponValue = 0;
                for (ObvanorPayCouponDto couponDto : usableCoupons) {
                    int couponMoney = calculateDiscount(couponDto);
                    couponDto.finalvalue = couponMoney;  //各个合法卡券额度
                    if (bestCoupon == null) {
                        bestCoupon = couponDto;
                    }
                    if (couponMoney == couponValue) {
                        if (couponDto.couponType == typeOne) {
                            bestCoupon = couponDto;
                            couponValue = couponMoney;
                        }
                    } else if (couponMoney > couponValue) {
                        couponValue = couponMoney;
                        bestCoupon = couponDto;
                    }
                }
                // Moves the chosen coupon to the front so the list screen shows it first.
                usableCoupons.remove(bestCoupon);
                usableCoupons.add(0, bestCoupon);
                // For example, payFee 3000 with couponValue 500 shows 25.00.
                payAmount = payFee - couponValue;
                couponView.setText(String.format(Locale.getDefault(),getString(R.string.obvanor_pay_main_unit),couponValue*0.01));
                couponView.setTextColor(Color.parseColor("#ff303b"));
                faceView.setText(String.format(Locale.getDefault(),"%1$.2f",payAmount*0.01));
            }
            allCoupons.addAll(usableCoupons);
            allCoupons.addAll(unusableCoupons);
        }else{
            couponView.setText(null);
        }
    }

    /**
     * Handles the coupon list screen, which was started with request code 6008 in showCoupons.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 6008 && data != null) {
            cancelled = data.getBooleanExtra("cancel", false);
            // A cancelled choice means no coupon: the text shows how many coupons are usable, and
            // the full amount is shown.
            if(cancelled){
                bestCoupon = null;
                couponValue = 0;
                couponView.setText(getString(R.string.obvanor_pay_main_page, usableCoupons.size()));
                couponView.setTextColor(Color.parseColor("#ff303b"));
                faceView.setText(String.format(Locale.getDefault(),"%1$.2f",payFee*0.01));
            }else {
                // The returned coupon replaces the entry with the same couponId and goes to the
                // front. Its finalvalue, computed in refreshCoupons, becomes the discount.
                ObvanorPayCouponDto changedCoupon = data.getParcelableExtra("bestcoupon");
                int changedIndex = 0;
                for (int i=0;i<usableCoupons.size();i++) {
                    if (usableCoupons.get(i).couponId == changedCoupon.couponId) {
                        changedIndex = i;
                    }
                }
                usableCoupons.remove(changedIndex);
                usableCoupons.add(0, changedCoupon);
                allCoupons.clear();
                allCoupons.addAll(usableCoupons);
                allCoupons.addAll(unusableCoupons);
                bestCoupon = changedCoupon;
                couponValue = changedCoupon.finalvalue;
                payAmount = payFee - couponValue;
                couponView.setText(String.format(Locale.getDefault(),getString(R.string.obvanor_pay_main_unit),couponValue*0.01));
                couponView.setTextColor(Color.parseColor("#ff303b"));
                faceView.setText(String.format(Locale.getDefault(),"%1$.2f",payAmount*0.01));
            }
        }
    }

    /**
     * Opens the list only when there are coupons to show. The cast succeeds because allCoupons is
     * always created as an ArrayList.
     */
    private void showCoupons() {
        if (allCoupons != null && allCoupons.size() > 0) {
            Intent coupons = new Intent(this, PayCouponListActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("couponlist", (ArrayList<? extends Parcelable>)allCoupons);
            bundle.putParcelable("bestcoupon", bestCoupon);
            coupons.putExtras(bundle);
            startActivityForResult(coupons, 6008);
        }
    }

    /**
     * Types 1 and 3 give the face value capped at payFee, so 2000 off a 1500 bill gives 1500. Any
     * other type gives 0.
     */
    public int calculateDiscount(ObvanorPayCouponDto couponDto){
        int couponMoney = 0;
        switch (couponDto.couponType){
            case 1:
                couponMoney = payFee<couponDto.faceValue ? payFee:couponDto.faceValue;
                break;
            case 2:
                double discount = MathUtil.multiply(couponDto.faceValue,0.01);
                // Type 2 treats faceValue as a percentage. The discount is payFee minus
                // MathUtil.multiplyByFee(discount, payFee) rounded up. A non-zero mostOffer caps
                // it: a discount of 300 with mostOffer 200 gives 200, while mostOffer 0 means no
                // cap.
                couponMoney = couponDto.mostOffer!=0?payFee-(int)Math.ceil(MathUtil.multiplyByFee(discount,payFee))>couponDto.mostOffer?couponDto.mostOffer:payFee-(int)Math.ceil(MathUtil.multiplyByFee(discount,payFee))
                        :payFee-(int)Math.ceil(MathUtil.multiplyByFee(discount,payFee));
                break;
            case 3:
                couponMoney = payFee<couponDto.faceValue ? payFee:couponDto.faceValue;
                break;
        }
        return couponMoney;
    }

    /**
     * Checks that the amount is present and positive, and that the table number is at most 32
     * bytes and free of emoji. A failed table check refocuses that field with the keyboard shown.
     */
    private void pay() {
        if(StringUtils.isEmpty(faceInput.getText().toString())){
            ToastUtils.makeText(this, getString(R.string.obvanor_pay_main_null_error), Toast.LENGTH_SHORT).show();
        }else {
            if(Float.parseFloat(faceInput.getText().toString())<=0){
                ToastUtils.makeText(this, getString(R.string.obvanor_pay_main_zero_error), Toast.LENGTH_SHORT).show();
            }else {
                String tableNum = tableInput.getText().toString().trim();
                if(StringUtils.getByteLength(tableNum)>32){
                    Toast.makeText(getApplicationContext(), R.string.obvanor_pay_main_table_too_long, Toast.LENGTH_SHORT).show();
                    tableInput.requestFocus();
                    tableInput.requestFocusFromTouch();
                    KeyboardUtils.showSoftInput2(this, tableInput);
                }else if(StringUtils.containsEmoji(tableNum)) {
                    Toast.makeText(getApplicationContext(), R.string.obvanor_pay_main_table_has_emoji, Toast.LENGTH_SHORT).show();
                    tableInput.requestFocus();
                    tableInput.requestFocusFromTouch();
                    KeyboardUtils.showSoftInput2(this, tableInput);
                }else {
                    // Records an analytics event before opening the payment screen.
                    MobclickAgent.onEvent(self, self.getString(R.string.user_tap_pay_in_obvanorPay));
                    // Mode 0 lets ObvanorPayActivity default to Alipay. The discount passed is
                    // couponValue, which may be stale from the last debounced refresh.
                    ObvanorPayActivity.start(this, storeId, payFee, couponValue, bestCoupon != null ? bestCoupon.couponId : 0, 0, storeName,settleDto.storeAddress, tableNum.length() > 0 ? tableNum : null);
                }
            }
        }
    }

    /**
     * Tapping tv_pay shows the amount layout, focuses the amount field and opens the keyboard.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mazingpay_btn_pay:
                pay();
                break;
            case R.id.mazingpay_llyt_coupon:
                showCoupons();
                break;
            case R.id.tv_pay:
                payLayout.setVisibility(View.VISIBLE);
                faceInput.setFocusableInTouchMode(true);
                faceInput.requestFocus();
                KeyboardUtils.showSoftInput2(self,faceInput);
                break;
        }
    }
}
