// Stand-in for the purchase server appstore.vendor.example (add_user.php, usecheck.php,
// recuser.php, getprice.php, apppay.php, wxpay/index.php): orders kept in memory. Billing, so
// nothing is ever paid unless a test's own call to markPaid says so.
package standin;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class PurchaseServer {

	static final String LEVEL_1_YEAR = "11";
	static final String LEVEL_3_YEARS = "12";
	static final String LEVEL_LIFETIME = "13";

	/** Phones one paid order may be used on. */
	private static final int MAX_PHONES = 3;
	private static final String END_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
	private static final String[] PAY_FIELDS = { "subject", "order_id", "price", "buy_level", "app_id" };

	private static class Order {
		final String id;
		/** Phones using the order, the buying phone first. */
		final List<String> phones = new ArrayList<String>();
		boolean paid;
		String level;
		String endTime;

		Order(String id, String buyerPhone) {
			this.id = id;
			phones.add(buyerPhone);
		}
	}

	private final Map<String, Order> m_orders = new LinkedHashMap<String, Order>();
	private final Map<String, String> m_prices = new LinkedHashMap<String, String>();
	private final SecureRandom m_random = new SecureRandom();

	PurchaseServer() {
		m_prices.put(LEVEL_1_YEAR, "30");
		m_prices.put(LEVEL_3_YEARS, "50");
		m_prices.put(LEVEL_LIFETIME, "90");
	}

	/**
	 * Answers one request; path is the path on the purchase host, null when there is no such page.
	 */
	synchronized String answer(String path, Map<String, String> params) {
		if ("/add_user.php".equals(path)) {
			return addUser(params);
		} else if ("/usecheck.php".equals(path)) {
			return useCheck(params);
		} else if ("/recuser.php".equals(path)) {
			return recUser(params);
		} else if ("/getprice.php".equals(path)) {
			return bracket(m_prices.get(LEVEL_1_YEAR)) + bracket(m_prices.get(LEVEL_3_YEARS))
					+ bracket(m_prices.get(LEVEL_LIFETIME));
		} else if ("/apppay.php".equals(path)) {
			return aliPayOrder(params);
		} else if ("/wxpay/index.php".equals(path)) {
			return weixinPayOrder(params);
		}
		return null;
	}

	private String addUser(Map<String, String> params) {
		String missing = firstMissing(params, "app_id", "app_ver", "os", "buy_level", "order_price",
				"imei", "netcar", "hid");
		if (missing != null) {
			return bracket("error_" + missing);
		}
		String buyLevel = params.get("buy_level");
		String price = params.get("order_price");
		String currentPrice = m_prices.get(buyLevel);
		if (currentPrice == null) {
			return bracket("error_buy_level_1");
		}
		if (!price.matches("[0-9]+")) {
			return bracket("error_order_price_1");
		}
		if (!price.equals(currentPrice)) {
			// The price of this level has changed: the new price, then the level.
			return bracket(currentPrice) + bracket(buyLevel);
		}
		Order order = issueOrder(phone(params));
		return bracket(order.id);
	}

	private Order issueOrder(String buyerPhone) {
		String id;
		do {
			long number = Math.floorMod(m_random.nextLong(), 1000000000000000L);
			id = String.format("M%015d", number);
		} while (m_orders.containsKey(id));
		Order order = new Order(id, buyerPhone);
		m_orders.put(id, order);
		return order;
	}

	private String useCheck(Map<String, String> params) {
		String missing = firstMissing(params, "WIDout_trade_no", "imei", "netcar", "hid");
		if (missing != null) {
			return bracket("error_" + missing + "_null");
		}
		Order order = m_orders.get(params.get("WIDout_trade_no"));
		if (order == null) {
			return bracket("error_no_exist");
		}
		if (!order.paid) {
			return bracket("0");
		}
		String phone = phone(params);
		if (!order.phones.contains(phone)) {
			if (order.phones.size() >= MAX_PHONES) {
				return bracket("-1");
			}
			order.phones.add(phone);
		}
		return bracket(order.level) + bracket(order.endTime);
	}

	private String recUser(Map<String, String> params) {
		String missing = firstMissing(params, "imei", "netcar", "hid");
		if (missing != null) {
			return bracket("error_" + missing + "_null");
		}
		String phone = phone(params);
		Order found = null;
		for (Order order : m_orders.values()) {
			if (order.paid && order.phones.contains(phone)) {
				found = order;
			}
		}
		if (found == null) {
			return bracket("no_buy_user");
		}
		return bracket(found.id) + bracket(found.level) + bracket(found.endTime);
	}

	/**
	 * The order-info string handed to the Alipay SDK unchanged. Fields: subject, order_id, price,
	 * buy_level, app_id.
	 */
	private String aliPayOrder(Map<String, String> params) {
		Order order = payableOrder(params);
		if (order == null) {
			return payError(params);
		}
		return "app_id=" + encode(params.get("app_id")) + "&out_trade_no=" + order.id + "&total_amount="
				+ encode(params.get("price")) + "&subject=" + encode(params.get("subject"));
	}

	/**
	 * The WeChat Pay parameters as JSON. Same fields as aliPayOrder.
	 */
	private String weixinPayOrder(Map<String, String> params) {
		Order order = payableOrder(params);
		if (order == null) {
			return payError(params);
		}
		return "{\"responseData\":{\"app_response\":{\"appid\":\"YOUR_WX_APP_ID\",\"partnerid\":\"" + params.get("app_id")
				+ "\",\"prepayid\":\"wx" + order.id + "\",\"noncestr\":\"" + Long.toHexString(m_random.nextLong())
				+ "\",\"timestamp\":\"" + System.currentTimeMillis() / 1000 + "\",\"package\":\"Sign=WXPay\",\"sign\":\"\"}}}";
	}

	private Order payableOrder(Map<String, String> params) {
		return firstMissing(params, PAY_FIELDS) == null ? m_orders.get(params.get("order_id")) : null;
	}

	private String payError(Map<String, String> params) {
		String missing = firstMissing(params, PAY_FIELDS);
		return missing != null ? "error_" + missing : "error_no_exist";
	}

	/**
	 * Test hook: the order, issued by this server, counts as paid with this level ("11", "12",
	 * "13") and licence end time ("yyyy-MM-dd HH:mm:ss").
	 */
	synchronized void markPaid(String orderId, String level, String endTime) {
		Order order = m_orders.get(orderId);
		if (order == null) {
			throw new IllegalArgumentException("order not issued by this server: " + orderId);
		}
		if (!m_prices.containsKey(level)) {
			throw new IllegalArgumentException("unknown level: " + level);
		}
		if (!isEndTime(endTime)) {
			throw new IllegalArgumentException("end time not in the form " + END_TIME_FORMAT + ": " + endTime);
		}
		order.paid = true;
		order.level = level;
		order.endTime = endTime;
	}

	/**
	 * Test hook: the prices getprice.php answers and add_user.php expects.
	 */
	synchronized void setPrices(String level1Price, String level2Price, String level3Price) {
		m_prices.put(LEVEL_1_YEAR, level1Price);
		m_prices.put(LEVEL_3_YEARS, level2Price);
		m_prices.put(LEVEL_LIFETIME, level3Price);
	}

	private static String phone(Map<String, String> params) {
		return params.get("imei") + "\n" + params.get("netcar") + "\n" + params.get("hid");
	}

	private static String firstMissing(Map<String, String> params, String... names) {
		for (String name : names) {
			String value = params.get(name);
			if (value == null || value.trim().isEmpty()) {
				return name;
			}
		}
		return null;
	}

	private static String bracket(String value) {
		return "[" + value + "]";
	}

	private static boolean isEndTime(String text) {
		if (text == null) {
			return false;
		}
		SimpleDateFormat format = new SimpleDateFormat(END_TIME_FORMAT);
		format.setLenient(false);
		ParsePosition position = new ParsePosition(0);
		return format.parse(text, position) != null && position.getIndex() == text.length();
	}

	private static String encode(String value) {
		return java.net.URLEncoder.encode(value, StandardCharsets.UTF_8);
	}
}
