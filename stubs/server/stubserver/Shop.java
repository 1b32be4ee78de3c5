// Stands in for the app's backend: the shop's state in memory (seeded from stubs/server/seed.txt)
// and the answer of every endpoint, computed from that state.
package stubserver;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

import static stubserver.StubServer.map;

class Shop {

	static class Goods {
		int id;
		int sortID;
		int price;
		String name;
		String altName;
	}

	static class Period {
		int codeID;
		int number;
		int quantity;
		int sales;
		/** 1 ongoing, 3 counting down, 2 announced */
		int state;
		int winner;
		int orderState;
		long drawTime;
		long luckyNumber;
		Goods goods;
		List<Buy> buys = new ArrayList<>();
	}

	static class Buy {
		int id;
		int userID;
		int count;
		long firstNumber;
		long time;
		String ip;
		Period period;
	}

	static class User {
		int id;
		int points;
		double balance;
		String phone;
		String password;
		String name;
		String area;
		String photo = "";
		Map<Integer, Integer> cart = new LinkedHashMap<>();
		List<Map<String, Object>> addresses = new ArrayList<>();
	}

	static class Share {
		int id;
		int userID;
		Period period;
		String title;
		String text;
		String pictures;
		long time;
	}

	/** kind 1 recharge, 2 cost */
	static class AccountRecord {
		int userID;
		int kind;
		double money;
		long time;
		String typeName;
	}

	static class PayCode {
		int userID;
		Map<Integer, Integer> cart;
	}

	static final String LOOPBACK = java.net.InetAddress.getLoopbackAddress().getHostAddress();
	static final String[] ADDRESS_KEYS = {"contactName", "contactMobile", "contactAddress", "areaAName", "areaBName", "areaCName",
			"areaDName", "contactZip", "contactDefault"};

	final Map<Integer, Goods> goodsByID = new LinkedHashMap<>();
	final Map<Integer, Period> periodsByCode = new LinkedHashMap<>();
	final Map<Integer, User> usersByID = new LinkedHashMap<>();
	final List<Share> shares = new ArrayList<>();
	final List<AccountRecord> records = new ArrayList<>();
	final List<String[]> ads = new ArrayList<>();
	final Map<String, String> config = new HashMap<>();
	final Map<String, String> smsCodes = new HashMap<>();
	final Map<String, String> verifiedSms = new HashMap<>();
	final Map<String, String> lastSms = new HashMap<>();
	final Map<String, Integer> authTokens = new HashMap<>();
	final Map<String, PayCode> payCodes = new HashMap<>();
	final Set<String> orderCodes = new HashSet<>();
	final Map<String, byte[]> uploads = new HashMap<>();
	final Random random = new Random();
	long seedClock = System.currentTimeMillis() - 72 * 3600000L;
	int sequence = 1;
	String host;

	Shop() {
		try {
			InputStream in = Shop.class.getResourceAsStream("/stubserver/seed.txt");
			if (in == null) {
				in = new FileInputStream("stubs/server/seed.txt");
			}
			for (String line : new String(StubServer.read(in), StandardCharsets.UTF_8).split("\n")) {
				if (!line.trim().isEmpty() && !line.startsWith("#")) {
					seed(line.trim().split("\\|", -1));
				}
			}
			in.close();
		} catch (Exception e) {
			throw new RuntimeException("seed", e);
		}
	}

	static String param(Map<String, String> query, String key) {
		return query.containsKey(key) ? query.get(key) : "";
	}

	static int intParam(Map<String, String> query, String key) {
		return toInt(query.get(key));
	}

