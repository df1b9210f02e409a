/*
 * Edits or deletes one of the user's cars. The starting intent's extras fill the form fields and
 * ids. The user can replace the photo by camera or gallery followed by a square crop, and can pick
 * a new type through CarClass. Confirming validates the form and posts it on a worker thread, as a
 * multipart upload when cropped photos are queued in formFileArrayList. Deleting posts the car's
 * list id after a confirmation dialog. Both replies reach handler on the main thread, which on
 * status "1" sets result code 3 and calls backActivity.
 */
package com.my;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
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

/**
 * 修改车辆信息
 */

public class AlterTableCar extends BaseActivity implements View.OnClickListener {
	private ImageView imgCar; // 车辆头像
	private EditText etCarName, etPlateNum, etColor; // 称呼、车牌号、车辆颜色
	private LinearLayout llback, llCarType; // 标题上的返回按钮、车辆类型按钮
	private TextView tvType; // 车辆类型
	private Button btconfirm, btabolish, btPopConfirm, btPopAbolish; // 确认按钮、删除按钮、删除弹窗的确定和取消按钮
	private RelativeLayout rlCarPic; // 选择汽车图像按钮
	private PopupWindow photoWindow = null;
	private SharedPreferences sp;
	/**
	 * JPEG bytes of the most recent crop, also wrapped in the FormFile queued for upload.
	 */
	byte[] uploadFile;
	/**
	 * Cropped photos waiting to go out with the next confirm. Each successful crop appends one
	 * entry, and showWindow refuses new pictures once it holds 3.
	 */
	private ArrayList<FormFile> formFileArrayList = new ArrayList<FormFile>();

	Bitmap photo = null; // 车辆头像
	String CarName = ""; // 汽车名字
	String Car_Brand = ""; // 汽车品牌
	String Car_Model = ""; // 汽车型号
	/**
	 * Reused for two names: first the camera's output file under external storage, then the upload
	 * name of the cropped photo.
	 */
	String temPic = ""; // 暂存汽车照片信息
	/**
	 * Sent as BaseInfoId on confirm, and replaced when CarClass returns a choice.
	 */
	String UserCarBasicInfoId = ""; // 汽车品牌型号id
	String Car_Color = ""; // 车辆颜色
	String Car_Plate_Num = ""; // 车牌号码
	String Url = ""; // 汽车照片
	String BaseInfoId = ""; // 汽车品牌型号id
	/**
	 * Identifies the car record in both the modify and the delete request.
	 */
	String UserCarsId = ""; // 列表id
	/**
	 * Read from the userInfo preferences; empty when no USER_ID is stored.
	 */
	String userId;

	private PopupWindow windowDel; // 删除车辆弹窗
	private View viewDel; // 删除车辆弹窗的View

