/*
 * Checks money handling at the points where the app does it: the pay screen's amount field and
 * coupon discount, the dish editor's price field, BasketCalculator's totals and StringUtils'
 * formatting and parsing. Amounts are held in fen, 100 to the yuan. The tests feed typed text or
 * fen values and compare the fen or text that results.
 */
package com.obvanor.tasty.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obvanor.tasty.AppTest;
import com.obvanor.tasty.R;
import com.obvanor.tasty.business.customer.mazingpay.ObvanorPayMainActivity;
import com.obvanor.tasty.business.operator.edittasty.holder.TastyEditHolder;
import com.obvanor.tasty.entity.mazingpay.ObvanorPayCouponDto;
import com.obvanor.tasty.business.customer.basket.cart.CartCounts;
import com.obvanor.tasty.business.customer.basket2.BasketCalculator;
import com.obvanor.tasty.business.customer.basket2.BasketSummaryListener;
import com.obvanor.tasty.entity.basket.BasketDto;
import com.obvanor.tasty.entity.operating.SpecDto;
import com.obvanor.tasty.entity.store.details.DishDto;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;

/**
 * Money as the screens read, reckon and show it: typed yuan become fen, coupons discount exactly,
 * bad price text falls back, fen show as yuan.
 */
public class MoneyRulesTest extends AppTest {

    private ObvanorPayMainActivity payScreen() {
        Intent intent = new Intent().putExtra("store_id", 1L);
        // The pay screen is built for store id 1 through the store_id extra.
        return Robolectric.buildActivity(ObvanorPayMainActivity.class, intent).setup().get();
    }

    private static String typeAmount(ObvanorPayMainActivity screen, String text) {
        EditText input = (EditText) screen.findViewById(R.id.mazingpay_edt_face);
        input.setText(text);
        // Idling the main looper for two seconds runs any work posted up to two seconds ahead. The
        // shown amount is then read after the screen has reacted to the text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return ((TextView) screen.findViewById(R.id.mazingpay_tv_face)).getText().toString();
    }

    @Test
    public void payScreenTakesTypedYuanAsFen() {
        ObvanorPayMainActivity screen = payScreen();
        assertEquals("0.29", typeAmount(screen, "0.29"));
        // A third decimal is dropped, not rounded: 12.345 shows 12.34, not 12.35.
        assertEquals("12.34", typeAmount(screen, "12.345"));
        // a lone point keeps the amount until a digit follows
        assertEquals("12.34", typeAmount(screen, "."));
        // An empty field shows 0.
        assertEquals("0", typeAmount(screen, ""));
    }

    @Test
    public void couponDiscountIsExactAndCapped() {
        ObvanorPayMainActivity screen = payScreen();
        // The amount is 1 yuan, 100 fen, for all three coupons.
        typeAmount(screen, "1");
        // 7 % off 100 fen is a charge of 7 fen, so 93 off (plain doubles give 7.000000000000001)
        assertEquals(93, screen.calculateDiscount(coupon(2, 7, 0)));
        // Type 2 at 80 charges 80 fen and so takes 20 off, but mostOffer caps the discount at 10.
        // A mostOffer of 0, as in the other two, sets no cap.
        assertEquals(10, screen.calculateDiscount(coupon(2, 80, 10)));
        // Type 1 with face value 500 on a 100 fen amount takes off 100: the discount stops at the
        // amount.
        assertEquals(100, screen.calculateDiscount(coupon(1, 500, 0)));
    }

    private static ObvanorPayCouponDto coupon(int type, int faceValue, int mostOffer) {
        ObvanorPayCouponDto coupon = new ObvanorPayCouponDto();
        coupon.couponType = type;
        coupon.faceValue = faceValue;
        coupon.mostOffer = mostOffer;
        return coupon;
    }

    @Test
    public void dishEditorReadsPriceText() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View view = LayoutInflater.from(activity).inflate(R.layout.item_edittasty_spec, null);
        activity.setContentView(view);
        TastyEditHolder holder = new TastyEditHolder(view, 2, null);
        SpecDto spec = new SpecDto();
        holder.bindSpec(spec, 0, false);
        EditText price = (EditText) view.findViewById(R.id.iesh_edt_tasty_price);
        price.requestFocus();
        // Price text in yuan is stored on the spec in fen, so 12.5 becomes 1250.
        price.setText("12.5");
        assertEquals(1250, spec.price);
        price.setText("12.5x");
        // Text that is not a number leaves price at -1, and so does empty text.
        assertEquals(-1, spec.price);
        price.setText("");
        assertEquals(-1, spec.price);
    }

    @Test
    public void basketTotalsFollowEveryChange() {
        ArrayList<BasketDto> basket = new ArrayList<>();
        // Holds the count and price from the latest onTotalChanged call.
        final double[] shown = new double[2];
        BasketCalculator calculator = new BasketCalculator(basket, new CartCounts(), new BasketSummaryListener() {
            public void onTotalChanged(int count, double price) {
                shown[0] = count;
                shown[1] = price;
            }
            public void onDishChanged(BasketDto dto) { }
            public void onCleared(boolean update) { }
            public void onBasketReplaced() { }
            public void onDishUpdated(BasketDto dto) { }
            public void onReset() { }
        });
        // Dish key 1 merged twice sums its counts, 2 + 3 = 5 at 1250 fen. Adding dish 2 at 800
        // makes the total 5 × 1250 + 800 = 7050.
        calculator.mergeDish(line(1, 1250, 2));
        calculator.mergeDish(line(1, 1250, 3));
        calculator.mergeDish(line(2, 800, 1));
        assertEquals(7050, shown[1], 0);
        // Subtracting 5 of dish 2, more than its 1, removes that line. Decreasing dish 1 once
        // leaves 4, for a total of 4 × 1250 = 5000.
        calculator.subtractDish(line(2, 800, 5));
        calculator.decreaseDish(basket.get(0));
        assertEquals(1, basket.size());
        assertEquals(4, (int) shown[0]);
        assertEquals(5000, calculator.getTotalPrice(), 0);
        // Remaining is budget minus total, 2000 − 5000 = −3000, so it goes negative when the
        // basket is over budget.
        calculator.setBudget(2000);
        assertEquals(-3000, calculator.getRemaining(), 0);
    }

    private static BasketDto line(long dishKey, int price, int count) {
        DishDto dish = new DishDto();
        dish.dishKey = dishKey;
        dish.price = price;
        return new BasketDto(dish, count);
    }

    @Test
    public void fenShowAsYuan() {
        // formatPrice shows 5 fen as 0.05, and formatMoney shows 123450 fen as 1234.50 with both
        // decimals kept.
        assertEquals("0.05", StringUtils.formatPrice(5));
        assertEquals("1234.50", StringUtils.formatMoney(123450));
        // parseNumber returns its default, 600, both for null and for text that is not a number.
        assertEquals(600, StringUtils.parseNumber(null, 600));
        assertEquals(600, StringUtils.parseNumber("10m", 600));
    }
}
