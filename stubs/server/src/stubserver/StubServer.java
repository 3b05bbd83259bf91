// Stand-in for the SuiShouPai web service (share.asmx SOAP methods, Attachment upload and download, Update service):
// a small in-memory replacement on 127.0.0.1 that answers by path for any host and starts from its data file.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

public class StubServer implements HttpHandler {
	static final String[] SHARE = {"ShareID", "Title", "Content", "PraiseCount", "ReviewCount", "CreateTime", "CreateName",
			"CreatePhone", "Lon", "Lat", "UserName", "DataSourceType", "AttachList", "HeadPortrait", "ShareAddress",
			"AuditStateName", "AuditBouns", "ProcessingResults", "ProcessingTime", "PollutionType", "PollutionSiteID",
			"FeedbackDate", "FeedbackResults"};
	static final String[] REVIEW = {"ReviewID", "ParentReviewID", "TopReviewID", "CreatePhone", "CreateName",
			"HeadPortrait", "CreateTime", "ReviewContent"};
	static final String WAIT = "待审核";

	static HttpServer server;
	static int port = 28082;
	static final String dataFile = "stubs/server/data.txt";
	static final Map<String, List<Map<String, String>>> db = new HashMap<>();
	static final Map<String, byte[]> files = new HashMap<>();

