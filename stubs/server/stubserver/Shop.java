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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.function.Predicate;

import static stubserver.StubServer.m;

class Shop {
	static class Goods { int id, sort, price; String name, alt; }
	static class Period { int code, no, qty, sales, state, winner, order; long draw, rno; Goods g; List<Buy> buys = new ArrayList<>(); }
	static class Buy { int id, uid, num; long first, time; String ip; Period p; }
	static class User {
		int id, points; double balance; String phone, pwd, name, area, photo = "";
		Map<Integer, Integer> cart = new LinkedHashMap<>();
		List<Map<String, Object>> addrs = new ArrayList<>();
	}
	static class Share { int id, uid; Period p; String title, text, pics; long time; }
	static class Rec { int uid, kind; double money; long time; String type; }

	final Map<Integer, Goods> goods = new LinkedHashMap<>();
	final Map<Integer, Period> periods = new LinkedHashMap<>();
	final Map<Integer, User> users = new LinkedHashMap<>();
	final List<Share> shares = new ArrayList<>();
	final List<Rec> recs = new ArrayList<>();
	final List<String[]> ads = new ArrayList<>();
	final Map<String, String> conf = new HashMap<>(), sms = new HashMap<>(), smsStr = new HashMap<>(), lastSms = new HashMap<>();
	final Map<String, Integer> tokens = new HashMap<>();
	final Map<String, Object[]> pays = new HashMap<>(), orders = new HashMap<>();
	final Map<String, byte[]> uploads = new HashMap<>();
	final Random rnd = new Random();
	long clock = System.currentTimeMillis() - 72 * 3600000L;
	int seq = 1;
	String host;
	static final String LOOP = java.net.InetAddress.getLoopbackAddress().getHostAddress();

	Shop() {
		try {
			InputStream in = Shop.class.getResourceAsStream("/stubserver/seed.txt");
			if (in == null) in = new FileInputStream(System.getProperty("stub.seed", "stubs/server/seed.txt"));
			for (String l : new String(StubServer.read(in), StandardCharsets.UTF_8).split("\n")) if (!l.trim().isEmpty() && !l.startsWith("#")) seed(l.trim().split("\\|", -1));
			in.close();
		} catch (Exception e) {
			throw new RuntimeException("seed", e);
		}
	}

	static String s(Map<String, String> q, String k) {
		return q.containsKey(k) ? q.get(k) : "";
	}

