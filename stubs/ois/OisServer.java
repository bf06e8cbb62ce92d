/*
 * Stand-in: 앱의 IF_DK_2xx 쓰레드가 부르는 OIS 서버를 대신하는 작은 HTTP 서버.
 * 옆의 데이터(shops.txt 업소, products.txt 제품, notice.txt 공지사항)와 발급한 승인키, 인증번호,
 * 개인정보동의, 판매 기록으로 TLV(EUC-KR) 응답을 만든다. 인증번호 SMS 는 보낸 것으로 기록하고 출력한다.
 * 단독 실행: java -cp target/classes ois.OisServer <port>
 */
package ois;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Serves the IF_DK_2xx pages on the loopback address and answers with TLV fields, each a
 * two-character tag, a three-digit EUC-KR byte length and the value. Shop, product and notice rows
 * load once from tab-separated resources, while approval keys, verification codes, consents and
 * sales are kept only in memory. Pages 205, 209 and 210 need a registered phone and return that
 * phone's approval key. Pages 206, 207 and 208 need a TA that matches an issued key. Handling is
 * synchronized, so the shared maps see one request at a time. The verification code is only
 * stored, added to sentSms and printed.
 */
public class OisServer {

	public static final String SMS_SENDER = "021234567";
	static final Charset EUC_KR = Charset.forName("EUC-KR");

	final Map<String, String[]> shops = read("shops.txt");       // 전화번호 -> 업소명, 키맨, 주소, 업소 전화, 대표자, 동의
	final Map<String, String[]> products = read("products.txt"); // 일련번호 -> 제품명, 용량
	final String notice = read("notice.txt").keySet().iterator().next();
	final Set<String> consents = new HashSet<String>();
	final Map<String, String> approvalKeys = new HashMap<String, String>(); // 전화번호 -> 승인키
	final Map<String, String> codes = new HashMap<String, String>();        // 전화번호 -> 마지막 인증번호
	final Map<String, String[]> sales = new HashMap<String, String[]>();    // 일련번호 -> 승인키, 판매일(yyyyMMdd)
	/** 보낸 SMS: {받는 전화번호, 내용} */
	public final List<String[]> sentSms = Collections.synchronizedList(new ArrayList<String[]>());
	final SecureRandom random = new SecureRandom();
	final HttpServer server;

	public OisServer(int port) throws IOException {
		for (Map.Entry<String, String[]> shop : shops.entrySet()) {
			if (shop.getValue()[5].equals("Y")) {
				consents.add(shop.getKey());
			}
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/OIS/", this::handle);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		OisServer ois = new OisServer(Integer.parseInt(args[0]));
		System.out.println("OIS stand-in: http://127.0.0.1:" + ois.getPort() + "/OIS/");
	}

	private static Map<String, String[]> read(String name) {
		Map<String, String[]> rows = new HashMap<String, String[]>();
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(OisServer.class.getResourceAsStream(name), StandardCharsets.UTF_8))) {
			for (String line; (line = reader.readLine()) != null;) {
				if (!line.isEmpty() && !line.startsWith("#")) {
					String[] cols = line.split("\t");
					String[] rest = new String[cols.length - 1];
					System.arraycopy(cols, 1, rest, 0, rest.length);
					rows.put(cols[0], rest);
				}
			}
		} catch (IOException e) {
			throw new IllegalStateException(name, e);
		}
		return rows;
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Map<String, List<String>> tags = new HashMap<String, List<String>>();
		for (String part : request.split("&")) {
			int eq = part.indexOf('=');
			if (eq > 0 && !part.startsWith("reqSecu")) {
				parse(part.substring(eq + 1), tags);
			}
		}
		String page = exchange.getRequestURI().getPath().substring("/OIS/".length());
		String phone = first(tags, "TI");
		String ta = first(tags, "TA");
		StringBuilder body = new StringBuilder();
		String refusal = null;
		String[] shop = shops.get(phone);
		boolean approved = approvalKeys.containsValue(ta);

