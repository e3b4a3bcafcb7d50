// Stand-in for the app's HTTP API server (WebServiceUtils, LoginTools, RestTools, UplusTools calls):
// a loopback HTTP server on the JDK's com.sun.net.httpserver, working on its own data seeded from
// stubs/standin/api/seed.json (people, companies with departments, one update record, two pages).
package standin.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * Replies follow what the callers parse: flat {"ret":..,"retmsg":..} for account, company, update,
 * feedback, profile and directory calls; {"response":{"code":..}} for the token refresh and the
 * meeting calls. Application errors go in ret/code, always with HTTP 200. GET serves the stored
 * files (update package, uploaded pictures, the two pages).
 */
public class ApiServer implements HttpHandler {

    public static final int DEFAULT_PORT = 18080;
    private static final long CODE_LIFE_MS = 10 * 60 * 1000;

    private final HttpServer server;
    private final Map<String, JSONObject> people = new HashMap<>();
    private final Map<String, JSONObject> companies = new HashMap<>();
    private final JSONObject update;
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Long> codeTimes = new HashMap<>();
    private final Map<String, Long> verified = new HashMap<>();
    private final Map<String, JSONObject> sessions = new HashMap<>();
    private final List<JSONObject> feedbacks = new ArrayList<>();
    private final Map<String, JSONObject> meetings = new HashMap<>();
    private final Map<String, String> currentMeeting = new HashMap<>();
    private final Map<String, JSONObject> lastRequests = new HashMap<>();
    private final Random random = new Random();
    private int seq = 100;

    private ApiServer(int port) throws IOException {
        String seedPath = System.getProperty("standin.api.seed", "stubs/standin/api/seed.json");
        JSONObject seed = JSON.parseObject(new String(Files.readAllBytes(new File(seedPath).toPath()),
                StandardCharsets.UTF_8));
        for (Object o : seed.getJSONArray("people")) {
            people.put(((JSONObject) o).getString("number"), (JSONObject) o);
        }
        for (Object o : seed.getJSONArray("companies")) {
            companies.put(((JSONObject) o).getString("appId"), (JSONObject) o);
        }
        for (Map.Entry<String, Object> page : seed.getJSONObject("pages").entrySet()) {
            files.put(page.getKey(), page.getValue().toString().getBytes(StandardCharsets.UTF_8));
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this);
        update = seed.getJSONObject("update");
        String apkPath = "/files/" + update.getString("file");
        update.put("url", baseUrl() + apkPath);
        files.put(apkPath, ("stand-in update package " + update.getString("version")).getBytes(StandardCharsets.UTF_8));
    }

    public static ApiServer start(int port) throws IOException {
        ApiServer api = new ApiServer(port);
        api.server.start();
        return api;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        ApiServer api = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("stand-in API server on " + api.baseUrl());
    }

    // ---- hooks for tests ----

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The SMS code last issued for this number, or null. */
    public synchronized String authCodeOf(String number) {
        return codes.get(number);
    }

    public synchronized String passwordOf(String number) {
        JSONObject person = people.get(number);
        return person == null ? null : person.getString("password");
    }

    public synchronized String headimgOf(String number) {
        JSONObject person = people.get(number);
        return person == null ? null : person.getString("headimg");
    }

    /** Every feedback received, oldest first: userid, appId, feedback, number. */
    public synchronized List<JSONObject> feedbacks() {
        return new ArrayList<>(feedbacks);
    }

    public synchronized JSONObject lastFeedback() {
        return feedbacks.isEmpty() ? null : feedbacks.get(feedbacks.size() - 1);
    }

    /** The last JSON body received on a path such as "/api/login", or null. */
    public synchronized JSONObject lastRequest(String path) {
        return lastRequests.get(path);
    }

    /** The update record (version, url, isforce, content); changes to it show in later replies. */
    public JSONObject update() {
        return update;
    }

    /** The company record (name, appId, sid, enabled, sections); changes to it show in later replies. */
    public synchronized JSONObject company(String appId) {
        return companies.get(appId);
    }

    public synchronized void setCompanyEnabled(String appId, boolean enabled) {
        companies.get(appId).put("enabled", enabled);
    }

    /** Drops every token issued to userid, as if the session ran out. */
    public synchronized void revokeTokens(String userid) {
        for (Iterator<JSONObject> it = sessions.values().iterator(); it.hasNext(); ) {
            if (it.next().getString("userid").equals(userid)) {
                it.remove();
            }
        }
    }

    /** The room the user last started over REST, or null. */
    public synchronized JSONObject currentMeeting(String userid) {
        String id = currentMeeting.get(userid);
        return id == null ? null : meetings.get(id);
    }

