// Stand-in for the app's API server back end: users, sessions, follows, albums and moments,
// kept in memory (loaded from stubs/seed/seed.json); every answer is computed from this state.
package stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.*;

final class Store {
    static final class User {
        String uid, token, nickname, avatar, sex, birthday, text_signature, city, profession, hobby, page_cover;
        List<String> album = new ArrayList<>();
    }

    static final class Comment {
        String uid, content, create_at;
    }

    static final class Moment {
        String id, uid, create_at, content;
        List<String> imgs = new ArrayList<>();
        Set<String> likes = new LinkedHashSet<>();
        List<Comment> comments = new ArrayList<>();
    }

    static final class Seed {
        List<User> users = new ArrayList<>();
        List<List<String>> follows = new ArrayList<>();
        List<Moment> moments = new ArrayList<>();
        List<String> avatars = new ArrayList<>();
    }

    /** A refused request: answered with this code and message, data null. */
    static final class Refused extends RuntimeException {
        final String code;

        Refused(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static final Set<String> PATHS = Set.of(
            "api/User.Info/getInfo", "api/User.Info/update", "api/Third.Moments/getAvatars",
            "api/User.Account/logout", "api/user.account/cancellation", "api/Third.Moments/listMoments",
            "api/Third.Moments/love", "api/Third.Moments/cancellove", "api/Third.Moments/addComment",
            "api/Third.Moments/delMoments", "api/User.Attention/add", "api/User.Attention/del",
            "api/User.Album/lists", "api/Third.Xiuzi/barrage");

    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> sessions = new HashMap<>(); // uid -> token
    private final Set<String> follows = new LinkedHashSet<>();      // "from>to"
    private final List<Moment> moments = new ArrayList<>();
    private final List<String> avatars;
    private final String base;

    Store(String seedJson, String baseUrl) {
        Seed seed = new Gson().fromJson(seedJson, Seed.class);
        for (User u : seed.users) {
            users.put(u.uid, u);
            sessions.put(u.uid, u.token);
        }
        for (List<String> f : seed.follows) follows.add(f.get(0) + ">" + f.get(1));
        moments.addAll(seed.moments);
        avatars = seed.avatars;
        base = baseUrl;
    }

    /** Answers one API call (path without leading slash); returns the data element (null for data null). */
    synchronized JsonElement call(String path, Map<String, String> p) {
        String me = p.get("uid");
        if (me == null || !sessions.containsKey(me) || !sessions.get(me).equals(p.get("token")))
            throw new Refused("401", "请先登录");
        switch (path) {
            case "api/User.Info/getInfo":
                return profile(user(orMe(p.get("to_uid"), me)), me);
            case "api/User.Info/update":
                return update(users.get(me), p);
            case "api/Third.Moments/getAvatars": {
                JsonArray list = new JsonArray();
                for (String a : page(avatars, p)) list.add(abs(a));
                return listOf(list);
            }
            case "api/User.Account/logout":
                sessions.remove(me);
                return null;
            case "api/user.account/cancellation":
                cancel(me);
                return null;
            case "api/Third.Moments/listMoments": {
                User u = user(orMe(p.get("to_uid"), me));
                List<Moment> mine = new ArrayList<>();
                for (Moment m : moments) if (m.uid.equals(u.uid)) mine.add(m);
                mine.sort(Comparator.comparing((Moment m) -> m.create_at)
                        .thenComparing(m -> num(m.id, 0)).reversed());
                JsonArray list = new JsonArray();
                for (Moment m : page(mine, p)) list.add(moment(m, me));
                return listOf(list);
            }
            case "api/Third.Moments/love":
            case "api/Third.Moments/cancellove": {
                Moment m = moment(p.get("moments_id"));
                if (path.endsWith("/love")) m.likes.add(me);
                else m.likes.remove(me);
                return obj("love_count", String.valueOf(m.likes.size()));
            }
            case "api/Third.Moments/addComment": {
                String text = p.get("content") == null ? "" : p.get("content").trim();
                if (text.isEmpty()) throw new Refused("1", "评论内容不能为空");
                Moment m = moment(p.get("moments_id"));
                Comment c = new Comment();
                c.uid = me;
                c.content = text;
                c.create_at = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
                m.comments.add(c);
                return obj("comment_num", String.valueOf(m.comments.size()));
            }
            case "api/Third.Moments/delMoments": {
                Moment m = moment(p.get("moments_id"));
                if (!m.uid.equals(me)) throw new Refused("1", "只能删除自己的动态");
                moments.remove(m);
                return null;
            }
            case "api/User.Attention/add":
            case "api/User.Attention/del": {
                User to = user(p.get("to_uid"));
                if (to.uid.equals(me)) throw new Refused("1", "不能关注自己");
                if (path.endsWith("/add")) follows.add(me + ">" + to.uid);
                else follows.remove(me + ">" + to.uid);
                JsonObject o = obj("fans_count", String.valueOf(fans(to.uid)));
                o.addProperty("attention_count", String.valueOf(attentions(me)));
                return o;
            }
            case "api/User.Album/lists": {
                User u = user(orMe(p.get("to_uid"), me));
                JsonArray list = new JsonArray();
                for (String img : page(u.album, p)) list.add(obj("image_url", abs(img)));
                return listOf(list);
            }
            case "api/Third.Xiuzi/barrage": {
                JsonArray list = new JsonArray();
                for (User u : users.values()) {
                    if (u.uid.equals(me)) continue;
                    JsonObject o = new JsonObject();
                    who(o, u);
                    o.addProperty("content", s(u.text_signature));
                    list.add(o);
                }
                return listOf(list);
            }
            default:
                throw new IllegalArgumentException(path);
        }
    }

    private JsonObject update(User u, Map<String, String> p) {
        String nick = p.get("nickname");
        if (nick != null && nick.trim().isEmpty()) throw new Refused("1", "昵称不能为空");
        String birthday = p.get("birthday");
        LocalDate b = null;
        if (birthday != null && (b = date(birthday)) == null) throw new Refused("1", "生日格式不正确");
        if (nick != null) u.nickname = nick.trim();
        if (b != null) u.birthday = b.toString();
        if (p.containsKey("text_signature")) u.text_signature = p.get("text_signature");
        if (p.containsKey("city")) u.city = p.get("city");
        if (p.containsKey("page_cover")) u.page_cover = p.get("page_cover");
        if (p.containsKey("profession")) u.profession = p.get("profession");
        if (p.containsKey("hobby")) u.hobby = p.get("hobby");
        if (p.containsKey("avatar")) u.avatar = p.get("avatar");
        return profile(u, u.uid);
    }

    private void cancel(String me) {
        users.remove(me);
        sessions.remove(me);
        moments.removeIf(m -> m.uid.equals(me));
        for (Moment m : moments) {
            m.likes.remove(me);
            m.comments.removeIf(c -> c.uid.equals(me));
        }
        follows.removeIf(f -> f.startsWith(me + ">") || f.endsWith(">" + me));
    }

    private JsonObject profile(User u, String me) {
        JsonObject o = new JsonObject();
        who(o, u);
        o.addProperty("birthday", s(u.birthday));
        o.addProperty("text_signature", s(u.text_signature));
        o.addProperty("city", s(u.city));
        o.addProperty("profession", s(u.profession));
        o.addProperty("hobby", s(u.hobby));
        o.addProperty("page_cover", abs(u.page_cover));
        o.addProperty("relation_attention", follows.contains(me + ">" + u.uid) ? "1" : "0");
        o.addProperty("fans_count", String.valueOf(fans(u.uid)));
        o.addProperty("attention_count", String.valueOf(attentions(u.uid)));
        return o;
    }

    private JsonObject moment(Moment m, String me) {
        JsonObject o = new JsonObject();
        o.addProperty("id", m.id);
        who(o, users.get(m.uid));
        o.addProperty("create_at", s(m.create_at));
        o.addProperty("content", s(m.content));
        JsonArray imgs = new JsonArray();
        for (String i : m.imgs) imgs.add(abs(i));
        o.add("imgs", imgs);
        o.addProperty("love_count", String.valueOf(m.likes.size()));
        o.addProperty("comment_num", String.valueOf(m.comments.size()));
        JsonArray cs = new JsonArray();
        for (Comment c : m.comments) {
            JsonObject co = new JsonObject();
            who(co, users.get(c.uid));
            co.addProperty("content", s(c.content));
            co.addProperty("create_at", s(c.create_at));
            cs.add(co);
        }
        o.add("comment", cs);
        o.addProperty("is_love", m.likes.contains(me) ? "1" : "0");
        o.addProperty("is_attention", follows.contains(me + ">" + m.uid) ? "1" : "0");
        return o;
    }

    /** uid, nickname, avatar, sex, age of a user. */
    private void who(JsonObject o, User u) {
        o.addProperty("uid", u.uid);
        o.addProperty("nickname", s(u.nickname));
        o.addProperty("avatar", abs(u.avatar));
        o.addProperty("sex", s(u.sex));
        LocalDate b = u.birthday == null ? null : date(u.birthday);
        o.addProperty("age", b == null ? "0" : String.valueOf(Math.max(0, Period.between(b, LocalDate.now()).getYears())));
    }

    private User user(String uid) {
        User u = uid == null ? null : users.get(uid);
        if (u == null) throw new Refused("1", "用户不存在");
        return u;
    }

    private Moment moment(String id) {
        for (Moment m : moments) if (m.id.equals(id)) return m;
        throw new Refused("1", "动态不存在");
    }

    private int fans(String uid) {
        int n = 0;
        for (String f : follows) if (f.endsWith(">" + uid)) n++;
        return n;
    }

    private int attentions(String uid) {
        int n = 0;
        for (String f : follows) if (f.startsWith(uid + ">")) n++;
        return n;
    }

    /** Absolute URL for a server-relative path; URLs given by clients are kept as they are. */
    private String abs(String path) {
        if (path == null || path.isEmpty()) return "";
        if (path.startsWith("http://") || path.startsWith("https://")) return path;
        return base + (path.startsWith("/") ? path.substring(1) : path);
    }

    private static <T> List<T> page(List<T> all, Map<String, String> p) {
        int page = Math.max(0, num(p.get("_request_id"), 0));
        int rows = num(p.get("_rows"), 20);
        if (rows <= 0) rows = 20;
        long from = (long) page * rows;
        if (from >= all.size()) return List.of();
        return all.subList((int) from, (int) Math.min(all.size(), from + rows));
    }

    /** Parses y-M-d ("1999-5-7" or "1999-05-07"); null when it is not a date. */
    private static LocalDate date(String s) {
        String[] a = s.trim().split("-");
        if (a.length != 3) return null;
        try {
            return LocalDate.of(Integer.parseInt(a[0]), Integer.parseInt(a[1]), Integer.parseInt(a[2]));
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static int num(String s, int dflt) {
        try {
            return s == null || s.isBlank() ? dflt : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    private static String orMe(String uid, String me) {
        return uid == null || uid.isBlank() ? me : uid;
    }

    private static String s(String v) {
        return v == null ? "" : v;
    }

    private static JsonObject obj(String key, String value) {
        JsonObject o = new JsonObject();
        o.addProperty(key, value);
        return o;
    }

    private static JsonObject listOf(JsonArray list) {
        JsonObject o = new JsonObject();
        o.add("list", list);
        return o;
    }
}