		if (page.equals("IF_DK_210.jsp") || page.equals("IF_DK_209.jsp") || page.equals("IF_DK_205.jsp")) {
			if (shop == null) {
				refusal = "등록되지 않은 전화번호입니다.";
			} else {
				if (page.equals("IF_DK_210.jsp")) {
					tlv(body, "PI", consents.contains(phone) ? "Y" : "N");
					tlv(body, "NM", shop[0]);
					tlv(body, "PH", shop[3]);
					tlv(body, "BS", shop[4]);
				} else if (page.equals("IF_DK_209.jsp")) {
					consents.add(phone);
				} else {
					String code = String.format("%06d", random.nextInt(1000000));
					codes.put(phone, code);
					String text = "인증번호 [" + code + "]";
					sentSms.add(new String[] { phone, text });
					System.out.println("SMS " + SMS_SENDER + " -> " + phone + ": " + text);
				}
				if (!approvalKeys.containsKey(phone)) {
					approvalKeys.put(phone, String.format("%016X", random.nextLong()));
				}
				tlv(body, "TA", approvalKeys.get(phone));
				tlv(body, "SM", codes.containsKey(phone) ? codes.get(phone) : "");
				tlv(body, "RM", shop[0]);
				tlv(body, "KM", shop[1]);
				tlv(body, "AD", shop[2]);
			}
		} else if (!approved) {
			refusal = "승인되지 않은 단말기입니다.";
		} else if (page.equals("IF_DK_208.jsp")) {
			tlv(body, "NO", notice);
		} else if (page.equals("IF_DK_206.jsp")) {
			List<String> serials = tags.containsKey("SN") ? tags.get("SN") : new ArrayList<String>();
			tlv(body, "BQ", String.valueOf(serials.size()));
			for (String serial : serials) {
				String[] product = products.get(serial);
				String result = "판매등록 완료";
				if (product == null) {
					product = new String[] { "", "" };
					result = "등록되지 않은 일련번호";
				} else if (sales.containsKey(serial)) {
					result = "이미 판매등록된 일련번호";
				} else {
					sales.put(serial, new String[] { ta, first(tags, "RD").substring(0, 8) });
				}
				tlv(body, "SN", serial);
				tlv(body, "PM", product[0]);
				tlv(body, "VO", product[1]);
				tlv(body, "RS", result.equals("판매등록 완료") ? "Y" : "N");
				tlv(body, "RC", result);
			}
		} else if (page.equals("IF_DK_207.jsp")) {
			Map<String, Integer> counts = new TreeMap<String, Integer>();
			for (Map.Entry<String, String[]> sale : sales.entrySet()) {
				String date = sale.getValue()[1];
				if (sale.getValue()[0].equals(ta) && date.compareTo(first(tags, "SD")) >= 0 && date.compareTo(first(tags, "ED")) <= 0) {
					String[] product = products.get(sale.getKey());
					String key = product[0] + "\t" + product[1];
					counts.put(key, counts.containsKey(key) ? counts.get(key) + 1 : 1);
				}
			}
			for (Map.Entry<String, Integer> count : counts.entrySet()) {
				String[] product = count.getKey().split("\t");
				tlv(body, "PM", product[0]);
				tlv(body, "VO", product[1]);
				tlv(body, "NC", String.valueOf(count.getValue()));
			}
		} else {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}

		StringBuilder answer = new StringBuilder();
		tlv(answer, "TI", phone == null ? "" : phone);
		tlv(answer, "TC", refusal == null ? "000" : "100");
		tlv(answer, "TM", refusal == null ? "정상처리" : refusal);
		if (body.length() > 0) {
			tlv(answer, "ML", String.valueOf(body.toString().getBytes(EUC_KR).length));
			answer.append(body);
		}
		byte[] bytes = answer.toString().getBytes(EUC_KR);
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=EUC-KR");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** 2자리 TAG + 3자리 길이(EUC-KR 바이트) + 값, 반복 TAG 는 목록에 쌓는다 */
	private static void parse(String text, Map<String, List<String>> tags) {
		byte[] data = text.getBytes(EUC_KR);
		for (int off = 0; off + 5 <= data.length;) {
			String tag = new String(data, off, 2, EUC_KR);
			int len = Integer.parseInt(new String(data, off + 2, 3, EUC_KR));
			if (!tags.containsKey(tag)) {
				tags.put(tag, new ArrayList<String>());
			}
			tags.get(tag).add(new String(data, off + 5, len, EUC_KR));
			off += 5 + len;
		}
	}

	private static String first(Map<String, List<String>> tags, String tag) {
		return tags.containsKey(tag) ? tags.get(tag).get(0) : null;
	}

	private static void tlv(StringBuilder sb, String tag, String value) {
		sb.append(tag).append(String.format("%03d", value.getBytes(EUC_KR).length)).append(value);
	}
}
