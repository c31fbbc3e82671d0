package com.obvanor.tasty.entity.store.withdraws;

/**
 * 商户交易流水
 */
public class StoreIAEDto {
	/** 22流水号 **/
	public long orderNo;
	/** 33创建时间 **/
	public long createTime;
	/**
	 * 货币类型1人民币;2美元;3欧元;4英镑
	 */
	public int currencyType;
	/** 55交易金额 **/
	public int tradeFee;
	/** 66手续费 **/
	public int procedureFee;
	/** 77出资金额 **/
	public int subsidyFee;
	/**
	 * 状态 1收入(零售订单) 2支出(提现申请) 4收入(服务费退款) 8支出(补充金降低) 16收入(商品退款) 32收入(补偿金打款)
	 */
	public int status;
}
