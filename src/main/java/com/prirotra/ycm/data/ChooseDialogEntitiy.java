/*
 * Row for a choice dialog that may allow several selections: display text plus a mutable chosen
 * flag that the dialog flips through setChoose.
 */
package com.prirotra.ycm.data;

import java.io.Serializable;

/**
 * 选择对话框（可多选）的条目：显示文字和是否选中
 */
public class ChooseDialogEntitiy implements Serializable {

	private static final long serialVersionUID = 1L;

	private String choose_dialog_tv;
	private boolean isChoose;

	public ChooseDialogEntitiy(String choose_dialog_tv, boolean isChoose) {
		this.choose_dialog_tv = choose_dialog_tv;
		this.isChoose = isChoose;
	}

	public String getChoose_dialog_tv() {
		return choose_dialog_tv;
	}

	public boolean isChoose() {
		return isChoose;
	}

	public void setChoose(boolean isChoose) {
		this.isChoose = isChoose;
	}
}
