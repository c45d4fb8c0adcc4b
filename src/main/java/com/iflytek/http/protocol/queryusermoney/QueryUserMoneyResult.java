package com.iflytek.http.protocol.queryusermoney;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.utility.NumberUtils;

/**
 * Holds the user's money balance as text and gives it as an int or as normalized text.
 */
public class QueryUserMoneyResult extends BaseResult
{
	private static final long serialVersionUID = 1L;
	private String mMoney;
	
	/** 冻结量钻石量 */
	public String mFreezeMoney;
	
	public void setMoney(String money)
	{
		mMoney = money;
	}
	
	public int getMoneyCount()
	{
		return NumberUtils.parseInt(mMoney, 0);
	}
	
	public String getMoney()
	{
		// Returns the parsed number as text, not the raw string, with 0 as the fallback value.
		return String.valueOf(NumberUtils.parseInt(mMoney, 0));
	}
}
