// Stand-in for the utility's SOAP web services (not reachable here): serves WebService's methods on
// 127.0.0.1 from data.txt and from what was uploaded.
package soapstub;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Two SOAP 1.1 services on one HttpServer, reached through the JVM's HTTP proxy settings:
 * /Mywebservice/RacewebService (namespace http://race/) and /WebService/WebServiceGIS.asmx
 * (namespace http://utility.example/). A consumer's ACTIVITY is its type (MR, MR_PC, UM, MS, NI),
 * the value the app stores and filters its downloaded consumers by.
 */
public class SoapStubServer {

    static final String RACE_PATH = "/Mywebservice/RacewebService", RACE_NS = "http://race/";
    static final String GIS_PATH = "/WebService/WebServiceGIS.asmx", GIS_NS = "http://utility.example/";

    static final String[] USER_FIELDS = {"username", "userid", "imeino", "userrole", "divid", "divname",
            "subdiv", "suddivname", "mobileno"};
    static final String[] CONSUMER_FIELDS = {"CON_ID", "SUB_DIV_ID", "CNAME", "ADDRESS", "MOBILE_NO",
            "TARIFF_ID", "PHASE", "LOAD", "OLD_METER_NO", "ACTIVITY", "METER_UNMETER", "FINAL_READ",
            "RESP_MSG", "ACT_NO", "OLD_CON_ID"};
    static final String[] METER_FIELDS = {"METER_SLNO", "MAKE", "PHASE", "CAPACITY", "RECYCLE_UNIT",
            "MUL_FACTOR", "OWNER", "INIT_READING", "SUBDIV", "RESP_MSG"};
    static final List<String> REQ_TYPES = Arrays.asList("MR_BASIC_DETAILS", "MR_OLD_METER_PHOTO",
            "MR_NEW_METER_PHOTO", "MR_PC_BASIC_DETAILS", "MR_PC_OLD_METER_PHOTO", "MR_PC_NEW_METER_PHOTO");

    private final HttpServer http;
    /** Rows of the data file by kind (user, consumer, meter, grant), each row by field name. */
    private final Map<String, List<Map<String, String>>> data = new HashMap<>();
    private final Set<String> uploadedConsumers = new HashSet<>();
    private final Set<String> fittedMeters = new HashSet<>();
    private final Map<String, String> lastVisited = new HashMap<>();
    private final List<Map<String, String>> uploads = new ArrayList<>();

    private SoapStubServer(String dataFile) throws IOException {
        List<String> names = null;
        for (String line : Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8)) {
            String[] cells = line.trim().split("\\|", -1);
            if (line.trim().isEmpty() || (line.startsWith("#") && cells.length == 1)) {
                continue;
            }
            if (line.startsWith("#")) {
                names = Arrays.asList(cells);
                continue;
            }
            if (names == null || !names.get(0).equals("#" + cells[0]) || cells.length != names.size()) {
                throw new IOException("Line does not fit its header: " + line);
            }
            Map<String, String> row = new LinkedHashMap<>();
            for (int i = 1; i < cells.length; i++) {
                row.put(names.get(i), cells[i].trim());
            }
            data.computeIfAbsent(cells[0], k -> new ArrayList<>()).add(row);
        }
        Integer port = Integer.getInteger("http.proxyPort");
        if (port == null) {
            throw new IllegalStateException("System property http.proxyPort is not set");
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
    }

    /** Loads the data file and serves on 127.0.0.1 at the port in the system property http.proxyPort. */
    public static SoapStubServer start(String dataFile) {
        try {
            SoapStubServer server = new SoapStubServer(dataFile);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("Cannot start the SOAP stand-in: " + e.getMessage(), e);
        }
    }

    public void stop() {
        http.stop(0);
    }

    /** Each upload request in order: "method" and every parameter (req_type among them). */
    public synchronized List<Map<String, String>> uploads() {
        return Collections.unmodifiableList(new ArrayList<>(uploads));
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String reply;
        try {
            String path = exchange.getRequestURI().getPath();
            String action = String.valueOf(exchange.getRequestHeaders().getFirst("SOAPAction")).replace("\"", "");
            String ns = path.equals(RACE_PATH) ? RACE_NS : path.equals(GIS_PATH) ? GIS_NS : null;
            if (ns == null || !action.startsWith(ns)) {
                throw new IllegalArgumentException("No service at " + path + " for SOAPAction " + action);
            }
            String method = action.substring(ns.length());
            Map<String, String> params = readParams(exchange.getRequestBody());
            synchronized (this) {
                reply = envelope(ns, method, answer(ns, method, params));
            }
        } catch (Exception e) {
            status = 500;
            reply = "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                    + "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + escape(String.valueOf(e.getMessage()))
                    + "</faultstring></soap:Fault></soap:Body></soap:Envelope>";
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The method element's children by local name, as text. */
    private static Map<String, String> readParams(InputStream in) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Element root = factory.newDocumentBuilder().parse(in).getDocumentElement();
        Element body = firstChild(root);
        while (body != null && !"Body".equals(body.getLocalName())) {
            body = nextSibling(body);
        }
        Element call = body == null ? null : firstChild(body);
        if (call == null) {
            throw new IllegalArgumentException("No method element in soap:Body");
        }
        Map<String, String> params = new LinkedHashMap<>();
        for (Element p = firstChild(call); p != null; p = nextSibling(p)) {
            params.put(p.getLocalName(), p.getTextContent().trim());
        }
        return params;
    }

    /** The children of the method's response element, as XML. */
    private String answer(String ns, String method, Map<String, String> params) {
        if (ns.equals(GIS_NS) && method.equals("isAllowedInstallationDateChange")) {
            String conId = params.getOrDefault("ConId", "");
            boolean granted = rows("grant").stream().anyMatch(g -> g.get("CON_ID").equals(conId));
            String text = granted ? "SUCCESS:" + conId + ":" + new SimpleDateFormat("dd-MM-yyyy").format(new Date())
                    : "FAILURE:No permission to change the installation date of " + conId;
            return leaf(method + "Result", text);
        }
        if (ns.equals(RACE_NS)) {
            switch (method) {
                case "Login":
                    return login(params);
                case "getMIRSNConsumer":
                    if (params.containsKey("con_id") && !params.containsKey("cons_type")) {
                        return leaf("return", upload(method, "NI", params));
                    }
                    return consumers(params);
                case "getMeterDetails":
                    return meters(params);
                case "meterReplacementNew":
                    String reqType = params.get("req_type");
                    if (reqType != null && !REQ_TYPES.contains(reqType)) {
                        return leaf("return", "ERROR: Unknown req_type " + reqType);
                    }
                    return leaf("return", upload(method, reqType != null && reqType.startsWith("MR_PC_") ? "MR_PC" : "MR", params));
                case "unmeterToMeter":
                    return leaf("return", upload(method, "UM", params));
                case "updateMeterShift":
                    return leaf("return", upload(method, "MS", params));
                default:
            }
        }
        throw new IllegalArgumentException("Unknown method " + method + " in " + ns);
    }

    private String login(Map<String, String> params) {
        Map<String, String> user = user(params);
        Map<String, String> fields = new LinkedHashMap<>();
        fields.put("authenticated", String.valueOf(user != null));
        for (String name : USER_FIELDS) {
            fields.put(name, user == null ? "" : user.get(name));
        }
        if (user == null) {
            fields.put("userid", params.getOrDefault("userid", ""));
            fields.put("lastvisited", "");
            fields.put("respmsg", "ERROR: Invalid user id or password");
        } else {
            String now = new SimpleDateFormat("dd-MM-yyyy HH:mm").format(new Date());
            fields.put("lastvisited", lastVisited.getOrDefault(user.get("userid"), ""));
            fields.put("respmsg", "SUCCESS: Logged in");
            lastVisited.put(user.get("userid"), now);
        }
        return record(fields);
    }

    private String consumers(Map<String, String> params) {
        Map<String, String> user = user(params);
        String type = params.getOrDefault("cons_type", "");
        StringBuilder xml = new StringBuilder();
        for (Map<String, String> c : rows("consumer")) {
            if (user != null && c.get("userid").equals(user.get("userid")) && c.get("ACTIVITY").equals(type)
                    && !uploadedConsumers.contains(c.get("CON_ID"))) {
                xml.append(record(c, CONSUMER_FIELDS, "SUCCESS"));
            }
        }
        if (xml.length() == 0) {
            return record(new HashMap<>(), CONSUMER_FIELDS, user == null ? "ERROR: Invalid user id or password"
                    : "ERROR: No consumers found for " + type);
        }
        return xml.toString();
    }

    private String meters(Map<String, String> params) {
        Map<String, String> user = user(params);
        StringBuilder xml = new StringBuilder();
        for (Map<String, String> m : rows("meter")) {
            if (user != null && m.get("userid").equals(user.get("userid")) && !fittedMeters.contains(m.get("METER_SLNO"))) {
                xml.append(record(m, METER_FIELDS, "SUCCESS"));
            }
        }
        if (xml.length() == 0) {
            return record(new HashMap<>(), METER_FIELDS, user == null ? "ERROR: Invalid user id or password"
                    : "ERROR: No meters found");
        }
        return xml.toString();
    }

    /** Records the upload and answers it; basic details mark the consumer uploaded and its meter fitted. */
    private String upload(String method, String type, Map<String, String> params) {
        Map<String, String> recorded = new LinkedHashMap<>();
        recorded.put("method", method);
        recorded.putAll(params);
        uploads.add(recorded);

        Map<String, String> user = user(params);
        String conId = params.getOrDefault("con_id", "");
        if (user == null) {
            return "ERROR: Invalid user id or password";
        }
        boolean known = rows("consumer").stream().anyMatch(c -> c.get("CON_ID").equals(conId)
                && c.get("userid").equals(user.get("userid")) && c.get("ACTIVITY").equals(type));
        if (!known) {
            return "ERROR: Unknown consumer " + conId + " for " + type;
        }
        String reqType = params.getOrDefault("req_type", "");
        List<String> photos = reqType.endsWith("OLD_METER_PHOTO") ? Arrays.asList("old_met_photo")
                : reqType.endsWith("NEW_METER_PHOTO") ? Arrays.asList("new_met_photo")
                : method.equals("unmeterToMeter") || method.equals("updateMeterShift") ? Arrays.asList("meterphoto")
                : method.equals("meterReplacementNew") && reqType.isEmpty() ? Arrays.asList("old_met_photo", "new_met_photo")
                : Collections.<String>emptyList();
        for (String photo : photos) {
            if (!isBase64Photo(params.get(photo))) {
                return "ERROR: No photo in " + photo + " for " + conId;
            }
        }
        if (!reqType.endsWith("_PHOTO")) {
            uploadedConsumers.add(conId);
            String meterNo = params.getOrDefault("meter_no", "");
            if (!meterNo.isEmpty()) {
                fittedMeters.add(meterNo);
            }
        }
        return "SUCCESS: " + (reqType.isEmpty() ? method : reqType) + " saved for " + conId;
    }

    private static boolean isBase64Photo(String text) {
        try {
            return text != null && Base64.getDecoder().decode(text).length > 0;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /** The data file's user with these credentials (user id in any case), or null. */
    private Map<String, String> user(Map<String, String> params) {
        for (Map<String, String> u : rows("user")) {
            if (u.get("userid").equalsIgnoreCase(params.getOrDefault("userid", ""))
                    && u.get("password").equals(params.get("password"))) {
                return u;
            }
        }
        return null;
    }

    private List<Map<String, String>> rows(String kind) {
        return data.getOrDefault(kind, Collections.emptyList());
    }

    private static String record(Map<String, String> row, String[] fields, String respMsg) {
        Map<String, String> out = new LinkedHashMap<>();
        for (String name : fields) {
            out.put(name, name.equals("RESP_MSG") ? respMsg : row.getOrDefault(name, ""));
        }
        return record(out);
    }

    private static String record(Map<String, String> fields) {
        StringBuilder xml = new StringBuilder("<return>");
        fields.forEach((name, value) -> xml.append(leaf(name, value)));
        return xml.append("</return>").toString();
    }

    private static String leaf(String name, String text) {
        return "<" + name + ">" + escape(text == null ? "" : text) + "</" + name + ">";
    }

    private static String envelope(String ns, String method, String children) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body><ns:" + method + "Response xmlns:ns=\"" + ns + "\">" + children
                + "</ns:" + method + "Response></soap:Body></soap:Envelope>";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static Element firstChild(Node parent) {
        Node n = parent.getFirstChild();
        while (n != null && n.getNodeType() != Node.ELEMENT_NODE) {
            n = n.getNextSibling();
        }
        return (Element) n;
    }

    private static Element nextSibling(Node node) {
        Node n = node.getNextSibling();
        while (n != null && n.getNodeType() != Node.ELEMENT_NODE) {
            n = n.getNextSibling();
        }
        return (Element) n;
    }
}
