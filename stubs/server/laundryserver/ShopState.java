/*
 * Part of the replacement for the laundry server, which can't be had: the shop's data, kept in
 * memory and loaded from seed.json, and the endpoints that read and change it. Every reply is
 * computed here from that state and the request's fields.
 */
package laundryserver;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

/**
 * The shop, its staff account, customers, orders, wallet and commission records, bookings and
 * messages, pictures and app versions. The field names of the seed classes are the seed file's
 * keys; a "day" is a day relative to the day the server starts (0 today, -2 two days ago).
 */
class ShopState {

	static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
	static final DateTimeFormatter SECOND = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");

	/** Order states as the app names them: 0 closed, 1 待支付, 2 待洗衣, 3 已洗衣, 4 已完成, 5 已失效. */
	static final String CLOSED = "0", UNPAID = "1", AWAITING = "2", EXPIRED = "5";

	/** The endpoints under /index.php/business/, named as the app sends them. */
	static final Set<String> ENDPOINTS = Set.of("login", "getOrderFrom", "cancelOrder", "remindOrder",
			"removeOrder", "OrderDetatil", "getOrder", "submitOrder", "getMyInfo", "postMyInfo", "myShop",
			"editShop", "uploadimage", "updatePassWord", "forgetPassword", "updatePushstate",
			"feekBackContent", "myWallet", "detailed", "commission_detailed", "getMessage", "appointerInfo");

	// seed ------------------------------------------------------------------------------------

	String site;
	String tokenSecret;
	String privateKey;
	int pageSize;
	String newestVersion;
	String oldestVersion;
	Shop shop;
	List<Label> labels;
	List<Picture> pictures;
	List<Account> accounts;
	List<Customer> customers;
	List<Order> orders;
	List<Record> wallet;
	List<Record> commission;
	List<Booking> bookings;
	List<Message> messages;
	Map<String, String> pages;
	/** Feedback the shop sent; empty at start. */
	transient List<Feedback> feedback;

	static class Shop {
		String shopId, shopName, openTime, shopPhone, city, shopAddress, introduction;
		String activityName, activitySynopsis;
		int activityStartDay, activityEndDay;
		List<String> labels;
		List<String> pictures;
	}

	static class Label {
		String id, name;
	}

	/** A picture the server serves at /image/<id>.jpg; seed pictures are drawn in their color. */
	static class Picture {
		String id, color;
		transient byte[] jpeg;
	}

	static class Account {
		String userId, shopId, account, password, userName, phone, moneyAccount, pushState;
	}

	static class Customer {
		String customerId, name, phone;
		int coins;
	}

	static class Order {
		String orderId, customerId, state, getType, address, at;
		List<Clothe> clothes;
		int coins, day;
		transient LocalDateTime when;
		transient int reminders;
	}

	/** One clothing line of an order: the keys of the app's `!`-quoted order string. */
	static class Clothe {
		String name, num, coinNum, type;
	}

	/** A wallet record (type "0" income, "1" withdrawal) or commission record ("1" withdrawal, "2" commission). */
	static class Record {
		String type, title, ref, at;
		int money, day;
		transient LocalDateTime when;
	}

	static class Booking {
		String bookingId, customerId, address, email, at, note;
		int day;
		transient LocalDateTime when;
	}

	/** Type "1": a booking (messageId is the bookingId); type "2": a customer cancelled orderId. */
	static class Message {
		String messageId, type, orderId, at;
		int day;
		boolean read;
		transient LocalDateTime when;
	}

	static class Feedback {
		String shopId, content;
		transient LocalDateTime when;
	}

	private transient Gson gson;
	private transient int nextOrderId;
	private transient int nextPictureId;

