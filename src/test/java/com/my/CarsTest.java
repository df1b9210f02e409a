/*
 * Drives the car screens AddCar, AlterTableCar, CarClass with CarModel, and SelectCar under
 * Robolectric against WashServer. setUp logs in a new user with its own phone, so
 * server.cars(userId) holds only this test's cars. Replies between screens are fed by hand: the
 * started intent is read from the shadow, and receiveResult delivers a chosen code and data. That
 * lets a test supply what the camera, gallery or cropper would return.
 */
package com.my;

import static com.dorrorex.TestEnv.text;
import static com.dorrorex.TestEnv.toast;
import static com.dorrorex.TestEnv.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrorex.R;
import com.dorrorex.TestEnv;
import com.order.SelectCar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;

import backend.WashServer;

/** The car screens: add (type picker, photo), edit, delete, pick. */
@RunWith(RobolectricTestRunner.class)
public class CarsTest {
	private WashServer server;
	private String userId;

	@Before
	public void setUp() {
		server = TestEnv.server();
		userId = TestEnv.login(phone());
	}

	private static String phone() {
		// Microseconds modulo 100000000 give eight zero-padded digits after 139, e.g. 1234567 µs
		// gives "13901234567"; the number changes every microsecond and wraps every 100 s.
		return String.format("139%08d", System.nanoTime() / 1000 % 100000000);
	}

	/** The screen's checks in order: each wrong form shows its own message and sends nothing. */
	private static void checks(Activity a, int plate, int name, int type, int color, int button) {
		// Rows are plate, name, type, colour and expected toast, in the screen's check order.
		// "A12345" fails the plate check, and the Latin "white" fails the colour check.
		String[][] steps = { { "", "", "", "", "车牌号还未填写" }, { "A12345", "", "", "", "车牌号输入错误" },
				{ "京A12345", "", "", "", "称呼还未填写" }, { "京A12345", "小白", "", "", "车型还未选择" },
				{ "京A12345", "小白", "朗逸", "", "颜色还未填写" }, { "京A12345", "小白", "朗逸", "white", "请填写汉字颜色，方便洗车员确认" } };
		for (String[] s : steps) {
			type(a, plate, s[0]);
			type(a, name, s[1]);
			type(a, type, s[2]);
			type(a, color, s[3]);
			a.findViewById(button).performClick();
			// The toast is read with no waiting, so every check runs on the click itself, before
			// any request.
			assertEquals(s[4], toast());
		}
		assertFalse(a.isFinishing());
	}

	/** Runs the type picker the screen started (first brand, then first model); returns the model. */
	private static String pickType(Activity screen) {
		IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(CarClass.class.getName(), started.intent.getComponent().getClassName());
		CarClass brands = Robolectric.buildActivity(CarClass.class, started.intent).setup().get();
		ListView lv = brands.findViewById(R.id.cm_lv);
		// Both lists are filled from backend replies, so the test waits for items before clicking.
		TestEnv.idleUntil(() -> lv.getAdapter().getCount() > 0);
		lv.performItemClick(null, 0, 0);
		IntentForResult toModel = shadowOf(brands).getNextStartedActivityForResult();
		assertTrue("CarModel is opened for a result", toModel.requestCode >= 0);
		CarModel models = Robolectric.buildActivity(CarModel.class, toModel.intent).setup().get();
		ListView mlv = models.findViewById(R.id.cm_lv);
		TestEnv.idleUntil(() -> mlv.getAdapter().getCount() > 0);
		// Leaving the models without a choice keeps the brand list open.
		shadowOf(brands).receiveResult(toModel.intent, Activity.RESULT_CANCELED, null);
		// A cancelled model choice leaves the brand list open, so the user can pick again.
		assertFalse(brands.isFinishing());
		mlv.performItemClick(null, 0, 0);
		// Choosing a model finishes it with 220. The brand list turns that into its own result 1
		// with the chosen intent, and delivering that to the screen with code 1 fills its type
		// field.
		assertEquals(220, shadowOf(models).getResultCode());
		shadowOf(brands).receiveResult(toModel.intent, 220, shadowOf(models).getResultIntent());
		assertTrue(brands.isFinishing());
		assertEquals(1, shadowOf(brands).getResultCode());
		Intent chosen = shadowOf(brands).getResultIntent();
		shadowOf(screen).receiveResult(started.intent, 1, chosen);
		return chosen.getStringExtra("type");
	}

	private static Bitmap cropped() {
		// A 30 by 30 bitmap stands as the cropper's "data" extra.
		return Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
	}

