/*
 * A screen for adding a user's car. It checks the plate, name, type and color, can attach cropped
 * photos, and sends everything to the server. Clicks go to validation, to a photo popup, or to a
 * car-type picker. A camera shot or gallery pick goes through onActivityResult into a 300x300
 * crop, and the cropped bitmap is stored as a JPEG FormFile in formFileArrayList. Each request
 * runs on a new thread and posts its reply string to handler with a what code. On the main thread,
 * handler parses the JSON and shows the message; for codes 1 to 3 a success also sets result code
 * 3 and leaves.
 */
package com.my;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrorex.R;
import com.db.BasicString;
import com.db.HttpFormUtil;
import com.db.HttpPostMethod;
import com.db.JsonTool;
import com.seltaro.BaseActivity;
import com.seltaro.FormFile;
import com.seltaro.OfenMethod;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class AddCar extends BaseActivity implements OnClickListener {

	private LinearLayout llBack, llAddOrComplete, llType;
	private TextView tvAdd, tvCartype;
	private EditText etPlate, etCall, etColor;
	private ImageView ivCar;
	private Button btComplete, btModify, btDelete;
	private RelativeLayout rlAddCar;
	private PopupWindow photoWindow = null;
	/**
	 * Holds the JPEG bytes of the latest crop only; each crop also adds its own FormFile, and the
	 * list is what gets uploaded.
	 */
	byte[] uploadFile;
	/**
	 * Gains one entry per stored crop and is never cleared here; the photo buttons refuse to start
	 * a new capture once it holds 3.
	 */
	private ArrayList<FormFile> formFileArrayList = new ArrayList<FormFile>();
	Activity CarModel, CarClass;
	/**
	 * Only read in findViewById, where "0" shows the complete button and hides the row containing
	 * the other actions.
	 */
	String isCar = "0";

	private SharedPreferences sp;
	/**
	 * onClick fills plate, call, carType and color from the form before any request thread reads
	 * them. BaseInfoId comes only from the car-type picker result. carId is read by modify and
	 * delete but only ever cleared in this code.
	 */
	String userId, plate, call, carType, color, carId, BaseInfoId;
	/**
	 * A timestamp file name shared between the camera launch and its result, and reassigned when a
	 * crop is stored.
	 */
	String temPic = "";
	String picStatus1 = "";
	Bitmap photo = null;

	@Override
	protected void findViewById() {
		this.setContentView(R.layout.add_car);
		sp = this.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		userId = sp.getString("USER_ID", "");
		ivCar = (ImageView) findViewById(R.id.ac_iv_car);
		etPlate = (EditText) findViewById(R.id.ac_et_plate);
		etCall = (EditText) findViewById(R.id.ac_et_call);
		etColor = (EditText) findViewById(R.id.ac_et_color);
		tvCartype = (TextView) findViewById(R.id.ac_tv_cat_type);
		tvAdd = (TextView) findViewById(R.id.ac_tv_add_car);
		btComplete = (Button) findViewById(R.id.ac_bt_complete);
		btModify = (Button) findViewById(R.id.ac_bt_modify);
		btDelete = (Button) findViewById(R.id.ac_bt_delete);
		llBack = (LinearLayout) findViewById(R.id.ac_ll_back);
		llType = (LinearLayout) findViewById(R.id.ac_ll_type);
		llAddOrComplete = (LinearLayout) findViewById(R.id.ac_ll_add_or_complete);
		rlAddCar = (RelativeLayout) findViewById(R.id.ac_rl_add_car);
		rlAddCar.setOnClickListener(this);
		btComplete.setOnClickListener(this);
		btModify.setOnClickListener(this);
		btDelete.setOnClickListener(this);
		llBack.setOnClickListener(this);
		llType.setOnClickListener(this);
		if (isCar.equals("0")) {
			btComplete.setVisibility(View.VISIBLE);
			llAddOrComplete.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// All four values are read on every click, before the switch, so a request thread started
		// below sends what the form showed at that click.
		plate = etPlate.getText().toString();
		call = etCall.getText().toString();
		carType = tvCartype.getText().toString();
		color = etColor.getText().toString();
		switch (v.getId()) {
		case R.id.ac_bt_complete:
			// The checks run in order and stop at the first failure, each with its own prompt;
			// ModifyHead runs only when all pass. For example, the color "red" fails because the
			// pattern accepts one or more characters in U+4E00 to U+9FA5 only.
			if (plate.equals("")) {
				disPlay("车牌号还未填写");
			} else if (!OfenMethod.isCarnumberNO(plate)) {
				disPlay("车牌号输入错误");
			} else if (call.equals("")) {
				disPlay("称呼还未填写");
			} else if (carType.equals("")) {
				disPlay("车型还未选择");
			} else if (color.equals("")) {
				disPlay("颜色还未填写");
			} else if (!(color.matches("[\\u4E00-\\u9FA5]+"))) {
				disPlay("请填写汉字颜色，方便洗车员确认");
			} else {
				ModifyHead();
			}
			break;
		case R.id.ac_bt_modify:
			ModifyCar();
			break;
		case R.id.ac_bt_delete:
			DeleteCar();
			break;
		case R.id.ac_ll_back:
			// Going back returns result code 3, the same code the success paths use.
			Intent intent2 = new Intent();
			this.setResult(3, intent2);
			backActivity();
			break;
		case R.id.ac_rl_add_car:
			showWindow();
			break;
		case R.id.ac_iv_car:
			showWindow();
			break;
		case R.id.ac_ll_type:
			// Opens the car-type chooser as request 4; its reply supplies BaseInfoId and the
			// visible type text.
			Intent intent = new Intent();
			intent.setClass(AddCar.this, CarClass.class);
			startActivityForResult(intent, 4);
			break;
		}
	}

	/**
	 * Posts the form fields, without photos, to addcar and reports as message 1. If sendPost
	 * throws, returnStr stays "" and is still sent, so the handler's catch runs and the dialog
	 * closes.
	 */
	private void complete() {
		showProgressDialog("正在添加车辆...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				String url = BasicString.baseUrl + "addcar";
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("UserId", userId);
				params.put("CarName", call);
				params.put("PlateNum", plate);
				params.put("BaseInfoId", BaseInfoId);
				params.put("Color", color);
				String returnStr = "";
				try {
					returnStr = HttpPostMethod.sendPost(url, params, AddCar.this);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Message msg = handler.obtainMessage();
				msg.what = 1;
				msg.obj = returnStr;
				msg.sendToTarget();
			}
		}).start();
	}

	/**
	 * Sends carId with the current form values to SetCar, with the visible type text under "Tgpe"
	 * instead of BaseInfoId. The reply comes back as message 2.
	 */
	public void ModifyCar() {
		showProgressDialog("正在修改车辆信息...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				String url = BasicString.baseUrl + "SetCar";
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("UserCarsId", carId);
				params.put("CarName", call);
				params.put("PlateNum", plate);
				params.put("Tgpe", carType);
				params.put("Color", color);
				String returnStr = "";
				try {
					returnStr = HttpPostMethod.sendPost(url, params, AddCar.this);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Message msg = handler.obtainMessage();
				msg.what = 2;
				msg.obj = returnStr;
				msg.sendToTarget();
			}
		}).start();
	}

	/**
	 * Sends only carId to delcar; the reply comes back as message 3.
	 */
	public void DeleteCar() {
		showProgressDialog("正在删除车辆信息...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				String url = BasicString.baseUrl + "delcar";
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("UserCarsId", carId);
				String returnStr = "";
				try {
					returnStr = HttpPostMethod.sendPost(url, params, AddCar.this);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Message msg = handler.obtainMessage();
				msg.what = 3;
				msg.obj = returnStr;
				msg.sendToTarget();
			}
		}).start();
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that creates it, here the
	 * activity's main thread, so handleMessage may touch views.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String returnStr = msg.obj.toString();
			switch (msg.what) {
			case 1:
				// A parse or cast failure (as for the empty reply of a failed request) shows the
				// generic error, and the progress dialog is still dismissed after the try.
				try {
					HashMap<String, Object> dataMap = JsonTool.parseJson(returnStr);
					// A missing status gives a null and a non-string gives a ClassCastException;
					// either way the catch below handles it.
					String status = (String) dataMap.get("status");
					String ms = (String) dataMap.get("msg");
					if (status.equals("1")) {
						disPlay("添加成功");
						Intent intent = new Intent();
						AddCar.this.setResult(3, intent);
						backActivity();
					} else {
						disPlay(ms);
					}
				} catch (Exception e) {
					e.printStackTrace();
					disPlay("");
				}
				dissProgressDialog();
				break;
			case 2:
				try {
					HashMap<String, Object> dataMap = JsonTool.parseJson(returnStr);
					String status = (String) dataMap.get("status");
					String ms = (String) dataMap.get("msg");
					if (status.equals("1")) {
						Intent intent = new Intent();
						AddCar.this.setResult(3, intent);
						backActivity();
						disPlay("修改成功");
					} else {
						disPlay(ms);
					}
				} catch (Exception e) {
					e.printStackTrace();
					disPlay("");
				}
				dissProgressDialog();
				break;
			case 3:
				try {
					HashMap<String, Object> dataMap = JsonTool.parseJson(returnStr);
					String status = (String) dataMap.get("status");
					String ms = (String) dataMap.get("msg");
					// After a delete, the form and carId are cleared before returning result 3.
					if (status.equals("1")) {
						etPlate.setText("");
						tvCartype.setText("");
						etColor.setText("");
						carId = "";
						Intent intent = new Intent();
						AddCar.this.setResult(3, intent);
						backActivity();
						disPlay("删除成功");
					} else {
						disPlay(ms);
					}
				} catch (Exception e) {
					e.printStackTrace();
					disPlay("");
				}
				dissProgressDialog();
				break;
			case 4:
				// This branch sets result 3 but stays on the screen and leaves the progress dialog
				// alone; a parse failure only prints the trace.
				String resultStr = msg.obj.toString();
				try {
					HashMap<String, Object> dataMap = JsonTool.parseJson(resultStr);
					String status = (String) dataMap.get("status");
					String ms = (String) dataMap.get("msg");
					if (status.equals("1")) {
						Intent intent = new Intent();
						AddCar.this.setResult(3, intent);
						disPlay("上传成功");
					} else {
						disPlay(ms);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};

	protected void showWindow() {
		// Builds a full-screen popup with camera, gallery and cancel buttons; every button
		// dismisses the popup after acting.
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View view = layoutInflater.inflate(R.layout.photo_dialog, null);
		Button btCamera = (Button) view.findViewById(R.id.pd_bt_camera);
		Button btPictrue = (Button) view.findViewById(R.id.pd_bt_pictrue);
		Button btCancel = (Button) view.findViewById(R.id.pd_bt_cancel);
		btCamera.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The limit counts photos already cropped, so with 2 stored a third capture is
				// still allowed.
				if (formFileArrayList.size() < 3) {
					// 如果有SD卡则在拍照结束后把照片存入SD卡中
					if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
						// The camera writes to this name in the external storage root, and case 1
						// of onActivityResult rebuilds the same path.
						temPic = System.currentTimeMillis() + ".jpg";
						Intent intent_photo = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						intent_photo.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), temPic)));
						startActivityForResult(intent_photo, 1);
					} else {
						disPlay("请插入SD卡");
					}
				} else {
					disPlay("最多只能添加3张图片");
				}
				photoWindow.dismiss();
			}
		});

		btPictrue.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (formFileArrayList.size() < 3) {
					if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
						Intent intent1 = new Intent(Intent.ACTION_PICK, null);
						intent1.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
						startActivityForResult(intent1, 2);
					} else {
						disPlay("请插入SD卡");
					}
				} else {
					disPlay("最多只能添加3张图片");
				}
				photoWindow.dismiss();
			}
		});
		btCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				photoWindow.dismiss();
			}
		});
		// The empty BitmapDrawable background lets this focusable popup be closed by the back key
		// and by touches outside it.
		photoWindow = new PopupWindow(view, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
		photoWindow.setBackgroundDrawable(new BitmapDrawable());
		photoWindow.showAtLocation((View) findViewById(R.id.ac_page), Gravity.BOTTOM, 0, 0);
	}

	public void startPhotoZoom(Uri uri) {
		// Asks an external crop activity for a 1:1 crop scaled to 300x300 and returned inline as
		// the "data" extra, answering as request 3; a null uri starts nothing.
		if (uri != null) {
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 300);
			intent.putExtra("outputY", 300);
			intent.putExtra("return-data", true);
			startActivityForResult(intent, 3);
		}
	}

	private void setPicToView(Intent picdata) {
		// Without extras nothing is shown or added. Otherwise the bitmap is displayed, compressed
		// as JPEG at quality 100, and appended as one more upload file.
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			photo = extras.getParcelable("data");
			Drawable drawable = new BitmapDrawable(photo);
			ivCar.setImageDrawable(drawable);

			// Gets a fresh timestamp name. For example, at 1500000000000 ms temPic becomes
			// "1500000000000.jpg", which is both the file name and the form name.
			temPic = System.currentTimeMillis() + ".jpg";
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			photo.compress(CompressFormat.JPEG, 100, baos);
			uploadFile = baos.toByteArray();

			FormFile formfile = new FormFile(temPic, uploadFile, temPic, "image/jpeg");
			formFileArrayList.add(formfile);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes are 1 for camera capture, 2 for gallery pick, 3 for crop and 4 for the car
		// type from CarClass. Both 1 and 2 feed into the crop, whose result arrives as 3.
		switch (requestCode) {
		case 1: // 如果是直接从相机获取
			// Rebuilds the path from the temPic set when the camera was launched (kept across a
			// recreation by onSaveInstanceState), so temPic must not change between that launch and
			// this result. A cancelled capture starts no crop.
			if (resultCode == RESULT_OK) {
				File temp = new File(Environment.getExternalStorageDirectory() + "/" + temPic);
				startPhotoZoom(Uri.fromFile(temp));
			}
			break;
		case 2: // 如果是调用相册
			// A cancelled pick gives null data, so no crop is started.
			if (data != null) {
				startPhotoZoom(data.getData());
			}
			break;
		case 3: // 取得裁剪后的图片
			// A cancelled crop gives null data, so no photo is stored and picStatus1 is unchanged.
			if (data != null) {
				picStatus1 = "1";
				setPicToView(data);
			}
			break;
		case 4:
			// CarClass reports a chosen type with result code 1. BaseInfoId is what the add
			// request sends; the type text only fills the visible field.
			if (resultCode == 1) {
				BaseInfoId = data.getStringExtra("BaseInfoId");
				tvCartype.setText(data.getStringExtra("type"));
			}
			break;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saves temPic so that a camera result delivered after the activity is recreated can still
		// locate the file.
		super.onSaveInstanceState(outState);
		outState.putString("temPic", temPic);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Falls back to "" when the saved state has no temPic.
		temPic = savedInstanceState.getString("temPic", "");
	}

	/**
	 * The add request run by the complete button. With photos it posts a multipart form to
	 * AddCarsPic; otherwise it sends a plain post to the same address. Either reply arrives as
	 * message 1.
	 */
	private void ModifyHead() {
		showProgressDialog("正在添加车辆...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("UserId", userId);
				params.put("CarName", call);
				params.put("PlateNum", plate);
				params.put("BaseInfoId", BaseInfoId);
				params.put("Color", color);
				String url = BasicString.baseUrl + "AddCarsPic";
				String returnStr = "";
				try {
					if (!formFileArrayList.isEmpty()) {
						// Copies the list into an array in insertion order, so the first photo
						// cropped is sent first.
						FormFile[] formFiles = new FormFile[formFileArrayList.size()];
						int i = 0;
						for (Iterator<FormFile> iter = formFileArrayList.iterator(); iter.hasNext();) {
							FormFile ff = iter.next();
							formFiles[i] = ff;
							i++;
						}
						returnStr = HttpFormUtil.post(url, params, formFiles);
					} else {
						returnStr = HttpPostMethod.sendPost(url, params, AddCar.this);
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				Message msg = handler.obtainMessage();
				msg.what = 1;
				msg.obj = returnStr;
				msg.sendToTarget();
			}
		}).start();
	}
}