	static int n(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	void seed(String[] f) {
		switch (f[0]) {
		case "G": {
			Goods g = new Goods();
			g.id = n(f[1]); g.sort = n(f[2]); g.price = n(f[3]); g.name = f[4]; g.alt = f[5];
			goods.put(g.id, g);
			break;
		}
		case "U": {
			User u = new User();
			u.id = n(f[1]); u.phone = f[2]; u.pwd = f[3]; u.name = f[4]; u.balance = n(f[5]); u.points = n(f[6]); u.area = f[7];
			users.put(u.id, u);
			break;
		}
		case "P": {
			Period p = new Period();
			p.code = n(f[1]); p.g = goods.get(n(f[2])); p.no = n(f[3]); p.qty = p.g.price; p.state = 1;
			periods.put(p.code, p);
			int left = n(f[4]), max = Math.max(3, left / 25), w = f.length > 6 ? n(f[6]) : 0;
			for (int k = 0; left > 0; k++) {
				int c = Math.min(left, 1 + (p.code * 7 + k * 13) % max);
				clock += 17000 + k % 5 * 3000;
				buy(users.get(k == 0 && w > 0 ? w : 1 + (p.code + k) % 5), p, c, clock, LOOP);
				left -= c;
			}
			if (n(f[5]) == 2) {
				Buy b = p.buys.get(0);
				announce(p, b.first + p.code % b.num, clock += 180000);
				p.order = n(f[7]);
			} else if (n(f[5]) == 3) {
				p.state = 3;
				p.draw = System.currentTimeMillis() + 1000L * Integer.getInteger("stub.countdown", 60);
			}
			break;
		}
		case "K": users.get(n(f[1])).cart.put(n(f[2]), n(f[3])); break;
		case "A": addr(users.get(n(f[1])), m("contactName", f[2], "contactMobile", f[3], "areaAName", f[4], "areaBName", f[5], "areaCName", f[6], "contactAddress", f[7], "contactZip", f[8]), null); break;
		case "S": {
			Share s = new Share();
			s.id = shares.size() + 1; s.uid = n(f[1]); s.p = periods.get(n(f[2])); s.title = f[3]; s.text = f[4]; s.pics = f[5];
			s.time = s.p.draw + 3600000;
			shares.add(s);
			break;
		}
		case "R": rec(n(f[1]), 1, n(f[2]), f[3], System.currentTimeMillis() - n(f[4]) * 86400000L); break;
		case "AD": ads.add(f); break;
		default: conf.put(f[0], f[1]); if (f.length > 2) conf.put(f[0] + "2", f[2]); if (f.length > 3) conf.put(f[0] + "3", f[3]);
		}
	}

	void rec(int uid, int kind, double money, String type, long time) {
		Rec r = new Rec();
		r.uid = uid; r.kind = kind; r.money = money; r.type = type; r.time = time;
		recs.add(r);
	}

	void buy(User u, Period p, int num, long time, String ip) {
		Buy b = new Buy();
		b.id = seq++; b.uid = u.id; b.num = num; b.first = 10000001L + p.sales; b.time = time; b.ip = ip; b.p = p;
		p.sales += num;
		p.buys.add(b);
		rec(u.id, 2, num, p.g.name + " 第" + p.no + "期", time);
	}

	void announce(Period p, long rno, long t) {
		p.rno = rno; p.draw = t; p.state = 2; p.order = 1; p.winner = holder(p, rno).uid;
	}

	Buy holder(Period p, long r) {
		for (Buy b : p.buys) if (r >= b.first && r < b.first + b.num) return b;
		return null;
	}

	/** Draws every counting-down period whose time has come and opens its next period. */
	void tick() {
		long now = System.currentTimeMillis();
		for (Period p : new ArrayList<>(periods.values()))
			if (p.state == 3 && p.draw <= now) {
				announce(p, 10000001L + rnd.nextInt(p.qty), now);
				Period q = new Period();
				q.code = Collections.max(periods.keySet()) + 1; q.g = p.g; q.no = p.no + 1; q.qty = p.qty; q.state = 1;
				periods.put(q.code, q);
			}
	}

	List<Period> ps(Predicate<Period> f) {
		List<Period> l = new ArrayList<>();
		for (Period p : periods.values()) if (f.test(p)) l.add(p);
		return l;
	}

	Period cur(Goods g) {
		List<Period> l = ps(p -> p.g == g && p.state == 1);
		return l.isEmpty() ? null : l.get(0);
	}

	List<Period> announced(Predicate<Period> f) {
		List<Period> l = ps(p -> p.state == 2 && f.test(p));
		l.sort((a, b) -> Long.compare(b.draw, a.draw));
		return l;
	}

	int count(Period p, int uid) {
		int c = 0;
		for (Buy b : p.buys) if (b.uid == uid) c += b.num;
		return c;
	}

	static String fmt(long t) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date(t));
	}

	String img(String name) {
		return host + "/yunshop/uploads/" + name;
	}

	String photo(User u) {
		return u == null ? "" : img(u.photo.isEmpty() ? "head_" + u.id + ".png" : u.photo);
	}

	static String nos(Buy b) {
		StringBuilder s = new StringBuilder();
		for (long i = 0; i < b.num; i++) s.append(i == 0 ? "" : ",").append(b.first + i);
		return s.toString();
	}

	/** Every key any parser reads for a period; the winner keys describe this period's winner. */
	Map<String, Object> per(Period p) {
		Goods g = p.g;
		String pic = "g" + g.id + ".jpg";
		int left = p.qty - p.sales;
		Map<String, Object> r = m("codeID", p.code, "goodsID", g.id, "codeGoodsID", g.id, "codePeriod", p.no, "codePrice", p.qty,
				"codeQuantity", p.qty, "codeSales", p.sales, "codeRemainNum", left, "surplus", left, "canBuyNum", left,
				"codeState", p.state, "codeType", 0, "codeLimitBuy", 0, "goodsPic", pic, "codeGoodsPic", pic, "goodsSName", g.name,
				"goodsName", g.name, "codeGoodsSName", g.name, "goodsAltName", g.alt, "goodsState", 1, "goodsTag", 0,
				"seconds", p.state == 3 ? Math.max(0, (p.draw - System.currentTimeMillis() + 999) / 1000) : 0,
				"isEnd", p.state == 1 ? 0 : p.state == 2 ? 1 : 2);
		win(r, p.state == 2 ? p : null);
		return r;
	}

	void win(Map<String, Object> r, Period p) {
		Buy b = p == null ? null : holder(p, p.rno);
		User u = b == null ? null : users.get(b.uid);
		r.put("codeRNO", u == null ? 0 : p.rno);
		r.put("codeRTime", u == null ? "" : fmt(p.draw));
		r.put("codeRBuyTime", u == null ? "" : fmt(b.time));
		r.put("codeRIpAddr", u == null ? "" : u.area);
		r.put("codeRUserBuyCount", u == null ? 0 : count(p, u.id));
		r.put("userName", u == null ? "" : u.name);
		r.put("userWeb", u == null ? "" : String.valueOf(u.id));
		r.put("userPhoto", photo(u));
	}

	static <T> List<T> page(List<T> l, Map<String, String> q) {
		int from = Math.min(l.size(), Math.max(0, n(q.get("rowIndex"))));
		int size = q.containsKey("EIdx") ? n(q.get("EIdx")) : 30;
		return l.subList(from, Math.min(l.size(), from + Math.max(0, size)));
	}

	List<Object> rows(List<Period> l) {
		List<Object> r = new ArrayList<>();
		for (Period p : l) r.add(per(p));
		return r;
	}

	static Map<String, Object> ok(Object... kv) {
		Map<String, Object> r = m(kv);
		r.put("code", 0);
		return r;
	}

	static Map<String, Object> err(int code, String msg) {
		return m("code", code, "msg", msg);
	}

	Map<String, Object> detail(Period p) {
		List<Object> pics = new ArrayList<>();
		for (int i = 1; i <= 3; i++) pics.add(m("picName", "g" + p.g.id + "_" + i + ".jpg"));
		int topic = 0;
		for (Share s : shares) if (s.p.g == p.g) topic++;
		Period run = cur(p.g);
		return ok("Rows1", pics, "Rows2", per(p), "Rows3", m("Topic", topic, "Reply", 0, "runCodePeriod", run == null ? 0 : run.no, "runCodeID", run == null ? 0 : run.code));
	}

	Map<String, Object> shareList(Predicate<Share> f, Map<String, String> q) {
		List<Share> l = new ArrayList<>();
		for (Share s : shares) if (f.test(s)) l.add(0, s);
		List<Object> r = new ArrayList<>();
		for (Share s : page(l, q)) {
			User u = users.get(s.uid);
			r.add(m("postID", s.id, "postTitle", s.title, "postContent", s.text, "postAllPic", s.pics,
					"postTime", fmt(s.time), "userName", u.name, "userPhoto", photo(u)));
		}
		return ok("Rows", r, "postcount", l.size());
	}

	Map<String, Object> recList(User u, int kind, Map<String, String> q) {
		List<Object> l = new ArrayList<>();
		for (Rec r : recs) if (r.uid == u.id && r.kind == kind) l.add(0, m("money", String.format("%.2f", r.money), "time", fmt(r.time), "typeName", r.type, "type", kind));
		return ok("Rows", page(l, q), "count", l.size());
	}

	User byPhone(String phone) {
		for (User u : users.values()) if (u.phone.equals(phone)) return u;
		return null;
	}

	static final String[] ADDR = {"contactName", "contactMobile", "contactAddress", "areaAName", "areaBName", "areaCName", "areaDName", "contactZip", "contactDefault"};

	void addr(User u, Map<String, ?> q, Map<String, Object> a) {
		if (a == null) {
			a = m("contactID", String.valueOf(seq++), "contactDefault", u.addrs.isEmpty() ? 1 : 0);
			u.addrs.add(a);
		}
		for (String k : ADDR) if (q.containsKey(k)) a.put(k, k.equals("contactDefault") ? (Object) n((String) q.get(k)) : q.get(k));
		for (String k : ADDR) if (!a.containsKey(k)) a.put(k, "");
		if (Integer.valueOf(1).equals(a.get("contactDefault")))
			for (Map<String, Object> o : u.addrs) if (o != a) o.put("contactDefault", 0);
	}

	Object api(String a, Map<String, String> q, byte[] file, String host, String ip) throws Exception {
		this.host = host;
		tick();
		Integer uid = tokens.get(s(q, "auth"));
		User u = uid == null ? null : users.get(uid);
		if (u == null && (a.startsWith("Member/") || a.startsWith("Pay/") || a.equals("Share/getMyShareList")
				|| a.startsWith("ShopCart/") && !a.equals("ShopCart/getGoodsNextInfo")))
			return err(2, "请先登录");
		Period p = periods.get(n(q.get("codeID")));
		Goods g = goods.get(n(q.get("goodsID")));
		int sort = n(q.get("sortID"));
		String phone = s(q, "phone");
		List<Object> l = new ArrayList<>();
		switch (a) {
		case "Index/getADListForPage":
			for (String[] ad : ads) if (n(ad[1]) == sort) l.add(m("src", img(ad[2]), "url", ad[3]));
			return ok("Rows", l);
		case "Index/getStartRaffleGoodsLists": {
			long max = 0;
			for (Period c : ps(x -> x.state == 3)) {
				Map<String, Object> r = per(c);
				max = Math.max(max, (Long) r.get("seconds"));
				l.add(r);
			}
			return ok("listItems", l, "maxSeconds", max);
		}
		case "Index/getHomePage": {
			List<Period> hot = ps(c -> c.state == 1);
			hot.sort((x, y) -> y.sales - x.sales);
			for (Share s : shares) l.add(0, m("postID", s.id, "postImg", s.pics.split(",")[0], "postTime", fmt(s.time), "postTitle", s.title));
			List<Period> an = announced(c -> true);
			return ok("Rows1", rows(an.subList(0, Math.min(8, an.size()))), "Rows2", rows(hot.subList(0, Math.min(6, hot.size()))), "Rows3", l.subList(0, Math.min(4, l.size())));
		}
		case "Goods/getGoodsPageList": {
			List<Period> r = ps(c -> c.state == 1 && (sort <= 0 || c.g.sort == sort));
			int o = n(q.get("orderFlag"));
			Comparator<Period> cmp = o == 2 ? (x, y) -> y.sales - x.sales : o == 3 ? (x, y) -> y.qty - x.qty : o == 4 ? (x, y) -> x.qty - y.qty
					: o == 5 ? (x, y) -> y.g.id - x.g.id : (x, y) -> Double.compare(y.sales / (double) y.qty, x.sales / (double) x.qty);
			r.sort(cmp);
			return ok("Rows", rows(page(r, q)), "count", r.size());
		}
		case "Index/search": {
			String kw = s(q, "keyword").trim().toLowerCase();
			List<Period> r = new ArrayList<>();
			for (Goods x : goods.values())
				if (!kw.isEmpty() && x.name.toLowerCase().contains(kw)) r.add(Collections.max(ps(c -> c.g == x), (c, d) -> c.no - d.no));
			return ok("Rows", rows(page(r, q)), "count", r.size());
		}
		case "ShopCart/getGoodsNextInfo":
			for (String id : s(q, "goodsIDs").split(",")) {
				Period c = goods.containsKey(n(id)) ? cur(goods.get(n(id))) : null;
				if (c != null) l.add(per(c));
			}
			return ok("Rows", l, "count", l.size());
		case "ShopCart/getCartListByUserID":
			for (Map.Entry<Integer, Integer> e : u.cart.entrySet()) {
				Period c = periods.get(e.getKey());
				if (c != null && c.state == 1) {
					Map<String, Object> r = per(c);
					r.put("shopNum", Math.min(e.getValue(), c.qty - c.sales));
					l.add(r);
				}
			}
			return ok("Rows", l, "count", l.size());
		case "ShopCart/submitCartNum": {
			u.cart.clear();
			for (String it : StubServer.dec(s(q, "items")).split("\\|")) {
				String[] cn = it.split(",");
				Period c = periods.get(n(cn[0]));
				if (cn.length == 2 && c != null && c.state == 1 && n(cn[1]) > 0) u.cart.put(c.code, Math.min(n(cn[1]), c.qty - c.sales));
			}
			String code = "PC" + seq++ + rnd.nextInt(1000);
			pays.put(code, new Object[] {u.id, new LinkedHashMap<>(u.cart)});
			return ok("paycode", code);
		}
		case "ShopCart/deleCartGoods":
			u.cart.remove(n(q.get("codeID")));
			return ok("msg", "删除成功");
		case "Member/getMemberCenterBuyList": {
			int st = n(q.get("state"));
			List<Period> r = new ArrayList<>();
			List<Buy> mine = new ArrayList<>();
			for (Period c : periods.values()) for (Buy b : c.buys) if (b.uid == u.id) mine.add(b);
			mine.sort((x, y) -> Long.compare(y.time, x.time));
			for (Buy b : mine)
				if (!r.contains(b.p) && (st == 0 || st == 1 && b.p.state != 2 || st == 2 && b.p.state == 2)) r.add(b.p);
			for (Period c : page(r, q)) {
				Map<String, Object> x = per(c);
				x.put("buyNum", count(c, u.id));
				l.add(x);
			}
			return ok("Rows", l, "count", r.size());
		}
		case "Member/getMemberCenterUserRaffleList": {
			List<Period> r = announced(c -> c.winner == u.id);
			for (Period c : page(r, q)) {
				Map<String, Object> x = per(c);
				boolean posted = false;
				for (Share s : shares) posted |= s.p == c && s.uid == u.id;
				x.put("buyNum", count(c, u.id));
				x.put("isPostSingle", posted ? 1 : 0);
				x.put("orderState", c.order);
				l.add(x);
			}
			return ok("Rows", l, "count", r.size());
		}
		case "Member/confirmShop":
			if (p == null || p.state != 2 || p.winner != u.id) return err(1, "没有这条中奖记录");
			if (p.order != 2) return err(1, p.order == 3 ? "已经确认过收货" : "奖品尚未发货");
			p.order = 3;
			return ok("msg", "确认收货成功");
		case "Goods/getGoodsDetailPageDatas": {
			if (p == null && g != null) p = cur(g);
			if (p == null) return err(1, "商品不存在");
			Map<String, Object> r = detail(p);
			Period pre = null;
			for (Period c : periods.values()) if (c.g == p.g && c.no == p.no - 1 && c.state == 2) pre = c;
			@SuppressWarnings("unchecked") Map<String, Object> r2 = (Map<String, Object>) r.get("Rows2");
			win(r2, pre);
			r2.put("codePreID", pre == null ? 0 : pre.code);
			return r;
		}
		case "Lottery/getRaffleBaseInfo": {
			if (p == null) return err(1, "商品不存在");
			Map<String, Object> r = detail(p);
			for (Buy b : p.buys) if (b.uid == p.winner && p.state == 2) l.add(m("buyTime", fmt(b.time), "rnoNum", nos(b)));
			r.put("Rows4", l);
			r.put("raffState", p.state);
			r.put("raffMillTime", p.draw);
			return r;
		}
		case "Member/getMemberCenterUserBuyDetail": {
			if (p == null) return err(1, "商品不存在");
			Map<String, Object> r = per(p);
			Period run = cur(p.g);
			r.put("codeIDing", run == null ? 0 : run.code);
			r.put("codePerioding", run == null ? 0 : run.no);
			r.put("buyNum", count(p, u.id));
			for (Buy b : p.buys) if (b.uid == u.id) l.add(m("RNOs", nos(b), "buyID", b.id, "buyNum", b.num, "buyTime", fmt(b.time)));
			return ok("Rows1", r, "Rows2", l);
		}
		case "Index/getBarcodeRNOInfo": {
			if (p == null) return err(1, "商品不存在");
			Map<String, Object> r = per(p);
			r.put("userNC", r.get("userName"));
			r.put("buyTime", r.get("codeRBuyTime"));
			r.put("ipAddr", r.get("codeRIpAddr"));
			r.put("price", p.qty);
			r.put("buyCount", r.get("codeRUserBuyCount"));
			return ok("Rows", r);
		}
		case "Lottery/getBarcodeRaffleList":
			return ok("Rows", rows(page(announced(c -> sort <= 0 || c.g.sort == sort), q)));
		case "Lottery/lotterList": {
			List<Period> r = announced(c -> c.g == g);
			r.sort((x, y) -> y.no - x.no);
			return ok("Rows1", rows(page(r, q)), "count", r.size());
		}
		case "Goods/getUserBuyListByBarcodeEnd": {
			if (p == null) return err(1, "商品不存在");
			List<Buy> r = new ArrayList<>(p.buys);
			Collections.reverse(r);
			for (Buy b : page(r, q)) {
				User x = users.get(b.uid);
				l.add(m("userName", x.name, "userPhoto", photo(x), "userWeb", x.id, "buyNum", b.num, "buyIP", b.ip, "buyIPAddr", x.area, "buyTime", fmt(b.time), "buyID", b.id));
			}
			return ok("Rows", l, "count", r.size());
		}
		case "Goods/getGoodsDesc": {
			if (g == null) return "<html><body>商品不存在</body></html>";
			StringBuilder h = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body><h3>" + g.name + "</h3><p>" + g.alt + "</p>");
			for (int i = 1; i <= 3; i++) h.append("<img width=\"100%\" src=\"").append(img("g" + g.id + "_" + i + ".jpg")).append("\"/>");
			return h.append("</body></html>").toString();
		}

		// account
		case "Index/checkUpdate":
			return ok("versionCode", n(conf.get("V")), "versionName", conf.get("V2"), "mustUpdate", 0, "updateInfo", conf.get("V3"),
					"downloadUrl", host + "/yunshop/download/duobao_" + conf.get("V2") + ".apk", "share_url", host + "/yunshop/download/duobao_" + conf.get("V2") + ".apk",
					"share_title", conf.get("SH"), "share_img", img("share_logo.png"));
		case "Index/getHelp":
			return ok("title", conf.get("H"), "content", conf.get("H2"));
		case "User/login": {
			User x = byPhone(phone);
			if (x == null || !x.pwd.equals(q.get("password"))) return err(1, "手机号或密码错误");
			String t = UUID.randomUUID().toString().replace("-", "");
			tokens.put(t, x.id);
			return ok("auth", t, "msg", "登录成功");
		}
		case "User/getSmsCode": {
			int type = n(q.get("type"));
			if (!phone.matches("1\\d{10}")) return err(1, "手机号格式不正确");
			if (type == 1 && byPhone(phone) != null) return err(1, "该手机号已注册");
			if (type == 2 && byPhone(phone) == null) return err(1, "该手机号未注册");
			String code = String.format("%06d", rnd.nextInt(1000000));
			sms.put(phone + "|" + type, code);
			lastSms.put(phone, code);
			System.out.println("[SMS] to " + phone + ": 验证码 " + code);
			return ok("msg", "验证码已发送");
		}
		case "User/verifySmsCode": {
			String key = phone + "|" + n(q.get("type"));
			if (!sms.containsKey(key) || !sms.get(key).equals(q.get("code"))) return err(1, "验证码错误");
			sms.remove(key);
			String t = UUID.randomUUID().toString().replace("-", "");
			smsStr.put(t, key);
			return ok("smsStr", t);
		}
		case "User/register":
		case "User/resetPassword": {
			boolean reg = a.equals("User/register");
			String pwd = s(q, "password");
			if (!(phone + (reg ? "|1" : "|2")).equals(smsStr.get(q.get("smsStr")))) return err(1, "验证已失效");
			if (pwd.length() < 6) return err(1, "密码至少6位");
			smsStr.remove(q.get("smsStr"));
			User x = byPhone(phone);
			if (reg) {
				if (x != null) return err(1, "该手机号已注册");
				x = new User();
				x.id = Collections.max(users.keySet()) + 1; x.phone = phone; x.name = "用户" + phone.substring(7); x.area = "";
				users.put(x.id, x);
			}
			x.pwd = pwd;
			return ok("msg", reg ? "注册成功" : "密码已重置");
		}
		case "Member/getUserInfo":
			return ok("userID", u.id, "userName", u.name, "userPhoto", photo(u), "userWeb", u.id, "grade", 1, "gradeName", "夺宝新手",
					"balance", u.balance, "points", u.points);
		case "Member/updateNickname": {
			String name = s(q, "userName").trim();
			if (name.isEmpty() || name.length() > 20) return err(1, "昵称须为1到20个字");
			u.name = name;
			return ok("msg", "修改成功");
		}
		case "Member/uploadUserHead":
			if (file == null || file.length == 0) return err(1, "请选择图片");
			u.photo = "head_" + u.id + "_" + seq++ + ".jpg";
			uploads.put(u.photo, file);
			return ok("userPhoto", photo(u), "msg", "头像已更新");
		case "Member/getAddressList":
			return ok("Rows", u.addrs);
		case "Member/addAddress":
			for (String k : new String[] {"contactName", "contactMobile", "contactAddress"})
				if (!q.containsKey(k) || q.get(k).trim().isEmpty()) return err(1, "请填写完整的收货信息");
			addr(u, q, null);
			return ok("msg", "添加成功");
		case "Member/updateAddress":
			for (Map<String, Object> x : u.addrs)
				if (x.get("contactID").equals(q.get("contactID"))) {
					addr(u, q, x);
					return ok("msg", "修改成功");
				}
			return err(1, "地址不存在");
		case "Member/getRechargeRecord":
			return recList(u, 1, q);
		case "Member/getCostRecord":
			return recList(u, 2, q);
		case "Pay/getPayOrder": {
			double money = 0;
			try {
				money = Double.parseDouble(q.get("money"));
			} catch (Exception e) { /* stays 0 */ }
			if ("shop".equals(q.get("type")) && "1".equals(q.get("useBalance"))) money -= Math.min(money, u.balance);
			if (money <= 0) return err(1, "金额错误");
			String code = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + seq++;
			orders.put(code, new Object[] {u.id, money, q.get("type"), q.get("payType")});
			return ok("orderCode", code, "money", money);
		}
		case "Pay/requestWxPay": {
			if (!orders.containsKey(q.get("orderCode"))) return err(1, "订单不存在");
			String pre = "wx" + UUID.randomUUID().toString().replace("-", ""), nonce = Integer.toHexString(rnd.nextInt()), ts = "" + System.currentTimeMillis() / 1000;
			String sign = Integer.toHexString(("appid=" + conf.get("WX") + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=" + conf.get("WX2") + "&prepayid=" + pre + "&timestamp=" + ts).hashCode()).toUpperCase();
			return ok("appid", conf.get("WX"), "partnerid", conf.get("WX2"), "prepayid", pre, "noncestr", nonce, "timestamp", ts, "package", "Sign=WXPay", "sign", sign);
		}
		case "Pay/payByAccount": {
			Object[] pay = pays.get(s(q, "paycode"));
			if (pay == null || !pay[0].equals(u.id)) return err(1, "订单不存在");
			@SuppressWarnings("unchecked") Map<Integer, Integer> cart = (Map<Integer, Integer>) pay[1];
			int total = 0;
			for (Map.Entry<Integer, Integer> e : cart.entrySet()) {
				Period c = periods.get(e.getKey());
				if (c.state == 1) total += Math.min(e.getValue(), c.qty - c.sales);
			}
			if (total == 0) return err(1, "商品已售完");
			if (u.balance < total) return err(1, "余额不足");
			pays.remove(q.get("paycode"));
			u.balance -= total;
			u.points += total;
			long now = System.currentTimeMillis();
			for (Map.Entry<Integer, Integer> e : cart.entrySet()) {
				Period c = periods.get(e.getKey());
				int num = c.state == 1 ? Math.min(e.getValue(), c.qty - c.sales) : 0;
				if (num == 0) continue;
				buy(u, c, num, now, ip);
				u.cart.remove(c.code);
				if (c.sales == c.qty) {
					c.state = 3;
					c.draw = now + 1000L * Integer.getInteger("stub.countdown", 60);
				}
			}
			return ok("msg", "支付成功", "money", total);
		}
		case "Share/getShareList":
			return shareList(s -> true, q);
		case "Share/getMyShareList":
			return shareList(s -> s.uid == u.id, q);
		case "Share/getGoodShareList":
			return shareList(s -> s.p.g == g, q);
		default:
			return err(1, "未知接口 " + a);
		}
	}
}
