/*
 * Stand-in for the car-wash app's backend server, which cannot be had here. It does the server's work in memory:
 * users and verification codes, cars (with uploaded pictures), its own small catalogues of car brands/models, shops
 * and wash-card products, wash cards and their uses, coupons, payments that stay pending until paid, orders with
 * their status rules, evaluations and the update offer. The SMS gateway is stood in for by printing each code on the
 * console ("SMS to <phone>: <code>"). The wash crew's side (orders moving to Status 2, 3, 4, their photos) and the
 * payment provider's confirmation are reached through this class's own methods (setStatus, addPhotos, pay).
 *
 * Run alone:   java stubs/backend/WashServer.java [port]   (default 8080, binds 127.0.0.1)
 * In-process:  WashServer.start(0) on a free port; baseUrl() names it.
 *
 * Endpoint and parameter names are matched without regard to case; GET query, urlencoded POST and
 * multipart/form-data are read. Replies are JSON objects whose values are strings (or arrays/objects of strings);
 * failures are status "0" with a Chinese msg. Uploaded pictures are served under the root as "pic/<n>.<ext>",
 * the update package as "app/update-<version>.apk".
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class WashServer {
	/** The key a shared order's coupon request must carry (the app's BasicString.PublicKey). */
	public static final String SHARE_KEY = "share-coupon-key";
	/** What a share earns, in yuan. */
	static final String SHARE_COUPON_PRICE = "5";
	static final String WX_APP_ID = "WX_PAY_APP_ID_PLACEHOLDER";
	static final String WX_PARTNER_ID = "1000000001";
	private static final String SIGN_SECRET = "wash-stand-in-sign-secret";
	private static final int PAGE_SIZE = 20;
	private static final int MINUTES_PER_OPEN_ORDER = 30;
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
	private static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
	private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");

	/** Car catalogue: UserCarBasicInfoId, Car_Brand, Car_Model. */
	private static final String[][] MODELS = { { "1", "大众", "朗逸" }, { "2", "大众", "帕萨特" }, { "3", "大众", "途观" },
			{ "4", "丰田", "卡罗拉" }, { "5", "丰田", "凯美瑞" }, { "6", "本田", "雅阁" }, { "7", "本田", "思域" },
			{ "8", "本田", "CR-V" }, { "9", "别克", "英朗" }, { "10", "别克", "君威" }, { "11", "宝马", "3系" },
			{ "12", "宝马", "X3" } };
	/** Shops: ShopId, ShopName, Address, Lat, Lng, the shop's washer. */
	private static final String[][] SHOPS = {
			{ "1", "文三路洗车点", "杭州市西湖区文三路 90 号地下停车场", "30.2771", "120.1362", "王师傅" },
			{ "2", "黄龙洗车点", "杭州市西湖区黄龙路 5 号地面停车场", "30.2693", "120.1484", "李师傅" },
			{ "3", "钱江新城洗车点", "杭州市江干区富春路 200 号地下二层", "30.2474", "120.2104", "张师傅" } };
	/** Wash-card products: Product_Id, Product_Name, Price, Frequencg (uses). */
	private static final String[][] PRODUCTS = { { "1", "单次洗车卡", "30", "1" }, { "2", "五次洗车卡", "135", "5" },
			{ "3", "十次洗车卡", "250", "10" } };

	private final HttpServer http;
	private final ExecutorService pool;
	private final Random random = new Random();
	private int ids = 1000, orderSeq, picSeq;
	private final Map<String, Map<String, String>> users = new LinkedHashMap<>();
	private final Map<String, String> codes = new HashMap<>(), sent = new HashMap<>();
	private final Map<String, byte[]> files = new HashMap<>();
	private final List<Map<String, String>> cars = new ArrayList<>(), cards = new ArrayList<>(),
			coupons = new ArrayList<>(), orders = new ArrayList<>();
	private final Map<String, Map<String, String>> payments = new HashMap<>();
	private final Map<String, List<String>> before = new HashMap<>(), after = new HashMap<>();
	private int latestVersion;
	private String explain;

	/** One uploaded file part. */
	private static final class Upload {
		final String filename, type;
		final byte[] data;

		Upload(String filename, String type, byte[] data) {
			this.filename = filename;
			this.type = type;
			this.data = data;
		}
	}

	private WashServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "wash-server");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(pool);
		http.createContext("/", this::handle);
		setLatestVersion(2, "新版本上线：优化下单流程，修复已知问题。");
	}

	public static WashServer start(int port) throws IOException {
		WashServer server = new WashServer(port);
		server.http.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		WashServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("WashServer at " + server.baseUrl() + " (SMS codes are printed here)");
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	// ---------------------------------------------------------------- the tests' side (and the crew's)

	public synchronized String code(String phone) {
		return sent.get(phone);
	}

	public synchronized String addUser(String phone, String pwd) {
		Map<String, String> user = userByPhone(phone);
		if (user == null) {
			user = newUser(phone);
		}
		user.put("Pwd", pwd);
		return user.get("UserId");
	}

	public synchronized String addCar(String userId, String plate, String name, String color) {
		need(users.get(userId), "no user " + userId);
		return newCar(userId, name, plate, MODELS[0], color, "").get("UserCarsId");
	}

	public synchronized String addOrder(String userId, String carId, String shopId) {
		Map<String, String> car = need(carOf(userId, carId), "no car " + carId + " of user " + userId);
		String[] shop = need(shop(shopId), "no shop " + shopId);
		return newOrder(userId, car, shop, shop[2], "", "", "", "0", "0", null, false).get("OrderNum");
	}

	public synchronized void setStatus(String orderNum, String status) {
		Map<String, String> order = need(orderByNum(orderNum), "no order " + orderNum);
		order.put("Status", status);
		String now = now();
		String[] steps = { "SendTime", "StWashTime", "WashCpTime", "CommentTime" };
		int reached = "10".equals(status) ? 0 : Integer.parseInt(status) - 1;
		for (int i = 0; i < reached && i < steps.length; i++) {
			if (order.get(steps[i]).isEmpty()) {
				order.put(steps[i], now);
			}
		}
		if ("10".equals(status)) {
			order.put("CancelOdTime", now);
		}
	}

	public synchronized void addPhotos(String orderNum, String... urls) {
		need(orderByNum(orderNum), "no order " + orderNum);
		int half = (urls.length + 1) / 2;
		before.computeIfAbsent(orderNum, k -> new ArrayList<>()).addAll(Arrays.asList(urls).subList(0, half));
		after.computeIfAbsent(orderNum, k -> new ArrayList<>()).addAll(Arrays.asList(urls).subList(half, urls.length));
	}

	public synchronized Map<String, String> order(String orderNum) {
		Map<String, String> order = orderByNum(orderNum);
		return order == null ? null : new LinkedHashMap<>(order);
	}

	public synchronized List<Map<String, String>> orders(String userId) {
		List<Map<String, String>> list = copies(orders, userId);
		Collections.reverse(list);
		return list;
	}

	public synchronized List<Map<String, String>> cars(String userId) {
		return copies(cars, userId);
	}

	public synchronized List<Map<String, String>> cards(String userId) {
		return copies(cards, userId);
	}

	public synchronized List<Map<String, String>> coupons(String userId) {
		return copies(coupons, userId);
	}

	public synchronized String addCard(String userId, String productId) {
		need(users.get(userId), "no user " + userId);
		return newCard(userId, need(product(productId), "no product " + productId)).get("CardId");
	}

	public synchronized String addCoupon(String userId, String price) {
		need(users.get(userId), "no user " + userId);
		return newCoupon(userId, price).get("InviteCode");
	}

	/** The payment provider's confirmation: completes a pending payment (AnyPay's OrderNum). */
	public synchronized void pay(String payRef) {
		Map<String, String> payment = need(payments.get(payRef), "no payment " + payRef);
		if (!"1".equals(payment.get("Paid"))) {
			settle(payment);
		}
	}

	public synchronized void setLatestVersion(int versionCode, String explain) {
		this.latestVersion = versionCode;
		this.explain = explain;
		files.put(updatePath(), updatePackage(versionCode, explain));
	}

	// ---------------------------------------------------------------- HTTP

	private void handle(HttpExchange ex) throws IOException {
		try {
			String name = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
			byte[] file;
			synchronized (this) {
				file = files.get(name);
			}
			if (file != null) {
				send(ex, 200, contentType(name), file);
				return;
			}
			Map<String, String> p = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
			List<Upload> uploads = new ArrayList<>();
			form(ex.getRequestURI().getRawQuery(), p);
			byte[] body = ex.getRequestBody().readAllBytes();
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/form-data")) {
				multipart(body, boundary(type), p, uploads);
			} else if (body.length > 0) {
				form(new String(body, StandardCharsets.UTF_8), p);
			}
			Map<String, Object> reply;
			synchronized (this) {
				reply = call(name.toLowerCase(Locale.ROOT), p, uploads);
			}
			int status = reply == null ? 404 : 200;
			if (reply == null) {
				reply = fail("接口不存在");
			}
			StringBuilder json = new StringBuilder();
			json(reply, json);
			send(ex, status, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "application/json; charset=utf-8",
					"{\"status\":\"0\",\"msg\":\"服务器内部错误\"}".getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private Map<String, Object> call(String name, Map<String, String> p, List<Upload> up) {
		switch (name) {
		case "sendcode": return sendCode(v(p, "Unm"), false);
		case "loginsms": return loginSms(p);
		case "register": return register(p);
		case "login": return login(p);
		case "getcode": return sendCode(v(p, "Phone"), true);
		case "forgetpw": return forgetPw(p);
		case "getusermag": return userMag(p);
		case "getcar": return getCar(p);
		case "getbrand": return brands();
		case "getmodel": return models(p);
		case "addcar": case "addcarspic": return addCar(p, up);
		case "setcar": case "setcarspic": return setCar(p, up);
		case "delcar": case "delcarspic": return delCar(p);
		case "getshoplist": return shops();
		case "predicttime": return predictTime(p);
		case "gettimecard": return timeCards(p);
		case "getpdlist": return products();
		case "getcp": return getCoupons(p);
		case "anypay": return anyPay(p);
		case "placeod": return placeOrder(p);
		case "getodlist": return orderList(p);
		case "getoddl": return orderDetail(p);
		case "cancelod": return cancelOrder(p);
		case "evaluate": return evaluate(p);
		case "getwkpiclist": return photos(p);
		case "sharegetcoupon": return shareCoupon(p);
		case "inspectionupdate": return inspectionUpdate(p);
		default: return null;
		}
	}

	// ---------------------------------------------------------------- users

	private Map<String, Object> sendCode(String phone, boolean mustExist) {
		if (!phone.matches("1\\d{10}")) {
			return fail("手机号格式不正确");
		}
		if (mustExist && userByPhone(phone) == null) {
			return fail("该手机号未注册");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(phone, code);
		sent.put(phone, code);
		System.out.println("SMS to " + phone + ": " + code);
		return ok("验证码已发送");
	}

	private boolean takeCode(String phone, String code) {
		if (code.isEmpty() || !code.equals(codes.get(phone))) {
			return false;
		}
		codes.remove(phone);
		return true;
	}

	private Map<String, Object> loginSms(Map<String, String> p) {
		String phone = v(p, "Unm");
		if (!takeCode(phone, v(p, "Code"))) {
			return fail("验证码错误");
		}
		Map<String, String> user = userByPhone(phone);
		if (user == null) {
			user = newUser(phone);
		}
		return with(ok("登录成功"), "uid", user.get("UserId"));
	}

	private Map<String, Object> register(Map<String, String> p) {
		String phone = v(p, "unm"), pwd = v(p, "pwd");
		if (!phone.matches("1\\d{10}")) {
			return fail("手机号格式不正确");
		}
		if (pwd.isEmpty()) {
			return fail("密码不能为空");
		}
		if (userByPhone(phone) != null) {
			return fail("该手机号已注册");
		}
		Map<String, String> user = newUser(phone);
		user.put("Pwd", pwd);
		return with(ok("注册成功"), "userId", user.get("UserId"));
	}

	private Map<String, Object> login(Map<String, String> p) {
		Map<String, String> user = userByPhone(v(p, "unm"));
		if (user == null) {
			return fail("该手机号未注册");
		}
		String pwd = v(p, "pwd");
		if (pwd.isEmpty() || !pwd.equals(user.get("Pwd"))) {
			return fail("密码错误");
		}
		return with(ok("登录成功"), "userid", user.get("UserId"));
	}

	private Map<String, Object> forgetPw(Map<String, String> p) {
		String phone = v(p, "Phone"), pwd = v(p, "Pwd");
		Map<String, String> user = userByPhone(phone);
		if (user == null) {
			return fail("该手机号未注册");
		}
		if (pwd.isEmpty()) {
			return fail("密码不能为空");
		}
		if (!takeCode(phone, v(p, "Code"))) {
			return fail("验证码错误");
		}
		user.put("Pwd", pwd);
		return ok("密码修改成功");
	}

	private Map<String, Object> userMag(Map<String, String> p) {
		Map<String, String> user = users.get(v(p, "UserId"));
		if (user == null) {
			return fail("用户不存在");
		}
		BigDecimal money = BigDecimal.ZERO;
		for (Map<String, String> c : coupons) {
			if (c.get("UserId").equals(user.get("UserId")) && usable(c)) {
				money = money.add(new BigDecimal(c.get("Price")));
			}
		}
		Map<String, String> row = pick(user, "LoginUnm", "InviteCode");
		row.put("Money", plain(money));
		return with(ok("获取成功"), "data", List.of(row));
	}

	// ---------------------------------------------------------------- cars and the catalogue

	private Map<String, Object> getCar(Map<String, String> p) {
		String userId = v(p, "UserId");
		if (!users.containsKey(userId)) {
			return fail("用户不存在");
		}
		List<Map<String, String>> data = new ArrayList<>();
		for (Map<String, String> car : cars) {
			if (car.get("UserId").equals(userId)) {
				data.add(pick(car, "UserCarsId", "CarName", "Car_Brand", "Car_Model", "Car_Color", "Car_Plate_Num",
						"Url", "UserCarBasicInfoId", "CarTgpe"));
			}
		}
		return with(ok("获取成功"), "data", data);
	}

	private Map<String, Object> brands() {
		List<Map<String, String>> data = new ArrayList<>();
		List<String> seen = new ArrayList<>();
		for (String[] m : MODELS) {
			if (!seen.contains(m[1])) {
				seen.add(m[1]);
				data.add(row("Car_Brand", m[1]));
			}
		}
		return with(ok("获取成功"), "data", data);
	}

	private Map<String, Object> models(Map<String, String> p) {
		List<Map<String, String>> data = new ArrayList<>();
		for (String[] m : MODELS) {
			if (m[1].equals(v(p, "Brands"))) {
				data.add(row("Car_Model", m[2], "UserCarBasicInfoId", m[0], "Car_Brand", m[1]));
			}
		}
		return data.isEmpty() ? fail("未找到该品牌的车型") : with(ok("获取成功"), "data", data);
	}

	private Map<String, Object> addCar(Map<String, String> p, List<Upload> up) {
		String userId = v(p, "UserId"), plate = v(p, "PlateNum");
		if (!users.containsKey(userId)) {
			return fail("用户不存在");
		}
		if (plate.isEmpty()) {
			return fail("请填写车牌号");
		}
		String[] model = model(v(p, "BaseInfoId"));
		if (model == null) {
			return fail("请选择车型");
		}
		for (Map<String, String> car : cars) {
			if (car.get("UserId").equals(userId) && car.get("Car_Plate_Num").equalsIgnoreCase(plate)) {
				return fail("该车牌已添加");
			}
		}
		Map<String, String> car = newCar(userId, v(p, "CarName"), plate, model, v(p, "Color"), store(up));
		return with(with(ok("添加成功"), "UserCarsId", car.get("UserCarsId")), "Url", car.get("Url"));
	}

	private Map<String, Object> setCar(Map<String, String> p, List<Upload> up) {
		Map<String, String> car = byId(cars, "UserCarsId", v(p, "UserCarsId"));
		String userId = v(p, "UserId");
		if (car == null || !userId.isEmpty() && !userId.equals(car.get("UserId"))) {
			return fail("车辆不存在");
		}
		String[] model = null;
		if (!v(p, "BaseInfoId").isEmpty()) {
			model = model(v(p, "BaseInfoId"));
		} else if (!v(p, "Tgpe").isEmpty()) {
			for (String[] m : MODELS) {
				if (m[2].equals(v(p, "Tgpe")) || (m[1] + m[2]).equals(v(p, "Tgpe"))) {
					model = m;
				}
			}
		} else {
			model = model(car.get("UserCarBasicInfoId"));
		}
		if (model == null) {
			return fail("车型不存在");
		}
		setModel(car, model);
		String[][] fields = { { "CarName", "CarName" }, { "PlateNum", "Car_Plate_Num" }, { "Color", "Car_Color" } };
		for (String[] f : fields) {
			if (!v(p, f[0]).isEmpty()) {
				car.put(f[1], v(p, f[0]));
			}
		}
		String url = store(up);
		if (!url.isEmpty()) {
			car.put("Url", url);
		}
		return with(ok("修改成功"), "Url", car.get("Url"));
	}

	private Map<String, Object> delCar(Map<String, String> p) {
		Map<String, String> car = byId(cars, "UserCarsId", v(p, "UserCarsId"));
		if (car == null) {
			return fail("车辆不存在");
		}
		cars.remove(car);
		return ok("删除成功");
	}

	// ---------------------------------------------------------------- shops, products, cards, coupons, payment

	private Map<String, Object> shops() {
		List<Map<String, String>> data = new ArrayList<>();
		for (String[] s : SHOPS) {
			data.add(row("ShopId", s[0], "ShopName", s[1], "Address", s[2], "Lat", s[3], "Lng", s[4]));
		}
		return with(ok("获取成功"), "data", data);
	}

	private Map<String, Object> predictTime(Map<String, String> p) {
		String[] shop = shop(v(p, "ShopId"));
		if (shop == null) {
			return fail("洗车点不存在");
		}
		int open = 0;
		for (Map<String, String> o : orders) {
			if (o.get("ShopId").equals(shop[0]) && List.of("1", "2", "3").contains(o.get("Status"))) {
				open++;
			}
		}
		String start = LocalDateTime.now().plusMinutes((long) MINUTES_PER_OPEN_ORDER * open).format(SHOWN);
		return with(ok("获取成功"), "starttime", start);
	}

	private Map<String, Object> products() {
		List<Map<String, String>> data = new ArrayList<>();
		for (String[] pr : PRODUCTS) {
			data.add(row("Product_Id", pr[0], "Product_Name", pr[1], "Price", pr[2], "Frequencg", pr[3]));
		}
		return with(ok("获取成功"), "data", data);
	}

	private Map<String, Object> timeCards(Map<String, String> p) {
		String userId = v(p, "UserId");
		if (!users.containsKey(userId)) {
			return fail("用户不存在");
		}
		List<Map<String, String>> data = new ArrayList<>();
		for (Map<String, String> card : cards) {
			if (card.get("UserId").equals(userId) && Integer.parseInt(card.get("Frequencg")) > 0) {
				data.add(pick(card, "CardId", "Product_Id", "Product_Name", "Price", "Frequencg"));
			}
		}
		return with(with(ok("获取成功"), "data", data), "IsFirstOrder", hasOrder(userId) ? "1" : "0");
	}

	private Map<String, Object> getCoupons(Map<String, String> p) {
		String userId = v(p, "Userid");
		if (!users.containsKey(userId)) {
			return fail("用户不存在");
		}
		List<Map<String, String>> data = new ArrayList<>();
		for (Map<String, String> c : coupons) {
			if (c.get("UserId").equals(userId) && usable(c)) {
				data.add(pick(c, "InviteCode", "Price", "Deadline"));
			}
		}
		return with(ok("获取成功"), "data", data);
	}

	private Map<String, Object> shareCoupon(Map<String, String> p) {
		String userId = v(p, "UserId");
		if (!users.containsKey(userId)) {
			return fail("用户不存在");
		}
		if (!SHARE_KEY.equals(v(p, "PublicKey"))) {
			return fail("优惠券密钥无效");
		}
		Map<String, String> c = newCoupon(userId, SHARE_COUPON_PRICE);
		Map<String, Object> reply = ok("恭喜获得" + SHARE_COUPON_PRICE + "元优惠券");
		reply.putAll(pick(c, "InviteCode", "Price", "Deadline"));
		return reply;
	}

	private Map<String, Object> anyPay(Map<String, String> p) {
		String userId = v(p, "uid"), type = v(p, "PayType").toLowerCase(Locale.ROOT);
		if (!users.containsKey(userId)) {
			return fail("用户不存在");
		}
		String[] product = product(v(p, "ProductId"));
		if (product == null) {
			return fail("请选择产品");
		}
		if (!type.equals("alipay") && !type.equals("wxpay")) {
			return fail("不支持的支付方式");
		}
		Map<String, String> coupon = null;
		if (!v(p, "InviteCode").isEmpty()) {
			coupon = byId(coupons, "InviteCode", v(p, "InviteCode"));
			if (coupon == null || !coupon.get("UserId").equals(userId) || !usable(coupon)) {
				return fail("优惠券不可用");
			}
		}
		BigDecimal due = new BigDecimal(product[2]).subtract(
				coupon == null ? BigDecimal.ZERO : new BigDecimal(coupon.get("Price")));
		String ref = nextOrderNum();
		Map<String, String> payment = row("OrderNum", ref, "UserId", userId, "Product_Id", product[0], "InviteCode",
				coupon == null ? "" : coupon.get("InviteCode"), "Amount", plain(due.max(BigDecimal.ZERO)), "PayType",
				type, "Paid", "0");
		payments.put(ref, payment);
		if (due.signum() <= 0) {
			settle(payment);
			return with(ok("优惠券已抵扣全部金额，洗车卡已到账"), "OrderNum", ref);
		}
		Map<String, Object> reply = with(ok("订单已生成，请完成支付"), "OrderNum", ref);
		if (type.equals("alipay")) {
			String info = "out_trade_no=\"" + ref + "\"&subject=\"" + product[1] + "\"&body=\"" + product[1]
					+ "\"&total_fee=\"" + plain(due) + "\"";
			return with(reply, "AliPay", info + "&sign=\"" + md5(info + SIGN_SECRET) + "\"&sign_type=\"MD5\"");
		}
		Map<String, String> wx = row("appid", WX_APP_ID, "noncestr", md5(ref + random.nextLong()), "package",
				"Sign=WXPay", "partnerid", WX_PARTNER_ID, "prepayid", "wx" + ref, "timestamp",
				String.valueOf(System.currentTimeMillis() / 1000));
		StringBuilder signed = new StringBuilder();
		for (Map.Entry<String, String> e : new TreeMap<>(wx).entrySet()) {
			signed.append(e.getKey()).append('=').append(e.getValue()).append('&');
		}
		wx.put("sign", md5(signed + "key=" + SIGN_SECRET).toUpperCase(Locale.ROOT));
		return with(reply, "WxPay", wx);
	}

	/** A payment is complete: the card is given and the coupon, if any, used. */
	private void settle(Map<String, String> payment) {
		newCard(payment.get("UserId"), product(payment.get("Product_Id")));
		Map<String, String> coupon = byId(coupons, "InviteCode", payment.get("InviteCode"));
		if (coupon != null) {
			coupon.put("Used", "1");
		}
		payment.put("Paid", "1");
	}

	// ---------------------------------------------------------------- orders

	private Map<String, Object> placeOrder(Map<String, String> p) {
		String userId = v(p, "UserId");
		if (!users.containsKey(userId)) {
			return fail("用户不存在");
		}
		Map<String, String> car = carOf(userId, v(p, "UserCarsId"));
		if (car == null) {
			return fail("请选择你的车辆");
		}
		String[] shop = shop(v(p, "ShopId"));
		if (shop == null) {
			return fail("洗车点不存在");
		}
		boolean free = "0".equals(v(p, "IsFirstOrder")) && !hasOrder(userId);
		Map<String, String> card = null;
		if (!free) {
			String productId = v(p, "Product_Id");
			for (Map<String, String> c : cards) {
				if (c.get("UserId").equals(userId) && Integer.parseInt(c.get("Frequencg")) > 0
						&& (card == null || productId.equals(c.get("Product_Id"))
								&& !productId.equals(card.get("Product_Id")))) {
					card = c;
				}
			}
			if (card == null) {
				return fail("您没有可用的洗车卡，请先购买洗车卡");
			}
			card.put("Frequencg", String.valueOf(Integer.parseInt(card.get("Frequencg")) - 1));
		}
		Map<String, String> order = newOrder(userId, car, shop, v(p, "AddressDescription"), v(p, "Lat"),
				v(p, "lng"), v(p, "Remark"), v(p, "WashCarIn"), v(p, "Dnd"), card, free);
		return with(ok("下单成功"), "OrderNum", order.get("OrderNum"));
	}

	private Map<String, Object> orderList(Map<String, String> p) {
		String userId = v(p, "UserId");
		if (!users.containsKey(userId)) {
			return fail("用户不存在");
		}
		int page;
		try {
			page = Math.max(0, Integer.parseInt(v(p, "page")));
		} catch (NumberFormatException e) {
			page = 0;
		}
		List<Map<String, String>> mine = orders(userId), data = new ArrayList<>();
		for (int i = page * PAGE_SIZE; i < mine.size() && i < (page + 1) * PAGE_SIZE; i++) {
			data.add(pick(mine.get(i), "OrderNum", "Status", "AddressDescription", "Date", "Car_Plate_Num"));
		}
		return with(ok("获取成功"), "data", data);
	}

	private Map<String, Object> orderDetail(Map<String, String> p) {
		Map<String, String> order = ownOrder(p);
		if (order == null) {
			return fail("订单不存在");
		}
		String[] shop = shop(order.get("ShopId"));
		int rated = 0, good = 0, served = 0;
		for (Map<String, String> o : orders) {
			if (o.get("ShopId").equals(shop[0])) {
				served += "4".equals(o.get("Status")) || "5".equals(o.get("Status")) ? 1 : 0;
				if (!o.get("Level").isEmpty()) {
					rated++;
					good += "5".equals(o.get("Level")) ? 1 : 0;
				}
			}
		}
		String odds = rated == 0 || good * 2 >= rated ? "1" : "0";
		Map<String, Object> reply = with(ok("获取成功"), "order", List.of(pick(order, "OrderNum", "Status",
				"AddressDescription", "Remark", "Date", "SendTime", "StWashTime", "WashCpTime", "CommentTime",
				"Evaluation", "Level", "CancelOdTime", "RefundGd")));
		return with(reply, "shopworker", List.of(row("ShopName", shop[1], "WorkerName", order.get("WorkerName"),
				"CommentOdds", odds, "ServeFrequency", String.valueOf(served))));
	}

	private Map<String, Object> cancelOrder(Map<String, String> p) {
		Map<String, String> order = ownOrder(p);
		if (order == null) {
			return fail("订单不存在");
		}
		if (!"1".equals(order.get("Status"))) {
			return fail("订单已派单或已结束，不能取消");
		}
		order.put("Status", "10");
		order.put("RefundGd", v(p, "RefundGd"));
		order.put("CancelOdTime", now());
		Map<String, String> card = byId(cards, "CardId", order.get("CardId"));
		if (card != null) {
			card.put("Frequencg", String.valueOf(Integer.parseInt(card.get("Frequencg")) + 1));
		}
		return ok("取消订单成功");
	}

	private Map<String, Object> evaluate(Map<String, String> p) {
		Map<String, String> order = ownOrder(p);
		if (order == null) {
			return fail("订单不存在");
		}
		if ("5".equals(order.get("Status"))) {
			return fail("该订单已评价");
		}
		if (!"4".equals(order.get("Status"))) {
			return fail("洗车完成后才能评价");
		}
		for (String k : new String[] { "Evaluation", "Level", "IsOnTimeArrive", "IsOnTimeComplete", "IsCleanUp",
				"IsRecommend" }) {
			order.put(k, v(p, k));
		}
		order.put("CommentTime", now());
		order.put("Status", "5");
		return ok("评价成功");
	}

	private Map<String, Object> photos(Map<String, String> p) {
		String num = v(p, "OrderNum");
		if (orderByNum(num) == null) {
			return fail("订单不存在");
		}
		Map<String, Object> reply = ok("获取成功");
		reply.put("cleanq", urlRows(before.get(num)));
		reply.put("cleanh", urlRows(after.get(num)));
		return reply;
	}

	private Map<String, Object> inspectionUpdate(Map<String, String> p) {
		int held;
		try {
			held = Integer.parseInt(v(p, "VersionsCode"));
		} catch (NumberFormatException e) {
			return fail("版本号错误");
		}
		if (held >= latestVersion) {
			return with(ok("已是最新版本"), "data", "1");
		}
		Map<String, Object> reply = with(ok("发现新版本"), "data", "0");
		return with(with(reply, "explain", explain), "appurl", baseUrl() + updatePath());
	}

	// ---------------------------------------------------------------- records

	private Map<String, String> newUser(String phone) {
		Map<String, String> user = row("UserId", nextId(), "LoginUnm", phone, "Pwd", "", "InviteCode", newCode());
		users.put(user.get("UserId"), user);
		return user;
	}

	private Map<String, String> newCar(String userId, String name, String plate, String[] model, String color,
			String url) {
		Map<String, String> car = row("UserCarsId", nextId(), "UserId", userId, "CarName", name, "Car_Color", color,
				"Car_Plate_Num", plate, "Url", url);
		setModel(car, model);
		cars.add(car);
		return car;
	}

	private static void setModel(Map<String, String> car, String[] model) {
		car.put("UserCarBasicInfoId", model[0]);
		car.put("Car_Brand", model[1]);
		car.put("Car_Model", model[2]);
		car.put("CarTgpe", model[2]);
	}

	private Map<String, String> newCard(String userId, String[] product) {
		Map<String, String> card = row("CardId", nextId(), "UserId", userId, "Product_Id", product[0],
				"Product_Name", product[1], "Price", product[2], "Frequencg", product[3]);
		cards.add(card);
		return card;
	}

	private Map<String, String> newCoupon(String userId, String price) {
		Map<String, String> c = row("InviteCode", newCode(), "UserId", userId, "Price", price, "Deadline",
				LocalDate.now().plusDays(30).toString(), "Used", "0");
		coupons.add(c);
		return c;
	}

	private Map<String, String> newOrder(String userId, Map<String, String> car, String[] shop, String address,
			String lat, String lng, String remark, String washCarIn, String dnd, Map<String, String> card,
			boolean free) {
		Map<String, String> order = row("OrderNum", nextOrderNum(), "UserId", userId, "UserCarsId",
				car.get("UserCarsId"), "Car_Plate_Num", car.get("Car_Plate_Num"), "ShopId", shop[0], "WorkerName",
				shop[5], "Status", "1", "AddressDescription", address, "Lat", lat.isEmpty() ? shop[3] : lat, "Lng",
				lng.isEmpty() ? shop[4] : lng, "Remark", remark, "WashCarIn", washCarIn, "Dnd", dnd, "IsFirstOrder",
				free ? "0" : "1", "Product_Id", card == null ? "" : card.get("Product_Id"), "CardId",
				card == null ? "" : card.get("CardId"), "Date", now());
		for (String k : new String[] { "SendTime", "StWashTime", "WashCpTime", "CommentTime", "Evaluation", "Level",
				"IsOnTimeArrive", "IsOnTimeComplete", "IsCleanUp", "IsRecommend", "CancelOdTime", "RefundGd" }) {
			order.put(k, "");
		}
		orders.add(order);
		return order;
	}

	/** Stores the uploaded images; the first one's path (or "" without any). */
	private String store(List<Upload> up) {
		String first = "";
		for (Upload u : up) {
			String ext = "jpg";
			String t = u.type == null ? "" : u.type.toLowerCase(Locale.ROOT);
			Matcher m = Pattern.compile("\\.(jpe?g|png|gif|webp)$").matcher(u.filename.toLowerCase(Locale.ROOT));
			if (t.endsWith("png") || t.endsWith("gif") || t.endsWith("webp")) {
				ext = t.substring(t.indexOf('/') + 1);
			} else if (!t.endsWith("jpeg") && m.find()) {
				ext = m.group(1);
			}
			String path = "pic/" + (++picSeq) + "." + ext;
			files.put(path, u.data);
			first = first.isEmpty() ? path : first;
		}
		return first;
	}

	private Map<String, String> userByPhone(String phone) {
		return byId(new ArrayList<>(users.values()), "LoginUnm", phone);
	}

	private Map<String, String> carOf(String userId, String carId) {
		Map<String, String> car = byId(cars, "UserCarsId", carId);
		return car != null && car.get("UserId").equals(userId) ? car : null;
	}

	private Map<String, String> orderByNum(String num) {
		return byId(orders, "OrderNum", num);
	}

	private Map<String, String> ownOrder(Map<String, String> p) {
		Map<String, String> order = orderByNum(v(p, "OrderNum"));
		return order != null && order.get("UserId").equals(v(p, "UserId")) ? order : null;
	}

	private boolean hasOrder(String userId) {
		return byId(orders, "UserId", userId) != null;
	}

	private static boolean usable(Map<String, String> coupon) {
		return "0".equals(coupon.get("Used")) && !LocalDate.parse(coupon.get("Deadline")).isBefore(LocalDate.now());
	}

	private static Map<String, String> byId(List<Map<String, String>> list, String key, String value) {
		for (Map<String, String> r : list) {
			if (value != null && !value.isEmpty() && value.equals(r.get(key))) {
				return r;
			}
		}
		return null;
	}

	private static List<Map<String, String>> copies(List<Map<String, String>> list, String userId) {
		List<Map<String, String>> out = new ArrayList<>();
		for (Map<String, String> r : list) {
			if (r.get("UserId").equals(userId)) {
				out.add(new LinkedHashMap<>(r));
			}
		}
		return out;
	}

	private static String[] find(String[][] table, String id) {
		for (String[] r : table) {
			if (r[0].equals(id)) {
				return r;
			}
		}
		return null;
	}

	private static String[] model(String id) {
		return find(MODELS, id);
	}

	private static String[] shop(String id) {
		return find(SHOPS, id);
	}

	private static String[] product(String id) {
		return find(PRODUCTS, id);
	}

	private static <T> T need(T value, String what) {
		if (value == null) {
			throw new IllegalArgumentException(what);
		}
		return value;
	}

	private String nextId() {
		return String.valueOf(++ids);
	}

	private String nextOrderNum() {
		return LocalDate.now().format(DAY) + String.format("%06d", ++orderSeq);
	}

	private String newCode() {
		String chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789", code;
		do {
			StringBuilder b = new StringBuilder();
			for (int i = 0; i < 8; i++) {
				b.append(chars.charAt(random.nextInt(chars.length())));
			}
			code = b.toString();
		} while (byId(coupons, "InviteCode", code) != null || byId(new ArrayList<>(users.values()), "InviteCode",
				code) != null);
		return code;
	}

	private static String now() {
		return LocalDateTime.now().format(TIME);
	}

	private String updatePath() {
		return "app/update-" + latestVersion + ".apk";
	}

	/** A small package file for the update download: a zip naming the version and what it brings. */
	private static byte[] updatePackage(int version, String explain) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			zip.putNextEntry(new ZipEntry("version.txt"));
			zip.write(("versionCode=" + version + "\n" + explain + "\n").getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return bytes.toByteArray();
	}

	// ---------------------------------------------------------------- replies and request parsing

	private static Map<String, Object> ok(String msg) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("status", "1");
		m.put("msg", msg);
		return m;
	}

	private static Map<String, Object> fail(String msg) {
		Map<String, Object> m = ok(msg);
		m.put("status", "0");
		return m;
	}

	private static Map<String, Object> with(Map<String, Object> m, String key, Object value) {
		m.put(key, value);
		return m;
	}

	private static Map<String, String> row(String... kv) {
		Map<String, String> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put(kv[i], kv[i + 1]);
		}
		return m;
	}

	private static Map<String, String> pick(Map<String, String> from, String... keys) {
		Map<String, String> m = new LinkedHashMap<>();
		for (String k : keys) {
			m.put(k, from.getOrDefault(k, ""));
		}
		return m;
	}

	private static List<Map<String, String>> urlRows(List<String> urls) {
		List<Map<String, String>> rows = new ArrayList<>();
		for (String u : urls == null ? List.<String>of() : urls) {
			rows.add(row("Url", u));
		}
		return rows;
	}

	/** A parameter's value, "" when absent (the app sends a missing value as "null"). */
	private static String v(Map<String, String> p, String key) {
		String value = p.get(key);
		return value == null || value.trim().equals("null") ? "" : value.trim();
	}

	private static String plain(BigDecimal d) {
		return d.signum() == 0 ? "0" : d.stripTrailingZeros().toPlainString();
	}

	private static String md5(String s) {
		try {
			StringBuilder b = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
				b.append(String.format("%02x", x));
			}
			return b.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static void json(Object o, StringBuilder b) {
		if (o instanceof Map) {
			b.append('{');
			String sep = "";
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				b.append(sep);
				json(String.valueOf(e.getKey()), b);
				b.append(':');
				json(e.getValue(), b);
				sep = ",";
			}
			b.append('}');
		} else if (o instanceof List) {
			b.append('[');
			String sep = "";
			for (Object x : (List<?>) o) {
				b.append(sep);
				json(x, b);
				sep = ",";
			}
			b.append(']');
		} else {
			b.append('"');
			for (char c : String.valueOf(o == null ? "" : o).toCharArray()) {
				if (c == '"' || c == '\\') {
					b.append('\\').append(c);
				} else if (c < 0x20) {
					b.append(String.format("\\u%04x", (int) c));
				} else {
					b.append(c);
				}
			}
			b.append('"');
		}
	}

	private static void form(String text, Map<String, String> p) {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (!pair.isEmpty()) {
				String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
				p.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
	}

	private static String boundary(String contentType) {
		Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
		return m.find() ? m.group(1).trim() : "";
	}

	private static void multipart(byte[] body, String boundary, Map<String, String> p, List<Upload> up) {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0 && !boundary.isEmpty()) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			int next = indexOf(body, delim, start);
			if (next < 0) {
				break;
			}
			int end = next;
			if (end > start && body[end - 1] == '\n') {
				end--;
			}
			if (end > start && body[end - 1] == '\r') {
				end--;
			}
			int head = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start), skip = 4;
			if (head < 0 || head > end) {
				head = indexOf(body, "\n\n".getBytes(StandardCharsets.ISO_8859_1), start);
				skip = 2;
			}
			if (head >= 0 && head <= end) {
				String headers = new String(body, start, head - start, StandardCharsets.UTF_8);
				byte[] content = Arrays.copyOfRange(body, Math.min(head + skip, end), end);
				String name = header(headers, "(?:^|[;\\s])name\\s*=\\s*\"([^\"]*)\"");
				String filename = header(headers, "filename\\s*=\\s*\"([^\"]*)\"");
				if (filename != null) {
					if (content.length > 0) {
						up.add(new Upload(filename, header(headers, "(?m)^content-type:\\s*([^\\r\\n;]+)"), content));
					}
				} else if (name != null) {
					p.put(name, new String(content, StandardCharsets.UTF_8));
				}
			}
			pos = next;
		}
	}

	private static String header(String headers, String regex) {
		Matcher m = Pattern.compile("(?i)" + regex).matcher(headers);
		return m.find() ? m.group(1).trim() : null;
	}

	private static int indexOf(byte[] data, byte[] what, int from) {
		outer: for (int i = Math.max(0, from); i <= data.length - what.length; i++) {
			for (int j = 0; j < what.length; j++) {
				if (data[i + j] != what[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static String contentType(String path) {
		String p = path.toLowerCase(Locale.ROOT);
		return p.endsWith(".png") ? "image/png" : p.endsWith(".gif") ? "image/gif" : p.endsWith(".webp")
				? "image/webp" : p.endsWith(".apk") ? "application/vnd.android.package-archive" : "image/jpeg";
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		if (ex.getRequestMethod().equalsIgnoreCase("HEAD")) {
			ex.sendResponseHeaders(status, -1);
			return;
		}
		ex.sendResponseHeaders(status, body.length);
		ex.getResponseBody().write(body);
	}
}
