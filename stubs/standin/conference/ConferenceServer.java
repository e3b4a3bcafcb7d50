// Stand-in for the conference server that the app's TCP link (httpnetwork/meetingv2/tcp) talks to:
// a loopback server speaking the app's framing (u16 TLV length, u16 body length, TLV block, JSON body;
// 4 zero bytes = heartbeat). It issues sessions, keeps conferences and their members, and simulates
// the members' phones (answer / no answer / hang up). Plain java.net, no Android classes.
package standin.conference;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ConferenceServer {

    /** What a simulated phone does when it rings. WAIT rings until answer()/noAnswer() is called. */
    public enum Policy { ANSWER, NO_ANSWER, WAIT }

    public static final String CALLING = "calling", JOINED = "joined", NO_ANSWER = "noanswer", LEFT = "left";
    static final String DESC_REMOVED = "用户主动调用移除成员接口";
    static final String DESC_HUNG_UP = "用户主动退出会议";

    /** One member of a conference (a simulated phone). */
    public static class Member {
        public final String number;
        public String nickname;
        public int role;
        public String callId = "";
        public String state = CALLING;
        public boolean muted, deaf;

        Member(String number, String nickname, int role) {
            this.number = number;
            this.nickname = nickname;
            this.role = role;
        }
    }

    /** One conference; members keyed by number in dialling order. */
    public static class Conference {
        public final String confId;
        public final String host;
        public String topic;
        public int duration;
        public boolean locked, muteAll, recording, playing, ended;
        public final Map<String, Member> members = new LinkedHashMap<>();

        Conference(String confId, String host) {
            this.confId = confId;
            this.host = host;
        }
    }

    private final ServerSocket serverSocket;
    private Thread acceptThread;
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();
    private final List<Client> clients = new ArrayList<>();
    private final Map<Integer, String> sessions = new HashMap<>();
    private final Map<String, Conference> conferences = new LinkedHashMap<>();
    private final Map<String, String> aliases = new HashMap<>();
    private final Map<String, Policy> policies = new HashMap<>();
    private final Set<Integer> failNext = new HashSet<>();
    private final List<String> traffic = Collections.synchronizedList(new ArrayList<String>());
    private Policy defaultPolicy = Policy.ANSWER;
    private long ringMillis = 1000, createDelayMillis = 1500, gapMillis = 200, nextEmitAt;
    private String loginFailDesc;
    private int lastSession, lastConf, lastCall;
    boolean verbose;

    public static ConferenceServer start(int port) throws IOException {
        final ConferenceServer server = new ConferenceServer(port);
        Thread t = new Thread(server::acceptLoop, "conference-accept");
        t.setDaemon(true);
        t.start();
        server.acceptThread = t;
        return server;
    }

    private ConferenceServer(int port) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public void stop() {
        try {
            serverSocket.close();
            // the port is free only once the accept thread has left accept()
            acceptThread.join(2000);
        } catch (IOException | InterruptedException ignored) {
        }
        dropConnections();
        timer.shutdownNow();
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                final Client client = new Client(socket);
                synchronized (this) {
                    clients.add(client);
                }
                Thread t = new Thread(() -> client.readLoop(), "conference-client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    // ---- test and control hooks ----

    /** Closes every client connection (the app then reconnects and identifies with its session). */
    public synchronized void dropConnections() {
        for (Client c : new ArrayList<>(clients)) c.close();
        clients.clear();
    }

    /** Phones of the open connections that have logged in or identified. */
    public synchronized List<String> getConnectedPhones() {
        List<String> list = new ArrayList<>();
        for (Client c : clients) if (c.phone != null) list.add(c.phone);
        return list;
    }

    public synchronized Map<Integer, String> getSessions() {
        return new HashMap<>(sessions);
    }

    public synchronized List<Conference> getConferences() {
        return new ArrayList<>(conferences.values());
    }

    public synchronized Conference getConference(String confId) {
        return conferences.get(confId);
    }

    /** Every frame in and out, as JSON lines {"dir":"in|out","cmd":..,"session":..,"body":{..},"sn":..}. */
    public List<String> getTraffic() {
        synchronized (traffic) {
            return new ArrayList<>(traffic);
        }
    }

    /** Treats two phone numbers (e.g. the HTTP user id and the TCP login phone) as one user. */
    public synchronized void alias(String phone, String samePhone) {
        aliases.put(phone, samePhone);
    }

    public synchronized void setPolicy(String number, Policy policy) {
        policies.put(number, policy);
    }

    public synchronized void setDefaultPolicy(Policy policy) {
        defaultPolicy = policy;
    }

    public synchronized void setRingMillis(long ringMillis) {
        this.ringMillis = ringMillis;
    }

    /** The next request with this cmd gets its failure state. */
    public synchronized void failNext(int cmd) {
        failNext.add(cmd);
    }

    /** The next login gets status 1 with this desc (none when it is empty). */
    public synchronized void failNextLogin(String desc) {
        loginFailDesc = desc;
    }

    /**
     * Starts a conference for hostPhone (the HTTP start of the V2 screens): state 2 to the host,
     * then dials the host and each member (number to name). Returns the conference id.
     */
    public synchronized String createConference(String hostPhone, String hostName, String topic, Map<String, String> members) {
        JSONArray list = new JSONArray();
        list.add(json("jnickname", hostName, "number", hostPhone, "role", 2));
        for (Map.Entry<String, String> e : members.entrySet()) list.add(json("jnickname", e.getValue(), "number", e.getKey(), "role", 1));
        return open(hostPhone, null, topic, 0, list);
    }

    /** The ringing phone answers (member state 3). */
    public synchronized void answer(String confId, String number) {
        Member m = member(confId, number);
        if (m != null && CALLING.equals(m.state)) join(conferences.get(confId), m);
    }

    /** The ringing phone is not answered (member state 2). */
    public synchronized void noAnswer(String confId, String number) {
        Member m = member(confId, number);
        if (m != null && CALLING.equals(m.state)) {
            m.state = NO_ANSWER;
            emitMember(conferences.get(confId), null, m, 2, m.nickname + "未接听");
        }
    }

    /** A joined member hangs up (member state 6, "用户主动退出会议"). */
    public synchronized void hangUp(String confId, String number) {
        Member m = member(confId, number);
        if (m != null && JOINED.equals(m.state)) {
            m.state = LEFT;
            emitMember(conferences.get(confId), null, m, 6, m.nickname + DESC_HUNG_UP);
        }
    }

    // ---- conference logic ----

    private Member member(String confId, String number) {
        Conference conf = conferences.get(confId);
        return conf == null ? null : conf.members.get(number);
    }

    /** State 2 to the host (and the requester), then, after createDelayMillis, dials everyone in the list. */
    private String open(String host, Client requester, String topic, int duration, JSONArray list) {
        Conference conf = new Conference("conf" + (++lastConf), host);
        conf.topic = topic;
        conf.duration = duration;
        conferences.put(conf.confId, conf);
        emitState(conf, requester, 2, "会议创建成功");
        List<Member> dial = new ArrayList<>();
        for (int i = 0; list != null && i < list.size(); i++) {
            JSONObject item = list.getJSONObject(i);
            if (!conf.members.containsKey(item.getString("number"))) {
                dial.add(addMember(conf, item.getString("number"), item.getString("jnickname"), item.getIntValue("role")));
            }
        }
        for (Member m : dial) dial(conf, m, createDelayMillis);
        return conf.confId;
    }

    private Member addMember(Conference conf, String number, String nickname, int role) {
        Member m = new Member(number, nickname == null ? number : nickname, role);
        conf.members.put(number, m);
        return m;
    }

    private void dial(final Conference conf, final Member m, long delay) {
        m.state = CALLING;
        m.callId = "call" + (++lastCall);
        m.muted = conf.muteAll && m.role != 2;
        emitMember(conf, null, m, 1, "拔通中", delay);
        final String callId = m.callId;
        Policy p = policies.containsKey(m.number) ? policies.get(m.number) : defaultPolicy;
        if (p == Policy.WAIT) return;
        final boolean answers = p == Policy.ANSWER;
        timer.schedule(() -> {
            synchronized (ConferenceServer.this) {
                if (conf.ended || !CALLING.equals(m.state) || !callId.equals(m.callId)) return;
                if (answers) join(conf, m);
                else noAnswer(conf.confId, m.number);
            }
        }, delay + ringMillis, TimeUnit.MILLISECONDS);
    }

    private void join(Conference conf, Member m) {
        m.state = JOINED;
        emitMember(conf, null, m, 3, m.nickname + "加入会议");
    }

    private Member memberByCallId(Conference conf, String callId, String number) {
        for (Member m : conf.members.values()) {
            if (m.callId.equals(callId) || (callId == null || callId.isEmpty()) && m.number.equals(number)) return m;
        }
        return null;
    }

    private synchronized void handle(Client client, int cmd, int session, JSONObject body) {
        if (client.phone == null && sessions.containsKey(session)) client.phone = sessions.get(session);
        if (cmd == 1) {
            String phone = body.getString("phone");
            if (loginFailDesc != null) {
                client.send(2, 0, loginFailDesc.isEmpty() ? json("status", 1) : json("status", 1, "desc", loginFailDesc));
                loginFailDesc = null;
                return;
            }
            lastSession = lastSession % 32767 + 1;
            sessions.put(lastSession, phone);
            client.phone = phone;
            client.session = lastSession;
            client.send(2, lastSession, json("status", 0, "expire_time", "2030-01-01"));
            return;
        }
        if (cmd == 19) {
            String phone = body.getString("phone");
            if (phone != null && !phone.isEmpty()) client.phone = phone;
            else if (sessions.containsKey(session)) client.phone = sessions.get(session);
            if (session > 0 && client.phone != null) sessions.put(session, client.phone);
            client.send(19, session, json("url", "", "user_identity", 0));
            return;
        }
        if (cmd == 17) {
            client.send(18, session, json("phone", body.getString("phone"), "smsId", "sms" + (++lastCall)));
            return;
        }
        boolean fail = failNext.remove(cmd);
        if (cmd == 3) {
            JSONArray list = body.getJSONArray("memberList");
            for (int i = 0; client.phone == null && list != null && i < list.size(); i++) {
                if (list.getJSONObject(i).getIntValue("role") == 2) client.phone = list.getJSONObject(i).getString("number");
            }
            if (fail || client.phone == null) {
                client.send(4, session, json("state", 3, "confId", "", "desc", "会议创建失败"));
            } else {
                open(client.phone, client, body.getString("confTopic"), body.getIntValue("duration"), list);
            }
            return;
        }
        String confId = body.getString("confId");
        Conference conf = conferences.get(confId);
        if (conf == null || conf.ended) {
            conf = new Conference(confId == null ? "" : confId, client.phone == null ? "" : client.phone);
            conf.ended = true;
            fail = true;
        }
        switch (cmd) {
            case 6:
                if (!fail) {
                    conf.ended = true;
                    for (Member m : conf.members.values()) m.state = LEFT;
                }
                emitState(conf, client, fail ? 6 : 5, fail ? "会议解散失败" : "会议解散成功");
                break;
            case 7: {
                JSONArray list = body.getJSONArray("memberList");
                for (int i = 0; list != null && i < list.size(); i++) {
                    JSONObject item = list.getJSONObject(i);
                    String number = item.getString("number");
                    Member m = conf.members.get(number);
                    if (m == null) m = new Member(number, item.getString("jnickname"), item.getIntValue("role"));
                    if (fail || conf.locked) {
                        if (m.callId.isEmpty()) m.callId = "call" + (++lastCall);
                        emitMember(conf, client, m, 2, conf.locked ? "会议已锁定" : "邀请失败");
                    } else {
                        conf.members.put(number, m);
                        if (item.getString("jnickname") != null) m.nickname = item.getString("jnickname");
                        dial(conf, m, 0);
                    }
                }
                break;
            }
            case 8: {
                JSONArray list = JSON.parseArray(body.getString("memberList"));
                for (int i = 0; list != null && i < list.size(); i++) {
                    Member m = memberByCallId(conf, list.getJSONObject(i).getString("callId"), null);
                    if (fail || m == null) {
                        emitMember(conf, client, m == null ? new Member("", "", 1) : m, 5, "移除失败");
                    } else {
                        conf.members.remove(m.number);
                        m.state = LEFT;
                        emitMember(conf, client, m, 6, m.nickname + DESC_REMOVED);
                    }
                }
                break;
            }
            case 9:
            case 10:
            case 11: {
                Member m = memberByCallId(conf, body.getString("callId"), body.getString("number"));
                boolean on = cmd == 9 ? body.getIntValue("Mute") == 1 : cmd == 10 ? body.getIntValue("deaf") == 1 : body.getIntValue("role") == 2;
                fail = fail || m == null || !JOINED.equals(m.state);
                if (m == null) m = new Member(body.getString("number"), "", 1);
                if (!fail) {
                    if (cmd == 9) m.muted = on;
                    else if (cmd == 10) m.deaf = on;
                    else m.role = on ? 2 : 1;
                }
                // ok / failed member states: mute 9/8, unmute 12/11, deaf 15/14, undeaf 18/17, role 21/20
                int base = cmd == 9 ? (on ? 8 : 11) : cmd == 10 ? (on ? 14 : 17) : 20;
                String[] texts = {"静音", "取消静音", "禁听", "取消禁听", "设置成员角色", "设置成员角色"};
                String text = texts[(cmd - 9) * 2 + (on ? 0 : 1)];
                emitMember(conf, client, m, fail ? base : base + 1, text + (fail ? "失败" : "成功"));
                break;
            }
            case 12:
            case 13:
            case 20:
            case 21: {
                String key = cmd == 12 ? "recordCtr" : cmd == 13 ? "playCtr" : cmd == 20 ? "lockCtr" : "muteCtr";
                boolean on = body.getIntValue(key) == 1;
                int okState, failState;
                String text;
                if (cmd == 12) {
                    okState = on ? 15 : 18; failState = on ? 14 : 17; text = on ? "录音" : "停止录音";
                    if (!fail) conf.recording = on;
                } else if (cmd == 13) {
                    okState = on ? 9 : 12; failState = on ? 8 : 11; text = on ? "放音" : "停止放音";
                    if (!fail) conf.playing = on;
                } else if (cmd == 20) {
                    okState = on ? 21 : 24; failState = on ? 22 : 25; text = on ? "会议锁定" : "会议解锁";
                    if (!fail) conf.locked = on;
                } else {
                    okState = on ? 27 : 30; failState = on ? 28 : 31; text = on ? "全员禁言" : "取消全员禁言";
                    if (!fail) {
                        conf.muteAll = on;
                        for (Member m : conf.members.values()) m.muted = on && m.role != 2;
                    }
                }
                emitState(conf, client, fail ? failState : okState, text + (fail ? "失败" : "成功"));
                break;
            }
            case 14:
                int ext = body.getIntValue("durationExt");
                if (!fail && ext > 0) {
                    conf.duration += ext;
                    emitState(conf, client, 19, "会议时间延长成功");
                }
                break;
            default:
                break;
        }
    }

    // ---- reports (paced, to the host's connections and the requesting one) ----

    private void emitState(Conference conf, Client requester, int state, String desc) {
        emit(conf, requester, 4, json("state", state, "confId", conf.confId, "desc", desc), 0);
    }

    private void emitMember(Conference conf, Client requester, Member m, int state, String desc) {
        emitMember(conf, requester, m, state, desc, 0);
    }

    private void emitMember(Conference conf, Client requester, Member m, int state, String desc, long delay) {
        emit(conf, requester, 5, json("state", state, "member", m.number, "callId", m.callId, "confId", conf.confId, "desc", desc), delay);
    }

    private void emit(final Conference conf, final Client requester, final int cmd, final JSONObject body, long delay) {
        long now = System.currentTimeMillis();
        long at = Math.max(now + delay, nextEmitAt);
        nextEmitAt = at + gapMillis;
        timer.schedule(() -> {
            List<Client> to = new ArrayList<>();
            synchronized (ConferenceServer.this) {
                String host = canonical(conf.host);
                for (Client c : clients) {
                    if (c.phone != null && canonical(c.phone).equals(host) || c == requester) to.add(c);
                }
            }
            for (Client c : to) c.send(cmd, c.session, body);
        }, at - now, TimeUnit.MILLISECONDS);
    }

    private String canonical(String phone) {
        return aliases.containsKey(phone) ? aliases.get(phone) : phone;
    }

    private static JSONObject json(Object... kv) {
        JSONObject json = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) json.put((String) kv[i], kv[i + 1]);
        return json;
    }

    private void log(String dir, int cmd, int session, String body, int sn) {
        String line = "{\"dir\":\"" + dir + "\",\"cmd\":" + cmd + ",\"session\":" + session + ",\"body\":" + (body.isEmpty() ? "null" : body) + ",\"sn\":" + sn + "}";
        traffic.add(line);
        if (verbose) System.out.println(line);
    }

    // ---- one app connection and the frame codec ----

    private class Client {
        final Socket socket;
        final DataInputStream in;
        final DataOutputStream out;
        volatile String phone;
        volatile int session;

        Client(Socket socket) throws IOException {
            this.socket = socket;
            in = new DataInputStream(socket.getInputStream());
            out = new DataOutputStream(socket.getOutputStream());
        }

        void readLoop() {
            try {
                while (true) {
                    int tlvLength = in.readUnsignedShort();
                    int bodyLength = in.readUnsignedShort();
                    if (tlvLength == 0 && bodyLength == 0) {
                        log("in", 0, session, "", 0);
                        sendPing();
                        continue;
                    }
                    byte[] tlv = new byte[tlvLength];
                    in.readFully(tlv);
                    byte[] body = new byte[bodyLength];
                    in.readFully(body);
                    int cmd = ((tlv[12] & 0xFF) << 8) | (tlv[13] & 0xFF);
                    int s = tlvLength >= 18 ? ((tlv[16] & 0xFF) << 8) | (tlv[17] & 0xFF) : 0;
                    if (s > 0) session = s;
                    String text = new String(body, StandardCharsets.UTF_8);
                    log("in", cmd, s, text, ((tlv[6] & 0xFF) << 24) | ((tlv[7] & 0xFF) << 16) | ((tlv[8] & 0xFF) << 8) | (tlv[9] & 0xFF));
                    handle(this, cmd, s, text.isEmpty() ? new JSONObject() : JSON.parseObject(text));
                }
            } catch (IOException | RuntimeException e) {
                close();
            }
        }

        synchronized void sendPing() throws IOException {
            out.write(new byte[4]);
            out.flush();
        }

        synchronized void send(int cmd, int session, JSONObject json) {
            String text = json.toJSONString();
            byte[] body = text.getBytes(StandardCharsets.UTF_8);
            try {
                out.writeShort(18);
                out.writeShort(body.length);
                out.write(new byte[] {0x01, 0x02, 0x00, 0x01, 0x02, 0x04, 0x00, 0x00, 0x00, 0x01,
                        0x03, 0x02, (byte) (cmd >> 8), (byte) cmd, 0x04, 0x02, (byte) (session >> 8), (byte) session});
                out.write(body);
                out.flush();
                log("out", cmd, session, text, 1);
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            synchronized (ConferenceServer.this) {
                clients.remove(this);
            }
        }
    }

    /**
     * java standin.conference.ConferenceServer [port]  (default 19000, the app's conference_port).
     * Control lines on stdin: create HOST NUMBER[:NAME]... | answer|noanswer|hangup CONFID NUMBER |
     * policy NUMBER answer|noanswer|wait | fail CMD | login-fail DESC | alias PHONE SAMEPHONE | drop | dump
     */
    public static void main(String[] args) throws IOException {
        ConferenceServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 19000);
        server.verbose = true;
        System.out.println("conference stand-in listening on 127.0.0.1:" + server.getPort());
        BufferedReader reader = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = reader.readLine()) != null) {
            String[] a = line.trim().split("\\s+");
            switch (a[0]) {
                case "create": {
                    Map<String, String> members = new LinkedHashMap<>();
                    for (int i = 2; i < a.length; i++) {
                        String[] nn = a[i].split(":", 2);
                        members.put(nn[0], nn.length > 1 ? nn[1] : nn[0]);
                    }
                    System.out.println(server.createConference(a[1], a[1], "", members));
                    break;
                }
                case "answer": server.answer(a[1], a[2]); break;
                case "noanswer": server.noAnswer(a[1], a[2]); break;
                case "hangup": server.hangUp(a[1], a[2]); break;
                case "policy": server.setPolicy(a[1], Policy.valueOf(a[2].toUpperCase().replace("NOANSWER", "NO_ANSWER"))); break;
                case "fail": server.failNext(Integer.parseInt(a[1])); break;
                case "login-fail": server.failNextLogin(line.trim().substring(10).trim()); break;
                case "alias": server.alias(a[1], a[2]); break;
                case "drop": server.dropConnections(); break;
                case "dump":
                    System.out.println("sessions " + server.getSessions() + " phones " + server.getConnectedPhones());
                    for (Conference c : server.getConferences()) System.out.println(JSON.toJSONString(c));
                    break;
                default: break;
            }
        }
        // stdin closed (e.g. started in the background): keep serving
        while (true) {
            try {
                Thread.sleep(60000);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
