/*
 * Lets the user create, edit or delete a saved invoice title, in edit mode when the "sign" extra
 * equals "edit", with the record taken from the "invoice" extra. The form is one title field and a
 * default switch; saving rejects an empty title and then sends InvoiceAdd or InvoiceChange, while
 * deleting sends InvoiceDelete with the record id. Each request shows a progress dialog that both
 * of its callbacks close, and a successful response finishes the page.
 */
package com.prirotra.ycm.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.prirotra.ycm.R;
import com.prirotra.ycm.common.StringUtils;
import com.prirotra.ycm.common.Utils;
import com.prirotra.ycm.common.webapi.IRestApiListener;
import com.prirotra.ycm.common.webapi.InvoiceAdd;
import com.prirotra.ycm.common.webapi.InvoiceChange;
import com.prirotra.ycm.common.webapi.InvoiceDelete;
import com.prirotra.ycm.common.webapi.InvoiceList;
import com.prirotra.ycm.view.NavigationBarView;
import com.prirotra.ycm.view.SwitchView;

/** 
 * 新增/编辑常用发票抬头的页面
 */
public class AddEditInvoiceActivity extends Activity {
	private NavigationBarView navigationBarView;
	private EditText editText;
	private SwitchView switchView;
	private Button deleteButton;
	private boolean isEditMode; // 判断是 true-编辑 or false-新增
	/**
	 * Record from the "invoice" extra; edit mode fills the form from its title and default flag,
	 * and the change and delete requests use its id.
	 */
	private InvoiceList.InvoiceListInfoResult.InvoiceInfo invoiceLnfo;