	/** Reads the seed and fills in what it leaves to the start: dates, pictures, next ids. */
	static ShopState load(String seedJson) {
		ShopState state = new Gson().fromJson(seedJson, ShopState.class);
		state.gson = new Gson();
		state.feedback = new ArrayList<Feedback>();
		LocalDate today = LocalDate.now();
		for (Order o : state.orders) {
			o.when = at(today, o.day, o.at);
			state.nextOrderId = Math.max(state.nextOrderId, Integer.parseInt(o.orderId) + 1);
		}
		for (Record r : state.wallet) {
			r.when = at(today, r.day, r.at);
		}
		for (Record r : state.commission) {
			r.when = at(today, r.day, r.at);
		}
		for (Booking b : state.bookings) {
			b.when = at(today, b.day, b.at);
		}
		for (Message m : state.messages) {
			m.when = at(today, m.day, m.at);
		}
		for (Picture p : state.pictures) {
			p.jpeg = jpeg(Integer.parseInt(p.color.substring(1), 16));
			state.nextPictureId = Math.max(state.nextPictureId, Integer.parseInt(p.id) + 1);
		}
		return state;
	}

	private static LocalDateTime at(LocalDate today, int day, String time) {
		return today.plusDays(day).atTime(LocalTime.parse(time));
	}

