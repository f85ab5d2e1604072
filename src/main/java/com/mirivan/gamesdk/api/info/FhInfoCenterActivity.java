/*
 * Lets the signed-in player view account details and replace the avatar by picking or taking a
 * photo, cropping it, uploading it and saving the new image URL. Tapping the avatar row opens
 * SelectPicPopupWindow. Its buttons start the camera or the gallery, and onActivityResult turns
 * either result into a 1:1 crop whose output lands in mTempFile before UPLOAD is sent to mHandler.
 * UPLOAD runs uploadRunable on a new thread. The returned image URL comes back as SUCCESS, and
 * doChanegHeadUrl sends it as a "User-editInfo" request. onRequest then stores the returned user
 * JSON and shows the new image, while paddingData refills the views from mMiriVanPlayer on each
 * resume.
 */
package com.mirivan.gamesdk.api.info;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirivan.gamesdk.api.http.ConnectHelper;
import com.mirivan.gamesdk.api.http.NetWorkAsyn;
import com.mirivan.gamesdk.api.util.AsyncImageLoader;
import com.mirivan.gamesdk.api.util.ExecutorServiceUtil;
import com.mirivan.gamesdk.api.util.LogManager;
import com.mirivan.gamesdk.api.util.MResource;
import com.mirivan.gamesdk.api.util.PreferenceUtils;
import com.mirivan.gamesdk.api.util.SelectPicPopupWindow;
import com.mirivan.gamesdk.api.util.ToastUtil;
import com.mirivan.gamesdk.api.util.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 飞火帐号信息中心
 */
@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.KITKAT)
public class FhInfoCenterActivity extends FhBaseActivity {
	
	/**
	 * Request codes for startActivityForResult, matched again in onActivityResult. NONE is only
	 * ever compared with resultCode, never sent as a request.
	 */
	public static final int NONE = 0;
	public static final int PHOTOHRAPH = 1;// 拍照
	public static final int PHOTOZOOM = 2; // 缩放
	public static final int PHOTORESOULT = 3;// 结果
	public static final String IMAGE_UNSPECIFIED = "image/*";
	/**
	 * One name is shared by the camera capture, the crop output and the upload source, all in
	 * Utils.getFileDirectory, so each step overwrites the file from the previous step.
	 */
	private static final String PHOTO_FILE_NAME = "temp_photo.jpg";
	/**
	 * Holds the last content URI returned by the gallery picker; it is used only to resolve a file
	 * path for cropping.
	 */
	private Uri uri;
	
	/**用户账号名*/
	private TextView mUsernameTextView;
	/**用户昵称*/
	private TextView mNicknameTextView;
	/**上次登录时间*/
	private TextView mLastTimeTextView;
	/**头像视图*/
	private ImageView mHeadImageView;
	/**异步加载头像*/
	private AsyncImageLoader mAsyncImageLoader;
	
	private NetWorkAsyn mNetAsyn;
	/**头像View，修改用户头像*/
	private View mHeadView;
	/**昵称View，修改用户昵称*/
	private View mNicknameView;
	
	/**修改账号View*/
	private View mUpdateAccountView;
	/**修改账号ViewLine*/
	private View mUpdateAccountLineView;
	
	/**用户id*/
	private String mUserid;
	
	private SelectPicPopupWindow mPicPopupWindow;
	private ProgressDialog mProgressDialog;
	/**
	 * Points to the file the crop writes to and uploadRunable reads from. The camera result,
	 * startPhotoZoom and saveBitmap each reassign it, always to the same path.
	 */
	private File mTempFile;
	
