/*
 * Holds one withdrawal's detail: applied and paid amounts, subsidy, fee, account, account type and
 * review status.
 */
package com.obvanor.tasty.entity.store.withdraws;

/**
 * 商户提现详情
 */
public class StoreWithdrawsDeatilDto {
	  /** 22提现编号 **/
	  public long withdrawId;
	  public int applyAmount;
	  /** 22申请时间 **/
	  public long createTime;
	  /**44补充金(分)**/
	  public int subsidy;
	  /**55手续费(分) **/
	  public int poundage;
	  /**66实际提现金额(分)  **/
	  public int amount;
	  
	  
	  public String accountNo;
	  
	  /**
	   * 提现账号类型(1信用卡2储蓄卡3支付宝4贷记卡)
	   */
	  public int accountType;
	  
	  /**
	   * 提现状态(0审核失败1审核通过)
	   */
	  public int withdrawStatus;
}