	public static void main(String[] args) {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 28082);
	}

	/** Starts once per JVM; a port already taken is taken to be this server running. */
	public static synchronized void start(int p) {
		if (server != null) {
			return;
		}
		port = p;
		HttpServer s;
		try {
			s = HttpServer.create(new InetSocketAddress("127.0.0.1", p), 0);
		} catch (IOException e) {
			return;
		}
		load();
		s.createContext("/", new StubServer());
		s.start();
		server = s;
	}

	/**
	 * Back to the data file's state plus the given records (lines in the data file's format), through the
	 * running server when another class loader started it.
	 */
	public static synchronized void reset(String... records) {
		if (server != null) {
			load();
			add(String.join("\n", records));
			return;
		}
		try {
			HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/StubServer/reset").openConnection(Proxy.NO_PROXY);
			c.setRequestMethod("POST");
			c.setDoOutput(true);
			c.getOutputStream().write(String.join("\n", records).getBytes(StandardCharsets.UTF_8));
			c.getResponseCode();
			c.disconnect();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	static void load() {
		db.clear();
		files.clear();
		try {
			add(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
			for (Map<String, String> r : table("file")) {
				files.put(r.get("Name"), png(r.get("Name")));
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Adds the records of a text in the data file's format: type|Field=value|... a line. */
	static void add(String text) {
		for (String line : text.split("\\r?\\n")) {
			String[] f = line.split("\\|");
			if (line.startsWith("#") || f.length < 2) {
				continue;
			}
			Map<String, String> r = new LinkedHashMap<>();
			for (int i = 1; i < f.length; i++) {
				int k = f[i].indexOf('=');
				r.put(f[i].substring(0, k), f[i].substring(k + 1).replace("\\n", "\n"));
			}
			table(f[0]).add(r);
		}
	}

	static List<Map<String, String>> table(String name) {
		return db.computeIfAbsent(name, k -> new ArrayList<>());
	}

	@Override
	public void handle(HttpExchange x) throws IOException {
		synchronized (StubServer.class) {
			String path = x.getRequestURI().getPath();
			byte[] in = x.getRequestBody().readAllBytes();
			String name = path.substring(path.lastIndexOf('/') + 1);
			Map<String, String> fail = find(table("fail"), "Path", path);
			if (fail != null && !fail.containsKey("Code")) {
				// the server closes the connection without a reply
				throw new IOException("connection dropped: " + path);
			} else if (fail != null) {
				reply(x, Integer.parseInt(fail.get("Code")), "text/html; charset=utf-8", "<h1>Server Error</h1>".getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/SuiShouPai/share.asmx")) {
				try {
					reply(x, 200, "text/xml; charset=utf-8", soap(in));
				} catch (Exception e) {
					reply(x, 500, "text/xml; charset=utf-8", envelope("<soap:Fault><faultcode>soap:Server</faultcode><faultstring>"
							+ esc(String.valueOf(e)) + "</faultstring></soap:Fault>"));
				}
			} else if (path.equals("/SuiShouPai/Attachment/FileUp.ashx")) {
				reply(x, 200, "text/plain; charset=utf-8", upload(x.getRequestHeaders().getFirst("Content-Type"), in));
			} else if (path.startsWith("/SuiShouPai/Attachment/") && files.containsKey(name)) {
				String type = URLConnection.guessContentTypeFromName(name);
				reply(x, 200, type == null ? "application/octet-stream" : type, files.get(name));
			} else if (path.equals("/StubServer/reset")) {
				load();
				add(new String(in, StandardCharsets.UTF_8));
				reply(x, 200, "text/plain", new byte[0]);
			} else {
				for (Map<String, String> u : path.startsWith("/Update/") ? table("update") : new ArrayList<Map<String, String>>()) {
					if (name.equals(u.get("appkey"))) {
						reply(x, 200, "application/json; charset=utf-8", ("{\"new_version\":" + json(u.get("new_version"))
								+ ",\"update_log\":" + json(u.get("update_log")) + ",\"apk_url\":" + json(u.get("apk_url")) + "}")
								.getBytes(StandardCharsets.UTF_8));
						return;
					}
					if (u.get("apk_url").endsWith("/" + name)) {
						reply(x, 200, "application/vnd.android.package-archive", apk(u));
						return;
					}
				}
				reply(x, 404, "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8));
			}
		}
	}

	static void reply(HttpExchange x, int code, String type, byte[] b) throws IOException {
		x.getResponseHeaders().set("Content-Type", type);
		// no kept-alive connections: a client could reuse one just as the server drops it
		x.getResponseHeaders().set("Connection", "close");
		x.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
		x.getResponseBody().write(b);
		x.close();
	}

	static byte[] envelope(String body) {
		return ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\""
				+ " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Body>"
				+ body + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
	}

	static byte[] soap(byte[] in) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		Node body = f.newDocumentBuilder().parse(new ByteArrayInputStream(in)).getElementsByTagNameNS("*", "Body").item(0);
		Node call = body.getFirstChild();
		while (!(call instanceof Element)) {
			call = call.getNextSibling();
		}
		Map<String, String> p = new HashMap<>();
		for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				p.put(n.getLocalName(), n.getTextContent());
			}
		}
		// The method comes from the body element's name and the SOAPAction header is ignored,
		// whereas an asmx service routes SOAP 1.1 calls by SOAPAction by default.
		String m = call.getLocalName();
		return envelope("<" + m + "Response xmlns=\"http://tempuri.org/\"><" + m + "Result>" + call(m, p)
				+ "</" + m + "Result></" + m + "Response>");
	}

	static String call(String m, Map<String, String> p) {
		List<Map<String, String>> users = table("user"), shares = table("share"), reviews = table("review"), praises = table("praise");
		Map<String, String> u = find(users, "Phone", p.get("Phone")), s = find(shares, "ShareID", p.get("ShareID"));
		List<Map<String, String>> l = new ArrayList<>();
		switch (m) {
		case "UserLogin":
			if (u == null || !u.get("Password").equals(p.get("Password"))) {
				return result(false, "手机号或密码错误", "");
			}
			return result(true, "", esc(u.get("Name") + ";" + u.get("Image")));
		case "UserRegister":
			if (u != null) {
				return result(false, "该手机号已注册", "");
			}
			users.add(map("Phone", p.get("Phone"), "Password", p.get("Password"), "Name", p.get("Name"), "Image", java.util.Objects.toString(image(p.get("HeadPortrait")), "")));
			return result(true, "", "");
		case "UpdateShareReportUser":
			if (u == null) {
				return result(false, "该手机号未注册", "");
			}
			u.put("Password", p.get("Password"));
			u.put("Name", p.get("Name"));
			if (image(p.get("HeadPortrait")) != null) {
				u.put("Image", image(p.get("HeadPortrait")));
			}
			return result(true, "", "");
		case "AddShare":
			s = new LinkedHashMap<>(p);
			s.put("ShareID", nextId(shares, "ShareID"));
			s.put("CreateTime", p.get("CreateTime").replace(' ', 'T'));
			s.putAll(map("DataSourceType", "随手拍", "AuditStateName", WAIT, "AuditBouns", "0"));
			shares.add(s);
			return result(true, "", s.get("ShareID"));
		case "ShareList":
		case "ShareList2":
			String phone = p.get("UserPhone");
			for (Map<String, String> r : shares) {
				if (("-1".equals(phone) ? !WAIT.equals(r.get("AuditStateName")) : r.get("CreatePhone").equals(phone))
						&& (m.equals("ShareList") || km(r, p) <= Double.parseDouble(p.get("FanWei")))) {
					l.add(shareRow(r));
				}
			}
			l.sort(Comparator.comparing((Map<String, String> r) -> r.get("CreateTime"))
					.thenComparing(r -> Integer.parseInt(r.get("ShareID"))).reversed());
			if (m.equals("ShareList")) {
				int page = p.getOrDefault("pageindex", "").matches("\\d+") ? Math.max(1, Integer.parseInt(p.get("pageindex"))) : 1;
				l = l.subList(Math.min(l.size(), page * 10 - 10), Math.min(l.size(), page * 10));
			}
			return result(true, "", table(l, SHARE));
		case "DeleteShare":
			if (s == null) {
				return result(false, "该随手拍不存在", "");
			}
			shares.remove(s);
			reviews.removeIf(r -> r.get("ShareID").equals(p.get("ShareID")));
			praises.removeIf(r -> r.get("ShareID").equals(p.get("ShareID")));
			return result(true, "", "");
		case "UpdatePraiseCount":
			if (s == null) {
				return result(false, "该随手拍不存在", "");
			}
			for (Map<String, String> r : praises) {
				if (r.get("ShareID").equals(p.get("ShareID")) && r.get("PraisePhone").equals(p.get("PraisePhone"))) {
					return result(false, "您已经点过赞了", "");
				}
			}
			praises.add(map("ShareID", p.get("ShareID"), "PraisePhone", p.get("PraisePhone"), "PraiseTime", p.get("PraiseTime").replace(' ', 'T')));
			return result(true, "", shareRow(s).get("PraiseCount"));
		case "ShareReviewList":
			for (Map<String, String> r : reviews) {
				if (r.get("ShareID").equals(p.get("ShareID"))) {
					Map<String, String> v = new HashMap<>(r), c = find(users, "Phone", r.get("CreatePhone"));
					v.put("CreateName", c == null ? "" : c.get("Name"));
					v.put("HeadPortrait", c == null ? "" : c.get("Image"));
					l.add(v);
				}
			}
			return result(true, "", table(l, REVIEW));
		case "AddShareReview":
			if (s == null) {
				return result(false, "该随手拍不存在", "");
			}
			Map<String, String> v = new LinkedHashMap<>(p);
			v.put("ReviewID", nextId(reviews, "ReviewID"));
			v.put("CreateTime", p.get("CreateTime").replace(' ', 'T'));
			reviews.add(v);
			return result(true, "", v.get("ReviewID"));
		case "GetLingJiangPaiMing":
			for (Map<String, String> r : shares) {
				if (!WAIT.equals(r.get("AuditStateName")) && r.get("CreateTime").startsWith(p.get("time") + "-") && bonus(r.get("AuditBouns")) > 0) {
					l.add(map("Name", shareRow(r).get("CreateName"), "EventTag_Name", r.get("PollutionType"), "AuditState_Bonus", r.get("AuditBouns")));
				}
			}
			l.sort(Comparator.comparing((Map<String, String> r) -> -bonus(r.get("AuditState_Bonus"))));
			return result(true, "", table(rank(l), "PaiMing", "Name", "EventTag_Name", "AuditState_Bonus"));
		case "GetJuBaoPaiMing":
			Map<String, Map<String, String>> t = new LinkedHashMap<>();
			for (Map<String, String> r : shares) {
				for (String k : WAIT.equals(r.get("AuditStateName")) ? new String[0] : r.get("PollutionType").split(",")) {
					Map<String, String> c = t.computeIfAbsent(k, e -> map("EventTag_Name", e, "JuBaoCiSHu", "0", "ZuiHouJuBaoTime", ""));
					c.put("JuBaoCiSHu", String.valueOf(Integer.parseInt(c.get("JuBaoCiSHu")) + 1));
					if (r.get("CreateTime").compareTo(c.get("ZuiHouJuBaoTime")) > 0) {
						c.put("ZuiHouJuBaoTime", r.get("CreateTime"));
					}
				}
			}
			l.addAll(t.values());
			l.removeIf(r -> r.get("EventTag_Name").isEmpty());
			l.sort(Comparator.comparing((Map<String, String> r) -> Integer.parseInt(r.get("JuBaoCiSHu")))
					.thenComparing(r -> r.get("ZuiHouJuBaoTime")).reversed());
			return result(true, "", table(rank(l), "PaiMing", "EventTag_Name", "JuBaoCiSHu", "ZuiHouJuBaoTime"));
		default:
			throw new IllegalArgumentException("no method " + m);
		}
	}

	static String result(boolean ok, String err, String data) {
		return "<OkFlag>" + (ok ? 1 : 0) + "</OkFlag><ErrMsg>" + esc(err) + "</ErrMsg><Data>" + data + "</Data>";
	}

	/** A .NET DataTable as an asmx method writes it: schema, then the diffgram with one Table element per row. */
	static String table(List<Map<String, String>> rows, String... cols) {
		StringBuilder b = new StringBuilder("<xs:schema id=\"NewDataSet\" xmlns=\"\" xmlns:xs=\"http://www.w3.org/2001/XMLSchema\""
				+ " xmlns:msdata=\"urn:schemas-microsoft-com:xml-msdata\"><xs:element name=\"NewDataSet\" msdata:IsDataSet=\"true\""
				+ " msdata:MainDataTable=\"Table\" msdata:UseCurrentLocale=\"true\"><xs:complexType><xs:choice minOccurs=\"0\""
				+ " maxOccurs=\"unbounded\"><xs:element name=\"Table\"><xs:complexType><xs:sequence>");
		for (String c : cols) {
			b.append("<xs:element name=\"").append(c).append("\" type=\"xs:string\" minOccurs=\"0\" />");
		}
		b.append("</xs:sequence></xs:complexType></xs:element></xs:choice></xs:complexType></xs:element></xs:schema>"
				+ "<diffgr:diffgram xmlns:msdata=\"urn:schemas-microsoft-com:xml-msdata\" xmlns:diffgr=\"urn:schemas-microsoft-com:xml-diffgram-v1\">"
				+ "<DocumentElement xmlns=\"\">");
		for (int i = 0; i < rows.size(); i++) {
			b.append("<Table diffgr:id=\"Table").append(i + 1).append("\" msdata:rowOrder=\"").append(i).append("\">");
			for (String c : cols) {
				// A missing value is written as an empty element, whereas a .NET DataTable leaves
				// out the element of a DBNull column.
				b.append('<').append(c).append('>').append(esc(rows.get(i).getOrDefault(c, ""))).append("</").append(c).append('>');
			}
			b.append("</Table>");
		}
		return b.append("</DocumentElement></diffgr:diffgram>").toString();
	}

	static Map<String, String> shareRow(Map<String, String> s) {
		Map<String, String> r = new HashMap<>(s), u = find(table("user"), "Phone", s.get("CreatePhone"));
		r.put("PraiseCount", String.valueOf(table("praise").stream().filter(e -> e.get("ShareID").equals(s.get("ShareID"))).count()));
		r.put("ReviewCount", String.valueOf(table("review").stream().filter(e -> e.get("ShareID").equals(s.get("ShareID"))).count()));
		r.put("CreateName", u == null ? "" : u.get("Name"));
		r.put("UserName", r.get("CreateName"));
		r.put("HeadPortrait", u == null ? "" : u.get("Image"));
		return r;
	}

	static List<Map<String, String>> rank(List<Map<String, String>> l) {
		for (int i = 0; i < l.size(); i++) {
			l.get(i).put("PaiMing", String.valueOf(i + 1));
		}
		return l;
	}

	static double bonus(String s) {
		return s == null || s.isEmpty() ? 0 : Double.parseDouble(s);
	}

	/** Great-circle distance in km between a share and the request's lat/lon. */
	static double km(Map<String, String> r, Map<String, String> p) {
		double d = Math.PI / 180, a1 = Double.parseDouble(r.get("Lat")) * d, a2 = Double.parseDouble(p.get("lat")) * d;
		double h = Math.pow(Math.sin((a2 - a1) / 2), 2) + Math.cos(a1) * Math.cos(a2)
				* Math.pow(Math.sin((Double.parseDouble(p.get("lon")) - Double.parseDouble(r.get("Lon"))) * d / 2), 2);
		return 12742 * Math.asin(Math.sqrt(h));
	}

	static Map<String, String> find(List<Map<String, String>> l, String key, String value) {
		for (Map<String, String> r : l) {
			if (r.get(key).equals(value)) {
				return r;
			}
		}
		return null;
	}

	static Map<String, String> map(String... kv) {
		Map<String, String> r = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			r.put(kv[i], kv[i + 1]);
		}
		return r;
	}

	static String nextId(List<Map<String, String>> l, String key) {
		int max = 0;
		for (Map<String, String> r : l) {
			max = Math.max(max, Integer.parseInt(r.get(key)));
		}
		return String.valueOf(max + 1);
	}

	/** The stored file name of a HeadPortrait attachment JSON (Attach_Name.Attach_FileType), null for none. */
	static String image(String json) {
		Matcher n = Pattern.compile("\"Attach_Name\"\\s*:\\s*\"([^\"]*)\"").matcher(json == null ? "" : json);
		Matcher t = Pattern.compile("\"Attach_FileType\"\\s*:\\s*\"([^\"]*)\"").matcher(json == null ? "" : json);
		return n.find() && t.find() ? n.group(1) + "." + t.group(1) : null;
	}

	/** FileUp.ashx: keeps the form's file under a new name with its extension. */
	static byte[] upload(String type, byte[] in) {
		String s = new String(in, StandardCharsets.ISO_8859_1), boundary = "\r\n--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
		Matcher m = Pattern.compile("filename=\"([^\"]*)\"").matcher(s);
		m.find();
		int start = s.indexOf("\r\n\r\n", m.end()) + 4;
		String ext = m.group(1).contains(".") ? m.group(1).substring(m.group(1).lastIndexOf('.')) : "";
		String name = UUID.randomUUID().toString().replace("-", "") + ext;
		files.put(name, s.substring(start, s.indexOf(boundary, start)).getBytes(StandardCharsets.ISO_8859_1));
		return ("{\"fileName\":\"" + name + "\"}").getBytes(StandardCharsets.UTF_8);
	}

	static byte[] png(String name) throws IOException {
		BufferedImage i = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
		for (int k = 0; k < 48 * 48; k++) {
			i.setRGB(k % 48, k / 48, name.hashCode() & 0xFFFFFF);
		}
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		ImageIO.write(i, "png", o);
		return o.toByteArray();
	}

	static byte[] apk(Map<String, String> u) throws IOException {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		try (ZipOutputStream z = new ZipOutputStream(o)) {
			// The archive holds only a plain-text AndroidManifest.xml, with no classes or
			// signature, so Android cannot install it as it would a real APK, whose manifest is
			// binary XML.
			z.putNextEntry(new ZipEntry("AndroidManifest.xml"));
			z.write(("<manifest appkey=\"" + u.get("appkey") + "\" versionCode=\"" + u.get("new_version") + "\"/>").getBytes(StandardCharsets.UTF_8));
		}
		return o.toByteArray();
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	static String json(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\"";
	}
}
