/*
 * Shows and edits a company's verification record: company name, registration code, legal person,
 * certificate type and number, province and city, and two uploaded images (the license and the
 * entrust document). onCreate restores photo state, binds views, then either starts a blank
 * ApproveInfo or fetches one by the id in the intent; either way an infoLoadedMsg on the Handler
 * runs fillViews, which chooses an editable or read-only layout from the record's auth step. A
 * photo moves from the picker popup to the gallery or camera, then onActivityResult (which fixes
 * camera rotation), then photoPreparedMsg, then validatePhoto on a worker thread, then
 * photoValidMsg, then uploadImage, whose JSON result is kept in licenseData or entrustData.
 * photoTarget and capturedPhotoPath carry state across that round trip and are kept in the saved
 * instance state. Save and commit send the same field map; commit checks every field first and
 * switches the screen to read-only on success.
 */
package com.gy.jaltenia.ui.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gy.jaltenia.api.client.ApiClient;
import com.gy.jaltenia.api.callback.ApiCallback;
import com.gy.jaltenia.config.StorageDirs;
import com.gy.jaltenia.config.UrlHelper;
import com.gy.jaltenia.util.ImageUtils;
import com.gy.jaltenia.util.ResultDialogs;
import com.jaltenia.library.utils.PrefUtils;
import com.jaltenia.library.utils.LogUtils;
import com.jaltenia.library.utils.toast.ToastUtils;
import com.gy.jaltenia.dal.jsonbean.ApproveInfo;
import com.gy.jaltenia.dal.jsonbean.ApproveUpload;
import com.gy.jaltenia.ui.dialog.AlertDialogFragment;
import com.gy.jaltenia.ui.dialog.AlertDialogFragment.ConfirmDialogListener;
import com.gy.jaltenia.ui.view.dialog.AreaSelectView;
import com.gy.jaltenia.ui.view.dialog.ItemChooseListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基本实名认证信息界面
 * */