	/**
	 * Message codes for mHandler. SUCCESS carries the uploaded image URL in obj, FAILED carries
	 * optional error text, and UPLOAD has no payload.
	 */
	public static final int SUCCESS = 100001;
	public static final int FAILED = 100002;
	public static final int UPLOAD = 100003;
	/**
	 * The no-argument Handler binds to the thread that builds the activity, which is the main
	 * thread. Messages sent from uploadRunable's worker thread are therefore handled where views,
	 * toasts and dialogs can be touched.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SUCCESS:
				String imgUrl = (String) msg.obj;
				doChanegHeadUrl(imgUrl);				
				break;
			case FAILED:
				String message = (String) msg.obj;
				// A FAILED sent by sendEmptyMessage has a null obj, and a reply without a "data"
				// field gives an empty string. Both fall back to the generic upload-failed text.
				if(message == null || message.length() == 0){
					message = getString(MResource.getIdByName(FhInfoCenterActivity.this, "string",
							"fh_upload_head_failed"));
				}
				
				ToastUtil.show(getApplicationContext(), message);
				break;
			case UPLOAD:
				// The spinner stays up through the upload and the following User-editInfo request.
				// It is dismissed in doChanegHeadUrl when offline, or in onRequest once the save
				// answers.
				if(mProgressDialog != null && !mProgressDialog.isShowing()){
					mProgressDialog.show();
				}
				// httpUpload returns its response synchronously, so the upload runs on a fresh
				// thread instead of blocking the main one.
				new Thread(uploadRunable).start();
				break;
			}
		}
	};
	
	/**
	 * Handles the two buttons of SelectPicPopupWindow. The popup is dismissed first, whichever
	 * view was clicked.
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			mPicPopupWindow.dismiss();
			if(v.getId() == MResource.getIdByName(FhInfoCenterActivity.this,
					"id", "fh_camer_btn")){
				// The camera is told to write the photo to the temp file, so its result intent can
				// come back without data. onActivityResult reads the file instead of the intent.
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
						Utils.getFileDirectory(FhInfoCenterActivity.this),
						PHOTO_FILE_NAME)));
				startActivityForResult(intent, PHOTOHRAPH);
			
			}else if(v.getId() == MResource.getIdByName(FhInfoCenterActivity.this,
					"id", "fh_photo_btn")){
				// 调用系统图库
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				// CATEGORY_OPENABLE limits the picker to content that can be opened as a stream.
				// The PHOTOZOOM result is later turned into a file path before cropping.
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType("image/*");
				intent.putExtra("return-data", true);
				startActivityForResult(intent, PHOTOZOOM);
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView( MResource.getIdByName(this, "layout", "fh_userinfo_center_layout"));
		setWidth();
		initTopView();
		initView();
		// initData creates mAsyncImageLoader. It has to run here, before the first paddingData
		// call from onResume, which uses the loader.
		initData();
	}
	
	public void initData(){
		if(mProgressDialog == null){
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mProgressDialog.setMessage(getString(MResource.getIdByName(FhInfoCenterActivity.this, "string",
							"fh_upload_head_loading")));
			mProgressDialog.setCanceledOnTouchOutside(false);
		}
		
		if(mAsyncImageLoader == null){
			mAsyncImageLoader = AsyncImageLoader.getInstance();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		paddingData();
	}

	@Override
	public void initUserInfo() {
		super.initUserInfo();
		// Refreshes the views once the base class has loaded the player, and does nothing when no
		// player was found.
		if(mMiriVanPlayer != null){
			paddingData();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mProgressDialog.isShowing()){
			mProgressDialog.dismiss();
		}
	}

	/**
	 * 初始化View，获取控制器实例
	 */
	private void initView(){
		setTopTitle(getString(MResource.getIdByName(this,
				"string", "fh_userinfo_center_title")));
		mHeadView = findViewById(MResource.getIdByName(this, "id",
				"fh_useringo_head_layout"));
		mNicknameView = findViewById(MResource.getIdByName(this, "id",
				"fh_useringo_nickname_layout"));
		mHeadImageView = (ImageView) findViewById(
				MResource.getIdByName(this, "id", "fh_useringo_head_imagview"));
		mUsernameTextView = (TextView) findViewById(
				MResource.getIdByName(this, "id", "fh_useringo_username_textview"));
		mNicknameTextView = (TextView) findViewById(
				MResource.getIdByName(this, "id", "fh_useringo_nickname_textview"));
		mLastTimeTextView = (TextView) findViewById(
				MResource.getIdByName(this, "id", "fh_userinfo_lasttime_text"));
		
		mUpdateAccountView = findViewById(
				MResource.getIdByName(this, "id", "fh_useringo_updateaccount_layout"));
		mUpdateAccountLineView = findViewById(
				MResource.getIdByName(this, "id", "fh_useringo_updateaccount_line"));
		mHeadView.setOnClickListener(this);
		mNicknameView.setOnClickListener(this);
		mUpdateAccountView.setOnClickListener(this);
	}