	@Override
	protected void findViewById() {
		setContentView(R.layout.activity_alter_table_car);
		sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		userId = sp.getString("USER_ID", "");
		// If the activity was started without extras, b is null and the first getString throws.
		// The catch then leaves every field at its empty default, so the form opens blank.
		Bundle b = this.getIntent().getExtras();
		try {
			// Each key is copied only when present, so a missing one keeps the field's empty
			// string rather than null, which init and the equals checks rely on.
			if (b.getString("CarName") != null) {
				CarName = b.getString("CarName");
			}
			if (b.getString("Car_Brand") != null) {
				Car_Brand = b.getString("Car_Brand");
			}
			if (b.getString("Car_Model") != null) {
				Car_Model = b.getString("Car_Model");
			}
			if (b.getString("Car_Color") != null) {
				Car_Color = b.getString("Car_Color");
			}
			if (b.getString("Car_Plate_Num") != null) {
				Car_Plate_Num = b.getString("Car_Plate_Num");
			}
			if (b.getString("Url") != null) {
				Url = b.getString("Url");
			}
			if (b.getString("UserCarsId") != null) {
				UserCarsId = b.getString("UserCarsId");
			}
			if (b.getString("UserCarBasicInfoId") != null) {
				UserCarBasicInfoId = b.getString("UserCarBasicInfoId");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// init runs after the extras are read because it copies them into the views.
		initwindow();
		init();
	}

	private void init() {
		imgCar = (ImageView) findViewById(R.id.alter_table_car_iv_car);
		etCarName = (EditText) findViewById(R.id.alter_table_car_et_name);
		tvType = (TextView) findViewById(R.id.alter_table_car_tv_cat_type);
		etColor = (EditText) findViewById(R.id.alter_table_car_et_color);
		etPlateNum = (EditText) findViewById(R.id.alter_table_car_et_plate);
		btconfirm = (Button) findViewById(R.id.alter_table_car_bt_confirm);
		btabolish = (Button) findViewById(R.id.alter_table_car_bt_abolish);
		llback = (LinearLayout) findViewById(R.id.alter_table_car_ll_back);
		llCarType = (LinearLayout) findViewById(R.id.alter_table_car_ll_type);
		rlCarPic = (RelativeLayout) findViewById(R.id.alter_table_car_rl_add_car);
		btconfirm.setOnClickListener(this);
		btabolish.setOnClickListener(this);
		llback.setOnClickListener(this);
		llCarType.setOnClickListener(this);
		rlCarPic.setOnClickListener(this);

		etCarName.setText(CarName);
		tvType.setText(Car_Model);
		etColor.setText(Car_Color);
		etPlateNum.setText(Car_Plate_Num);
		// Url is a path relative to BasicString.PicUrl. Without one, the layout's own image stays.
		if (!Url.equals("")) {
			OfenMethod.loadImage(this, BasicString.PicUrl + Url, imgCar);
		}
	}

	/**
	 * 弹窗
	 */
	private void initwindow() {
		// Builds the delete-confirmation dialog once. Both of its buttons use this activity's
		// onClick, so their ids are handled in the same switch as the form buttons.
		viewDel = gainView(this, R.layout.pop_public_dialog);
		InitPopWindowPX(viewDel, windowDel);
		TextView tvTitle = (TextView) viewDel
				.findViewById(R.id.public_pop_tv_title);
		btPopConfirm = (Button) viewDel.findViewById(R.id.public_pop_bt_confirm);
		btPopAbolish = (Button) viewDel.findViewById(R.id.public_pop_bt_abolish);
		btPopConfirm.setOnClickListener(this);
		btPopAbolish.setOnClickListener(this);
		tvTitle.setText("确定删除？");
	}

	@Override
	public void onClick(View arg0) {
		// Every click first copies the form into the fields, so ModifyHead's worker thread later
		// reads the values as they were at this click.
		CarName = etCarName.getText().toString();
		Car_Model = tvType.getText().toString();
		Car_Color = etColor.getText().toString();
		Car_Plate_Num = etPlateNum.getText().toString();
		switch (arg0.getId()) {
		case R.id.alter_table_car_ll_back: // 返回
			backActivity();
			break;
		case R.id.alter_table_car_rl_add_car: // 选择汽车图像
			showWindow();
			break;
		case R.id.alter_table_car_iv_car:
			showWindow();
			break;
		case R.id.alter_table_car_ll_type: // 选择车辆类型
			Intent intent = new Intent();
			intent.setClass(this, CarClass.class);
			this.startActivityForResult(intent, 4);
			break;
		case R.id.alter_table_car_bt_abolish: // 删除车辆
			ShowPopWindow();
			break;
		case R.id.alter_table_car_bt_confirm: // 确定修改车辆信息
			// Checks stop at the first failure, in this order: plate empty, plate format, name,
			// type, color empty, then a color made only of CJK ideographs U+4E00 to U+9FA5. For
			// example, the Latin word "red" passes the empty check but fails the last one.
			if (Car_Plate_Num.equals("")) {
				disPlay("车牌号还未填写");
			} else if (!OfenMethod.isCarnumberNO(Car_Plate_Num)) {
				disPlay("车牌号输入错误");
			} else if (CarName.equals("")) {
				disPlay("称呼还未填写");
			} else if (Car_Model.equals("")) {
				disPlay("车型还未选择");
			} else if (Car_Color.equals("")) {
				disPlay("颜色还未填写");
			} else if (!Car_Color.matches("[\\u4E00-\\u9FA5]+")) {
				disPlay("请填写汉字颜色，方便洗车员确认");
			} else {
				ModifyHead();
			}
			break;
		case R.id.public_pop_bt_confirm: // 删除车辆弹窗确定按钮
			DissPopWindow();
			// The delete runs asynchronously and reports back through handler with what=2.
			PostDelCar();
			break;
		case R.id.public_pop_bt_abolish: // 删除车辆弹窗取消按钮
			DissPopWindow();
			break;
		default:
			break;
		}
	}

	/**
	 * 上传修改车辆信息
	 */
	private void ModifyHead() {
		// The progress dialog stays up until handler receives what=1, which dismisses it on every
		// path.
		showProgressDialog("正在修改车辆信息...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("UserId", userId);
				params.put("CarName", CarName);
				params.put("PlateNum", Car_Plate_Num);
				params.put("BaseInfoId", UserCarBasicInfoId);
				params.put("Color", Car_Color);
				params.put("UserCarsId", UserCarsId);

				String url = BasicString.baseUrl + "SetCarsPic";
				String returnStr = "";
				try {
					// With queued photos, the fields go out as multipart form data together with
					// the files. Without them, the same fields are sent as a plain post.
					if (!formFileArrayList.isEmpty()) {
						// Copies the list into an array in list order, because HttpFormUtil.post
						// takes FormFile[].
						FormFile formfile[] = new FormFile[formFileArrayList
								.size()];
						int t = 0;
						Iterator<FormFile> it = formFileArrayList.iterator();
						while (it.hasNext()) {
							FormFile ff = it.next();
							formfile[t] = ff;
							t++;
						}
						returnStr = HttpFormUtil.post(url, params, formfile);
					} else {
						returnStr = HttpPostMethod.sendPost(url, params,
								AlterTableCar.this);
					}
				} catch (Exception e) {
					// A failed request leaves returnStr empty. handler's JSON parse then fails and
					// shows the generic error.
					e.printStackTrace();
				}
				// The reply is handed to the main thread, because views and dialogs may only be
				// touched there.
				Message msg = handler.obtainMessage();
				msg.what = 1;
				msg.obj = returnStr;
				msg.sendToTarget();
			}
		}).start();
	}