public class ApproveBaseActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Set to the activity itself in the constructor; used for the ApiClient, intents, toasts and
	 * the content resolver.
	 */
	private Context context;
	/**
	 * Set in loadData and passed as the tag of every ApiClient call and of the rotation log line.
	 */
	private String tag;
	private ApiClient apiClient;
	
	/**
	 * Becomes VISIBLE only when infoLoadedMsg is handled; its top padding is set to the reject
	 * bar's height by showRejectReason and reset to 0 by the cancel icon.
	 */
	private LinearLayout contentLayout;	
	private View rootView;

	// 认证信息组件
	private EditText companyNameEdit;
	private EditText registerCodeEdit;
	private EditText ownerNameEdit;
	private TextView certificateTypeView;
	private EditText certificateCodeEdit;	
	private TextView areaSelectView;	
	/**
	 * Taken from the record in fillViews or from the area dialog; sent as-is by save and commit
	 * and compared by hasChanges.
	 */
	private String province;	
	private String city;	
	private LinearLayout licenseHolderLayout;	
	private TextView licenseTipView;
	private ImageView licenseImageView;	
	private TextView licenseView;
	private LinearLayout entrustHolderLayout;
	private TextView entrustTipView;	
	private ImageView entrustImageView;	
	private TextView entrustView;
	private LinearLayout holderButtonLayout;
	private Button commitButton;
	private Button deleteButton;
	private LinearLayout rejectHolderLayout;
	private TextView rejectReasonView;
	private ImageView cancelRejectImage;
	
	// 证件选择
	private ItemChooseListView certificateTypePopup;
	private String certificateTypeTitle;
	private String[] certificateTypeItems;
	
	// 照片选择
	private ItemChooseListView imagePickerPopup;	
	/**
	 * Holds licenseUploadType (7) or entrustUploadType (8), set when the picker popup opens; it
	 * travels in msg.arg1 to uploadImage, which uses it to pick the slot to fill.
	 */
	private int photoTarget;
	private String imagePickerTitle;
	private String[] imagePickerItems;
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult.
	 */
	private final int pickRequestCode = 1;
	private final int captureRequestCode = 2;
	/**
	 * Set to the camera output file before capture, or to the resolved gallery path after a pick;
	 * every later step reads the photo from this path.
	 */
	private String capturedPhotoPath = null;
	
	// 图片选择消息
	private final int photoPreparedMsg = 3;
	private final int photoValidMsg = 4;
	private final int photoErrorMsg = 5;
	private final int photoFailedMsg = 6;
	
	// 营业执照、授权书数据
	private String licenseData;
	private String entrustData;
	/**
	 * Built in loadData from the base URL; the record id is appended to form the image URL opened
	 * in the zoom screen.
	 */
	private String licenseUrlPrefix;
	private String entrustUrlPrefix;	
	/**
	 * Set only after a successful upload in this session, so the zoom screen shows the local file
	 * instead of the server copy.
	 */
	private String localLicensePath = null;
	private String localEntrustPath = null;		
	
	// 地区选择对话框
	private AreaSelectView areaDialog;

    // 网络通信、本地存储、变量
	private final int licenseUploadType = 7;
	private final int entrustUploadType = 8;
	/**
	 * Posted when the record is ready, whether it was fetched or created blank.
	 */
	private final int infoLoadedMsg = 9;
	/**
	 * Read from preferences; an empty value closes the activity in loadData.
	 */
	private String enterpriseId = null;
	/**
	 * Taken from the intent extra "INTENT_EXTRA"; empty means a new record with nothing to fetch.
	 */
	private String approveId = "";
	private ApproveInfo approveInfo;
	/**
	 * True only for the auth steps "APPLY", "" and "REJECT", and set back to false after a
	 * successful commit; it decides back-key handling and what a tap on an image holder does.
	 */
	private boolean isEditable = false;
	
	/**
	 * Worker threads and API callbacks post here, so view updates and dialogs run in handleMessage
	 * on the thread that built the handler.
	 */
	private Handler handler;
	
	/**
	 * The handler is built in the constructor, so it exists before onCreate and before any message
	 * can be posted.
	 */
	public ApproveBaseActivity() {
		context = this;		
		handler = new Handler(new Handler.Callback() {
			
			@Override
			public boolean handleMessage(Message msg) {
				// Each photo message hides the progress dialog that validatePhoto or the rotation
				// step showed, except photoPreparedMsg, which hands off to validatePhoto.
				switch(msg.what) {
					case photoPreparedMsg:
						// arg1 is the target, arg2 is the source (1 picked, 2 captured) and obj is
						// the file path.
						validatePhoto(msg.arg1, msg.arg2, (String)msg.obj);
						break;
						
					case photoValidMsg:
						progressDialog.hide();
						uploadImage(msg.arg1, (String)msg.obj);
						break;
						
					case photoErrorMsg:
						progressDialog.hide();
						ToastUtils.show((String)msg.obj);
						break;
					case photoFailedMsg:
						progressDialog.hide();
						break;
					case infoLoadedMsg:
						contentLayout.setVisibility( View.VISIBLE );
			    		// formatInfo runs before fillViews reads the record's getters.
			    		approveInfo.formatInfo();
			    		fillViews();
					    break;
				}
				// Returning false lets the Handler also run its own handleMessage after this
				// callback.
				return false;
			}
		});
	}
	
	/**
	 * The order matters. loadData creates the popups and the area dialog that bindListeners
	 * attaches to, and the views from bindViews must exist before the posted infoLoadedMsg reaches
	 * fillViews.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.activity_approve_base);
		if(savedInstanceState != null) {
			capturedPhotoPath = savedInstanceState.getString("capturedPhotoPath");
			// When the key is missing, the default keeps the field's current value.
			photoTarget = savedInstanceState.getInt("photoTarget", photoTarget);
		}
		bindViews();
		loadData();
		bindListeners();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("capturedPhotoPath", capturedPhotoPath);
		outState.putInt("photoTarget", photoTarget);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item != null) {
	    	switch(item.getItemId()) {
	    		case android.R.id.home:
	    			handleBack();
	    			break;
	    	}
	    }
		return true;
	}
	
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		boolean isHandled = false;
		switch(keyCode) {
			case KeyEvent.KEYCODE_BACK:
				if(event.getRepeatCount() == 0) {
					handleBack();
					isHandled = true;
				}
				break;
		}
		if(!isHandled) {
			isHandled = super.onKeyDown(keyCode, event);
		}
		return isHandled;
	}
	
	@Override
	public void onClick(View v) {
		hideKeyboard();
		switch(v.getId()) {
			case R.id.certificate_type_approve:
				certificateTypePopup.show(getSupportFragmentManager(), "certificateTypePopup");
				break;
			case R.id.area_select_approve:
				areaDialog.show( getSupportFragmentManager(), "areaDialog" );
				break;
			case R.id.license_image_approve:
				// With no image yet, the tap opens the picker. Otherwise it opens the zoom screen
				// on the locally uploaded file if there is one, or on prefix + record id.
				if( TextUtils.isEmpty( licenseData ) ) {
					photoTarget = licenseUploadType;
					imagePickerPopup.show(getSupportFragmentManager(), "imagePickerPopup");
				}
				else {
					Intent imageZoomIntent = new Intent( context, ImageZoomActivity.class );
					if( TextUtils.isEmpty( localLicensePath ) ) {
						imageZoomIntent.putExtra("image", licenseUrlPrefix + approveInfo.getId() );
						imageZoomIntent.putExtra("type", "url");
					}
					else {
						imageZoomIntent.putExtra("image", localLicensePath );
						imageZoomIntent.putExtra("type", "local");
					}
					imageZoomIntent.putExtra("name", getString(R.string.approve_license_detail) );
					startActivity( imageZoomIntent );
				}
				break;
			case R.id.license_holder_approve:
				// In editable mode the holder re-opens the picker to replace the image; in
				// read-only mode it opens the server copy.
				if( isEditable ) {
					photoTarget = licenseUploadType;
					imagePickerPopup.show(getSupportFragmentManager(), "imagePickerPopup");
				}
				else {
					Intent imageZoomIntent = new Intent( context, ImageZoomActivity.class );
					imageZoomIntent.putExtra("image", licenseUrlPrefix + approveInfo.getId() );
					imageZoomIntent.putExtra("type", "url");
					imageZoomIntent.putExtra("name", getString(R.string.approve_license_detail) );
					startActivity( imageZoomIntent );
				}
				break;
			case R.id.entrust_image_approve:
				if( TextUtils.isEmpty( entrustData ) ) {
					photoTarget = entrustUploadType;
					imagePickerPopup.show(getSupportFragmentManager(), "imagePickerPopup");
				}
				else {
					Intent imageZoomIntent = new Intent( context, ImageZoomActivity.class );
					if( TextUtils.isEmpty( localEntrustPath ) ) {
						imageZoomIntent.putExtra("image", entrustUrlPrefix + approveInfo.getId() );
						imageZoomIntent.putExtra("type", "url");
					}
					else {
						imageZoomIntent.putExtra("image", localEntrustPath );
						imageZoomIntent.putExtra("type", "local");
					}
					imageZoomIntent.putExtra("name", getString(R.string.approve_entrust_detail) );
					startActivity( imageZoomIntent );
				}
				break;
			case R.id.entrust_holder_approve:
				if( isEditable ) {
					photoTarget = entrustUploadType;
					imagePickerPopup.show(getSupportFragmentManager(), "imagePickerPopup");
				}
				else {
					Intent imageZoomIntent = new Intent( context, ImageZoomActivity.class );
					imageZoomIntent.putExtra("image", entrustUrlPrefix + approveInfo.getId() );
					imageZoomIntent.putExtra("type", "url");
					imageZoomIntent.putExtra("name", getString(R.string.approve_entrust_detail) );
					startActivity( imageZoomIntent );
				}
				break;
				
			case R.id.commit_approve:
				commitApprove();
				break;
			case R.id.delete_approve:
				// Deleting asks for confirmation first; only the positive button calls
				// deleteApprove with the record id.
				new AlertDialogFragment.Builder()
	    			.setTitle( getString(R.string.notice))
		            .setMessage(getString(R.string.approve_delete_tip))
		            .setPositiveButton(getString(R.string.approve_tip_confirm), new ConfirmDialogListener() {
                         @Override
                         public void onConfirm() {
                        	 deleteApprove( approveInfo.getId() );
                         }
                     })
		         .setNegativeButton( getString(R.string.approve_tip_cancel), null )
		    	.setCancelable( true )
		    	.build()
		    	.show( getFragmentManager(), getClass().getName() );
				break;
			// Hides the reject bar and removes the top padding that showRejectReason added for it.
			case R.id.cancel_reject_approve:
				rejectHolderLayout.setVisibility(View.GONE);
				contentLayout.setPadding(0, 0, 0, 0);
				break;
		}
	}
	
	// 初始化组件
	private void bindViews() {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);		 

		rootView = findViewById( R.id.root_approve );
		contentLayout = (LinearLayout) findViewById( R.id.content_approve );
				
		companyNameEdit = (EditText) findViewById(R.id.company_name_approve);
		registerCodeEdit = (EditText) findViewById(R.id.register_code_approve);
		ownerNameEdit = (EditText) findViewById(R.id.owner_name_approve);
		certificateTypeView = (TextView) findViewById(R.id.certificate_type_approve);
		certificateCodeEdit = (EditText) findViewById(R.id.certificate_code_approve);
		areaSelectView = (TextView) findViewById(R.id.area_select_approve );		
		licenseView = (TextView) findViewById(R.id.license_approve);		
		licenseTipView = (TextView) findViewById(R.id.license_approve_tip);
		licenseHolderLayout = (LinearLayout) findViewById(R.id.license_holder_approve);
		licenseImageView = (ImageView) findViewById(R.id.license_image_approve);		
		entrustView = (TextView) findViewById(R.id.entrust_approve);		
		entrustTipView = (TextView) findViewById(R.id.entrust_approve_tip);
		entrustHolderLayout = (LinearLayout) findViewById(R.id.entrust_holder_approve);
		entrustImageView = (ImageView) findViewById(R.id.entrust_image_approve);
		holderButtonLayout = (LinearLayout) findViewById( R.id.btn_holder_approve );
		commitButton = (Button) findViewById(R.id.commit_approve);
		deleteButton = (Button) findViewById(R.id.delete_approve);
		rejectHolderLayout = (LinearLayout) findViewById( R.id.reject_holder_approve );
		rejectReasonView = (TextView) findViewById( R.id.reject_reason_approve );
	    cancelRejectImage = (ImageView) findViewById( R.id.cancel_reject_approve );
	}
	
	// 初始化数据、通信
	private void loadData() {
		// The API client and URL prefixes are prepared before any branch that may load data or
		// open a zoom screen.
		tag = "ApproveBaseActivity"; 
		apiClient = new ApiClient(context);
		Intent intent = getIntent();
		approveId = intent.getStringExtra( "INTENT_EXTRA" );
		
		// Example: a base URL of B and a record id of 42 give B + "enterprise/lisence/42" in the
		// zoom intent.
		licenseUrlPrefix = UrlHelper.getBaseUrl() + "enterprise/lisence/";
		entrustUrlPrefix = UrlHelper.getBaseUrl() + "enterprise/operauth/";
				
		enterpriseId = PrefUtils.getCompanyId(context);
		// A missing company id closes the screen.
		if(TextUtils.isEmpty(enterpriseId)) {
			finish();
		}
		
		areaDialog = AreaSelectView.newInstance(context);
		
	    // 证件选择
    	certificateTypeTitle = getString( R.string.approve_choose_code_type );
    	// The order of items in certificate_resources is what the popup shows; the selection is
    	// stored only as display text.
    	certificateTypeItems = getResources().getStringArray(R.array.certificate_resources);
    	certificateTypePopup = ItemChooseListView.newTitledInstance(certificateTypeTitle, certificateTypeItems);
    	
    	// 照片选择
    	imagePickerTitle = getResources().getString(R.string.set_info_image_choose);		
	    imagePickerItems = getResources().getStringArray(R.array.image_resources);		
	    // Item 0 of image_resources is handled as the gallery and item 1 as the camera in
	    // bindListeners.
	    imagePickerPopup = ItemChooseListView.newTitledInstance(imagePickerTitle, imagePickerItems);
	    // A new record gets a blank ApproveInfo and goes through the same infoLoadedMsg path as a
	    // fetched one, so fillViews runs from the message loop after onCreate.
	    if( TextUtils.isEmpty(approveId) ) {
	    	approveInfo = new ApproveInfo();
	    	handler.sendEmptyMessage( infoLoadedMsg );
	    }
	    else {
		    loadApproveInfo( approveId );
	    }
	}
	
	// 事件绑定
	private void bindListeners() {
		certificateTypeView.setOnClickListener(this);
		areaSelectView.setOnClickListener(this);
		licenseHolderLayout.setOnClickListener(this);
		licenseImageView.setOnClickListener(this);		
		entrustHolderLayout.setOnClickListener(this);		
		entrustImageView.setOnClickListener(this);
		commitButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		cancelRejectImage.setOnClickListener(this);
		
		// 证件选择
    	certificateTypePopup.setItemSelectListener(new ItemChooseListView.ItemSelectListener() {
			
			@Override
			public void onItemSelected(String value, int index) {
				// Only the label is set here; toCertificateCode turns it back into a code when
				// saving or committing.
				certificateTypeView.setText(value);
			}
		});
    	
    	// 地区选择对话框
        areaDialog.setOnAreaSelectedListener(new AreaSelectView.AreaSelectListener() {			
        	
    		@Override
    		public void onAreaSelected(String province, String city) {
    			// Both parts are stored in fields because save, commit and hasChanges use them
    			// rather than the label text.
    			ApproveBaseActivity.this.province = province;
    			ApproveBaseActivity.this.city = city;
    			areaSelectView.setText(ApproveBaseActivity.this.province + " " + ApproveBaseActivity.this.city); 
    			areaDialog.dismiss();     			
    		}
    	} );
    	
    	imagePickerPopup.setItemSelectListener(new ItemChooseListView.ItemSelectListener() {			
    		@Override
    		public void onItemSelected(String value, int index) {
    			// The index follows the order of the image_resources array: 0 is the gallery, 1 is
    			// the camera.
    			switch( index ) {
    				case 0:
    					Intent imagePickerIntent = new Intent(Intent.ACTION_PICK); 
                        imagePickerIntent.setType("image/*"); 
                        startActivityForResult(imagePickerIntent, pickRequestCode);
                        break;
    				case 1:
    					Intent captureImageIntent = new Intent();   
                        captureImageIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE); 
                        // The "orientation" extra of 0 is added to the capture intent.
                        captureImageIntent.putExtra("orientation", 0);      
                        // The path is chosen before the camera starts and kept in a field, because
                        // onActivityResult needs it and the camera gives no path back. The
                        // millisecond timestamp keeps names distinct, e.g. jaltenia_<millis>.jpg.
                        // The pick branch of onActivityResult overwrites this same field.
                        capturedPhotoPath = StorageDirs.getAppDirectory() + File.separator + "jaltenia_" + (new Date()).getTime() + ".jpg";
            	    	Uri imageUri = Uri.fromFile( new File(capturedPhotoPath) );
            	    	// "output" is the key of MediaStore.EXTRA_OUTPUT, so the camera writes the
            	    	// full-size image to capturedPhotoPath and returns no data of its own.
            	    	captureImageIntent.putExtra("output", imageUri );
                        startActivityForResult(captureImageIntent, captureRequestCode);
                        break;
    			}
    		}
    	});
	}
	
	// 检查照片合法性
	private void validatePhoto(final int type, final int source, final String path) {
		// The dialog shown here stays up until handleMessage hides it on photoValidMsg or
		// photoErrorMsg.
		progressDialog.setMessage(getString( R.string.approve_photo_handle));
	    progressDialog.show();
	    new Thread() {
	    	
	    	@Override
	    	public void run() {
	    		
	    		// Exactly one message is filled on each path and posted at the end.
	    		Message msg = handler.obtainMessage();
	    		
	    		// An empty path, for example when getPathFromUri finds no file column, is reported
	    		// as a missing photo.
	    		if( TextUtils.isEmpty(path) ) {
	    			msg.what = photoErrorMsg;
	    			msg.obj = getString( R.string.approve_photo_not_exist);
	    		}
	    		else {
	    			// A picked image (source 1) is rejected above 2097152 bytes, which is 2 × 1024
	    			// × 1024, so 2 MiB. The user's file is never rewritten. A captured image is
	    			// compressed in place to the same limit and then accepted.
	    			if( source == 1 ) {
	    				long size = new File( path ).length();
	    				if( size > 2097152L ) {
	    					msg.what = photoErrorMsg;
    		    			msg.obj = getString( R.string.approve_photo_size_limit);	    					    		    			
	    				}
	    				else {
	    					msg.what = photoValidMsg;
	    					msg.arg1 = type;
	    					msg.obj = path;	    						
	    				}
	    			}
	    			else {
	    				// Width and height bounds are given as Integer.MAX_VALUE, so 2097152 bytes
	    				// is the only bound passed in; the returned path is the one that gets
	    				// uploaded.
	    				String compressed = ImageUtils.compressImage( path, Integer.MAX_VALUE, Integer.MAX_VALUE, 2097152L );
	    				msg.what = photoValidMsg;
    					msg.arg1 = type;
    					msg.obj = compressed;
	    			}
	    		}
	    		// Posting back to the handler moves the upload and the toasts onto the handler's
	    		// thread.
	    		msg.sendToTarget();
	    		
	    	}
	    }.start();		
	}
		
	// 填充界面组件信息
	private void fillViews() {
		
		companyNameEdit.setText(approveInfo.getCompanyName());
		registerCodeEdit.setText(approveInfo.getRegisterCode());
		ownerNameEdit.setText(approveInfo.getOwnerName());
		// A code that none of the three mappings match shows as empty text, which commit then
		// rejects as a missing certificate type.
		certificateTypeView.setText(toCertificateDisplay(approveInfo.getCertificateType()));
		certificateCodeEdit.setText(approveInfo.getCertificateCode());
		province = approveInfo.getProvince();
		city = approveInfo.getCity();
		// The area label is filled only when both province and city are present.
		if( !TextUtils.isEmpty( province ) && !TextUtils.isEmpty( city ) ) {
			areaSelectView.setText( province + " " + city );
		}
		companyNameEdit.requestFocus();
		
		licenseData = approveInfo.getLicense();
		// The icon and label tell the user whether an image exists (a show icon and a retake
		// label) or not (an add icon).
		if( TextUtils.isEmpty(licenseData) ) {
		    licenseImageView.setImageResource(R.drawable.icon_approve_license_add);
		    licenseView.setText(getString( R.string.approve_photo));
		}
		else {
			licenseImageView.setImageResource(R.drawable.icon_approve_license_show);
			licenseView.setText(getString(R.string.approve_photo_again));
		}
		
		entrustData = approveInfo.getEntrust();
		if( TextUtils.isEmpty(entrustData) ) {
			entrustImageView.setImageResource(R.drawable.icon_approve_entrust_add);
			entrustView.setText(getString(R.string.approve_photo));
		}
		else {
		    entrustImageView.setImageResource(R.drawable.icon_approve_entrust_show);
		    entrustView.setText(getString(R.string.approve_photo_again));				
		}
		
		// "APPLY" (saved draft), "" (new) and "REJECT" are editable; every other step goes to
		// setReadOnly. Only "APPLY" offers delete, and only "REJECT" shows the reason bar and the
		// commit-again label.
		String authStep = approveInfo.getAuthStep();
		if (authStep.equals("APPLY") || authStep.equals("") || authStep.equals("REJECT")) {
			isEditable = true;
			companyNameEdit.setEnabled(true);
			registerCodeEdit.setEnabled(true);
			ownerNameEdit.setEnabled(true);
			certificateTypeView.setEnabled(true);
			certificateCodeEdit.setEnabled(true);			
			areaSelectView.setEnabled(true);
			holderButtonLayout.setVisibility(View.VISIBLE);
			commitButton.setVisibility(View.VISIBLE);
			if(authStep.equals("APPLY")) {
				deleteButton.setVisibility(View.VISIBLE);
				rejectHolderLayout.setVisibility(View.GONE);
			}
			else if ( authStep.equals( "REJECT" ) ){
				commitButton.setText(getString(R.string.approve_commit_again));
				deleteButton.setVisibility(View.GONE);
				showRejectReason( getString( R.string.approve_back_reason ) + approveInfo.getRejectReason() );
			}
			else {
				deleteButton.setVisibility(View.GONE);
				rejectHolderLayout.setVisibility(View.GONE);
			}
		} else {
			isEditable = false;
			setReadOnly();
		}
	}
		
	// 展示拒绝理由界面，主要是调整界面边距
	private void showRejectReason( String rejectReason ) {
	   rejectReasonView.setText( rejectReason );
	   rejectHolderLayout.setVisibility( View.VISIBLE );
	   rejectHolderLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
		
		@Override
		public void onGlobalLayout() {
			LogUtils.d("devlog", "高度：" + rejectHolderLayout.getHeight() );
            contentLayout.setPadding( 0, rejectHolderLayout.getHeight(), 0, 0 );
            rejectHolderLayout.getViewTreeObserver().removeGlobalOnLayoutListener( this );			
		}
	});
	}
	
	// 组件只读
	private void setReadOnly() {
		companyNameEdit.setEnabled(false);
		registerCodeEdit.setEnabled(false);
		ownerNameEdit.setEnabled(false);
		certificateTypeView.setEnabled(false);
		certificateCodeEdit.setEnabled(false);
		areaSelectView.setEnabled(false);
		holderButtonLayout.setVisibility(View.GONE);
		commitButton.setVisibility(View.GONE);
		deleteButton.setVisibility(View.GONE);
		licenseTipView.setVisibility( View.GONE );
		entrustTipView.setVisibility( View.GONE );
		findViewById( R.id.star1 ).setVisibility( View.GONE );
		findViewById( R.id.star2 ).setVisibility( View.GONE );
		findViewById( R.id.star3 ).setVisibility( View.GONE );
		findViewById( R.id.star4 ).setVisibility( View.GONE );
		findViewById( R.id.star5 ).setVisibility( View.GONE );
		findViewById( R.id.star8 ).setVisibility( View.GONE );
		findViewById( R.id.star9 ).setVisibility( View.GONE );
		findViewById( R.id.star10 ).setVisibility( View.GONE );
		// "ACCOUNT_REJECT" shows the account note as the reason; other read-only steps hide the
		// bar.
		if( approveInfo.getAuthStep().equals( "ACCOUNT_REJECT" ) ) {
			showRejectReason( getString( R.string.approve_back_reason ) + approveInfo.getAccount().getNote() );
		}
		else {
			rejectHolderLayout.setVisibility( View.GONE );
		}
		if( !TextUtils.isEmpty(licenseData) ) {
			Gson gson = new Gson();
			ApproveUpload approveUpload = gson.fromJson( licenseData, new TypeToken<ApproveUpload>() {}.getType() );
			licenseView.setText( approveUpload.getName() );
		}
		else {
			// An image slot with no data hides its whole module in read-only mode.
			findViewById( R.id.license_module_approve ).setVisibility( View.GONE );
		}
		if( !TextUtils.isEmpty(entrustData) ) {
			Gson gson = new Gson();
			ApproveUpload approveUpload = gson.fromJson( entrustData, new TypeToken<ApproveUpload>() {}.getType() );
		    entrustView.setText( approveUpload.getName() );
		}
		else {
			findViewById( R.id.entrust_module_approve ).setVisibility( View.GONE );
		}
	}
	
	// 判断是否有数据更改
	private boolean hasChanges() {
		String companyName = companyNameEdit.getText().toString();
		String registerCode = registerCodeEdit.getText().toString();
		String ownerName = ownerNameEdit.getText().toString();
		String certificateCodeType = certificateTypeView.getText().toString();
		String certificateCode = certificateCodeEdit.getText().toString();

	    if( !approveInfo.getCompanyName().equals(companyName) || !approveInfo.getRegisterCode().equals(registerCode) ||
				!approveInfo.getOwnerName().equals(ownerName) || 
				!approveInfo.getCertificateType().equals(toCertificateCode(certificateCodeType)) ||
				!approveInfo.getCertificateCode().equals(certificateCode) || !approveInfo.getProvince().equals(province)
				|| !approveInfo.getCity().equals(city) || !approveInfo.getLicense().equals(licenseData) ||
				!approveInfo.getEntrust().equals(entrustData)) {			
			return true;
		}
		return false;
	}
	
	/**
	 * Maps a display label to the code sent to the server; a label that matches none of the three
	 * (including empty) gives "".
	 */
	private String toCertificateCode(String display) {
		String code = "";
		if(display.equals(getString(R.string.approve_type_id_card))) {
			code = "IDCARD";
		} else if(display.equals(getString(R.string.approve_type_passport))) {
			code = "PASSPORT";
		} else if(display.equals(getString(R.string.approve_type_other))) {
			code = "OTHER";
		}
		return code;
	}
	
	/**
	 * The reverse of toCertificateCode; an unknown code gives an empty label.
	 */
	private String toCertificateDisplay(String code) {
		String display = "";
		if(code.equals("IDCARD")) {
			display = getString(R.string.approve_type_id_card);
		} else if(code.equals("PASSPORT")) {
			display = getString(R.string.approve_type_passport);
		} else if(code.equals("OTHER")) {
			display = getString(R.string.approve_type_other);
		}
		return display;
	}
	
	// 处理返回退出动作
	private void handleBack() {
		if(isEditable) {
			if( hasChanges() ) {
				new AlertDialogFragment.Builder()
	    			.setTitle(getString(R.string.notice))
		            .setMessage(getString(R.string.approve_save_tip))
		            .setPositiveButton(getString(R.string.approve_tip_save), new ConfirmDialogListener() {
                         @Override
                         public void onConfirm() {
                        	 saveApprove();
                         }
                     })
		            .setNegativeButton(getString(R.string.approve_tip_not_save), new ConfirmDialogListener() {
                        @Override
                        public void onConfirm() {
        	                finish();
                        }
                    })
		         .setCancelable( true )
		    	.build()
		    	.show( getFragmentManager(), getClass().getName() );
			}
			else {
				finish();
			}
		} else {
			finish();
		}
	}
	
	// 隐藏键盘
	private void hideKeyboard() {
		View view = getCurrentFocus();
		if(view != null) {
		    InputMethodManager systemService = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		    systemService.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
	
	// 处理图片选择结果
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK) {
			switch(requestCode) {
				case pickRequestCode:
					// A gallery pick is resolved to a file path, stored in capturedPhotoPath and
					// posted as source 1.
					Uri uri = data.getData();
					if( uri != null ) {
						capturedPhotoPath = getPathFromUri(uri);
						Message msg = handler.obtainMessage();
						msg.what = photoPreparedMsg;
						msg.arg1 = photoTarget;
						msg.arg2 = 1;
						msg.obj = capturedPhotoPath;
						msg.sendToTarget();
					}
					break;
				case captureRequestCode:
					// Captured images may carry an EXIF rotation instead of rotated pixels; 0
					// skips straight to validation as source 2.
					final int rotation = readExifRotation(capturedPhotoPath);
					LogUtils.d(tag, "旋转：" + rotation);
					if(rotation != 0) {
						// 系统并没有对图片进行旋转，所以需要将图片读入内存并进行旋转。
						progressDialog.show();
						// The dialog cannot be dismissed while the file is being rewritten.
						progressDialog.setCancelable(false);
						new Thread() {
							@Override
							public void run() {
								// The image is decoded with bounds of 1280 by 1280 before
								// rotating, which limits memory use.
								Bitmap bitMap = ImageUtils.decodeBitmap(capturedPhotoPath, 1280, 1280);
								
							    bitMap = rotateBitmap(bitMap, rotation);

								// The original file is deleted and rewritten at the same path, so
								// every later step keeps using capturedPhotoPath.
								File file = new File(capturedPhotoPath);
								if(file.exists()) {
									try {
										file.delete();
									} catch( Exception e ) {
										LogUtils.d( "devlog", "图片删除失败" );
									}	
								}
								
								try {
									FileOutputStream outputStream = new FileOutputStream(file);
									// JPEG quality 100; when compress returns false,
									// photoFailedMsg hides the dialog and no upload happens.
									if(bitMap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)) {
										Message msg = handler.obtainMessage();
										msg.what = photoPreparedMsg;
										msg.arg1 = photoTarget;
										msg.arg2 = 2;
										msg.obj = capturedPhotoPath;
										msg.sendToTarget();
									}
									else {
										handler.sendEmptyMessage( photoFailedMsg );
										return;
									}
						    		try {
						    			outputStream.flush();
						    			outputStream.close();
						    			bitMap.recycle();
						    		} catch(Exception e) {
						    			
						    		}
				    		    }
				    		    catch ( Exception e ) {
				    		    	// Any exception while writing also ends with photoFailedMsg.
				    		    	handler.sendEmptyMessage( photoFailedMsg );
				    		    }
							}
						}.start();					
					}
					else {
						Message msg = handler.obtainMessage();
						msg.what = photoPreparedMsg;
						msg.arg1 = photoTarget;
						msg.arg2 = 2;
						msg.obj = capturedPhotoPath;
						msg.sendToTarget();
					}
					break;
			}
		}
		
	}
	
	// 读取照片旋转信息
	private int readExifRotation(String path) {
		int rotation = 0;		
		try {
			ExifInterface exif = new ExifInterface(path);
			int attribute = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (attribute) {
				case ExifInterface.ORIENTATION_ROTATE_90:
			    	rotation = 90;
			    	break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					rotation = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					rotation = 270;
					break;
				default:
					break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return rotation;
	}
	
	// 旋转图片
	private Bitmap rotateBitmap(Bitmap bitMap, int rotation) {
		Matrix matrix = new Matrix();
		matrix.postRotate(rotation);
		Bitmap rotatedBitmap = null;
	    try {
	        rotatedBitmap = Bitmap.createBitmap(bitMap , 0, 0, bitMap.getWidth(), bitMap.getHeight(), matrix, true);
	    }
	    catch ( OutOfMemoryError e ) {
	    	
	    }
	    if(rotatedBitmap == null) {
	        rotatedBitmap = bitMap;
	    }
	    if(bitMap != rotatedBitmap) {
	        bitMap.recycle();
	    }
	    return rotatedBitmap;
	}
	
	// 解析图片地址
	public String getPathFromUri(Uri uri) {
         String path = null;
         if(uri != null) {
             final String scheme = uri.getScheme();
             if(scheme == null)
            	 path = uri.getPath();
             else if(ContentResolver.SCHEME_FILE.equals(scheme)) {
            	 path = uri.getPath();
             }
             else if(ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            	 Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null);
                 if(cursor != null) {
                     if(cursor.moveToFirst()) {
                         int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                         if(index > -1) {
                             path = cursor.getString(index);
                         }
                     }
                     cursor.close();
                 }
             }
         }
         return path;
     }
	
	// 获取详情
	private void loadApproveInfo(final String approveId) {
		progressDialog.setMessage( getString(R.string.approve_wait) );
	    progressDialog.setCancelable(true);
	    progressDialog.show();
	    apiClient.getApproveInfo(tag, approveId, new ApiCallback<ApproveInfo>() {
	    	@Override	    	
	    	public void onSuccess(ApproveInfo info, String status) {
	    		progressDialog.hide();	    		
	    		approveInfo = info;
	    		handler.sendEmptyMessage( infoLoadedMsg );
	    	}
	    	
	    	@Override
	    	public void onFailure(int code, String message) {
	    		progressDialog.hide();
	    		if(code == -1) {
					ToastUtils.show(context.getString(R.string.error_server));
				} else {
					ToastUtils.show(message);
				}	    		
	    	}	    	
		});
	}
	
	// 上传图片
	private void uploadImage(final int target, final String path) {
		progressDialog.setMessage(getString( R.string.approve_photo_upload ));
	    progressDialog.setCancelable(false);
	    progressDialog.show();	    
	    JSONObject jsonObject = new JSONObject();
	    try {
			jsonObject.put("image", new File(path));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	    
	    apiClient.uploadApproveImage( tag, jsonObject, new ApiCallback<ApproveUpload>() {
	    	@Override	    	
	    	public void onSuccess(ApproveUpload upload, String status) {
	    		progressDialog.hide();
	    		if( target == licenseUploadType ) {
	    			licenseData = new Gson().toJson( upload );   
		    		licenseView.setText(getString(R.string.approve_photo_again));
		    		localLicensePath = path;
				    licenseImageView.setImageResource(R.drawable.icon_approve_license_show);
	    		}
	    		else {
	    			
	    			entrustData = new Gson().toJson( upload );
	    			entrustView.setText(getString(R.string.approve_photo_again));
	    			localEntrustPath = path; 
					entrustImageView.setImageResource(R.drawable.icon_approve_entrust_show);
	    		}
	    	}
	    	
	    	@Override
	    	public void onFailure(int code, String message) {
	    		progressDialog.hide();
	    		if( code == 1 ) {
	    			new AlertDialogFragment.Builder()
	    			    .setTitle( context.getString( R.string.error_server) )
			            .setMessage(message)
			         .setPositiveButton( context.getString(android.R.string.ok) )
			    	.setCancelable( true )
			    	.build()
			    	.show( getFragmentManager(), getClass().getName() );
	    		}
	    		else {
	    			ToastUtils.show(message);
	    		}
	    	}
		});	    
	}
	
	// 处理保存动作
	private void saveApprove() {
		final String companyName = companyNameEdit.getText().toString();
		final String registerCode = registerCodeEdit.getText().toString();
		final String ownerName = ownerNameEdit.getText().toString();
		final String certificateCodeType = certificateTypeView.getText().toString();
		final String certificateCode = certificateCodeEdit.getText().toString();
		
		progressDialog.setMessage(getString(R.string.approve_wait));
		progressDialog.setCancelable(true);
		progressDialog.show();
		
		// Unset images are sent with whatever licenseData and entrustData hold, and paperType may
		// be "" when the label is unknown.
		Map<String, String> data = new HashMap<String, String>();
		data.put("id", approveInfo.getId());
		data.put("name", companyName);		
		data.put("province", province);
		data.put("city", city);
		data.put("registerNo", registerCode);
		data.put("lisence", licenseData);
		data.put("operAuthorization", entrustData);
		data.put("legalPerson", ownerName);
		data.put("legalPersonId", certificateCode);
		data.put("paperType", toCertificateCode(certificateCodeType));
		
		apiClient.saveApproveInfo(tag, data, new ApiCallback() {

			@Override
			public void onSuccess(Object result, String status) {
				progressDialog.hide();
				ToastUtils.show(getString( R.string.approve_save_success ) );
				setResult(RESULT_OK);
				finish();
			}

			@Override
			public void onFailure(int code, String message) {
				progressDialog.hide();
				if(code == 1) {
	    			new AlertDialogFragment.Builder()
	    			    .setTitle( context.getString( R.string.error_server) )
			            .setMessage(message)
			         .setPositiveButton( context.getString(android.R.string.ok) )
			    	.setCancelable( true )
			    	.build()
			    	.show( getFragmentManager(), getClass().getName() );
	    		}
	    		else {
	    			ToastUtils.show(message);	
	    		}
			}
		});
	}
	
	// 提交认证信息
	private void commitApprove() {
		final String companyName = companyNameEdit.getText().toString();
		final String registerCode = registerCodeEdit.getText().toString();
		final String ownerName = ownerNameEdit.getText().toString();
		final String certificateCodeType = certificateTypeView.getText().toString();
		final String certificateCode = certificateCodeEdit.getText().toString();	
		
		if(TextUtils.isEmpty(companyName)) {
			ToastUtils.show(getString( R.string.approve_company_null ) );
		} else if(TextUtils.isEmpty(registerCode)) {
			ToastUtils.show(getString( R.string.approve_register_code_null ) );
		} 
		else if(TextUtils.isEmpty( areaSelectView.getText().toString() ) ) {
			ToastUtils.show(getString( R.string.approve_area_null ) );
		} else if(TextUtils.isEmpty(ownerName)) {
			ToastUtils.show(getString( R.string.approve_name_null ) );
		} else if(TextUtils.isEmpty(certificateCodeType)) {
			ToastUtils.show(getString( R.string.approve_code_type_null ) );		
		} else if(TextUtils.isEmpty(certificateCode)) {
			ToastUtils.show(getString( R.string.approve_code_null ) );
		} else if( TextUtils.isEmpty( licenseData ) ) {
			ToastUtils.show(getString( R.string.approve_license_null ) );
		} else if( TextUtils.isEmpty( entrustData ) ) {
			ToastUtils.show(getString( R.string.approve_entrust_null ) );
		} else {
			new AlertDialogFragment.Builder()
			    .setTitle( getString(R.string.notice) )
			    .setMessage(getString(R.string.approve_commit_tip))
			    .setPositiveButton(getString(R.string.approve_tip_confirm), new ConfirmDialogListener() {
                    @Override
                    public void onConfirm() {
                    	progressDialog.setMessage( getString(R.string.approve_commit_wait));
            			progressDialog.setCancelable(true);
            			progressDialog.show();
            			
            			Map<String, String> data = new HashMap<String, String>();
            			data.put("id", approveInfo.getId());
            			data.put("name", companyName);		
            			data.put("province", province);
            			data.put("city", city);
            			data.put("registerNo", registerCode);
            			data.put("lisence", licenseData);
            			data.put("operAuthorization", entrustData);
            			data.put("legalPerson", ownerName);
            			data.put("legalPersonId", certificateCode);
            			data.put("paperType", toCertificateCode(certificateCodeType));
            			
            			apiClient.commitApproveInfo(tag, data, new ApiCallback<String>() {

            				@Override
            				public void onSuccess(final String enterpriseId, String status) {
            					progressDialog.hide();
                                // After a successful commit the screen turns read-only at once,
                                // before any result dialog.
                                isEditable = false;
                                setReadOnly();
            					// A non-empty returned enterprise id shows a success dialog. When
            					// the record has no account, confirming it offers the advanced
            					// authorization screen with that id; either choice then returns
            					// RESULT_OK and finishes. An empty id returns RESULT_OK and
            					// finishes at once.
            					if( !TextUtils.isEmpty(enterpriseId) ) {
                                    ResultDialogs.showResult( ApproveBaseActivity.this, R.string.approve_commit_success_title, R.string.approve_commit_success_info, 
	        							R.string.theme_dialog_ok, R.drawable.icon_dialog_done, false, new AlertDialogFragment.ConfirmDialogListener() {
	    								
		    								@Override
		    								public void onConfirm() {
		    							        if(approveInfo == null || approveInfo.getAccount() == null) {
			    									new AlertDialogFragment.Builder()
			    					    			    .setTitle( getString(R.string.notice))
			    								            .setMessage(getString(R.string.advanced_authorisation_guide))
			    								            .setPositiveButton(getString(R.string.go_now), new ConfirmDialogListener() {
																 @Override
																 public void onConfirm() {
																	 Intent intent = new Intent(getApplicationContext(), AdvancedAuthorizationActivity.class);
																	 intent.putExtra("INTENT_EXTRA_ENTERPRISE_ID", enterpriseId);
																	 startActivity(intent);
																	 setResult(RESULT_OK);
																	 finish();
																 }
															 })
									    			    	.setNegativeButton( getString(android.R.string.cancel), new ConfirmDialogListener() {
									    			    		@Override
									    			    		public void onConfirm() {
									    			    			setResult(RESULT_OK);
									    							finish();
									    			    		}
									    			    	})
									    			    	.build()
									    			    	.show( getFragmentManager(), getClass().getName() );
		    								        }
		    								    } 
	    							    });
            					}
            					else {
                                    setResult(RESULT_OK);
                                    finish();
            					}
            				}

            				@Override
            				public void onFailure(int code, String message) {
            					progressDialog.hide();
            					// Code 1 shows the server message in a dialog titled with the
            					// server error; other codes show it as a toast, as in save and
            					// delete.
            					if(code == 1) {
            		    			new AlertDialogFragment.Builder()
            		    			    .setTitle( context.getString( R.string.error_server) )
            				            .setMessage(message)
            				         .setPositiveButton( context.getString(android.R.string.ok) )
            				    	.setCancelable( true )
            				    	.build()
            				    	.show( getFragmentManager(), getClass().getName() );
            		    		}
            		    		else {
            		    			ToastUtils.show(message);
            		    		}
            				}
            			});
                    }
                })
		        .setNegativeButton(getString(R.string.approve_tip_cancel), null)
		    	.setCancelable( true )
		    	.build()
		    	.show( getFragmentManager(), getClass().getName() );
		}
	}
	
	// 删除认证信息
	private void deleteApprove(final String approveId) {
		progressDialog.setMessage(getString(R.string.approve_wait));
		progressDialog.setCancelable(true);
		progressDialog.show();
		
		apiClient.deleteApproveInfo(tag, approveId, new ApiCallback() {

			@Override
			public void onSuccess(Object result, String status) {
				progressDialog.hide();
				ToastUtils.show(getString( R.string.approve_delete_success ) );
				setResult(RESULT_OK);
				finish();
			}

			@Override
			public void onFailure(int code, String message) {
				progressDialog.hide();
				if(code == 1) {
	    			new AlertDialogFragment.Builder()
	    			    .setTitle( context.getString( R.string.error_server) )
			            .setMessage(message)
			         .setPositiveButton( context.getString(android.R.string.ok) )
			    	.setCancelable( true )
			    	.build()
			    	.show( getFragmentManager(), getClass().getName() );
	    		}
	    		else {
	    			ToastUtils.show(message);
	    		}
			}
		});
	}

}
