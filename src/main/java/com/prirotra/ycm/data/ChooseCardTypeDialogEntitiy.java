/*
 * Row for a single-choice dialog: the shown text, a numeric id used to mark the chosen row, and
 * optionally the source object. The typed constructors copy a coupon, an identity type or an
 * insurance answer into text and id, and keep the source so the caller can cast getObject() back
 * after selection.
 */
package com.prirotra.ycm.data;

import com.prirotra.ycm.common.webapi.CouponList;
import com.prirotra.ycm.common.webapi.InsuranceMealPriceInfo;

import java.io.Serializable;

/**
 * 单选对话框的条目：显示文字、编号（用于标记已选条目）以及对应的数据对象
 */
public class ChooseCardTypeDialogEntitiy implements Serializable {

	private static final long serialVersionUID = 1L;

	private String choose_dialog_tv;
	private long id;
	/**
	 * Stays null when the plain text-and-id constructor is used.
	 */
	private Object object;

	public ChooseCardTypeDialogEntitiy(String choose_dialog_tv, long id) {
		this.choose_dialog_tv = choose_dialog_tv;
		this.id = id;
	}

	/**
	 * 优惠券条目，编号为优惠券ID
	 */
	public ChooseCardTypeDialogEntitiy(CouponList.CouponListInfoResult.CouponListInfo coupon) {
		// The coupon's own id becomes the row id, so selection can be matched to a coupon.
		this(coupon.coupon_name, coupon.coupon_id);
		this.object = coupon;
	}

	/**
	 * 证件类型条目
	 */
	public ChooseCardTypeDialogEntitiy(IdentityType type, long id) {
		this(type.typeName, id);
		this.object = type;
	}

	/**
	 * 车险投保项答案条目
	 */
	public ChooseCardTypeDialogEntitiy(
			InsuranceMealPriceInfo.InsuranceMealPriceInfoResult.QuotationListInfo.DataListInfo info,
			long id) {
		this(info.name, id);
		this.object = info;
	}

	public String getChoose_dialog_tv() {
		return choose_dialog_tv;
	}

	public long getId() {
		return id;
	}

	public Object getObject() {
		return object;
	}
}