	/**
	 * 修改头像，重新设置头像url
	 * @param url
	 */
	private void doChanegHeadUrl(String url){
		// The request body holds only the new avatar URL, e.g. {"avatar":"<url>"}. It is sent
		// together with mUserid, which paddingData set from the player.
		JSONObject jo = new JSONObject();
		try {
			jo.put("avatar", url);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// When offline, the upload spinner is closed and the save is skipped. The uploaded image
		// is then not recorded on the account.
		if(!Utils.isNetWorkAvaiable(getApplicationContext())){
			if(mProgressDialog != null){
				mProgressDialog.dismiss();
			}
			ToastUtil.show(getApplicationContext(),
					MResource.getIdByName(FhInfoCenterActivity.this, "string",
							"fh_net_work_connect_fail_text"));
			return;
		}
		mNetAsyn = new NetWorkAsyn(this);
		mNetAsyn.setMethod("User-editInfo");
		mNetAsyn.setmResult(this);
		// Utils.isChangeMethod() chooses between plain execute and the shared executor from
		// ExecutorServiceUtil. Both get the same arguments, user id then JSON, and the reply
		// arrives in onRequest through setmResult(this).
		if (Utils.isChangeMethod()) {
			mNetAsyn.execute(mUserid, jo.toString());
		} else {
			mNetAsyn.executeOnExecutor(ExecutorServiceUtil.getInstance(),
					mUserid, jo.toString());
		}
	}
	
	/**
	 * Runs on every onResume and after initUserInfo so changes made in the nickname or upgrade
	 * screens show on return; it assumes mMiriVanPlayer is set.
	 */
	public void paddingData(){
		String username = mMiriVanPlayer.getUser_name();
		String nickname = mMiriVanPlayer.getNickname();
		mUserid = mMiriVanPlayer.getId();
		mUsernameTextView.setText(username);
		// An empty or null nickname leaves whatever the nickname view already shows.
		if(nickname != null && nickname.length() > 0){
			mNicknameTextView.setText(nickname);
		}
		String time = Utils.getDateToString(mMiriVanPlayer.getBefore_ltime());
		mLastTimeTextView.setText(
				String.format(
						getString(
								MResource.getIdByName(FhInfoCenterActivity.this, "string", "fh_userinfo_lasttime_str"))
						, time));
		
		String headUrl = mMiriVanPlayer.getAvatar();
		if(headUrl != null && headUrl.length() > 0){
			// A non-null return is applied at once. The callback sets any drawable delivered later
			// and skips null ones.
			Drawable cachedImage = mAsyncImageLoader.loadDrawable(headUrl, mHeadImageView,
					new AsyncImageLoader.ImageCallback() {
						public void imageLoaded(Drawable imageDrawable,
								ImageView imageView, String imageUrl) {
							if(imageDrawable != null){
								imageView.setImageDrawable(imageDrawable);
							}
						}
					});
			if(cachedImage != null){
				mHeadImageView.setImageDrawable(cachedImage);
			}
		}
		// User type -1 reveals the upgrade-account row and its divider. Nothing in this method
		// hides them again.
		if(mMiriVanPlayer.getUser_type() == -1){
			mUpdateAccountLineView.setVisibility(View.VISIBLE);
			mUpdateAccountView.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onClick(View view) {
		if (view.getId() == MResource.getIdByName(this,
				"id", "fh_top_back")) {
			finish();
			return;
		}
		
		if(view.getId() == MResource.getIdByName(this,
				"id", "fh_useringo_nickname_layout")){
			// For user type -1, an upgrade prompt is shown first, and cancelling that prompt still
			// opens the nickname screen with the player's id.
			if(mMiriVanPlayer != null && mMiriVanPlayer.getUser_type() == -1){
				showUpdateDialog(getString(MResource.getStringId(this,
						"fh_update_account_changinfo_error_str")),
						getString(MResource.getStringId(this,
								"fh_try_play_promt")),
								new DialogInterface.OnCancelListener() {
									
									@Override
									public void onCancel(DialogInterface dialog) {
										Intent intent = new Intent(FhInfoCenterActivity.this,
												FhChangeNickNameActivity.class);
										intent.putExtra("userid", mMiriVanPlayer.getId());
										startActivity(intent);
									}
								});
			}else{
				// All other users go straight to the nickname screen, which gets the player's id
				// as the "userid" extra.
				Intent intent = new Intent(FhInfoCenterActivity.this, FhChangeNickNameActivity.class);
				intent.putExtra("userid", mMiriVanPlayer.getId());
				startActivity(intent);
			}
			
		}else if(view.getId() == MResource.getIdByName(this,
				"id", "fh_useringo_head_layout")){
			// Uses the same -1 gate as the nickname row. Cancelling the prompt opens the photo
			// popup, anchored at the bottom centre of the root layout.
			if(mMiriVanPlayer != null && mMiriVanPlayer.getUser_type() == -1){
				showUpdateDialog(getString(MResource.getStringId(this,
						"fh_update_account_changinfo_error_str")),
						getString(MResource.getStringId(this,
								"fh_try_play_promt")),
								new DialogInterface.OnCancelListener() {
									
									@Override
									public void onCancel(DialogInterface dialog) {
										mPicPopupWindow = new SelectPicPopupWindow(
												FhInfoCenterActivity.this, itemsOnClick);
										mPicPopupWindow.showAtLocation(
												(View) findViewById(MResource.getIdByName(FhInfoCenterActivity.this, "id",
														"fh_userinfo_center_layout"))
												, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
									}
								});
			}else{
				mPicPopupWindow = new SelectPicPopupWindow(FhInfoCenterActivity.this, itemsOnClick);
				mPicPopupWindow.showAtLocation(
						(View) findViewById(MResource.getIdByName(this, "id",
								"fh_userinfo_center_layout"))
						, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		}else if(view.getId() == MResource.getIdByName(this,
				"id", "fh_useringo_updateaccount_layout")){
			Intent intent = new Intent(FhInfoCenterActivity.this, FhUpdateAccountActivity.class);
			intent.putExtra("from", 1);
			startActivity(intent);
		}
	}
	
	private Runnable uploadRunable = new Runnable() {
		
		@Override
		public void run() {
			// Runs on the worker thread started for UPLOAD and reads mTempFile, so that field must
			// already point at the cropped image.
			String res = ConnectHelper.getInstance().httpUpload(
					FhInfoCenterActivity.this,
					"", "0", mTempFile.getAbsolutePath());
			LogManager.e("res:" + res);
			JSONObject jo = null;
			try {
				jo = new JSONObject(res);
				int code = jo.getInt("code");
				Message msg = new Message();
				// Success needs code 0 and a data.img value: {"code":0,"data":{"img":"<url>"}}
				// becomes SUCCESS with that URL. Any other code sends FAILED with the "data" text.
				if (code == 0) {
					JSONObject data = jo.getJSONObject("data");
					String imgUrl = data.getString("img");
					msg.what = SUCCESS;
					msg.obj = imgUrl;
				} else {
					msg.what = FAILED;
					msg.obj = jo.optString("data");
				}
				
				mHandler.sendMessage(msg);
				
			} catch (Exception e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(FAILED);
			}
		}
	};
	
	@Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
		System.out.println("code:" + requestCode);
        // 0 is the value of Activity.RESULT_CANCELED, so a cancelled camera, picker or crop stops
        // here before any crop or upload.
        if(resultCode == NONE){  
            return;  
        }
        // The camera case is handled before the null-data check because, with EXTRA_OUTPUT set,
        // the photo is in the temp file and data may be null. That same file is then cropped onto
        // itself.
        if(requestCode == PHOTOHRAPH){  
        	mTempFile = new File(Utils.getFileDirectory(FhInfoCenterActivity.this), 
        			PHOTO_FILE_NAME);
            startPhotoZoom(Uri.fromFile(mTempFile));
        }  
        if(data == null){  
            return;  
        } 
        // 读取相册缩放图片  
        if (requestCode == PHOTOZOOM) { 
        	// The picked content URI is resolved to a file path by Utils.getPath, then wrapped as
        	// a file URI for the crop.
        	uri = data.getData();
            if(uri != null){
            	startPhotoZoom(Uri.fromFile(new File(Utils.getPath(getApplicationContext(), uri))));
            }
        }  
        
        // 处理结果  
        if (requestCode == PHOTORESOULT) {  
            Bundle extras = data.getExtras();  
            // The crop may answer with a Bitmap in the "data" extra or only with a URI. A bitmap
            // is written to mTempFile by saveBitmap. A URI-only answer relies on the crop having
            // written to EXTRA_OUTPUT, which is mTempFile.
            Bitmap photo = extras != null ? (Bitmap) extras.get("data") : null;
            if (photo != null) {
            	saveBitmap(photo);
            }else{
            	if(data.getData() != null){
            		if(Utils.isNetWorkAvaiable(getApplicationContext())){
        				mHandler.sendEmptyMessage(UPLOAD);
        			}else{
        				ToastUtil.show(getApplicationContext(),
        						MResource.getIdByName(FhInfoCenterActivity.this, "string",
        								"fh_net_work_connect_fail_text"));
        			}
            	}
            }
        }  
        super.onActivityResult(requestCode, resultCode, data);  
    }  
	 
	public void saveBitmap(Bitmap photo) {
		mTempFile = new File(Utils.getFileDirectory(FhInfoCenterActivity.this), 
    			PHOTO_FILE_NAME);
		
		// The old file is removed so the new image is written from scratch. Quality 100 has no
		// effect for PNG, which is lossless.
		if(mTempFile.exists()){
			mTempFile.delete();
		}
		// 将BitMap保存到本地
		try {
			FileOutputStream fos = new FileOutputStream(mTempFile);

			// 保存的格式为png
			photo.compress(Bitmap.CompressFormat.PNG, 100, fos);

			// 写入到文件
			fos.flush();
			fos.close();
			// The upload is queued only after the stream is closed, so uploadRunable reads the
			// complete file.
			if(Utils.isNetWorkAvaiable(getApplicationContext())){
				mHandler.sendEmptyMessage(UPLOAD);
			}else{
				ToastUtil.show(getApplicationContext(),
						MResource.getIdByName(FhInfoCenterActivity.this, "string",
								"fh_net_work_connect_fail_text"));
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 启动图片缩放
	 * @param uri 图片所在路径
	 */
	public void startPhotoZoom(Uri uri) {  
	    // Asks the system crop activity for a square 192x192 image written to mTempFile as JPEG.
	    // The result comes back under PHOTORESOULT.
	    Intent intent = new Intent("com.android.camera.action.CROP");  
	    intent.setDataAndType(uri, "image/*");  
	    //设置裁剪
	    intent.putExtra("crop", "true");  
	    // aspectX aspectY 是宽高的比例  
	    intent.putExtra("aspectX", 1);  
	    intent.putExtra("aspectY", 1);  
        //裁剪输出的宽高
	    intent.putExtra("outputX", 192);  
	    intent.putExtra("outputY", 192);  
	    intent.putExtra("return-data", true); 
	    
	    // mTempFile is reset here so the later upload reads the crop output, whether the crop
	    // started from the camera or the gallery.
	    mTempFile = new File(Utils.getFileDirectory(FhInfoCenterActivity.this), 
    			PHOTO_FILE_NAME);
	    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTempFile));
	    intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
	    startActivityForResult(intent, PHOTORESOULT);  
	}
	
	/**
	 * 接口回调，json字符串解析处理
	 */
	@Override
	public void onRequest(String method, int code, String json) {
		LogManager.e("method:" + method + ",code:" + code + ",json:" + json);
		// Only the avatar save is handled here. The spinner from the upload is closed whatever the
		// outcome.
		if(method.equals("User-editInfo")){
			if(mProgressDialog != null){
				mProgressDialog.dismiss();
			}
			try { 				
				if(code == 0){
					ToastUtil.show(getApplicationContext(),
							MResource.getIdByName(FhInfoCenterActivity.this, "string",
									"fh_upload_head_success"));
					// On success, the server's "data" is stored as the "user" preference. The
					// avatar view then shows the local mTempFile image instead of fetching the
					// URL.
					String data = new JSONObject(json).optString("data");
					PreferenceUtils.getInstance(this).setPrefrence("user",
							data);
					mHeadImageView.setImageBitmap(
							BitmapFactory.decodeFile(mTempFile.getPath()));
				}else{
					String message = new JSONObject(json).optString("data");
					ToastUtil.show(getApplicationContext(), message);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastUtil.show(getApplicationContext(),
						MResource.getIdByName(FhInfoCenterActivity.this, "string",
								"fh_upload_head_failed"));
			} 
		}
	}

}