	/**
	 * 页面点击事件
	 */
	private View.OnClickListener viewOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The bar buttons are matched through their own view ids and the delete button through
			// its layout id.
			int viewID = v.getId();
			if (viewID == navigationBarView.getLeftBtn().getId()) {
				AddEditInvoiceActivity.this.finish();
			} else if (viewID == navigationBarView.getEditBtn().getId()) {
				saveData();
			} else if (viewID == R.id.add_edit_invoice_delete_bt) {
				deleteData();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_edit_invoice);
		initView(); // 页面加载
		setListener(); // 按钮监听事件
	}

	/**
	 * 页面加载 1、新增时按钮不显示；2、编辑时按钮显示
	 */
	private void initView() {
		navigationBarView = (NavigationBarView) findViewById(R.id.add_edit_invoice_NavigationBarView);
		navigationBarView.getEditBtn().setVisibility(View.VISIBLE); // 显示“保存”按钮
		navigationBarView.setEditText("保存");

		editText = (EditText) findViewById(R.id.add_edit_invoice_head_detail_et);
		deleteButton = (Button) findViewById(R.id.add_edit_invoice_delete_bt);
		switchView = (SwitchView) findViewById(R.id.add_edit_invoice_switch);

		// Comparing from the literal means a missing "sign" extra gives add mode instead of
		// throwing.
		isEditMode = "edit".equals(getIntent().getStringExtra("sign"));
		invoiceLnfo = (InvoiceList.InvoiceListInfoResult.InvoiceInfo) getIntent().getSerializableExtra("invoice");

		// 判断是 true-编辑 or false-新增
		if (!isEditMode) {
			navigationBarView.setTitle("新增常用发票抬头");
		} else {
			navigationBarView.setTitle("编辑常用发票抬头");
			deleteButton.setVisibility(View.VISIBLE);

			editText.setText(invoiceLnfo.invoice_title);
			switchView.setChecked(invoiceLnfo.invoice_default);
		}
	}

	/**
	 * 设置按钮事件
	 */
	private void setListener() {
		navigationBarView.getLeftBtn().setOnClickListener(viewOnClickListener);
		navigationBarView.getEditBtn().setOnClickListener(viewOnClickListener);
		deleteButton.setOnClickListener(viewOnClickListener);
	}

	/**
	 * 保存页面数据 判断必填项是否为空:1、有空返回提示；2、非空再进行新增或编辑发票抬头接口
	 */
	private void saveData() {
		// The save button is disabled first, and every exit turns it back on: the empty-title
		// branch does so at once, and both request paths do so in each callback.
		navigationBarView.getEditBtn().setClickable(false);

		String editTextStr = editText.getText().toString().trim();
		// The check runs on the trimmed text, so a title of only spaces, such as "   ", becomes ""
		// and is rejected with the required-field toast.
		if (!StringUtils.isNotEmpty(editTextStr)) {
			Utils.ShowToast(AddEditInvoiceActivity.this, "必填项不能为空", Toast.LENGTH_SHORT);
			navigationBarView.getEditBtn().setClickable(true);
		} else {
			if (!isEditMode) {
				// The switch state is sent as the default flag together with the trimmed title,
				// which is read from the field again and equals editTextStr.
				final InvoiceAdd invoiceAdd = new InvoiceAdd(editText.getText()
						.toString().trim(), switchView.isChecked());
				Utils.showProgressDialog(AddEditInvoiceActivity.this,
						"数据保存中，请稍等...");

				invoiceAdd
						.asyncRequest(
								this,
								new IRestApiListener<InvoiceAdd.Response>() {
									@Override
									public void onSuccess(int statusCode,
											InvoiceAdd.Response response) {
										Utils.cancelProgressDialog();
										navigationBarView.getEditBtn()
												.setClickable(true);
										if (response.isSuccess()) {
											AddEditInvoiceActivity.this.finish();
										} else {
											Utils.showWebApiMessage(
													AddEditInvoiceActivity.this,
													response, "保存信息失败");
										}
									}

									@Override
									public void onFailure(int statusCode,
											Throwable throwable, InvoiceAdd.Response response) {
										Utils.cancelProgressDialog();
										navigationBarView.getEditBtn()
												.setClickable(true);
										Utils.showWebApiMessage(
												AddEditInvoiceActivity.this,
												response, "保存信息失败");
									}
								});
			} else {
				// A change is keyed by invoiceLnfo.id, so the edit path relies on the record
				// having been passed in the intent.
				InvoiceChange invoiceChange = new InvoiceChange(
						invoiceLnfo.id, editText.getText().toString().trim(),
						switchView.isChecked());
				Utils.showProgressDialog(AddEditInvoiceActivity.this,
						"数据保存中，请稍等...");

				invoiceChange
						.asyncRequest(
								this,
								new IRestApiListener<InvoiceChange.Response>() {
									@Override
									public void onSuccess(int statusCode,
											InvoiceChange.Response response) {
										Utils.cancelProgressDialog();
										navigationBarView.getEditBtn()
												.setClickable(true);

										if (response.isSuccess()) {
											AddEditInvoiceActivity.this.finish();
										} else {
											Utils.showWebApiMessage(
													AddEditInvoiceActivity.this,
													response, "保存信息失败");
										}
									}

									@Override
									public void onFailure(int statusCode,
											Throwable throwable, InvoiceChange.Response response) {
										Utils.cancelProgressDialog();
										navigationBarView.getEditBtn()
												.setClickable(true);
										Utils.showWebApiMessage(
												AddEditInvoiceActivity.this,
												response, "保存信息失败");
									}
								});
			}
		}
	}

	/**
	 * 删除页面数据
	 */
	private void deleteData() {
		// The delete request sends only the record id and leaves the save button's clickable state
		// untouched.
		InvoiceDelete invoiceDelete = new InvoiceDelete(invoiceLnfo.id);
		Utils.showProgressDialog(AddEditInvoiceActivity.this, "数据删除中，请稍等...");
		invoiceDelete
				.asyncRequest(
						this,
						new IRestApiListener<InvoiceDelete.Response>() {
							@Override
							public void onSuccess(int statusCode,
									InvoiceDelete.Response response) {
								// Only a successful response finishes the page; a rejected one is
								// passed to showWebApiMessage with the fallback delete text.
								Utils.cancelProgressDialog();

								if (response.isSuccess()) {
									AddEditInvoiceActivity.this.finish();
								} else {
									Utils.showWebApiMessage(
											AddEditInvoiceActivity.this,
											response, "删除信息失败");
								}
							}

							@Override
							public void onFailure(int statusCode,
									Throwable throwable,
									InvoiceDelete.Response response) {
								Utils.cancelProgressDialog();
								Utils.showWebApiMessage(
										AddEditInvoiceActivity.this, response,
										"删除信息失败");
							}
						});
	}

}
