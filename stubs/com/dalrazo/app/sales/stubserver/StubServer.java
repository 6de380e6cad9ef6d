// A small working replacement of the app's backend (the User/, Salesapi/ and Bid/ paths, uploaded
// files and the preview/share pages): in-memory state seeded from seed.json, served on 127.0.0.1.
package com.dalrazo.app.sales.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {
    static class Item { String id, name; }
    static class Hotel { String id, name; List<Map<String, String>> conferences, images; }
    static class PushSet { String star, minprice, maxprice, minmembers, maxmembers; int dem, time; }
    static class Slot { String id, hotel_id, hotel_name, mark; }
    static class Income { String share_id; long date; int income; }
    static class User {
        int id;
        String name, mobile, openid, unionid, head, company, position, phone, email, city, card, idcard1, idcard2, push_tags;
        List<String> hotels;
        PushSet push;
        List<Slot> opponents;
        List<Income> incomes;
        List<String> feedback = new ArrayList<>();
    }
    static class Share {
        String id, username, sex, mobile, company_name, city, address, start_date, start_time, end_date, end_time,
                members, level, price, require_item, comments, campaign_type, protocol_detail;
        int owner, recommend_tag, isthird;
        double ago;
        long time;
        boolean closed, deleted;
        Set<Integer> seen = new HashSet<>();
        Map<Integer, String> declined = new HashMap<>();
        List<Map<String, String>> progress = new ArrayList<>();
    }
    static class Bid {
        int id, user, status, calls;
        String share_id, hotel_id, cancel_reason, cancel_comments;
        double ago;
        long time;
        Map<String, String> params = new LinkedHashMap<>();
        List<String> contracts = new ArrayList<>();
    }
    static class Push { String id, alert; int user; Map<String, Object> extra; boolean delivered, read; }
    static class Version { int versionCode; String versionName, describe, url; }
    static class City { String area; int code; }
    static class Carousel { String img_url, url; int type; }
    static class State {
        int register_switch;
        String test_account, charge_introduce;
        Version version;
        Map<String, String> agent;
        List<String> times, levels, require_items;
        List<City> cities;
        List<Carousel> carousel;
        List<Item> positions, cancel_reasons, cannot_bid_reasons;
        Map<String, List<Item>> filter;
        Map<String, List<String>> bid_status;
        List<Hotel> hotels;
        List<User> users;
        List<Share> shares;
        List<Bid> bids;
        List<Map<String, String>> crashes = new ArrayList<>();
    }

    private static final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private static ServerSocket socket;
    private static String base;
    private static File filesDir;
    private static State st;
    private static final Map<String, long[]> tokens = new HashMap<>();
    private static final List<Push> pushes = new ArrayList<>();
    private static int seq = 2000;

    public static synchronized String start() {
        if (socket != null)
            return base;
        try {
            if (st == null)
                reset();
            if (filesDir == null)
                filesDir = Files.createTempDirectory("stubserver").toFile();
            socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
            base = "http://127.0.0.1:" + socket.getLocalPort() + "/";
            Files.write(new File(filesDir, "sales-" + st.version.versionName + ".apk").toPath(),
                    "stand-in apk".getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        final ServerSocket ss = socket;
        Thread t = new Thread(() -> {
            while (!ss.isClosed()) {
                try {
                    final Socket c = ss.accept();
                    Thread w = new Thread(() -> serve(c), "StubServer-conn");
                    w.setDaemon(true);
                    w.start();
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        }, "StubServer");
        t.setDaemon(true);
        t.start();
        return base;
    }

    public static synchronized void stop() {
        try {
            if (socket != null)
                socket.close();
        } catch (IOException ignored) {
        }
        socket = null;
    }

    public static synchronized void reset() {
        st = gson.fromJson(new InputStreamReader(StubServer.class.getResourceAsStream("seed.json"),
                StandardCharsets.UTF_8), State.class);
        tokens.clear();
        pushes.clear();
        long now = now();
        for (Share s : st.shares) {
            s.time = now - (long) (s.ago * 3600);
            progress(s, "需求已发布", s.time);
            if (s.closed)
                progress(s, "客户已取消需求", s.time);
        }
        for (Bid b : st.bids) {
            b.time = now - (long) (b.ago * 3600);
            progress(share(b.share_id), hotelName(b.hotel_id) + "已接单", b.time);
        }
        for (Share s : st.shares)
            Collections.sort(s.progress, (x, y) -> x.get("progress_date").compareTo(y.get("progress_date")));
    }

    /** The version that check_version offers from now on, and its link under the server (null: the seed's apk). */
    public static synchronized void offerVersion(int versionCode, String url) {
        st.version.versionCode = versionCode;
        st.version.url = url;
    }

    public static synchronized void expireTokens() {
        for (long[] t : tokens.values())
            t[1] = Long.MIN_VALUE;
    }

    /** The pushes not yet delivered to the user: msg_id, alert, extra (the JPush extra JSON), type. */
    public static synchronized List<Map<String, Object>> takePushes(String userMobile) {
        List<Map<String, Object>> out = new ArrayList<>();
        User u = userByMobile(userMobile);
        for (Push p : pushes) {
            if (u != null && p.user == u.id && !p.delivered) {
                p.delivered = true;
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("msg_id", p.id);
                m.put("alert", p.alert);
                m.put("extra", gson.toJson(p.extra));
                m.put("type", p.extra.get("type"));
                out.add(m);
            }
        }
        return out;
    }

    // ---- HTTP ----

    private static void serve(Socket c) {
        try (Socket sock = c) {
            InputStream in = new BufferedInputStream(sock.getInputStream());
            String line = readLine(in);
            int a = line == null ? -1 : line.indexOf(' '), z = line == null ? -1 : line.lastIndexOf(' ');
            if (a < 0 || z <= a)
                return;
            Map<String, String> headers = new HashMap<>();
            for (String h = readLine(in); h != null && !h.isEmpty(); h = readLine(in)) {
                int i = h.indexOf(':');
                if (i > 0)
                    headers.put(h.substring(0, i).trim().toLowerCase(), h.substring(i + 1).trim());
            }
            byte[] body = new byte[num(headers.get("content-length"))];
            for (int n = 0, r; n < body.length && (r = in.read(body, n, body.length - n)) > 0; n += r)
                ;
            Object[] res = respond(line.substring(0, a), line.substring(a + 1, z), headers.get("content-type"), body);
            byte[] out = (byte[]) res[2];
            OutputStream os = sock.getOutputStream();
            os.write(("HTTP/1.1 " + res[0] + "\r\nContent-Type: " + res[1] + "\r\nContent-Length: " + out.length
                    + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            os.write(out);
            os.flush();
        } catch (IOException ignored) {
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) >= 0 && c != '\n')
            b.write(c);
        if (c < 0 && b.size() == 0)
            return null;
        String s = new String(b.toByteArray(), StandardCharsets.UTF_8);
        return s.endsWith("\r") ? s.substring(0, s.length() - 1) : s;
    }

    private static synchronized Object[] respond(String method, String target, String ctype, byte[] body) throws IOException {
        List<String> seg = new ArrayList<>();
        for (String s : target.substring(target.startsWith("/") ? 1 : 0).split("/", -1))
            seg.add(unescape(s));
        String first = seg.get(0);
        if (first.equals("files") && seg.size() > 1) {
            String name = new File(seg.get(1)).getName();
            File f = new File(filesDir, name);
            byte[] data = f.isFile() ? Files.readAllBytes(f.toPath()) : null;
            // uploads and the apk are in filesDir; the seed's pictures ship beside seed.json
            if (data == null && name.endsWith(".png"))
                try (InputStream shipped = StubServer.class.getResourceAsStream(name)) {
                    data = shipped == null ? null : shipped.readAllBytes();
                }
            if (data != null)
                return new Object[]{"200 OK", name.endsWith(".apk") ? "application/vnd.android.package-archive"
                        : name.endsWith(".png") ? "image/png" : "image/jpeg", data};
            return new Object[]{"404 Not Found", "text/plain", new byte[0]};
        }
        if ((first.equals("preview") || first.equals("share")) && seg.size() > 1) {
            String html = page(first, seg.get(1));
            if (html != null)
                return new Object[]{"200 OK", "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8)};
        }
        String action = seg.size() > 1 ? first + "/" + seg.get(1) : first;
        Map<String, String> p = new HashMap<>();
        for (int i = 2; i + 1 < seg.size(); i += 2)
            p.put(seg.get(i), seg.get(i + 1));
        Map<String, String> files = new TreeMap<>();
        boolean multipart = ctype != null && ctype.startsWith("multipart/form-data");
        if (multipart)
            multipart(ctype, body, p, files);
        else if ("POST".equals(method) && body.length > 0)
            for (String kv : new String(body, StandardCharsets.UTF_8).split("&")) {
                int i = kv.indexOf('=');
                if (i > 0)
                    p.put(unescape(kv.substring(0, i).replace('+', ' ')),
                            unescape(kv.substring(i + 1).replace('+', ' ')));
            }
        Map<String, Object> env = api(action, p, files, multipart);
        String status = "200 OK";
        if (env == null) {
            env = err(1, "未知接口 " + action);
            status = "404 Not Found";
        }
        return new Object[]{status, "application/json; charset=utf-8", gson.toJson(env).getBytes(StandardCharsets.UTF_8)};
    }

    private static String unescape(String s) {
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        for (int i = 0; i < b.length; i++) {
            if (b[i] == '%' && i + 2 < b.length && Character.digit(b[i + 1], 16) >= 0 && Character.digit(b[i + 2], 16) >= 0) {
                o.write(Character.digit(b[i + 1], 16) * 16 + Character.digit(b[i + 2], 16));
                i += 2;
            } else {
                o.write(b[i]);
            }
        }
        return new String(o.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void multipart(String ctype, byte[] body, Map<String, String> p, Map<String, String> files) throws IOException {
        String boundary = ctype.substring(ctype.indexOf("boundary=") + 9).trim().replace("\"", "");
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.UTF_8);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.UTF_8);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length + 2;
            int next = indexOf(body, delim, start);
            int headEnd = indexOf(body, blank, start);
            if (next < 0 || headEnd < 0 || headEnd > next)
                break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            String name = attr(head, ";\\s*name=\""), filename = attr(head, "filename=\"");
            if (name != null && filename == null) {
                p.put(name, new String(content, StandardCharsets.UTF_8));
            } else if (name != null) {
                String saved = (++seq) + "_" + filename.replaceAll("[^A-Za-z0-9._-]", "_");
                Files.write(new File(filesDir, saved).toPath(), content);
                files.put(name, "files/" + saved);
            }
            pos = next;
        }
    }

    private static String attr(String head, String prefix) {
        Matcher m = Pattern.compile(prefix + "([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++)
                if (a[i + j] != b[j])
                    continue outer;
            return i;
        }
        return -1;
    }

    private static String page(String kind, String id) {
        String html;
        if (kind.equals("preview")) {
            Bid b = bid(id);
            if (b == null)
                return null;
            Share s = share(b.share_id);
            html = "<h3>" + hotelName(b.hotel_id) + " 报价单</h3><p>" + s.company_name + " · " + s.members + "人</p><ul>";
            for (Map.Entry<String, String> e : b.params.entrySet())
                if (!e.getValue().isEmpty())
                    html += "<li>" + e.getKey() + "：" + e.getValue() + "</li>";
            html += "</ul><a href=\"" + base + "Share/companyOffer/bid_id/" + b.id + "\">修改报价</a> <a href=\""
                    + base + "share/index\">继续接单</a>";
        } else {
            Share s = share(id);
            if (s == null)
                return null;
            html = "<h3>" + s.company_name + "</h3><p>" + cityName(s.city) + " " + s.start_date + " " + s.members + "人 "
                    + codes(s.require_item, st.require_items) + "</p><p>" + s.comments + "</p>";
        }
        return "<html><head><meta charset=\"utf-8\"></head><body>" + html + "</body></html>";
    }

    // ---- API ----

    private static Map<String, Object> api(String a, Map<String, String> p, Map<String, String> files, boolean multipart) {
        switch (a) {
            case "User/signin":
                for (User x : st.users)
                    if (x.openid != null && x.openid.equals(p.get("openid")))
                        return ok(signIn(x), "");
                return err(40001, "用户不存在");
            case "User/testlogin":
                return ok(signIn(userByMobile(st.test_account)), "");
            case "User/register_switch":
                return ok(Collections.singletonList(st.register_switch), "");
            case "User/check_version": {
                Map<String, Object> v = new LinkedHashMap<>();
                v.put("update", st.version.versionCode > num(p.get("version_code")) ? 1 : 0);
                v.put("versionName", st.version.versionName);
                v.put("describe", st.version.describe);
                v.put("url", base + (st.version.url != null ? st.version.url : "files/sales-" + st.version.versionName + ".apk"));
                return ok(v, "");
            }
            case "Salesapi/user_crash_info":
                st.crashes.add(p);
                return ok(new LinkedHashMap<>(), "");
        }
        long[] t = tokens.get(p.get("token"));
        User u = t == null || t[1] < now() ? null : user((int) t[0]);
        if (u == null)
            return multipart ? err(1, "登录已过期，请重新登录") : err(40002, "登录已过期");
        Share s = share(p.containsKey("share_id") ? p.get("share_id") : p.get("id"));
        Bid b = bid(p.get("bid_id"));
        if (b != null && b.user != u.id)
            b = null;
        Map<String, Object> m = new LinkedHashMap<>();
        List<Object> list = new ArrayList<>();
        switch (a) {
            case "Salesapi/getIndexFilterItem":
                return ok(st.filter, "");
            case "Salesapi/getShareList": {
                List<Item> dem = st.filter.get("dem"), hour = st.filter.get("hour");
                int d = num(p.get("dem")), h = num(p.get("hour"));
                for (Share x : sorted()) {
                    int ss = shareStatus(x);
                    if (x.owner == u.id || ss <= 0 || ss >= 6 || x.declined.containsKey(u.id)
                            || !split(p.get("star")).isEmpty() && Collections.disjoint(split(p.get("star")), split(x.level))
                            || d > 0 && d < dem.size() && !split(x.require_item).contains(dem.get(d).id)
                            || h > 0 && h < hour.size() && x.time < now() - 3600L * num(hour.get(h).id))
                        continue;
                    list.add(shareView(x, u));
                }
                return ok(page(list, p), "");
            }
            case "Salesapi/caseread":
                if (s == null)
                    return err(1, "需求不存在");
                s.seen.add(u.id);
                m.put("id", s.id);
                m.put("issee", 1);
                return ok(m, "");
            case "Salesapi/cannot_bid":
                if (s == null)
                    return err(1, "需求不存在");
                s.declined.put(u.id, p.get("reason"));
                return ok(m, "感谢反馈，该需求将不再向您展示");
            case "Salesapi/cannot_bid_reason":
                return ok(st.cannot_bid_reasons, "");
            case "Salesapi/share_delete":
                if (s == null || s.owner != u.id)
                    return err(1, "需求不存在");
                if (shareStatus(s) > 0 && shareStatus(s) < 6)
                    return err(1, "需求进行中，不能删除");
                s.deleted = true;
                return ok(m, "删除成功");
            case "Salesapi/share_carousel":
                for (Carousel c : st.carousel) {
                    Map<String, Object> x = new LinkedHashMap<>();
                    x.put("img_url", url(c.img_url));
                    x.put("type", c.type);
                    x.put("url", url(c.url));
                    list.add(x);
                }
                return ok(list, "");
            case "Salesapi/bid":
            case "Salesapi/bidHistory": {
                int type = num(p.get("type"));
                List<Integer> wanted = a.equals("Salesapi/bid")
                        ? (type == 1 ? Arrays.asList(1) : type == 2 ? Arrays.asList(2) : Arrays.asList(3, 4, 5, -4))
                        : (type == 1 ? Arrays.asList(6, 7, 8) : Arrays.asList(0, -1, -2, -3));
                List<Bid> bids = new ArrayList<>(st.bids);
                Collections.sort(bids, (x, y) -> Long.compare(y.time, x.time));
                for (Bid x : bids)
                    if (x.user == u.id && wanted.contains(x.status))
                        list.add(bidView(x, u));
                return ok(page(list, p), "");
            }
            case "Salesapi/bid_detail":
                return b == null ? err(1, "报价不存在") : ok(bidView(b, u), "");
            case "Salesapi/share_history": {
                boolean open = num(p.get("type")) == 1;
                for (Share x : sorted())
                    if (x.owner == u.id && open == (shareStatus(x) > 0 && shareStatus(x) < 6))
                        list.add(shareView(x, u));
                return ok(page(list, p), "");
            }
            case "Salesapi/share_detail":
            case "Salesapi/share_history_detail":
                return s == null ? err(1, "需求不存在") : ok(shareView(s, u), "");
            case "Salesapi/share_weixin":
                if (s == null)
                    return err(1, "需求不存在");
                m.put("title", s.company_name + "的会议需求，谁能接？");
                m.put("text", cityName(s.city) + " " + s.start_date + " " + s.members + "人 " + codes(s.require_item, st.require_items));
                m.put("image", url(st.agent.get("head")));
                m.put("url", base + "share/" + s.id);
                return ok(m, "");
            case "Salesapi/ajaxShowConference": {
                Hotel h = hotel(p.get("hotel_id"));
                return ok(h == null ? list : h.conferences, "");
            }
            case "Salesapi/ajaxShowImg": {
                String conf = p.get("conference_id");
                for (Map<String, String> img : hotel(p, u).images)
                    if (Objects.equals(img.get("mark_id"), p.get("mark_id")) && (conf == null || conf.isEmpty()
                            || conf.equals("null") || !"1".equals(p.get("mark_id")) || conf.equals(img.get("conference_id"))))
                        list.add(img(img));
                return ok(list, "");
            }
            case "Salesapi/uploadImg": {
                Hotel h = hotel(p, u);
                for (String f : files.values()) {
                    Map<String, String> img = new LinkedHashMap<>();
                    img.put("id", String.valueOf(++seq));
                    img.put("mark_id", p.get("mark_id"));
                    img.put("conference_id", p.get("conference_id"));
                    img.put("url", f);
                    h.images.add(img);
                    list.add(img.get("id"));
                }
                return ok(list, "上传成功");
            }
            case "Salesapi/getCityList":
                return ok(st.cities, "");
            case "Salesapi/get_cancel_reason":
                return ok(st.cancel_reasons, "");
            case "Salesapi/user_hotel_position":
                return ok(st.positions, "");
            case "Salesapi/cancelBid":
                if (b == null || b.status != 1 && b.status != 2)
                    return err(1, "当前状态不能取消报价");
                b.cancel_reason = p.get("cancel_reason");
                b.cancel_comments = p.get("cancel_comments");
                setStatus(b, -2, hotelName(b.hotel_id) + "取消了报价");
                m.put("comment", "报价已取消");
                return ok(m, "");
            case "Salesapi/push_unread":
                for (Push x : pushes)
                    if (x.user == u.id && !x.delivered && !x.read) {
                        x.delivered = true;
                        list.add(x.extra);
                    }
                return ok(list, "");
            case "Salesapi/push_message_read":
                for (Push x : pushes)
                    if (x.user == u.id && x.id.equals(p.get("message_id")))
                        x.read = true;
                return ok(m, "");
            case "Salesapi/sale_call_custom":
                if (b != null)
                    b.calls++;
                return ok(m, "");
            case "Salesapi/BidPreview":
                if (b == null)
                    return err(1, "报价不存在");
                m.put("url", base + "preview/" + b.id);
                return ok(m, "");
            case "Salesapi/BidSuccess":
                if (b == null || b.status != 2)
                    return err(1, "当前状态不能确认成交");
                setStatus(b, 6, hotelName(b.hotel_id) + "已成交");
                m.put("result", "已确认成交");
                return ok(m, "");
            case "Bid/BidRevise": {
                if (b == null)
                    return err(1, "报价不存在");
                Share x = share(b.share_id);
                for (String k : new String[]{"conference_id", "banquet_space", "isfree", "device", "food_type", "food_price",
                        "room_type", "room_price", "comment", "menu", "conf_price_half", "conf_price_all", "conference_image",
                        "food_image", "accept"})
                    m.put(k, or(b.params.get(k.equals("banquet_space") ? "new_space" : k)));
                m.put("share_id", x.id);
                m.put("hotel_id", b.hotel_id);
                m.put("require_item", codes(x.require_item, st.require_items));
                m.put("campaign_type", or(x.campaign_type));
                return ok(m, "");
            }
            case "Salesapi/user_info":
                return ok(userView(u), "");
            case "Salesapi/user_income": {
                int total = 0;
                for (Income i : u.incomes)
                    total += i.income;
                m.put("total", total);
                m.put("income_detail", u.incomes);
                return ok(m, "");
            }
            case "Salesapi/user_opponent":
                return ok(opponents(u), "");
            case "Salesapi/hotel_compete_list":
            case "Salesapi/emptyhotel":
                for (Slot x : u.opponents)
                    if (x.mark.equals(p.get("mark"))) {
                        boolean set = a.equals("Salesapi/hotel_compete_list");
                        x.id = !set ? "" : x.id.isEmpty() ? String.valueOf(++seq) : x.id;
                        x.hotel_id = set ? p.get("hotel_id") : "";
                    }
                return ok(opponents(u), "");
            case "Salesapi/search_hotel": {
                String k = p.get("keyword");
                for (Hotel h : st.hotels)
                    if (!u.hotels.contains(h.id) && (k == null || k.equals("null") || h.name.contains(k))) {
                        Slot x = new Slot();
                        x.id = h.id;
                        x.hotel_id = h.id;
                        x.hotel_name = h.name;
                        x.mark = "";
                        list.add(x);
                    }
                return ok(list, "");
            }
            case "Salesapi/contract":
                if (b == null || b.status != 3 && b.status != -4)
                    return err(1, "当前状态不能上传合同");
                b.contracts.addAll(files.values());
                setStatus(b, 4, hotelName(b.hotel_id) + "已上传合同");
                return ok(m, "上传成功");
            case "Salesapi/upload_idcard":
                if (files.containsKey("idcard1"))
                    u.idcard1 = files.get("idcard1");
                if (files.containsKey("idcard2"))
                    u.idcard2 = files.get("idcard2");
                return ok(m, "上传成功");
            case "Bid/SaveBid": {
                if (p.containsKey("bid_id")) {
                    if (b == null || b.status != 1)
                        return err(1, "当前状态不能修改报价");
                } else {
                    String hid = u.hotels.contains(p.get("hotel_id")) ? p.get("hotel_id") : u.hotels.get(0);
                    if (s == null)
                        return err(1, "需求不存在");
                    if (s.owner == u.id)
                        return err(1, "不能接自己发布的需求");
                    if (shareStatus(s) <= 0 || shareStatus(s) >= 6)
                        return err(1, "该需求已结束");
                    for (Bid x : st.bids)
                        if (x.share_id.equals(s.id) && x.hotel_id.equals(hid) && active(x))
                            return err(1, "该酒店已接过此单");
                    b = new Bid();
                    b.id = ++seq;
                    b.share_id = s.id;
                    b.hotel_id = hid;
                    b.user = u.id;
                    b.status = 1;
                    b.time = now();
                    st.bids.add(b);
                    progress(s, hotelName(hid) + "已接单", b.time);
                    for (User o : st.users)
                        for (Slot x : o.opponents)
                            if (o.id != u.id && hid.equals(x.hotel_id)) {
                                push(o.id, 1003, s, b, "竞争对手动态［" + hotelName(hid) + "］接了" + s.company_name + "的需求");
                                break;
                            }
                }
                for (Map.Entry<String, String> e : p.entrySet())
                    if (!Arrays.asList("token", "bid_id", "share_id", "hotel_id").contains(e.getKey()))
                        b.params.put(e.getKey(), e.getValue().equals("null") ? "" : e.getValue());
                m.put("bid_id", b.id);
                return ok(m, "报价成功");
            }
            case "Salesapi/ajaxShareSubmit": {
                Share x = new Share();
                x.id = String.valueOf(++seq);
                x.owner = u.id;
                x.time = now();
                x.username = p.get("username");
                x.sex = p.get("sex");
                x.mobile = p.get("mobile");
                x.company_name = p.get("company_name");
                x.city = p.get("city");
                x.address = p.get("address");
                x.start_date = date(p.get("start_date"));
                x.start_time = p.get("start_time");
                x.end_date = date(p.get("end_date"));
                x.end_time = p.get("end_time");
                x.members = p.get("members");
                x.level = p.get("level");
                x.price = p.get("price");
                x.require_item = p.get("require_item");
                x.comments = p.get("comments");
                x.campaign_type = "";
                st.shares.add(x);
                progress(x, "需求已发布", x.time);
                for (User o : st.users)
                    if (o.id != u.id)
                        push(o.id, 1001, x, null, "新需求：" + x.company_name + " " + x.members + "人-,-" + codes(x.require_item, st.require_items));
                m.put("share_id", x.id);
                return ok(m, "发布成功");
            }
            case "Salesapi/user_info_change": {
                int pos = num(p.get("position"));
                if (pos > 0 && pos <= st.positions.size())
                    u.position = st.positions.get(pos - 1).name;
                u.phone = p.get("phone");
                u.email = p.get("email");
                u.company = p.get("hotel_name");
                if (files.containsKey("card"))
                    u.card = files.get("card");
                return ok(m, "修改成功");
            }
            case "Salesapi/feedback":
                u.feedback.add(p.get("content"));
                return ok(m, "感谢您的反馈");
            case "Salesapi/charge_introduce":
                m.put("introduce", st.charge_introduce);
                m.put("user_mobile", u.mobile);
                return ok(m, "");
            case "Salesapi/getBidPrice": {
                if (s == null)
                    return err(1, "需求不存在");
                Map<String, Object> low = new LinkedHashMap<>();
                List<String> names = new ArrayList<>();
                for (Bid x : st.bids)
                    if (x.share_id.equals(s.id) && active(x)) {
                        names.add(hotelName(x.hotel_id));
                        low(low, "conf_price_half", x.params.get("conf_price_half"));
                        low(low, "conf_price_all", x.params.get("conf_price_all"));
                        low(low, "food_price_" + x.params.get("food_type"), x.params.get("food_price"));
                        low(low, "room_price_" + x.params.get("room_type"), x.params.get("room_price"));
                    }
                List<Integer> types = new ArrayList<>();
                for (String c : split(s.require_item))
                    types.add(num(c));
                low.put("type", types);
                m.put("price_list", low);
                m.put("hotel_names", names);
                return ok(m, "");
            }
            case "Salesapi/message_set": {
                PushSet x = u.push;
                x.star = p.get("star");
                x.dem = num(p.get("dem"));
                x.time = num(p.get("hour"));
                x.minprice = p.get("minprice");
                x.maxprice = p.get("maxprice");
                x.minmembers = p.get("minmembers");
                x.maxmembers = p.get("maxmembers");
                List<String> tags = new ArrayList<>();
                for (String c : split(x.star))
                    tags.add("star_" + c);
                tags.add("dem_" + x.dem);
                tags.add("hour_" + x.time);
                u.push_tags = String.join(",", tags);
                m.put("push_tags", u.push_tags);
                return ok(m, "设置成功");
            }
            case "Salesapi/get_message_set":
                return ok(u.push, "");
        }
        return null;
    }

    // ---- views and helpers ----

    private static Map<String, Object> shareView(Share s, User u) {
        int ss = shareStatus(s), mine = 0, count = 0;
        for (Bid b : st.bids)
            if (b.share_id.equals(s.id) && active(b)) {
                count++;
                mine += b.user == u.id ? 1 : 0;
            }
        String title = ss == 0 ? "已关闭" : ss == 1 ? "待接单" : ss == 2 ? "已有酒店接单" : ss == 3 ? "沟通中" : ss == 4 ? "合同审核中" : "已成交";
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", s.id);
        m.put("share_id", s.id);
        m.put("company_name", s.company_name);
        m.put("city", cityName(s.city));
        m.put("level", codes(s.level, st.levels));
        m.put("cdate", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(s.time * 1000)));
        m.put("price", s.price);
        m.put("members", s.members);
        m.put("start_date", s.start_date);
        m.put("start_time", codes(s.start_time, st.times));
        m.put("end_date", s.end_date);
        m.put("end_time", codes(s.end_time, st.times));
        m.put("address", s.address);
        m.put("require_item", codes(s.require_item, st.require_items));
        m.put("comments", s.comments);
        m.put("comment", s.comments);
        m.put("protocol_detail", or(s.protocol_detail));
        m.put("campaign_type", or(s.campaign_type));
        m.put("recommend_tag", s.recommend_tag);
        m.put("isthird", s.isthird);
        m.put("bid_count", String.valueOf(count));
        m.put("flag", -mine);
        m.put("issee", s.seen.contains(u.id) ? 1 : 0);
        m.put("custom_name", s.username);
        m.put("mobile", s.mobile);
        m.put("suid_name", user(s.owner).name);
        m.put("user_hotel_name", "");
        m.put("alias_name", st.agent.get("name"));
        m.put("share_mobile", st.agent.get("mobile"));
        m.put("headimgurl", url(st.agent.get("head")));
        m.put("bid_state", title);
        m.put("share_status", ss);
        m.put("share_state_title", title);
        m.put("share_state", "共有" + count + "家酒店接单");
        m.put("progress_arr", s.progress);
        return m;
    }

    private static Map<String, Object> bidView(Bid b, User u) {
        Map<String, Object> m = shareView(share(b.share_id), u);
        List<String> label = st.bid_status.get(String.valueOf(b.status));
        m.put("bid_id", b.id);
        m.put("bid_status", b.status);
        m.put("bid_state", label.get(0));
        String reason = "";
        for (Item r : st.cancel_reasons)
            if (r.id.equals(b.cancel_reason))
                reason = "：" + r.name + " " + or(b.cancel_comments);
        m.put("status_desc", label.get(1) + reason);
        m.put("user_hotel_name", hotelName(b.hotel_id));
        m.put("isbutton", b.status == 3 || b.status == -4 ? 1 : 0);
        m.put("button_info", b.status == 3 || b.status == -4 ? "上传合同" : label.get(1));
        return m;
    }

    private static Map<String, Object> userView(User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("userid", u.id);
        m.put("name", u.name);
        m.put("mobile", u.mobile);
        m.put("user_head_url", url(u.head));
        m.put("city", or(u.city));
        m.put("company", or(u.company));
        m.put("position", or(u.position));
        m.put("phone", or(u.phone));
        m.put("email", or(u.email));
        m.put("card", url(u.card));
        m.put("user_idcard_url1", url(u.idcard1));
        m.put("user_idcard_url2", url(u.idcard2));
        m.put("push_tags", or(u.push_tags));
        m.put("is_tags", u.push_tags == null ? 0 : 1);
        List<Object> hotels = new ArrayList<>();
        for (String id : u.hotels) {
            Map<String, Object> h = new LinkedHashMap<>();
            h.put("id", id);
            h.put("hotel_id", id);
            h.put("hotel_name", hotelName(id));
            h.put("ishere", id.equals(u.hotels.get(0)) ? "1" : "0");
            hotels.add(h);
        }
        m.put("hotel_names", hotels);
        return m;
    }

    private static List<Slot> opponents(User u) {
        for (Slot x : u.opponents)
            x.hotel_name = x.hotel_id.isEmpty() ? "" : hotelName(x.hotel_id);
        return u.opponents;
    }

    private static Map<String, Object> signIn(User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        long expires = now() + 7 * 86400;
        tokens.put(token, new long[]{u.id, expires});
        List<Object> hotels = new ArrayList<>();
        for (String id : u.hotels)
            hotels.add(item(id, hotelName(id)));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("token", token);
        m.put("expires", expires);
        m.put("group", "sales");
        m.put("hotel_ids", hotels);
        m.put("tags", or(u.push_tags));
        return m;
    }

    private static int shareStatus(Share s) {
        if (s.closed)
            return 0;
        int best = 1;
        for (Bid b : st.bids)
            if (b.share_id.equals(s.id) && active(b))
                best = Math.max(best, b.status >= 6 ? 6 : b.status >= 3 || b.status == -4 ? 4 : b.status + 1);
        return best;
    }

    private static boolean active(Bid b) {
        return b.status > 0 || b.status == -4;
    }

    private static void setStatus(Bid b, int status, String event) {
        b.status = status;
        Share s = share(b.share_id);
        progress(s, event, now());
        push(b.user, 1002, s, b, "您的报价状态更新为：" + st.bid_status.get(String.valueOf(status)).get(0) + "-,-"
                + hotelName(b.hotel_id) + " · " + s.company_name);
    }

    private static void push(int userId, int type, Share s, Bid b, String alert) {
        Push x = new Push();
        x.id = String.valueOf(++seq);
        x.user = userId;
        x.alert = alert;
        x.extra = new LinkedHashMap<>();
        x.extra.put("_j_msgid", x.id);
        x.extra.put("type", type);
        x.extra.put("bid_id", b == null ? 0 : b.id);
        x.extra.put("share_id", s.id);
        x.extra.put("title", s.company_name);
        x.extra.put("name", b == null ? st.agent.get("name") : hotelName(b.hotel_id));
        x.extra.put("head_url", url(st.agent.get("head")));
        x.extra.put("url", "");
        x.extra.put("cdate", s.time);
        x.extra.put("level", codes(s.level, st.levels));
        x.extra.put("price", s.price);
        x.extra.put("members", s.members);
        x.extra.put("start_date", s.start_date);
        x.extra.put("end_date", s.end_date);
        pushes.add(x);
    }

    private static void progress(Share s, String detail, long time) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("progress_detail", detail);
        m.put("progress_date", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time * 1000)));
        s.progress.add(m);
    }

    private static void low(Map<String, Object> low, String key, String value) {
        try {
            double v = Double.parseDouble(value);
            Object old = low.get(key);
            if (old == null || v < Double.parseDouble((String) old))
                low.put(key, v == Math.floor(v) ? String.valueOf((long) v) : String.valueOf(v));
        } catch (RuntimeException ignored) {
            // no price of this kind
        }
    }

    private static List<Object> page(List<Object> list, Map<String, String> p) {
        int from = (Math.max(num(p.get("p")), 1) - 1) * 20;
        return from >= list.size() ? new ArrayList<>() : new ArrayList<>(list.subList(from, Math.min(from + 20, list.size())));
    }

    private static List<Share> sorted() {
        List<Share> list = new ArrayList<>();
        for (Share s : st.shares)
            if (!s.deleted)
                list.add(s);
        Collections.sort(list, (x, y) -> Long.compare(y.time, x.time));
        return list;
    }

    private static Map<String, Object> img(Map<String, String> img) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", img.get("id"));
        m.put("url", url(img.get("url")));
        m.put("big_img", url(img.get("url")));
        return m;
    }

    private static Map<String, Object> item(String id, String name) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", id);
        m.put("name", name);
        return m;
    }

    private static String date(String d) {
        Matcher m = Pattern.compile("(\\d+)年(\\d+)月(\\d+)日").matcher(d == null ? "" : d);
        return m.matches() ? String.format("%s-%02d-%02d", m.group(1), num(m.group(2)), num(m.group(3))) : d;
    }

    private static String codes(String value, List<String> labels) {
        List<String> out = new ArrayList<>();
        for (String c : split(value)) {
            int i = num(c);
            out.add(i > 0 && i <= labels.size() ? labels.get(i - 1) : c);
        }
        return String.join(labels == st.require_items ? "、" : "/", out);
    }

    private static List<String> split(String value) {
        List<String> out = new ArrayList<>();
        for (String c : (value == null ? "" : value).split(","))
            if (!c.trim().isEmpty())
                out.add(c.trim());
        return out;
    }

    private static String cityName(String code) {
        for (City c : st.cities)
            if (String.valueOf(c.code).equals(code))
                return c.area;
        return or(code);
    }

    private static String url(String path) {
        return path == null || path.isEmpty() || path.startsWith("http") ? or(path) : base + path;
    }

    // Wall-clock seconds; Robolectric's fake clock does not reach into java.util.Date.
    private static long now() {
        return new Date().getTime() / 1000;
    }

    private static String or(String s) {
        return s == null ? "" : s;
    }

    private static int num(String s) {
        try {
            return (int) Double.parseDouble(s);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static Map<String, Object> ok(Object data, String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", 0);
        m.put("message", message);
        m.put("total", data instanceof List ? ((List<?>) data).size() : 0);
        m.put("data", data);
        return m;
    }

    private static Map<String, Object> err(int code, String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("message", message);
        m.put("total", 0);
        m.put("data", "");
        return m;
    }

    private static User user(int id) {
        for (User u : st.users)
            if (u.id == id)
                return u;
        return null;
    }

    private static User userByMobile(String mobile) {
        for (User u : st.users)
            if (u.mobile.equals(mobile))
                return u;
        return null;
    }

    private static Share share(String id) {
        for (Share s : st.shares)
            if (s.id.equals(id))
                return s;
        return null;
    }

    private static Bid bid(String id) {
        for (Bid b : st.bids)
            if (String.valueOf(b.id).equals(id))
                return b;
        return null;
    }

    private static Hotel hotel(String id) {
        for (Hotel h : st.hotels)
            if (h.id.equals(id))
                return h;
        return null;
    }

    private static Hotel hotel(Map<String, String> p, User u) {
        Hotel h = hotel(p.get("hotel_id"));
        return h != null ? h : hotel(u.hotels.get(0));
    }

    private static String hotelName(String id) {
        Hotel h = hotel(id);
        return h == null ? "" : h.name;
    }
}