    // ---- HTTP ----

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
        byte[] out;
        String type = "application/json;charset=utf-8";
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) != -1; ) {
            buf.write(b, 0, n);
        }
        synchronized (this) {
            if ("GET".equals(ex.getRequestMethod())) {
                out = files.get(path);
                type = path.endsWith(".html") ? "text/html;charset=utf-8" : "application/octet-stream";
            } else {
                JSONObject body = JSON.parseObject(buf.toString("UTF-8"));
                body = body == null ? new JSONObject() : body;
                lastRequests.put(path, body);
                JSONObject reply = dispatch(path, body);
                out = reply == null ? null : reply.toJSONString().getBytes(StandardCharsets.UTF_8);
            }
        }
        if (out == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    private JSONObject dispatch(String path, JSONObject body) {
        JSONObject s = session(body);
        if (path.startsWith("/api/meeting/")) {
            return meeting(path.substring("/api/meeting/".length()), body, s);
        }
        switch (path) {
            case "/api/authCode":
                return authCode(body.getString("number"));
            case "/api/loginCompanyList":
                return loginCompanyList(body.getString("number"), body.getString("authCode"));
            case "/api/changeCompanyList":
                return s == null ? ret(3, "login expired") : companyList(s.getString("userid"));
            case "/api/relogin":
                return s == null ? ret(3, "login expired") : ret(0, "");
            case "/api/refreshAuthToken":
                return refreshAuthToken(body, s);
            case "/api/forgetPassword":
                return forgetPassword(body.getString("number"), body.getString("appId"), body.getString("password"));
            case "/api/login":
                return login(body.getString("userNumber"), body.getString("appId"), body.getString("sid"),
                        body.getString("password"));
            case "/api/modifyPassword":
                return modifyPassword(body, s);
            case "/api/update":
                JSONObject reply = ret(0, "");
                reply.putAll(update);
                return reply;
            case "/api/feedback":
                return feedback(body, s);
            case "/api/getUserInfo":
                return getUserInfo(body.getString("number"), s);
            case "/api/uploadUserHeader":
                return uploadUserHeader(body.getString("file"), s);
            case "/api/resetUserHeader":
                if (s == null) {
                    return ret(3, "login expired");
                }
                people.get(s.getString("userid")).put("headimg", "");
                return ret(0, "");
            case "/api/modifyNickname":
                return modifyNickname(body.getString("nickname"), s);
            case "/api/queryGroupInfo":
                return queryGroupInfo(body.getString("number"), s);
            case "/service/getcontacts":
                return getContacts(body.getString("userid"), body.getString("appId"));
            case "/service/queryfriends":
                return queryFriends(body.getJSONArray("contactlist"));
            default:
                return null;
        }
    }

    private static JSONObject ret(int ret, String retmsg) {
        JSONObject json = new JSONObject();
        json.put("ret", ret);
        json.put("retmsg", retmsg);
        return json;
    }

    private static String now() {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
    }

    /** The session of the body's authToken, or null when the token is unknown. */
    private JSONObject session(JSONObject body) {
        String token = body.getString("authToken");
        return token == null ? null : sessions.get(token);
    }

    private boolean isUser(String number) {
        return number != null && people.containsKey(number) && people.get(number).getString("password") != null;
    }

    private static boolean inSections(JSONArray sections, String number) {
        for (Object o : sections) {
            JSONObject section = (JSONObject) o;
            if (section.getJSONArray("person").contains(number) || inSections(section.getJSONArray("section"), number)) {
                return true;
            }
        }
        return false;
    }

    private List<JSONObject> companiesOf(String number) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject company : companies.values()) {
            if (inSections(company.getJSONArray("sections"), number)) {
                list.add(company);
            }
        }
        return list;
    }

    // ---- account ----

    private JSONObject authCode(String number) {
        if (number == null || number.length() == 0) {
            return ret(1, "number missing");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(number, code);
        codeTimes.put(number, System.currentTimeMillis());
        JSONObject reply = ret(0, "");
        reply.put("authCode", code);
        return reply;
    }

    private JSONObject loginCompanyList(String number, String authCode) {
        if (!isUser(number)) {
            return ret(1, "user does not exist");
        }
        if (authCode == null || !authCode.equals(codes.get(number))
                || System.currentTimeMillis() - codeTimes.get(number) > CODE_LIFE_MS) {
            return ret(2, "code wrong or expired");
        }
        verified.put(number, System.currentTimeMillis());
        return companyList(number);
    }

    private JSONObject companyList(String number) {
        JSONArray list = new JSONArray();
        for (JSONObject company : companiesOf(number)) {
            JSONObject entry = new JSONObject();
            entry.put("name", company.getString("name"));
            entry.put("appId", company.getString("appId"));
            entry.put("sid", company.getString("sid"));
            entry.put("userid", number);
            list.add(entry);
        }
        JSONObject reply = ret(0, "");
        reply.put("companyList", list);
        return reply;
    }

    private JSONObject login(String number, String appId, String sid, String password) {
        JSONObject company = companies.get(appId);
        if (!isUser(number)) {
            return ret(1, "account does not exist");
        } else if (company == null) {
            return ret(5, "appId does not exist");
        } else if (!company.getString("sid").equals(sid)) {
            return ret(4, "sid does not exist");
        } else if (!companiesOf(number).contains(company)) {
            return ret(7, "not registered in this company");
        } else if (!company.getBooleanValue("enabled")) {
            return ret(8, "company disabled");
        }
        JSONObject person = people.get(number);
        if (!person.getString("password").equals(password)) {
            return ret(3, "wrong password");
        }
        JSONObject reply = ret(0, "");
        reply.putAll(newSession(number, appId));
        reply.put("name", person.getString("name"));
        reply.put("headimg", person.getString("headimg"));
        reply.put("imToken", "im-" + number + "-" + UUID.randomUUID());
        reply.put("sid", sid);
        return reply;
    }

    private JSONObject newSession(String userid, String appId) {
        JSONObject session = new JSONObject();
        session.put("userid", userid);
        session.put("appId", appId);
        session.put("authToken", UUID.randomUUID().toString());
        session.put("timestamp", now());
        sessions.put(session.getString("authToken"), session);
        return session;
    }

    private JSONObject refreshAuthToken(JSONObject body, JSONObject s) {
        JSONObject response = new JSONObject();
        JSONObject company = companies.get(body.getString("appId"));
        if (company != null && !company.getBooleanValue("enabled")) {
            response.put("code", "9");
            response.put("message", "company disabled");
        } else if (s == null) {
            response.put("code", "1");
            response.put("message", "token invalid");
        } else {
            JSONObject session = newSession(s.getString("userid"), s.getString("appId"));
            JSONObject content = new JSONObject();
            content.put("authToken", session.getString("authToken"));
            content.put("timestamp", session.getString("timestamp"));
            response.put("code", "0");
            response.put("message", "");
            response.put("content", content);
        }
        JSONObject reply = new JSONObject();
        reply.put("response", response);
        return reply;
    }

    private JSONObject forgetPassword(String number, String appId, String password) {
        Long time = verified.get(number);
        if (!isUser(number)) {
            return ret(1, "user does not exist");
        } else if (time == null || System.currentTimeMillis() - time > CODE_LIFE_MS) {
            return ret(2, "number not verified");
        } else if (!companiesOf(number).contains(companies.get(appId))) {
            return ret(5, "appId does not exist");
        } else if (password == null || password.length() == 0) {
            return ret(6, "password missing");
        }
        people.get(number).put("password", password);
        verified.remove(number);
        return ret(0, "");
    }

    private JSONObject modifyPassword(JSONObject body, JSONObject s) {
        String userid = body.getString("userid");
        if (s == null || !s.getString("userid").equals(userid)) {
            return ret(3, "login expired");
        } else if (!people.get(userid).getString("password").equals(body.getString("oldPsw"))) {
            return ret(2, "old password wrong");
        }
        people.get(userid).put("password", body.getString("newPsw"));
        return ret(0, "");
    }

    // ---- profile, feedback ----

    private JSONObject feedback(JSONObject body, JSONObject s) {
        if (s == null) {
            return ret(3, "登录已过期，请重新登录");
        }
        String text = body.getString("feedback");
        if (text == null || text.length() == 0) {
            return ret(1, "反馈内容不能为空");
        }
        JSONObject entry = new JSONObject();
        entry.put("userid", s.getString("userid"));
        entry.put("appId", s.getString("appId"));
        entry.put("feedback", text);
        entry.put("number", body.getString("number"));
        feedbacks.add(entry);
        return ret(0, "");
    }

    private JSONObject getUserInfo(String number, JSONObject s) {
        if (s == null) {
            return ret(3, "login expired");
        } else if (!people.containsKey(number)) {
            return ret(1, "user does not exist");
        }
        JSONObject reply = ret(0, "");
        reply.put("headimg", people.get(number).getString("headimg"));
        return reply;
    }

    private JSONObject modifyNickname(String nickname, JSONObject s) {
        if (s == null) {
            return ret(3, "login expired");
        } else if (nickname == null || nickname.trim().isEmpty()) {
            return ret(1, "nickname is empty");
        }
        people.get(s.getString("userid")).put("name", nickname.trim());
        return ret(0, "");
    }

    private JSONObject uploadUserHeader(String file, JSONObject s) {
        if (s == null) {
            return ret(3, "login expired");
        } else if (file == null || file.length() == 0) {
            return ret(1, "no picture");
        }
        String userid = s.getString("userid");
        String path = "/files/head_" + userid + "_" + (++seq) + ".jpg";
        files.put(path, Base64.getDecoder().decode(file));
        people.get(userid).put("headimg", baseUrl() + path);
        JSONObject reply = ret(0, "");
        reply.put("headimgurl", baseUrl() + path);
        return reply;
    }

    // ---- directory ----

    private JSONArray sectionsJson(JSONArray sections, int grade) {
        JSONArray arr = new JSONArray();
        for (Object o : sections) {
            JSONObject section = (JSONObject) o;
            JSONArray persons = new JSONArray();
            for (Object number : section.getJSONArray("person")) {
                JSONObject person = people.get(number);
                JSONObject p = new JSONObject();
                p.put("name", person.getString("name"));
                p.put("userid", number);
                p.put("headimg", person.getString("headimg"));
                p.put("sex", person.getIntValue("sex"));
                persons.add(p);
            }
            JSONArray subs = sectionsJson(section.getJSONArray("section"), grade + 1);
            int count = persons.size();
            for (Object sub : subs) {
                count += ((JSONObject) sub).getIntValue("personNum");
            }
            JSONObject json = new JSONObject();
            json.put("name", section.getString("name"));
            json.put("sectionid", section.getString("sectionid"));
            json.put("grade", grade);
            json.put("sortNum", section.getIntValue("sortNum"));
            json.put("personNum", count);
            json.put("person", persons);
            json.put("section", subs);
            arr.add(json);
        }
        return arr;
    }

    private JSONObject getContacts(String userid, String appId) {
        JSONObject company = companies.get(appId);
        if (company == null || !companiesOf(userid).contains(company)) {
            return ret(1, "not in this company");
        }
        JSONObject reply = ret(0, "");
        // Every department of every grade, each after its parent: the app keeps them all as rows
        // and shows the grade-1 ones at the top (CompanyContactFragment).
        JSONArray all = new JSONArray();
        flatten(sectionsJson(company.getJSONArray("sections"), 1), all);
        reply.put("response", all);
        return reply;
    }

    private static void flatten(JSONArray sections, JSONArray all) {
        for (Object o : sections) {
            all.add(JSON.parseObject(JSON.toJSONString(o))); // a copy: fastjson writes a repeated object as a $ref
            flatten(((JSONObject) o).getJSONArray("section"), all);
        }
    }

    /** The numbers of the list that have an account here. */
    private JSONObject queryFriends(JSONArray numbers) {
        JSONArray friends = new JSONArray();
        for (Object number : numbers == null ? new JSONArray() : numbers) {
            if (isUser(String.valueOf(number))) {
                friends.add(number);
            }
        }
        JSONObject reply = ret(0, "");
        reply.put("response", friends);
        return reply;
    }

    private void collectGroups(JSONArray sections, String number, JSONArray groups) {
        for (Object o : sections) {
            JSONObject section = (JSONObject) o;
            if (section.getJSONArray("person").contains(number)) {
                JSONObject group = new JSONObject();
                group.put("groupid", section.getString("sectionid"));
                group.put("name", section.getString("name"));
                group.put("members", section.getJSONArray("person"));
                groups.add(group);
            }
            collectGroups(section.getJSONArray("section"), number, groups);
        }
    }

    /** The departments of the session's company that the number belongs to. */
    private JSONObject queryGroupInfo(String number, JSONObject s) {
        if (s == null) {
            return ret(3, "login expired");
        }
        JSONArray groups = new JSONArray();
        collectGroups(companies.get(s.getString("appId")).getJSONArray("sections"), number, groups);
        JSONObject reply = ret(0, "");
        reply.put("groups", groups);
        return reply;
    }

    // ---- REST v1 meetings ----

    private static JSONObject code(String code, String message) {
        JSONObject response = new JSONObject();
        response.put("code", code);
        response.put("message", message);
        JSONObject reply = new JSONObject();
        reply.put("response", response);
        return reply;
    }

    private JSONObject newMember(JSONObject m) {
        String name = m.getString("name") == null ? "" : m.getString("name");
        try {
            name = name.contains("%") ? URLDecoder.decode(name, "UTF-8") : name;
        } catch (Exception e) {
            // keep the name as sent
        }
        JSONObject member = new JSONObject();
        member.put("phoneno", m.getString("phoneno"));
        member.put("mebid", String.valueOf(++seq));
        member.put("name", name);
        member.put("mode", m.getString("mode") == null ? "Talk" : m.getString("mode"));
        member.put("direction", "0");
        member.put("channelstate", "CallOut");
        member.put("disconnectreason", "");
        member.put("ismute", false);
        member.put("istalking", false);
        member.put("addtime", String.valueOf(System.currentTimeMillis() / 1000));
        member.put("result", "OK");
        return member;
    }

    private JSONObject findMember(JSONObject conf, String phoneno) {
        for (Object o : conf.getJSONArray("members")) {
            if (((JSONObject) o).getString("phoneno").equals(phoneno)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private JSONObject meeting(String op, JSONObject body, JSONObject s) {
        if (s == null) {
            return code("S10001", "login expired");
        }
        String userid = s.getString("userid");
        JSONArray given = body.getJSONArray("members") == null ? new JSONArray() : body.getJSONArray("members");
        if (op.equals("start")) {
            JSONObject conf = new JSONObject();
            conf.put("confroomid", String.valueOf(System.currentTimeMillis()) + (++seq));
            conf.put("conftitle", body.getString("title"));
            conf.put("hostphone", body.getString("hostPhone"));
            conf.put("createtime", String.valueOf(System.currentTimeMillis() / 1000));
            conf.put("state", "Open");
            conf.put("islocked", false);
            conf.put("ismuted", false);
            conf.put("isrecording", false);
            conf.put("isplaymusic", false);
            JSONObject hostEntry = new JSONObject();
            hostEntry.put("phoneno", body.getString("hostPhone"));
            hostEntry.put("name", people.containsKey(userid) ? people.get(userid).getString("name") : "");
            JSONObject host = newMember(hostEntry);
            conf.put("hostmebid", host.getString("mebid"));
            JSONArray members = new JSONArray();
            members.add(host);
            JSONArray operations = new JSONArray();
            for (Object o : given) {
                JSONObject member = newMember((JSONObject) o);
                members.add(member);
                JSONObject operation = new JSONObject();
                operation.put("PhoneNo", member.getString("phoneno"));
                operation.put("MebID", member.getString("mebid"));
                operation.put("Result", "OK");
                operations.add(operation);
            }
            conf.put("members", members);
            meetings.put(conf.getString("confroomid"), conf);
            currentMeeting.put(userid, conf.getString("confroomid"));
            JSONObject started = new JSONObject();
            started.put("confroomid", conf.getString("confroomid"));
            started.put("operations", operations);
            JSONObject reply = code("S00000", "");
            reply.put("startconf_response", started);
            return reply;
        }
        String confId = body.getString("confId");
        JSONObject conf = meetings.get(confId == null || confId.length() == 0 ? currentMeeting.get(userid) : confId);
        if (conf == null) {
            JSONObject reply = code("S40001", "no meeting");
            reply.put("getonlineconfroom_response", new JSONObject());
            return reply;
        } else if ("Close".equals(conf.getString("state"))) {
            JSONObject reply = code("S40002", "meeting already ended");
            reply.put("getonlineconfroom_response", new JSONObject());
            return reply;
        }
        JSONObject reply = code("S00000", "");
        switch (op) {
            case "stop":
                conf.put("state", "Close");
                break;
            case "onlineInfo":
                reply.put("getonlineconfroom_response", conf);
                break;
            case "allMute":
                boolean mute = "Mute".equals(body.getString("option"));
                conf.put("ismuted", mute);
                for (Object o : conf.getJSONArray("members")) {
                    ((JSONObject) o).put("ismute", mute);
                }
                break;
            case "addMember":
                for (Object o : given) {
                    conf.getJSONArray("members").add(newMember((JSONObject) o));
                }
                break;
            case "setMemberMode":
            case "removeMember":
            case "reDial":
                for (Object o : given) {
                    JSONObject member = findMember(conf, ((JSONObject) o).getString("phoneno"));
                    if (member == null) {
                        return code("S40003", "member not in meeting");
                    } else if (op.equals("removeMember")) {
                        conf.getJSONArray("members").remove(member);
                    } else if (op.equals("reDial")) {
                        member.put("channelstate", "CallOut");
                        member.put("disconnectreason", "");
                    } else {
                        member.put("mode", ((JSONObject) o).getString("mode"));
                        member.put("ismute", "Listen".equals(((JSONObject) o).getString("mode")));
                    }
                }
                break;
            default:
                return null;
        }
        return reply;
    }
}