	@Test
	public void addCarWithCameraPhotoAndPickedType() throws Exception {
		// Photo actions need mounted external storage; photoNeedsStorageAndStopsAtThree shows the
		// toast given without it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AddCar add = Robolectric.buildActivity(AddCar.class).setup().get();
		add.findViewById(R.id.ac_ll_type).performClick();
		String type = pickType(add);
		assertEquals(type, text(add, R.id.ac_tv_cat_type));
		add.findViewById(R.id.ac_rl_add_car).performClick();
		// The photo choice is a separate window, so its button is found through TestEnv.window.
		TestEnv.window(R.id.pd_bt_camera).performClick();
		IntentForResult camera = shadowOf(add).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The camera returns no data, so the screen must use the EXTRA_OUTPUT uri it gave the
		// camera; that uri becomes the crop request's data.
		shadowOf(add).receiveResult(camera.intent, Activity.RESULT_OK, null);
		IntentForResult crop = shadowOf(add).getNextStartedActivityForResult();
		assertEquals(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), crop.intent.getData());
		shadowOf(add).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped()));
		type(add, R.id.ac_et_plate, "京A12345");
		type(add, R.id.ac_et_call, "小白");
		type(add, R.id.ac_et_color, "白色");
		add.findViewById(R.id.ac_bt_complete).performClick();
		TestEnv.idleUntil(add::isFinishing);
		assertEquals("添加成功", toast());
		assertEquals(3, shadowOf(add).getResultCode());
		// The user is new, so index 0 is the car just added.
		Map<String, String> car = server.cars(userId).get(0);
		assertEquals("京A12345 小白 白色 " + type, car.get("Car_Plate_Num") + " " + car.get("CarName") + " "
				+ car.get("Car_Color") + " " + car.get("Car_Model"));
		// Url is a path under baseUrl; a non-empty download shows the photo was uploaded.
		try (InputStream in = new URL(server.baseUrl() + car.get("Url")).openStream()) {
			assertTrue(in.readAllBytes().length > 0);
		}
	}

	@Test
	public void cameraCancelOrRecreatedScreen() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The controller is kept so the screen can be recreated below.
		ActivityController<AddCar> c = Robolectric.buildActivity(AddCar.class).setup();
		c.get().findViewById(R.id.ac_rl_add_car).performClick();
		TestEnv.window(R.id.pd_bt_camera).performClick();
		IntentForResult camera = shadowOf(c.get()).getNextStartedActivityForResult();
		shadowOf(c.get()).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
		assertNull("a cancelled capture starts no crop", shadowOf(c.get()).getNextStartedActivityForResult());
		// The screen is recreated while the camera is open; the capture still goes to the cropper.
		c.recreate();
		shadowOf(c.get()).receiveResult(camera.intent, Activity.RESULT_OK, null);
		IntentForResult crop = shadowOf(c.get()).getNextStartedActivityForResult();
		// The recreated instance crops the same uri the first instance gave the camera.
		assertEquals(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), crop.intent.getData());
	}

	@Test
	public void photoNeedsStorageAndStopsAtThree() {
		// Storage is not mounted in this test yet, so the gallery option only toasts and starts
		// nothing.
		AddCar add = Robolectric.buildActivity(AddCar.class).setup().get();
		add.findViewById(R.id.ac_rl_add_car).performClick();
		TestEnv.window(R.id.pd_bt_pictrue).performClick();
		assertEquals("请插入SD卡", toast());
		assertNull(shadowOf(add).getNextStartedActivityForResult());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		for (int i = 0; i < 3; i++) {
			add.findViewById(R.id.ac_rl_add_car).performClick();
			TestEnv.window(R.id.pd_bt_pictrue).performClick();
			IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
			assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
			// Each pick returns a different image uri, and that uri is what goes to the cropper.
			Uri image = Uri.parse("content://media/external/images/media/" + i);
			shadowOf(add).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(image));
			IntentForResult crop = shadowOf(add).getNextStartedActivityForResult();
			assertEquals(image, crop.intent.getData());
			shadowOf(add).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped()));
		}
		// After three photos a fourth is refused even through the camera, with no activity
		// started.
		add.findViewById(R.id.ac_rl_add_car).performClick();
		TestEnv.window(R.id.pd_bt_camera).performClick();
		assertEquals("最多只能添加3张图片", toast());
		assertNull(shadowOf(add).getNextStartedActivityForResult());
	}

	@Test
	public void addCarChecksThenPlainForm() {
		AddCar add = Robolectric.buildActivity(AddCar.class).setup().get();
		// After checks the fields hold its last row, including the colour "white". A picked type
		// and a Chinese colour are then enough to save.
		checks(add, R.id.ac_et_plate, R.id.ac_et_call, R.id.ac_tv_cat_type, R.id.ac_et_color, R.id.ac_bt_complete);
		add.findViewById(R.id.ac_ll_type).performClick();
		pickType(add);
		type(add, R.id.ac_et_color, "红色");
		add.findViewById(R.id.ac_bt_complete).performClick();
		TestEnv.idleUntil(add::isFinishing);
		assertEquals(3, shadowOf(add).getResultCode());
		Map<String, String> car = server.cars(userId).get(0);
		// No photo was added, so Url is empty and the joined string ends with a space.
		assertEquals("京A12345 红色 ", car.get("Car_Plate_Num") + " " + car.get("Car_Color") + " " + car.get("Url"));
	}

	/**
	 * Opens AlterTableCar with the first server car's fields copied into extras under the server's
	 * key names.
	 */
	private AlterTableCar alter() {
		Map<String, String> car = server.cars(userId).get(0);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlterTableCar.class);
		for (String k : new String[] { "CarName", "Car_Brand", "Car_Model", "Car_Color", "Car_Plate_Num", "Url",
				"UserCarsId", "UserCarBasicInfoId" }) {
			intent.putExtra(k, car.get(k));
		}
		return Robolectric.buildActivity(AlterTableCar.class, intent).setup().get();
	}

	@Test
	public void editCar() {
		server.addCar(userId, "京A11111", "老车", "白色");
		AlterTableCar alter = alter();
		String model = server.cars(userId).get(0).get("Car_Model");
		// The screen fills its fields from the extras it was opened with.
		assertEquals("京A11111 老车 白色 " + model, text(alter, R.id.alter_table_car_et_plate) + " "
				+ text(alter, R.id.alter_table_car_et_name) + " " + text(alter, R.id.alter_table_car_et_color) + " "
				+ text(alter, R.id.alter_table_car_tv_cat_type));
		checks(alter, R.id.alter_table_car_et_plate, R.id.alter_table_car_et_name, R.id.alter_table_car_tv_cat_type,
				R.id.alter_table_car_et_color, R.id.alter_table_car_bt_confirm);
		// checks left the name field at "小白" from its last row, so the saved name is "小白", not
		// "老车".
		type(alter, R.id.alter_table_car_et_plate, "京B22222");
		type(alter, R.id.alter_table_car_et_color, "黑色");
		alter.findViewById(R.id.alter_table_car_bt_confirm).performClick();
		TestEnv.idleUntil(alter::isFinishing);
		assertEquals("修改成功", toast());
		assertEquals(3, shadowOf(alter).getResultCode());
		Map<String, String> car = server.cars(userId).get(0);
		assertEquals("京B22222 小白 黑色", car.get("Car_Plate_Num") + " " + car.get("CarName") + " " + car.get("Car_Color"));
	}

	@Test
	public void deleteCarAfterConfirmOnly() {
		server.addCar(userId, "京A11111", "老车", "白色");
		AlterTableCar alter = alter();
		alter.findViewById(R.id.alter_table_car_bt_abolish).performClick();
		// Cancelling closes the popup, so no shown window holds its confirm button afterwards.
		TestEnv.window(R.id.public_pop_bt_abolish).performClick();
		assertNull(TestEnv.window(R.id.public_pop_bt_confirm));
		alter.findViewById(R.id.alter_table_car_bt_abolish).performClick();
		assertEquals("确定删除？", ((TextView) TestEnv.window(R.id.public_pop_tv_title)).getText().toString());
		// Opening the dialog deletes nothing; only confirming does.
		assertEquals(1, server.cars(userId).size());
		TestEnv.window(R.id.public_pop_bt_confirm).performClick();
		TestEnv.idleUntil(alter::isFinishing);
		assertEquals("删除成功", toast());
		assertEquals(3, shadowOf(alter).getResultCode());
		assertTrue(server.cars(userId).isEmpty());
	}

	@Test
	public void pickCarOrSayThereIsNone() {
		server.addCar(userId, "京A11111", "小白", "白色");
		String carId = server.addCar(userId, "京B22222", "小黑", "黑色");
		// Index 1 is the second car added, the one the click below picks.
		Map<String, String> car = server.cars(userId).get(1);
		SelectCar select = Robolectric.buildActivity(SelectCar.class).setup().get();
		ListView lv = select.findViewById(R.id.sc_lv);
		TestEnv.idleUntil(() -> lv.getAdapter().getCount() == 2);
		// Picking position 1 finishes with code 1, that car's id and "plate-CarTgpe-colour".
		lv.performItemClick(null, 1, 1);
		assertTrue(select.isFinishing());
		assertEquals(1, shadowOf(select).getResultCode());
		Intent result = shadowOf(select).getResultIntent();
		assertEquals(carId, result.getStringExtra("carId"));
		assertEquals("京B22222-" + car.get("CarTgpe") + "-黑色", result.getStringExtra("carType"));

		// A new user with no cars; resetting toasts makes the wait see only this screen's toast.
		TestEnv.login(phone());
		ShadowToast.reset();
		Robolectric.buildActivity(SelectCar.class).setup();
		TestEnv.idleUntil(() -> "您还未添加过车辆，点击右上角添加车辆".equals(toast()));
	}
}
