/*
 * Holds one entry of a store's withdrawal history with amount, account and status.
 */
package com.obvanor.tasty.entity.store.withdraws;

/**
 * 商户提现历史
 */
public class StoreWithdrawsDto {
	public long withdrawId;
	public int currencyType;
	public int amount;
	public long createTime;
	public String accountNo;
	public int accountType;
	public int withdrawStatus;
}
