/*
 * One-method hook: whoever holds an implementation calls calculation() after a change that alters
 * the sum.
 */
package com.veldabex.laundry.inter;

/**
 * 重新计算洗衣单的合计
 */
public interface Calculation {
	void calculation();
}
