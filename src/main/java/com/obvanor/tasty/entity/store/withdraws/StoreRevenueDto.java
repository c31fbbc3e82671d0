/*
 * Holds a store's revenue summary and formats its amounts and last withdrawal time for display.
 * The three money getters share one pattern: multiply the long by 0.01, print two decimals in the
 * default locale, then insert that text into the spending_money string resource. Withdrawal is
 * allowed only with a positive balance and a non-empty account number.
 */
package com.obvanor.tasty.entity.store.withdraws;

import android.content.Context;

import com.obvanor.tasty.R;
import com.obvanor.tasty.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 交易收益
 */
public class StoreRevenueDto {
	public double auditProgress;
	/** 77商户提现帐号 **/
	public String accountNo;
	/** 88真实姓名 **/
	public String realname;
	/**
	 * Counted in hundredths, like settled and withdraw; for example 12345 is shown as 123.45 by
	 * getDealing.
	 */
	public long dealing;
	/** 22上次提现金额 **/
	public String lastWithdrawAmount;
	/** 33上次提现时间 **/
	public String lastWithdrawTime;
	public long settled;
	/** 可提现金额 **/
	public long withdraw;

    public boolean canWithdraw() {
        return withdraw > 0 && !needSetAccount();
    }

    public String getDealing(Context context) {
        return String.format(Locale.getDefault(), context.getString(R.string.spending_money),
                String.format(Locale.getDefault(), "%1$.2f", dealing * 0.01));
    }

    /**
     * Empty text or a value of 0 or less shows the nothing resource; otherwise the text is parsed
     * as epoch milliseconds and formatted with the date_format_year pattern. Non-numeric text
     * makes Long.valueOf throw NumberFormatException.
     */
    public String getLastWithdrawTime(Context context) {
        String resultdate ;
      if(StringUtils.isEmpty(lastWithdrawTime)){
          resultdate =context.getString(R.string.nothing);
      }else {
          long lastWithdrawTimes=Long.valueOf(lastWithdrawTime);
          if (lastWithdrawTimes<=0){
              resultdate =context.getString(R.string.nothing);
          }else {
              String dateFormat = context.getString(R.string.date_format_year);
              resultdate = new SimpleDateFormat(dateFormat, Locale.getDefault()).format(new Date(lastWithdrawTimes));
          }
      }
        return resultdate;
    }

    public String getSettled(Context context) {
        return String.format(Locale.getDefault(), context.getString(R.string.spending_money),
                String.format(Locale.getDefault(), "%1$.2f", settled * 0.01));
    }

    public String getWithdraw(Context context) {
        return String.format(Locale.getDefault(), context.getString(R.string.spending_money),
                String.format(Locale.getDefault(), "%1$.2f", withdraw * 0.01));
    }

    public boolean needSetAccount() {
        return StringUtils.isEmpty(accountNo);
    }
}