	/** A small JPEG of one color with a lighter band, drawn without a display. */
	private static byte[] jpeg(int rgb) {
		BufferedImage image = new BufferedImage(320, 200, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 200; y++) {
			for (int x = 0; x < 320; x++) {
				image.setRGB(x, y, y >= 140 && y < 160 ? 0xffffff : rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "jpg", out);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return out.toByteArray();
	}

	// replies ---------------------------------------------------------------------------------

	static Map<String, Object> reply(String code, String message) {
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("code", code);
		reply.put("message", message);
		reply.put("time", LocalDateTime.now().format(SECOND));
		return reply;
	}

	static Map<String, Object> ok(String message, Object data) {
		Map<String, Object> reply = reply("0", message);
		if (data != null) {
			reply.put("data", data);
		}
		return reply;
	}

	static Map<String, Object> refuse(String message) {
		return reply("1", message);
	}

	private static Map<String, Object> map(Object... keysAndValues) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			map.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return map;
	}

	// endpoints -------------------------------------------------------------------------------

	/**
	 * Answers the endpoint `name` of /index.php/business/ with its decrypted fields, or null when
	 * there is no such endpoint. A wrong token is refused before anything else.
	 */
	Map<String, Object> business(String name, Map<String, String> f, boolean tokenOk) {
		if (!ENDPOINTS.contains(name)) {
			return null;
		}
		if (!tokenOk) {
			return withDates(name, f, refuse("签名校验失败"));
		}
		switch (name) {
		case "login":
			return login(f);
		case "getOrderFrom":
			return getOrderFrom(f);
		case "cancelOrder":
		case "remindOrder":
		case "removeOrder":
			return changeOrder(name, f);
		case "OrderDetatil":
			return orderDetail(f);
		case "getOrder":
			return getOrder(f);
		case "submitOrder":
			return submitOrder(f);
		case "getMyInfo":
			return getMyInfo(f);
		case "postMyInfo":
			return postMyInfo(f);
		case "myShop":
			return myShop(f);
		case "editShop":
			return editShop(f);
		case "uploadimage":
			return uploadImage(f);
		case "updatePassWord":
			return updatePassword(f);
		case "forgetPassword":
			return forgetPassword(f);
		case "updatePushstate":
			return updatePushState(f);
		case "feekBackContent":
			return feedback(f);
		case "myWallet":
			return myWallet(f);
		case "detailed":
		case "commission_detailed":
			return records(name, f);
		case "getMessage":
			return getMessage(f);
		default:
			return appointerInfo(f);
		}
	}

	private Map<String, Object> login(Map<String, String> f) {
		for (Account a : accounts) {
			if (a.account.equals(f.get("account"))) {
				if (!a.password.equals(f.get("password"))) {
					break;
				}
				return ok("登录成功", map("userId", a.userId, "shopId", a.shopId, "phoneNumber", a.phone,
						"pushState", a.pushState));
			}
		}
		return refuse("账号或密码错误");
	}

	/** Current orders are those of the last 30 days, whatever their state; history the older ones. */
	private Map<String, Object> getOrderFrom(Map<String, String> f) {
		if (!isShop(f.get("shopId"))) {
			return refuse("店铺不存在");
		}
		final boolean history;
		if ("0".equals(f.get("orderFromType"))) {
			history = false;
		} else if ("1".equals(f.get("orderFromType"))) {
			history = true;
		} else {
			return refuse("订单类型有误");
		}
		final String choose = f.get("chooseOrderFromType");
		final LocalDate since = LocalDate.now().minusDays(30);
		List<Order> list = select(orders, o -> o.when.toLocalDate().isBefore(since) == history
				&& ("0".equals(choose) || o.state.equals(choose)));
		// Newest first: ids grow with every order, so a new order comes first even on a day whose
		// seeded orders carry later hours.
		list.sort(Comparator.comparing((Order o) -> Integer.parseInt(o.orderId)).reversed());
		List<Order> page = page(list, f.get("pageIndex"));
		if (page == null) {
			return refuse("页码有误");
		}
		if (page.isEmpty()) {
			return reply("2", list.isEmpty() ? "暂无订单" : "没有更多订单了");
		}
		List<Object> rows = new ArrayList<Object>();
		for (Order o : page) {
			rows.add(map("orderId", o.orderId, "orderNumber", number(o), "orderState", o.state,
					"laundress_name", shop.shopName, "clotheNum", String.valueOf(o.coins),
					"orderString", orderString(o)));
		}
		return ok("共" + list.size() + "个订单", map("dataList", rows));
	}

	private Map<String, Object> changeOrder(String name, Map<String, String> f) {
		if (staff(f) == null) {
			return refuse("账号信息有误");
		}
		Order o = order(f.get("orderId"));
		if (o == null) {
			return refuse("订单不存在");
		}
		if (name.equals("cancelOrder")) {
			if (!o.state.equals(UNPAID)) {
				return refuse("只有待支付的订单可以取消");
			}
			o.state = EXPIRED;
			return ok("订单已取消", null);
		}
		if (name.equals("remindOrder")) {
			if (!o.state.equals(AWAITING)) {
				return refuse("只有待洗衣的订单可以提醒收衣");
			}
			o.reminders++;
			return ok("已提醒顾客" + customer(o.customerId).name + "收衣", null);
		}
		if (!o.state.equals(CLOSED)) {
			return refuse("该订单不能删除");
		}
		orders.remove(o);
		return ok("订单已删除", null);
	}

	private Map<String, Object> orderDetail(Map<String, String> f) {
		if (staff(f) == null) {
			return refuse("账号信息有误");
		}
		Order o = order(f.get("orderId"));
		if (o == null) {
			return refuse("订单不存在");
		}
		String take = o.getType;
		if (o.address != null && !o.address.isEmpty()) {
			take = o.getType + " " + o.address;
		}
		Map<String, Object> row = map("orderFromId", o.orderId, "orderFromNumber", number(o),
				"laundryName", shop.shopName, "laundrycontactNumber", shop.shopPhone,
				"laundryaddress", shop.shopAddress, "laundryTime", shop.openTime,
				"date", o.when.format(MINUTE), "totalCoin", String.valueOf(o.coins),
				"orderFromState", o.state, "orderString", orderString(o), "takeClothes", take);
		List<Object> rows = new ArrayList<Object>();
		rows.add(row);
		return ok("获取成功", map("dataList", rows));
	}

	private Map<String, Object> getOrder(Map<String, String> f) {
		if (staff(f) == null) {
			return refuse("账号信息有误");
		}
		return ok("获取成功", map("shopName", shop.shopName, "shopAddress", shop.shopAddress,
				"shopPhoneNumber", shop.shopPhone, "shopTime", shop.openTime));
	}

	/** A new unpaid order; clotheString comes `!`-quoted and clotheNum is the coin total. */
	private Map<String, Object> submitOrder(Map<String, String> f) {
		if (staff(f) == null) {
			return refuse("账号信息有误");
		}
		Customer c = customer(f.get("customerId"));
		if (c == null) {
			return refuse("顾客不存在");
		}
		List<Clothe> clothes;
		try {
			clothes = gson.fromJson(f.get("clotheString").replace("!", "\""),
					new TypeToken<List<Clothe>>() {
					}.getType());
		} catch (JsonParseException | NullPointerException e) {
			clothes = null;
		}
		if (clothes == null) {
			return refuse("衣物信息有误");
		}
		int coins;
		try {
			coins = Integer.parseInt(f.get("clotheNum"));
		} catch (NumberFormatException e) {
			return refuse("洗衣币数量有误");
		}
		if (coins > c.coins) {
			return refuse("顾客洗衣币不足");
		}
		Order o = new Order();
		o.orderId = String.valueOf(nextOrderId++);
		o.customerId = c.customerId;
		o.state = UNPAID;
		o.clothes = clothes;
		o.coins = coins;
		o.getType = f.get("getType");
		o.address = f.get("address");
		o.when = LocalDateTime.now().withNano(0);
		orders.add(o);
		return reply("0", o.orderId);
	}

	private Map<String, Object> getMyInfo(Map<String, String> f) {
		Account a = staff(f);
		if (a == null) {
			return refuse("账号信息有误");
		}
		List<Object> rows = new ArrayList<Object>();
		rows.add(map("userName", a.userName, "account", a.account, "userPhone", a.phone,
				"moneyAccount", a.moneyAccount));
		return ok("获取成功", map("dataList", rows));
	}

	private Map<String, Object> postMyInfo(Map<String, String> f) {
		Account a = staff(f);
		if (a == null) {
			return refuse("账号信息有误");
		}
		a.userName = f.get("userName");
		a.phone = f.get("userPhone");
		a.moneyAccount = f.get("moneyAccount");
		return ok("信息修改成功", null);
	}

	private Map<String, Object> myShop(Map<String, String> f) {
		if (!isShop(f.get("shopId"))) {
			return refuse("店铺不存在");
		}
		List<String> urls = new ArrayList<String>();
		for (String id : shop.pictures) {
			urls.add(imageUrl(id));
		}
		List<Object> oldLabel = new ArrayList<Object>();
		List<Object> newLabel = new ArrayList<Object>();
		for (Label l : labels) {
			boolean has = shop.labels.contains(l.id);
			if (has) {
				oldLabel.add(map("id", l.id, "laundress_serve_name", l.name, "state", true));
			}
			newLabel.add(map("id", l.id, "laundress_serve_name", l.name, "state", has));
		}
		LocalDate today = LocalDate.now();
		Map<String, Object> row = map("shopName", shop.shopName, "imageId", shop.pictures,
				"shopAddress", shop.shopAddress, "openTime", shop.openTime, "shopPhone", shop.shopPhone,
				"city", shop.city, "sendBound", shop.introduction, "imageUrl", urls,
				"activity_starttime", today.plusDays(shop.activityStartDay).format(DAY),
				"activity_name", shop.activityName,
				"activity_endtime", today.plusDays(shop.activityEndDay).format(DAY),
				"activity_synopsis", shop.activitySynopsis, "oldLabel", oldLabel, "newLabel", newLabel);
		List<Object> rows = new ArrayList<Object>();
		rows.add(row);
		return ok("获取成功", map("dataList", rows));
	}

	/** serve and imageId are comma lists of label and picture ids; an empty one clears the list. */
	private Map<String, Object> editShop(Map<String, String> f) {
		if (!isShop(f.get("shopId"))) {
			return refuse("店铺不存在");
		}
		List<String> serve = commaList(f.get("serve"));
		for (String id : serve) {
			if (label(id) == null) {
				return refuse("标签不存在：" + id);
			}
		}
		List<String> images = commaList(f.get("imageId"));
		for (String id : images) {
			if (picture(id) == null) {
				return refuse("图片不存在：" + id);
			}
		}
		shop.shopName = f.get("shopName");
		shop.openTime = f.get("openTime");
		shop.shopPhone = f.get("shopPhone");
		shop.city = f.get("area");
		shop.shopAddress = f.get("shopAddress");
		shop.introduction = f.get("introduvtion");
		shop.activityName = f.get("activity");
		shop.labels = serve;
		shop.pictures = images;
		return ok("店铺信息已保存", null);
	}

	/** imagebase: the picture's JPEG in Base64 (with line breaks), sent without encryption. */
	private Map<String, Object> uploadImage(Map<String, String> f) {
		byte[] jpeg;
		try {
			jpeg = Base64.getMimeDecoder().decode(f.get("imagebase"));
		} catch (IllegalArgumentException | NullPointerException e) {
			jpeg = new byte[0];
		}
		if (jpeg.length == 0) {
			return refuse("图片数据有误");
		}
		Picture p = new Picture();
		p.id = String.valueOf(nextPictureId++);
		p.jpeg = jpeg;
		pictures.add(p);
		return ok("上传成功", map("dataList", map("imageId", p.id, "imageUrl", imageUrl(p.id))));
	}

	private Map<String, Object> updatePassword(Map<String, String> f) {
		Account a = null;
		for (Account each : accounts) {
			if (each.shopId.equals(f.get("shopId"))) {
				a = each;
			}
		}
		if (a == null) {
			return refuse("店铺不存在");
		}
		if (!a.password.equals(f.get("oldPassWord"))) {
			return refuse("原密码错误");
		}
		a.password = f.get("newPassWord");
		return ok("密码修改成功", null);
	}

	private Map<String, Object> forgetPassword(Map<String, String> f) {
		for (Account a : accounts) {
			if (a.phone.equals(f.get("phoneNumber"))) {
				a.password = f.get("password");
				return ok("密码已重置", null);
			}
		}
		return refuse("该手机号没有绑定账号");
	}

	/** The push state of the shop's staff account, which login reports. */
	private Map<String, Object> updatePushState(Map<String, String> f) {
		String state = f.get("state");
		if (!"0".equals(state) && !"1".equals(state)) {
			return refuse("推送状态有误");
		}
		for (Account a : accounts) {
			if (a.shopId.equals(f.get("shopId"))) {
				a.pushState = state;
				return ok("设置成功", null);
			}
		}
		return refuse("账号不存在");
	}

	private Map<String, Object> feedback(Map<String, String> f) {
		if (!isShop(f.get("shopId"))) {
			return refuse("店铺不存在");
		}
		String content = f.get("content");
		if (content == null || content.trim().isEmpty()) {
			return refuse("反馈内容不能为空");
		}
		Feedback fb = new Feedback();
		fb.shopId = shop.shopId;
		fb.content = content;
		fb.when = LocalDateTime.now();
		feedback.add(fb);
		return ok("反馈已提交", null);
	}

	/**
	 * myCoinNum: the wallet's balance (income less withdrawals); income: today's income; number:
	 * all income; withdrawUrl: all withdrawals; exchangeUrl: all commission (提成) earned.
	 */
	private Map<String, Object> myWallet(Map<String, String> f) {
		if (!isShop(f.get("shopId"))) {
			return refuse("店铺不存在");
		}
		int income = 0, withdrawn = 0, today = 0, earned = 0;
		for (Record r : wallet) {
			if (r.type.equals("0")) {
				income += r.money;
				if (r.when.toLocalDate().equals(LocalDate.now())) {
					today += r.money;
				}
			} else {
				withdrawn += r.money;
			}
		}
		for (Record r : commission) {
			if (r.type.equals("2")) {
				earned += r.money;
			}
		}
		return ok("获取成功", map("myCoinNum", String.valueOf(income - withdrawn), "number",
				String.valueOf(income), "income", String.valueOf(today), "withdrawUrl",
				String.valueOf(withdrawn), "exchangeUrl", String.valueOf(earned)));
	}

	/**
	 * A page of wallet records (detailed: type 0 all, 1 income, 2 withdrawals) or commission
	 * records (commission_detailed: 0 all, 1 withdrawals, 2 commission), newest first, within
	 * startDate..endDate (yyyy-MM-dd, both ends included; "0" or empty: open).
	 */
	private Map<String, Object> records(String name, Map<String, String> f) {
		if (!isShop(f.get("shopId"))) {
			return withDates(name, f, refuse("店铺不存在"));
		}
		boolean sell = name.equals("commission_detailed");
		String type = f.get("type");
		final String kind;
		if ("0".equals(type)) {
			kind = null;
		} else if ("1".equals(type)) {
			kind = sell ? "1" : "0";
		} else if ("2".equals(type)) {
			kind = sell ? "2" : "1";
		} else {
			return withDates(name, f, refuse("类型有误"));
		}
		final LocalDate from, to;
		try {
			from = date(f.get("startDate"));
			to = date(f.get("endDate"));
		} catch (DateTimeParseException e) {
			return withDates(name, f, refuse("日期格式有误"));
		}
		List<Record> list = select(sell ? commission : wallet, r -> (kind == null || r.type.equals(kind))
				&& (from == null || !r.when.toLocalDate().isBefore(from))
				&& (to == null || !r.when.toLocalDate().isAfter(to)));
		list.sort(Comparator.comparing((Record r) -> r.when).reversed());
		List<Record> page = page(list, f.get("page"));
		if (page == null) {
			return withDates(name, f, refuse("页码有误"));
		}
		if (page.isEmpty()) {
			return withDates(name, f, reply("2", list.isEmpty() ? "暂无记录" : "没有更多记录了"));
		}
		List<Object> rows = new ArrayList<Object>();
		for (Record r : page) {
			if (sell) {
				rows.add(map("sales_commission", String.valueOf(r.money), "orderId", r.ref, "type", r.type,
						"addtime", r.when.format(SECOND), "title", r.title));
			} else {
				rows.add(map("money", String.valueOf(r.money), "detailedId", r.ref, "detailedTitle", r.title,
						"detailedType", r.type, "detailedTime", r.when.format(SECOND)));
			}
		}
		return ok("共" + list.size() + "条记录", map("startDate", shownDate(f.get("startDate")), "endDate",
				shownDate(f.get("endDate")), "detailedList", rows));
	}

	/** The payment lists read the reply's dates whatever its code: they are always there. */
	private static Map<String, Object> withDates(String name, Map<String, String> f, Map<String, Object> reply) {
		if (name.equals("detailed") || name.equals("commission_detailed")) {
			reply.put("data", map("startDate", shownDate(f.get("startDate")), "endDate",
					shownDate(f.get("endDate"))));
		}
		return reply;
	}

	private static String shownDate(String date) {
		return date == null || date.equals("0") ? "" : date;
	}

	private static LocalDate date(String text) {
		if (text == null || text.isEmpty() || text.equals("0")) {
			return null;
		}
		return LocalDate.parse(text, DAY);
	}

	private Map<String, Object> getMessage(Map<String, String> f) {
		if (!isShop(f.get("shopId"))) {
			return refuse("店铺不存在");
		}
		List<Message> list = new ArrayList<Message>(messages);
		list.sort(Comparator.comparing((Message m) -> m.when).reversed());
		List<Object> rows = new ArrayList<Object>();
		for (Message m : list) {
			Customer c;
			String title, content, orderId;
			if (m.type.equals("1")) {
				Booking b = booking(m.messageId);
				c = customer(b.customerId);
				title = "洗衣预约提醒";
				content = c.name + "预约" + b.when.format(MINUTE) + "上门取衣";
				orderId = b.bookingId;
			} else {
				Order o = order(m.orderId);
				c = customer(o.customerId);
				title = "取消订单提醒";
				content = c.name + "取消了订单";
				orderId = o.orderId;
			}
			rows.add(map("messageTitle", title, "messageType", m.type, "messageId", m.messageId,
					"messageTime", m.when.format(MINUTE), "orderId", orderId, "messageContent", content,
					"state", m.read ? "1" : "0", "telephone", c.phone));
		}
		return ok("共" + rows.size() + "条消息", rows);
	}

	/** The booking's details; reading them marks its message read. */
	private Map<String, Object> appointerInfo(Map<String, String> f) {
		Booking b = booking(f.get("bookingId"));
		if (b == null) {
			return refuse("预约不存在");
		}
		for (Message m : messages) {
			if (m.type.equals("1") && m.messageId.equals(b.bookingId)) {
				m.read = true;
			}
		}
		Customer c = customer(b.customerId);
		return ok("获取成功", map("customerName", c.name, "phoneNumber", c.phone, "address", b.address,
				"bookingTime", b.when.format(MINUTE), "email", b.email, "messageContent", b.note));
	}

	// version check ---------------------------------------------------------------------------

	/**
	 * The android_business entry: isNewest "1" when the sent version is not below the newest,
	 * permission "0" when it is below the oldest still allowed.
	 */
	Map<String, Object> checkVersion(Map<String, String> f) {
		String sent = f.get("versionCode");
		if (sent == null || sent.isEmpty()) {
			return refuse("缺少版本号");
		}
		Map<String, Object> reply = ok("获取成功", null);
		List<Object> param = new ArrayList<Object>();
		param.add(map("desc", "android_business", "url", downloadUrl(), "isNewest",
				compareVersions(sent, newestVersion) >= 0 ? "1" : "0", "permission",
				compareVersions(sent, oldestVersion) < 0 ? "0" : "1"));
		reply.put("param", param);
		return reply;
	}

	String downloadUrl() {
		return site + "/page/download.html";
	}

	/** The page the download URL names: the newest version, as the server holds it. */
	String downloadPage() {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>下载</title></head><body>"
				+ "<h3>最新版本 " + newestVersion + "</h3></body></html>";
	}

	static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.compare(part(x, i), part(y, i));
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	private static int part(String[] parts, int i) {
		try {
			return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	// lookups ---------------------------------------------------------------------------------

	String imageUrl(String id) {
		return site + "/image/" + id + ".jpg";
	}

	Picture picture(String id) {
		for (Picture p : pictures) {
			if (p.id.equals(id)) {
				return p;
			}
		}
		return null;
	}

	private boolean isShop(String shopId) {
		return shop.shopId.equals(shopId);
	}

	/** The staff account that userId and shopId name together. */
	private Account staff(Map<String, String> f) {
		for (Account a : accounts) {
			if (a.userId.equals(f.get("userId")) && a.shopId.equals(f.get("shopId"))) {
				return a;
			}
		}
		return null;
	}

	private Order order(String orderId) {
		for (Order o : orders) {
			if (o.orderId.equals(orderId)) {
				return o;
			}
		}
		return null;
	}

	private Customer customer(String customerId) {
		for (Customer c : customers) {
			if (c.customerId.equals(customerId)) {
				return c;
			}
		}
		return null;
	}

	private Booking booking(String bookingId) {
		for (Booking b : bookings) {
			if (b.bookingId.equals(bookingId)) {
				return b;
			}
		}
		return null;
	}

	private Label label(String id) {
		for (Label l : labels) {
			if (l.id.equals(id)) {
				return l;
			}
		}
		return null;
	}

	/** The order number shown to people: LS, the order's date, its id. */
	private static String number(Order o) {
		return "LS" + o.when.format(DateTimeFormatter.BASIC_ISO_DATE) + o.orderId;
	}

	/** The order's clothes as JSON with every quote written as `!`, as the app reads it. */
	private String orderString(Order o) {
		return gson.toJson(o.clothes).replace("\"", "!");
	}

	private static List<String> commaList(String text) {
		List<String> list = new ArrayList<String>();
		if (text != null) {
			for (String part : text.split(",")) {
				if (!part.trim().isEmpty()) {
					list.add(part.trim());
				}
			}
		}
		return list;
	}

	private static <T> List<T> select(List<T> all, Predicate<T> keep) {
		List<T> list = new ArrayList<T>();
		for (T t : all) {
			if (keep.test(t)) {
				list.add(t);
			}
		}
		return list;
	}

	/** Page n (from 1) of the list, empty past its end; null when n is not a page number. */
	private <T> List<T> page(List<T> list, String n) {
		int index;
		try {
			index = Integer.parseInt(n);
		} catch (NumberFormatException e) {
			return null;
		}
		if (index < 1) {
			return null;
		}
		int from = (index - 1) * pageSize;
		if (from >= list.size()) {
			return new ArrayList<T>();
		}
		return new ArrayList<T>(list.subList(from, Math.min(list.size(), from + pageSize)));
	}
}
