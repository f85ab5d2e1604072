/*
 * Collects a feedback message: the user picks a type from a radio group, writes text and submits
 * it as a NetWorkPostAsyn Feedback-add request while a spinner dialog is shown. onRequest closes
 * the spinner and either finishes on success or shows a failure toast. Leaving through the top
 * back button or the hardware back key while unsent text remains first asks for confirmation in a
 * FhCommonDialog.
 */
package com.mirivan.gamesdk.api.info;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.mirivan.gamesdk.api.http.NetWorkPostAsyn;
import com.mirivan.gamesdk.api.util.ExecutorServiceUtil;
import com.mirivan.gamesdk.api.util.LogManager;
import com.mirivan.gamesdk.api.util.MResource;
import com.mirivan.gamesdk.api.util.StringUtils;
import com.mirivan.gamesdk.api.util.ToastUtil;
import com.mirivan.gamesdk.api.util.Utils;
import com.mirivan.gamesdk.api.view.FhCommonDialog;

import org.json.JSONArray;

/**
 * @Description 反馈界面
 */
public class FhFeedbackActivity extends FhBaseActivity{

	private Button mSubmitButton;
	private EditText mContentTextView;
	private RadioGroup mRadioGroup;
	private String mUserid;
	private RadioButton mSelectBox;
	private ProgressDialog mProgressDialog;
	private NetWorkPostAsyn mNetWorkAsyn;
	private FhCommonDialog mDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(MResource.getIdByName(this, "layout",
				"fh_userinfo_feedback_layout"));
		setWidth();
		initTopView();
		initData();
		initView();
	}

	public void initData() {
		mUserid = getIntent().getStringExtra("userid");
		// The spinner is built once here, reused for every submit and dismissed in onRequest.
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setMessage(getString(MResource.getIdByName(this,
				"string", "fh_userinfo_setting_feedback_str")));
	}

	/**
	 * 初始化各种View
	 */
	private void initView() {

		mContentTextView = (EditText) findViewById(MResource.getIdByName(this, "id", "fh_feedback_content_textView"));
		mSubmitButton = (Button) findViewById(MResource.getIdByName(this, "id", "fh_feedback_btn"));
		mSubmitButton.setOnClickListener(this);
		mRadioGroup = (RadioGroup) findViewById(MResource.getIdByName(this, "id", "fh_feedback_radiogroup"));
		
		String title = getString(MResource.getStringId(getApplicationContext(),
				"fh_userinfo_setting_feedback_str"));
		setTopTitle(title);
	}

	/**
	 * 提交内容到服务器上
	 */
	public void submitContent() {

		// With nothing checked, getCheckedRadioButtonId returns -1, findViewById then yields null,
		// and the submit stops with a toast.
		mSelectBox = (RadioButton) findViewById(mRadioGroup.getCheckedRadioButtonId());
		if (mSelectBox == null) {
			ToastUtil.show(getApplicationContext(),"请选择意见类型");
			return;
		}
		String titel = null;

		if(mSelectBox.isChecked()){
			titel = mSelectBox.getText().toString();
		}
		// The text is trimmed before the checks, so whitespace alone counts as empty and the limit
		// applies to the trimmed length: 500 characters pass, 501 are rejected.
		String content = mContentTextView.getText().toString().trim();
		if (content == null || content.length() <= 0) {
			ToastUtil.show(getApplicationContext(),"一个字不写就想提交啊，不行哦");
			return;
		}

		if (content.length() > 500) {
			ToastUtil.show(getApplicationContext(),"你写的太多了，不能超过500字");
			return;
		}

		// The selected type's label and the text are joined with '#'; for example, label A and
		// text "slow load" give "A#slow load". This becomes the first entry of a three-entry JSON
		// array whose other two entries are empty strings, and the array is sent as one string
		// argument.
		String feedContent = titel + "#" + content;
		if (feedContent != null && feedContent.length() > 0) {
			if (mProgressDialog != null) {
				mProgressDialog.show();
			}
			mNetWorkAsyn = new NetWorkPostAsyn(this);
			mNetWorkAsyn.setMethod("Feedback-add");
			mNetWorkAsyn.setmResult(this);
			JSONArray array = new JSONArray();
			array.put(feedContent);
			array.put("");
			array.put("");
			if (Utils.isChangeMethod()) {
				mNetWorkAsyn.execute(array.toString());
			}else{
				mNetWorkAsyn.executeOnExecutor(ExecutorServiceUtil.getInstance(), array.toString());
			}

		} else {
			ToastUtil.show(getApplicationContext(), getString(MResource.getIdByName(this, "string", "fh_net_work_connect_fail_text")));

		}

	}

	/**
	 * @Description 接收按钮点击事件
	 */
	@Override
	public void onClick(View v) {
		// The top back button closes at once when the trimmed text is empty; otherwise it asks for
		// confirmation.
		if (v.getId() == MResource.getIdByName(FhFeedbackActivity.this, "id",
				"fh_top_back")) {
			if(StringUtils.isEmpty(mContentTextView.getText().toString().trim())){
				finish();
			}else{
				showDialog();
			}
		} else if (v.getId() == MResource.getIdByName(FhFeedbackActivity.this, "id",
				"fh_feedback_btn")) {
			submitContent();
		}
	}

	/**
	 * Success needs both the Feedback-add method and code 0. Codes -1 and -2 show the
	 * network-failure message, and any other result shows a generic failure toast.
	 */
	@Override
	public void onRequest(String method, int requestCode, String jsonString) {
		LogManager.e("====:"+jsonString);
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
		if ("Feedback-add".equals(method) && requestCode == 0) {
			ToastUtil.show(getApplicationContext(), "提交成功");
			finish();
		} else if (requestCode == -1 || requestCode == -2) {
			ToastUtil.show(getApplicationContext(), getString(MResource.getIdByName(this, "string", "fh_net_work_connect_fail_text")));
		} else {
			ToastUtil.show(getApplicationContext(), "提交失败");
		}

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed only when unsent text remains, in which case the confirmation
		// dialog is shown; otherwise the key goes to default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
			if(!StringUtils.isEmpty(mContentTextView.getText().toString().trim())){
				showDialog();
				return true;
			}
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * The dialog is built once and reused, and its click listener is set again on each show. OK
	 * finishes the activity, cancel does nothing extra, and either click dismisses the dialog.
	 */
	public void showDialog(){
		if(mDialog == null){
			mDialog = new FhCommonDialog(this, MResource.getIdByName(this, "style",
					"fh_dialog_style"), getString(MResource.getStringId(this,
							"fh_feedback_finish_str")));
		}
		mDialog.show();
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(v.getId() == MResource.getIdByName(FhFeedbackActivity.this, "id",
						"fh_dialog_ok")){
					finish();
				}else if(v.getId() == MResource.getIdByName(FhFeedbackActivity.this, "id",
						"fh_dialog_cancel")){
				}
				mDialog.dismiss();
			}
		});
	}
}