	static int toInt(String text) {
		try {
			return Integer.parseInt(text.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	void seed(String[] fields) {
		switch (fields[0]) {
		case "G": {
			Goods goods = new Goods();
			goods.id = toInt(fields[1]);
			goods.sortID = toInt(fields[2]);
			goods.price = toInt(fields[3]);
			goods.name = fields[4];
			goods.altName = fields[5];
			goodsByID.put(goods.id, goods);
			break;
		}
		case "U": {
			User user = new User();
			user.id = toInt(fields[1]);
			user.phone = fields[2];
			user.password = fields[3];
			user.name = fields[4];
			user.balance = toInt(fields[5]);
			user.points = toInt(fields[6]);
			user.area = fields[7];
			usersByID.put(user.id, user);
			break;
		}
		case "P": {
			Period period = openPeriod(toInt(fields[1]), goodsByID.get(toInt(fields[2])), toInt(fields[3]));
			int toBuy = toInt(fields[4]);
			int maxBuy = Math.max(3, toBuy / 25);
			int winner = fields.length > 6 ? toInt(fields[6]) : 0;
			for (int turn = 0; toBuy > 0; turn++) {
				int count = Math.min(toBuy, 1 + (period.codeID * 7 + turn * 13) % maxBuy);
				seedClock += 17000 + turn % 5 * 3000;
				User buyer = usersByID.get(turn == 0 && winner > 0 ? winner : 1 + (period.codeID + turn) % 5);
				addBuy(buyer, period, count, seedClock, LOOPBACK);
				toBuy -= count;
			}
			if (toInt(fields[5]) == 2) {
				Buy first = period.buys.get(0);
				seedClock += 180000;
				announce(period, first.firstNumber + period.codeID % first.count, seedClock);
				period.orderState = toInt(fields[7]);
			} else if (toInt(fields[5]) == 3) {
				countDown(period, System.currentTimeMillis());
			}
			break;
		}
		case "K":
			usersByID.get(toInt(fields[1])).cart.put(toInt(fields[2]), toInt(fields[3]));
			break;
		case "A":
			saveAddress(usersByID.get(toInt(fields[1])), map("contactName", fields[2], "contactMobile", fields[3], "areaAName", fields[4],
					"areaBName", fields[5], "areaCName", fields[6], "contactAddress", fields[7], "contactZip", fields[8]), null);
			break;
		case "S": {
			Share share = new Share();
			share.id = shares.size() + 1;
			share.userID = toInt(fields[1]);
			share.period = periodsByCode.get(toInt(fields[2]));
			share.title = fields[3];
			share.text = fields[4];
			share.pictures = fields[5];
			share.time = share.period.drawTime + 3600000;
			shares.add(share);
			break;
		}
		case "R":
			addRecord(toInt(fields[1]), 1, toInt(fields[2]), fields[3], System.currentTimeMillis() - toInt(fields[4]) * 86400000L);
			break;
		case "AD":
			ads.add(fields);
			break;
		default:
			config.put(fields[0], fields[1]);
			if (fields.length > 2) {
				config.put(fields[0] + "2", fields[2]);
			}
			if (fields.length > 3) {
				config.put(fields[0] + "3", fields[3]);
			}
		}
	}

	void addRecord(int userID, int kind, double money, String typeName, long time) {
		AccountRecord record = new AccountRecord();
		record.userID = userID;
		record.kind = kind;
		record.money = money;
		record.typeName = typeName;
		record.time = time;
		records.add(record);
	}

	void addBuy(User user, Period period, int count, long time, String ip) {
		Buy buy = new Buy();
		buy.id = sequence++;
		buy.userID = user.id;
		buy.count = count;
		buy.firstNumber = 10000001L + period.sales;
		buy.time = time;
		buy.ip = ip;
		buy.period = period;
		period.sales += count;
		period.buys.add(buy);
		addRecord(user.id, 2, count, period.goods.name + " 第" + period.number + "期", time);
	}

	Period openPeriod(int codeID, Goods goods, int number) {
		Period period = new Period();
		period.codeID = codeID;
		period.goods = goods;
		period.number = number;
		period.quantity = goods.price;
		period.state = 1;
		periodsByCode.put(codeID, period);
		return period;
	}

	void countDown(Period period, long now) {
		period.state = 3;
		period.drawTime = now + 1000L * Integer.getInteger("stub.countdown", 60);
	}

	void announce(Period period, long luckyNumber, long time) {
		period.luckyNumber = luckyNumber;
		period.drawTime = time;
		period.state = 2;
		period.orderState = 1;
		period.winner = buyHolding(period, luckyNumber).userID;
	}

	Buy buyHolding(Period period, long number) {
		for (Buy buy : period.buys) {
			if (number >= buy.firstNumber && number < buy.firstNumber + buy.count) {
				return buy;
			}
		}
		return null;
	}

	/** Draws every counting-down period whose time has come. */
	void drawDuePeriods() {
		long now = System.currentTimeMillis();
		for (Period period : periodsByCode.values()) {
			if (period.state == 3 && period.drawTime <= now) {
				announce(period, 10000001L + random.nextInt(period.quantity), now);
			}
		}
	}

	/** A sold-out period counts down, and the goods' next period opens. */
	void soldOut(Period period, long now) {
		countDown(period, now);
		openPeriod(Collections.max(periodsByCode.keySet()) + 1, period.goods, period.number + 1);
	}

	Period previous(Period period) {
		for (Period other : periodsByCode.values()) {
			if (other.goods == period.goods && other.number == period.number - 1 && other.state == 2) {
				return other;
			}
		}
		return null;
	}

	List<Period> periods(Predicate<Period> filter) {
		List<Period> found = new ArrayList<>();
		for (Period period : periodsByCode.values()) {
			if (filter.test(period)) {
				found.add(period);
			}
		}
		return found;
	}

	Period runningPeriod(Goods goods) {
		List<Period> running = periods(period -> period.goods == goods && period.state == 1);
		return running.isEmpty() ? null : running.get(0);
	}

	/** Announced periods, the latest draw first. */
	List<Period> announced(Predicate<Period> filter) {
		List<Period> found = periods(period -> period.state == 2 && filter.test(period));
		found.sort((one, other) -> Long.compare(other.drawTime, one.drawTime));
		return found;
	}

	int boughtBy(Period period, int userID) {
		int count = 0;
		for (Buy buy : period.buys) {
			if (buy.userID == userID) {
				count += buy.count;
			}
		}
		return count;
	}

	/** How many of wanted can still be bought in the period. */
	static int buyable(Period period, int wanted) {
		return period.state == 1 ? Math.min(wanted, period.quantity - period.sales) : 0;
	}

	static String formatTime(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date(time));
	}

	String imageUrl(String name) {
		return host + "/yunshop/uploads/" + name;
	}

	String photoUrl(User user) {
		if (user == null) {
			return "";
		}
		return imageUrl(user.photo.isEmpty() ? "head_" + user.id + ".png" : user.photo);
	}

	static String buyNumbers(Buy buy) {
		StringBuilder numbers = new StringBuilder();
		for (long i = 0; i < buy.count; i++) {
			if (i > 0) {
				numbers.append(',');
			}
			numbers.append(buy.firstNumber + i);
		}
		return numbers.toString();
	}

	static String randomHex() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	/** Every key any parser reads for a period; the winner keys describe this period's winner. */
	Map<String, Object> periodJson(Period period) {
		Goods goods = period.goods;
		String picture = "g" + goods.id + ".jpg";
		int left = period.quantity - period.sales;
		long seconds = period.state == 3 ? Math.max(0, (period.drawTime - System.currentTimeMillis() + 999) / 1000) : 0;
		Map<String, Object> json = map("codeID", period.codeID, "goodsID", goods.id, "codeGoodsID", goods.id, "codePeriod", period.number,
				"codePrice", period.quantity, "codeQuantity", period.quantity, "codeSales", period.sales, "codeRemainNum", left,
				"surplus", left, "canBuyNum", left, "codeState", period.state, "codeType", 0, "codeLimitBuy", 0,
				"goodsPic", picture, "codeGoodsPic", picture, "goodsSName", goods.name, "goodsName", goods.name,
				"codeGoodsSName", goods.name, "goodsAltName", goods.altName, "goodsState", 1, "goodsTag", 0,
				"seconds", seconds, "isEnd", period.state == 1 ? 0 : period.state == 2 ? 1 : 2);
		putWinner(json, period.state == 2 ? period : null);
		return json;
	}

	/** The winner keys of the period, empty for none. */
	void putWinner(Map<String, Object> json, Period period) {
		Buy buy = period == null ? null : buyHolding(period, period.luckyNumber);
		User user = buy == null ? null : usersByID.get(buy.userID);
		json.put("codeRNO", user == null ? 0 : period.luckyNumber);
		json.put("codeRTime", user == null ? "" : formatTime(period.drawTime));
		json.put("codeRBuyTime", user == null ? "" : formatTime(buy.time));
		json.put("codeRIpAddr", user == null ? "" : user.area);
		json.put("codeRUserBuyCount", user == null ? 0 : boughtBy(period, user.id));
		json.put("userName", user == null ? "" : user.name);
		json.put("userWeb", user == null ? "" : String.valueOf(user.id));
		json.put("userPhoto", photoUrl(user));
	}

	static <T> List<T> first(List<T> list, int count) {
		return list.subList(0, Math.min(count, list.size()));
	}

	static <T> List<T> page(List<T> list, Map<String, String> query) {
		int from = Math.min(list.size(), Math.max(0, intParam(query, "rowIndex")));
		int size = query.containsKey("EIdx") ? intParam(query, "EIdx") : 30;
		return list.subList(from, Math.min(list.size(), from + Math.max(0, size)));
	}

	List<Object> periodRows(List<Period> periods) {
		List<Object> rows = new ArrayList<>();
		for (Period period : periods) {
			rows.add(periodJson(period));
		}
		return rows;
	}

	static Map<String, Object> ok(Object... keysAndValues) {
		Map<String, Object> answer = map(keysAndValues);
		answer.put("code", 0);
		return answer;
	}

	static Map<String, Object> error(int code, String msg) {
		return map("code", code, "msg", msg);
	}

	/** A goods detail answer: pictures, the given period keys with codePreID, topics and the running period. */
	Map<String, Object> detailJson(Period period, Map<String, Object> periodJson) {
		List<Object> pictures = new ArrayList<>();
		for (int i = 1; i <= 3; i++) {
			pictures.add(map("picName", "g" + period.goods.id + "_" + i + ".jpg"));
		}
		int topics = 0;
		for (Share share : shares) {
			if (share.period.goods == period.goods) {
				topics++;
			}
		}
		Period previous = previous(period);
		periodJson.put("codePreID", previous == null ? 0 : previous.codeID);
		Period running = runningPeriod(period.goods);
		return ok("Rows1", pictures, "Rows2", periodJson, "Rows3", map("Topic", topics, "Reply", 0,
				"runCodePeriod", running == null ? 0 : running.number, "runCodeID", running == null ? 0 : running.codeID));
	}

	/** orderFlag 2 most sold, 3 dearest, 4 cheapest, 5 newest goods, else nearest to sold out. */
	static Comparator<Period> listOrder(int orderFlag) {
		switch (orderFlag) {
		case 2:
			return (one, other) -> other.sales - one.sales;
		case 3:
			return (one, other) -> other.quantity - one.quantity;
		case 4:
			return (one, other) -> one.quantity - other.quantity;
		case 5:
			return (one, other) -> other.goods.id - one.goods.id;
		default:
			return (one, other) -> Double.compare(other.sales / (double) other.quantity, one.sales / (double) one.quantity);
		}
	}

	Map<String, Object> shareList(Predicate<Share> filter, Map<String, String> query) {
		List<Share> found = new ArrayList<>();
		for (Share share : shares) {
			if (filter.test(share)) {
				found.add(0, share);
			}
		}
		List<Object> rows = new ArrayList<>();
		for (Share share : page(found, query)) {
			User user = usersByID.get(share.userID);
			rows.add(map("postID", share.id, "postTitle", share.title, "postContent", share.text, "postAllPic", share.pictures,
					"postTime", formatTime(share.time), "userName", user.name, "userPhoto", photoUrl(user)));
		}
		return ok("Rows", rows, "postcount", found.size());
	}

	Map<String, Object> recordList(User user, int kind, Map<String, String> query) {
		List<Object> rows = new ArrayList<>();
		for (AccountRecord record : records) {
			if (record.userID == user.id && record.kind == kind) {
				rows.add(0, map("money", String.format("%.2f", record.money), "time", formatTime(record.time),
						"typeName", record.typeName, "type", kind));
			}
		}
		return ok("Rows", page(rows, query));
	}

	User userByPhone(String phone) {
		for (User user : usersByID.values()) {
			if (user.phone.equals(phone)) {
				return user;
			}
		}
		return null;
	}

	/** Sets the given fields of address, a new one when null; a default address makes the others not default. */
	void saveAddress(User user, Map<String, ?> fields, Map<String, Object> address) {
		if (address == null) {
			address = map("contactID", String.valueOf(sequence++), "contactDefault", user.addresses.isEmpty() ? 1 : 0);
			user.addresses.add(address);
		}
		for (String key : ADDRESS_KEYS) {
			if (fields.containsKey(key)) {
				address.put(key, key.equals("contactDefault") ? (Object) toInt((String) fields.get(key)) : fields.get(key));
			}
		}
		for (String key : ADDRESS_KEYS) {
			if (!address.containsKey(key)) {
				address.put(key, "");
			}
		}
		if (Integer.valueOf(1).equals(address.get("contactDefault"))) {
			for (Map<String, Object> other : user.addresses) {
				if (other != address) {
					other.put("contactDefault", 0);
				}
			}
		}
	}

	Object api(String endpoint, Map<String, String> query, byte[] file, String host, String ip) {
		this.host = host;
		drawDuePeriods();
		Integer userID = authTokens.get(param(query, "auth"));
		User user = userID == null ? null : usersByID.get(userID);
		boolean memberOnly = endpoint.startsWith("Member/") || endpoint.startsWith("Pay/") || endpoint.equals("Share/getMyShareList")
				|| endpoint.startsWith("ShopCart/") && !endpoint.equals("ShopCart/getGoodsNextInfo");
		if (user == null && memberOnly) {
			return error(2, "请先登录");
		}
		Period period = periodsByCode.get(intParam(query, "codeID"));
		Goods goods = goodsByID.get(intParam(query, "goodsID"));
		int sortID = intParam(query, "sortID");
		String phone = param(query, "phone");
		List<Object> rows = new ArrayList<>();
		switch (endpoint) {
		case "Index/getADListForPage":
			for (String[] ad : ads) {
				if (toInt(ad[1]) == sortID) {
					rows.add(map("src", imageUrl(ad[2]), "url", ad[3]));
				}
			}
			return ok("Rows", rows);
		case "Index/getStartRaffleGoodsLists": {
			long maxSeconds = 0;
			for (Period counting : periods(each -> each.state == 3)) {
				Map<String, Object> json = periodJson(counting);
				maxSeconds = Math.max(maxSeconds, (Long) json.get("seconds"));
				rows.add(json);
			}
			return ok("listItems", rows, "maxSeconds", maxSeconds);
		}
		case "Index/getHomePage": {
			List<Period> hot = periods(each -> each.state == 1);
			hot.sort((one, other) -> other.sales - one.sales);
			for (Share share : shares) {
				rows.add(0, map("postID", share.id, "postImg", share.pictures.split(",")[0], "postTime", formatTime(share.time),
						"postTitle", share.title));
			}
			return ok("Rows1", periodRows(first(announced(each -> true), 8)), "Rows2", periodRows(first(hot, 6)), "Rows3", first(rows, 4));
		}
		case "Goods/getGoodsPageList": {
			List<Period> running = periods(each -> each.state == 1 && (sortID <= 0 || each.goods.sortID == sortID));
			running.sort(listOrder(intParam(query, "orderFlag")));
			return ok("Rows", periodRows(page(running, query)), "count", running.size());
		}
		case "Index/search": {
			String keyword = param(query, "keyword").trim().toLowerCase();
			List<Period> found = new ArrayList<>();
			for (Goods each : goodsByID.values()) {
				if (!keyword.isEmpty() && each.name.toLowerCase().contains(keyword)) {
					found.add(Collections.max(periods(other -> other.goods == each), (one, other) -> one.number - other.number));
				}
			}
			return ok("Rows", periodRows(page(found, query)), "count", found.size());
		}
		case "ShopCart/getGoodsNextInfo":
			for (String id : param(query, "goodsIDs").split(",")) {
				Goods wanted = goodsByID.get(toInt(id));
				Period running = wanted == null ? null : runningPeriod(wanted);
				if (running != null) {
					rows.add(periodJson(running));
				}
			}
			return ok("Rows", rows, "count", rows.size());
		case "ShopCart/getCartListByUserID":
			for (Map.Entry<Integer, Integer> entry : user.cart.entrySet()) {
				Period inCart = periodsByCode.get(entry.getKey());
				if (inCart != null && inCart.state == 1) {
					Map<String, Object> json = periodJson(inCart);
					json.put("shopNum", buyable(inCart, entry.getValue()));
					rows.add(json);
				}
			}
			return ok("Rows", rows, "count", rows.size());
		case "ShopCart/submitCartNum": {
			user.cart.clear();
			for (String item : StubServer.decode(param(query, "items")).split("\\|")) {
				String[] codeAndNum = item.split(",");
				Period inCart = periodsByCode.get(toInt(codeAndNum[0]));
				int num = codeAndNum.length == 2 ? toInt(codeAndNum[1]) : 0;
				if (inCart != null && inCart.state == 1 && num > 0) {
					user.cart.put(inCart.codeID, buyable(inCart, num));
				}
			}
			PayCode pay = new PayCode();
			pay.userID = user.id;
			pay.cart = new LinkedHashMap<>(user.cart);
			String payCode = "PC" + sequence++ + random.nextInt(1000);
			payCodes.put(payCode, pay);
			return ok("paycode", payCode);
		}
		case "ShopCart/deleCartGoods":
			user.cart.remove(intParam(query, "codeID"));
			return ok();
		case "Member/getMemberCenterBuyList": {
			int state = intParam(query, "state");
			List<Buy> mine = new ArrayList<>();
			for (Period each : periodsByCode.values()) {
				for (Buy buy : each.buys) {
					if (buy.userID == user.id) {
						mine.add(buy);
					}
				}
			}
			mine.sort((one, other) -> Long.compare(other.time, one.time));
			List<Period> bought = new ArrayList<>();
			for (Buy buy : mine) {
				boolean wanted = state == 0 || state == 1 && buy.period.state != 2 || state == 2 && buy.period.state == 2;
				if (wanted && !bought.contains(buy.period)) {
					bought.add(buy.period);
				}
			}
			for (Period each : page(bought, query)) {
				Map<String, Object> json = periodJson(each);
				json.put("buyNum", boughtBy(each, user.id));
				rows.add(json);
			}
			return ok("Rows", rows);
		}
		case "Member/getMemberCenterUserRaffleList":
			for (Period won : page(announced(each -> each.winner == user.id), query)) {
				boolean posted = false;
				for (Share share : shares) {
					posted |= share.period == won && share.userID == user.id;
				}
				Map<String, Object> json = periodJson(won);
				json.put("buyNum", boughtBy(won, user.id));
				json.put("isPostSingle", posted ? 1 : 0);
				json.put("orderState", won.orderState);
				rows.add(json);
			}
			return ok("Rows", rows);
		case "Member/confirmShop":
			if (period == null || period.state != 2 || period.winner != user.id) {
				return error(1, "没有这条中奖记录");
			}
			if (period.orderState != 2) {
				return error(1, period.orderState == 3 ? "已经确认过收货" : "奖品尚未发货");
			}
			period.orderState = 3;
			return ok("msg", "确认收货成功");
		case "Goods/getGoodsDetailPageDatas": {
			if (period == null && goods != null) {
				period = runningPeriod(goods);
			}
			if (period == null) {
				return error(1, "商品不存在");
			}
			Map<String, Object> json = periodJson(period);
			putWinner(json, previous(period));
			return detailJson(period, json);
		}
		case "Lottery/getRaffleBaseInfo": {
			if (period == null) {
				return error(1, "商品不存在");
			}
			Map<String, Object> answer = detailJson(period, periodJson(period));
			for (Buy buy : period.buys) {
				if (buy.userID == period.winner && period.state == 2) {
					rows.add(map("buyTime", formatTime(buy.time), "rnoNum", buyNumbers(buy)));
				}
			}
			answer.put("Rows4", rows);
			answer.put("raffState", period.state);
			answer.put("raffMillTime", period.drawTime);
			return answer;
		}
		case "Member/getMemberCenterUserBuyDetail": {
			if (period == null) {
				return error(1, "商品不存在");
			}
			Map<String, Object> json = periodJson(period);
			Period running = runningPeriod(period.goods);
			json.put("codeIDing", running == null ? 0 : running.codeID);
			json.put("codePerioding", running == null ? 0 : running.number);
			json.put("buyNum", boughtBy(period, user.id));
			if (period.state != 2) {
				json.put("codeRNO", "");
			}
			for (Buy buy : period.buys) {
				if (buy.userID == user.id) {
					rows.add(map("RNOs", buyNumbers(buy), "buyID", buy.id, "buyNum", buy.count, "buyTime", formatTime(buy.time)));
				}
			}
			return ok("Rows1", json, "Rows2", rows);
		}
		case "Index/getBarcodeRNOInfo": {
			if (period == null) {
				return error(1, "商品不存在");
			}
			Map<String, Object> json = periodJson(period);
			json.put("userNC", json.get("userName"));
			json.put("buyTime", json.get("codeRBuyTime"));
			json.put("ipAddr", json.get("codeRIpAddr"));
			json.put("price", period.quantity);
			json.put("buyCount", json.get("codeRUserBuyCount"));
			return ok("Rows", json);
		}
		case "Lottery/getBarcodeRaffleList":
			return ok("Rows", periodRows(page(announced(each -> sortID <= 0 || each.goods.sortID == sortID), query)));
		case "Lottery/lotterList": {
			List<Period> won = announced(each -> each.goods == goods);
			won.sort((one, other) -> other.number - one.number);
			return ok("Rows1", periodRows(page(won, query)));
		}
		case "Goods/getUserBuyListByBarcodeEnd": {
			if (period == null) {
				return error(1, "商品不存在");
			}
			List<Buy> buys = new ArrayList<>(period.buys);
			Collections.reverse(buys);
			for (Buy buy : page(buys, query)) {
				User buyer = usersByID.get(buy.userID);
				rows.add(map("userName", buyer.name, "userPhoto", photoUrl(buyer), "userWeb", buyer.id, "buyNum", buy.count,
						"buyIP", buy.ip, "buyIPAddr", buyer.area, "buyTime", formatTime(buy.time), "buyID", buy.id));
			}
			return ok("Rows", rows);
		}
		case "Goods/getGoodsDesc": {
			if (goods == null) {
				return "<html><body>商品不存在</body></html>";
			}
			StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body><h3>" + goods.name + "</h3><p>"
					+ goods.altName + "</p>");
			for (int i = 1; i <= 3; i++) {
				html.append("<img width=\"100%\" src=\"").append(imageUrl("g" + goods.id + "_" + i + ".jpg")).append("\"/>");
			}
			return html.append("</body></html>").toString();
		}

		// account
		case "Index/checkUpdate": {
			String download = host + "/yunshop/download/duobao_" + config.get("V2") + ".apk";
			return ok("versionCode", toInt(config.get("V")), "mustUpdate", 0, "updateInfo", config.get("V3"), "downloadUrl", download,
					"share_url", download, "share_title", config.get("SH"), "share_img", imageUrl("share_logo.png"));
		}
		case "Index/getHelp":
			return ok("title", config.get("H"), "content", config.get("H2"));
		case "User/login": {
			User account = userByPhone(phone);
			if (account == null || !account.password.equals(query.get("password"))) {
				return error(1, "手机号或密码错误");
			}
			String token = randomHex();
			authTokens.put(token, account.id);
			return ok("auth", token, "msg", "登录成功");
		}
		case "User/getSmsCode": {
			int type = intParam(query, "type");
			if (!phone.matches("1\\d{10}")) {
				return error(1, "手机号格式不正确");
			}
			if (type == 1 && userByPhone(phone) != null) {
				return error(1, "该手机号已注册");
			}
			if (type == 2 && userByPhone(phone) == null) {
				return error(1, "该手机号未注册");
			}
			String code = String.format("%06d", random.nextInt(1000000));
			smsCodes.put(phone + "|" + type, code);
			lastSms.put(phone, code);
			System.out.println("[SMS] to " + phone + ": 验证码 " + code);
			return ok("msg", "验证码已发送");
		}
		case "User/verifySmsCode": {
			String key = phone + "|" + intParam(query, "type");
			if (!smsCodes.containsKey(key) || !smsCodes.get(key).equals(query.get("code"))) {
				return error(1, "验证码错误");
			}
			smsCodes.remove(key);
			String smsStr = randomHex();
			verifiedSms.put(smsStr, key);
			return ok("smsStr", smsStr);
		}
		case "User/register":
		case "User/resetPassword": {
			boolean register = endpoint.equals("User/register");
			String password = param(query, "password");
			if (!(phone + (register ? "|1" : "|2")).equals(verifiedSms.get(query.get("smsStr")))) {
				return error(1, "验证已失效");
			}
			if (password.length() < 6) {
				return error(1, "密码至少6位");
			}
			verifiedSms.remove(query.get("smsStr"));
			User account = userByPhone(phone);
			if (register) {
				if (account != null) {
					return error(1, "该手机号已注册");
				}
				account = new User();
				account.id = Collections.max(usersByID.keySet()) + 1;
				account.phone = phone;
				account.name = "用户" + phone.substring(7);
				account.area = "";
				usersByID.put(account.id, account);
			}
			account.password = password;
			return ok("msg", register ? "注册成功" : "密码已重置");
		}
		case "Member/getUserInfo":
			return ok("userID", user.id, "userName", user.name, "userPhoto", photoUrl(user), "balance", user.balance, "points", user.points);
		case "Member/updateNickname": {
			String name = param(query, "userName").trim();
			if (name.isEmpty() || name.length() > 20) {
				return error(1, "昵称须为1到20个字");
			}
			user.name = name;
			return ok("msg", "修改成功");
		}
		case "Member/uploadUserHead":
			if (file == null || file.length == 0) {
				return error(1, "请选择图片");
			}
			user.photo = "head_" + user.id + "_" + sequence++ + ".jpg";
			uploads.put(user.photo, file);
			return ok("msg", "头像已更新");
		case "Member/getAddressList":
			return ok("Rows", user.addresses);
		case "Member/addAddress":
			for (String key : new String[] {"contactName", "contactMobile", "contactAddress"}) {
				if (param(query, key).trim().isEmpty()) {
					return error(1, "请填写完整的收货信息");
				}
			}
			saveAddress(user, query, null);
			return ok("msg", "添加成功");
		case "Member/updateAddress":
			for (Map<String, Object> address : user.addresses) {
				if (address.get("contactID").equals(query.get("contactID"))) {
					saveAddress(user, query, address);
					return ok("msg", "修改成功");
				}
			}
			return error(1, "地址不存在");
		case "Member/getRechargeRecord":
			return recordList(user, 1, query);
		case "Member/getCostRecord":
			return recordList(user, 2, query);
		case "Pay/getPayOrder": {
			double money = 0;
			try {
				money = Double.parseDouble(query.get("money"));
			} catch (Exception e) {
				// stays 0
			}
			if ("shop".equals(query.get("type")) && "1".equals(query.get("useBalance"))) {
				money -= Math.min(money, user.balance);
			}
			if (money <= 0) {
				return error(1, "金额错误");
			}
			String orderCode = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + sequence++;
			orderCodes.add(orderCode);
			return ok("orderCode", orderCode, "money", money);
		}
		case "Pay/requestWxPay": {
			if (!orderCodes.contains(query.get("orderCode"))) {
				return error(1, "订单不存在");
			}
			String prepayID = "wx" + randomHex();
			String nonce = Integer.toHexString(random.nextInt());
			String timestamp = "" + System.currentTimeMillis() / 1000;
			String signed = "appid=" + config.get("WX") + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=" + config.get("WX2")
					+ "&prepayid=" + prepayID + "&timestamp=" + timestamp;
			return ok("appid", config.get("WX"), "partnerid", config.get("WX2"), "prepayid", prepayID, "noncestr", nonce,
					"timestamp", timestamp, "package", "Sign=WXPay", "sign", Integer.toHexString(signed.hashCode()).toUpperCase());
		}
		case "Pay/payByAccount": {
			PayCode pay = payCodes.get(param(query, "paycode"));
			if (pay == null || pay.userID != user.id) {
				return error(1, "订单不存在");
			}
			int total = 0;
			for (Map.Entry<Integer, Integer> entry : pay.cart.entrySet()) {
				total += buyable(periodsByCode.get(entry.getKey()), entry.getValue());
			}
			if (total == 0) {
				return error(1, "商品已售完");
			}
			if (user.balance < total) {
				return error(1, "余额不足");
			}
			payCodes.remove(query.get("paycode"));
			user.balance -= total;
			user.points += total;
			long now = System.currentTimeMillis();
			for (Map.Entry<Integer, Integer> entry : pay.cart.entrySet()) {
				Period bought = periodsByCode.get(entry.getKey());
				int count = buyable(bought, entry.getValue());
				if (count > 0) {
					addBuy(user, bought, count, now, ip);
					user.cart.remove(bought.codeID);
					if (bought.sales == bought.quantity) {
						soldOut(bought, now);
					}
				}
			}
			return ok("msg", "支付成功");
		}
		case "Share/getShareList":
			return shareList(share -> true, query);
		case "Share/getMyShareList":
			return shareList(share -> share.userID == user.id, query);
		case "Share/getGoodShareList":
			return shareList(share -> share.period.goods == goods, query);
		default:
			return error(1, "未知接口 " + endpoint);
		}
	}
}