	/**
	 * 提交删除车辆请求
	 */
	private void PostDelCar() {
		showProgressDialog("正在删除车辆信息...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, String> params = new HashMap<String, String>();
				// Only the car's list id is sent to delete it, and the reply comes back as what=2.
				params.put("UserCarsId", UserCarsId);
				String url = BasicString.baseUrl + "DelCarsPic";
				String returnStr = "";
				try {
					returnStr = HttpPostMethod.sendPost(url, params,
							AlterTableCar.this);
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
	 * 显示窗口
	 */
	protected void showWindow() {

		// Builds a new photo chooser each time it is shown. photoWindow always points to the
		// newest one, which its three buttons dismiss.
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.photo_dialog, null);

		Button btCamera = (Button) view.findViewById(R.id.pd_bt_camera);
		Button btPictrue = (Button) view.findViewById(R.id.pd_bt_pictrue);
		Button btCancel = (Button) view.findViewById(R.id.pd_bt_cancel);

		btCamera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Up to 3 cropped photos can be queued; at 3, only the message is shown. External
				// storage must be mounted because the camera writes its picture there.
				if (formFileArrayList.size() < 3) {
					if (Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
						// A fresh millisecond-based name per capture keeps earlier shots from
						// being overwritten. onActivityResult case 1 rebuilds the same path from
						// this name.
						temPic = System.currentTimeMillis() + ".jpg";
						Intent intent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri
								.fromFile(new File(Environment
										.getExternalStorageDirectory(), temPic)));
						startActivityForResult(intent, 1);
					} else {
						disPlay("请插入SD卡");
					}
				} else {
					disPlay("最多只能添加3张图片");
				}
				photoWindow.dismiss();
			}
		});

		btPictrue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (formFileArrayList.size() < 3) {
					if (Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
						// The gallery returns a content Uri in the result's data, which case 2
						// passes to the crop.
						Intent intent = new Intent(Intent.ACTION_PICK, null);
						intent.setDataAndType(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								"image/*");
						startActivityForResult(intent, 2);
					} else {
						disPlay("请插入SD卡");
					}
				} else {
					disPlay("最多只能添加3张图片");
				}
				photoWindow.dismiss();
			}
		});

		btCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				photoWindow.dismiss();
			}
		});

		// Full-screen and focusable, shown at the bottom of the ac_page root view.
		photoWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		photoWindow.setBackgroundDrawable(new BitmapDrawable());
		photoWindow.showAtLocation((View) findViewById(R.id.ac_page), Gravity.BOTTOM,
				0, 0);
	}

	// 启动系统剪裁图片
	public void startPhotoZoom(Uri uri) {
		// A null uri starts nothing.
		if (uri != null) {
			// Asks the system crop activity for a 1:1 crop scaled to 300 by 300. With return-data
			// set, it asks for the bitmap itself in the result extras under "data".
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

	/**
	 * Takes the cropped bitmap from the result extras, shows it at once and queues it as a
	 * quality-100 JPEG FormFile named <millis>.jpg for the next confirm. A result without extras
	 * changes nothing.
	 */
	private void setPicToView(Intent picdata) {
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			photo = extras.getParcelable("data"); // 取出数据内容
			// 将照片显示到ImageView上
			Drawable drawable = new BitmapDrawable(photo);
			imgCar.setImageDrawable(drawable);
			// 将得到的照片进行压缩
			temPic = System.currentTimeMillis() + ".jpg";
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			uploadFile = baos.toByteArray();
			FormFile formfile = new FormFile(temPic, uploadFile,
					temPic, "image/jpeg");
			formFileArrayList.add(formfile);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		File temp;
		switch (requestCode) {
		// The camera saved to temPic in showWindow (kept across a recreation by
		// onSaveInstanceState). Its file is passed on to the crop step; a cancelled capture starts
		// no crop.
		case 1: // 相机
			// 拍照保存的文件
			if (resultCode == RESULT_OK) {
				temp = new File(Environment.getExternalStorageDirectory() + "/"
						+ temPic);
				startPhotoZoom(Uri.fromFile(temp));
			}
			break;
		case 2: // 相册
			// A cancelled pick returns null data, so no crop starts.
			if (data != null) {
				startPhotoZoom(data.getData());
			}
			break;
		case 3:
			// Only a crop result that carries data reaches setPicToView.
			if (data != null) {
				setPicToView(data);
			}
			break;
		case 4:
			// CarClass signals a choice with result code 1. Any other code keeps the previous
			// type and id.
			if (resultCode == 1) {
				UserCarBasicInfoId = data.getStringExtra("BaseInfoId");
				tvType.setText(data.getStringExtra("type"));
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("temPic", temPic);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Falls back to empty when no name was saved.
		temPic = savedInstanceState.getString("temPic", "");
	}

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			String status;
			String ms;
			HashMap<String, Object> dataMap;
			// msg.obj is the reply string from ModifyHead (what=1) or PostDelCar (what=2). Both
			// are parsed the same way, and status "1" means success.
			String returnStr = msg.obj.toString();

			switch (msg.what) {
			case 1: {
				try {
					dataMap = JsonTool.parseJson(returnStr);
					status = (String) dataMap.get("status");
					ms = (String) dataMap.get("msg");

					if (status.equals("1")) {
						disPlay("修改成功");
						Intent intent = new Intent();
						// The caller receives result code 3 after either a successful change or a
						// successful deletion.
						setResult(3, intent);
						backActivity();
					} else {
						disPlay(ms);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any parse or cast error lands here, including an empty reply or a missing
					// status, since null.equals throws.
					disPlay("");
				}
				// Runs on every path, so the progress dialog is always closed.
				dissProgressDialog();
				break;
			}
			case 2: {
				try {
					dataMap = JsonTool.parseJson(returnStr);
					status = (String) dataMap.get("status");
					ms = (String) dataMap.get("msg");

					if (status.equals("1")) {
						disPlay("删除成功");
						Intent intent = new Intent();
						setResult(3, intent);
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
			}
			default:
				break;
			}
		}
	};

}
