// Stand-in for the app's HTTP server (the real one can't be had): its in-memory state (users, points, cards, mails).
package com.bradaria.stubserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Clock;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/** Catalog from the data file plus every user's state. All public methods lock this object, as the server does per request. */
public final class State {
    public final Map<String, Object> data;
    public final List<User> users = new ArrayList<>();
    public final List<Mail> outbox = new ArrayList<>();
    /** Gift-card stock by gc_str_id. */
    public final Map<String, Integer> stock = new HashMap<>();
    /** Lowest client version served ("1.1.6"); null = no forced update. */
    public volatile String minVersion = System.getProperty("stubserver.minVersion");
    public volatile boolean requireVerifiedSignin;
    /** Where mail links point (set by StubServer.start). */
    public volatile String baseUrl = "http://127.0.0.1:8090";
    private Clock clock = Clock.systemUTC();
    private final Random random;
    private int nextUserId = 1001;
    private int nextSerial = 1;

    public static final class User {
        public int id;
        public String clientUserId;
        public String secureAuth;
        public String email;
        public String username;
        public String password;
        public String code;
        public String gender;
        public boolean registered;
        public boolean verified;
        public boolean canEmail = true;
        public boolean canPush = true;
        public boolean surveyDone;
        public boolean fraud;
        public boolean playtimeClicked;
        public boolean rateUsAsked;
        public int points;
        public int birthYear = -1;
        public int birthMonth = -1;
        public int streak;
        public int videosToday;
        public int playtimePoints;
        public User inviter;
        public long invited;
        public LocalDate lastCheckin;
        public LocalDate videoDay;
        public final List<Entry> history = new ArrayList<>();
        public final Set<String> removedOffers = new HashSet<>();
        public final Set<String> completedOffers = new HashSet<>();
        /** Offers started (precheck_offer_click) and not completed: id → click time. */
        public final Map<String, Long> clicks = new LinkedHashMap<>();
        public final List<Scratcher> scratchers = new ArrayList<>();
        public final List<Card> cards = new ArrayList<>();
        public final Map<String, String> badges = new LinkedHashMap<>();
        public final List<Map<String, Object>> notices = new ArrayList<>();
    }

    public static final class Entry {
        public final String title;
        public final String desc;
        public final String icon;
        public final int points;
        public final long time;

        Entry(String title, String desc, String icon, int points, long time) {
            this.title = title;
            this.desc = desc;
            this.icon = icon;
            this.points = points;
            this.time = time;
        }
    }

    public static final class Scratcher {
        public String id;
        public String animal;
        public List<String> board = new ArrayList<>();
        public int multiplierIndex;
        public boolean revealed;
        public int wonPoints;
    }

    public static final class Card {
        public String id;
        public String code;
        public String pin;
        public String email;
        public Map<String, Object> choice;
        public long issued;
        public long unlockAt;
        public boolean archived;
    }

    public static final class Mail {
        public String to;
        public String kind;
        public String token;
        public String subject;
        public String body;
        public long time;
        public boolean used;
    }

    public State(Map<String, Object> data) {
        this.data = data;
        this.random = new Random(num(settings(), "random_seed", 42));
        this.requireVerifiedSignin = Boolean.parseBoolean(System.getProperty("stubserver.requireVerifiedSignin",
                String.valueOf(Boolean.TRUE.equals(settings().get("require_verified_signin")))));
        for (Map<String, Object> c : list(data.get("gift_cards"))) stock.put(str(c, "gc_str_id"), num(c, "stock", 0));
    }

    public static State load(Path file) throws IOException {
        return new State(Json.parseObject(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)));
    }

    // ---------------------------------------------------------------- small JSON-map helpers

    @SuppressWarnings("unchecked")
    static Map<String, Object> obj(Object o) { return o == null ? new LinkedHashMap<>() : (Map<String, Object>) o; }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> list(Object o) { return o == null ? new ArrayList<>() : (List<Map<String, Object>>) o; }

    static String str(Map<String, Object> m, String k) {
        Object v = m.get(k);
        return v == null ? null : v.toString();
    }

    static int num(Map<String, Object> m, String k, int def) {
        Object v = m.get(k);
        return v instanceof Number ? ((Number) v).intValue() : def;
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** Copy of a data-file object without its server-only keys. */
    static Map<String, Object> wire(Map<String, Object> m, String... drop) {
        Map<String, Object> c = new LinkedHashMap<>(m);
        for (String d : drop) c.remove(d);
        return c;
    }

    /** "#AARRGGBB" in the data file → the unsigned ARGB number the app reads as int. */
    static Object color(Object v) { return v instanceof String ? (Object) Long.parseLong(((String) v).replace("#", ""), 16) : v; }

    Map<String, Object> settings() { return obj(data.get("settings")); }

    int setting(String k, int def) { return num(settings(), k, def); }

    String setting(String k) { return str(settings(), k); }

    Map<String, Object> strings() { return obj(data.get("strings_info")); }

    // ---------------------------------------------------------------- time

    /** Moves the server's clock on (e.g. to the next day's check-in). */
    public synchronized void advance(Duration d) { clock = Clock.offset(clock, d); }

    long now() { return clock.millis(); }

    LocalDate today() { return LocalDate.now(clock.withZone(ZoneOffset.UTC)); }

    static String date(long ms) { return DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm", Locale.US).withZone(ZoneOffset.UTC).format(Instant.ofEpochMilli(ms)) + " UTC"; }

    long millisToTomorrow() { return today().plusDays(1).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli() - now(); }

    // ---------------------------------------------------------------- users

    String token() { return Long.toHexString(random.nextLong() | Long.MIN_VALUE) + Long.toHexString(random.nextLong() | Long.MIN_VALUE); }

    public synchronized User newUser() {
        User u = new User();
        u.id = nextUserId++;
        u.clientUserId = "cu" + u.id + "-" + token().substring(0, 8);
        u.secureAuth = token();
        u.code = "guest" + u.id;
        users.add(u);
        for (String animal : stringList(data.get("starter_scratchers"))) addScratcher(u, animal);
        return u;
    }

    @SuppressWarnings("unchecked")
    static List<String> stringList(Object o) { return o == null ? Collections.emptyList() : (List<String>) o; }

    public synchronized User byClientId(String cid) { return users.stream().filter(u -> u.clientUserId.equals(cid)).findFirst().orElse(null); }

    public synchronized User byEmail(String email) { return users.stream().filter(u -> u.email != null && u.email.equalsIgnoreCase(email)).findFirst().orElse(null); }

    /** The registered user with this referrer code (= username), any case. */
    public synchronized User byCode(String code) { return users.stream().filter(u -> u.registered && u.code.equalsIgnoreCase(code)).findFirst().orElse(null); }

    /** The user named by the default params; null without them. Wrong credentials: null when lenient, else a 401. */
    User session(Map<String, String> p, boolean strict) {
        String cid = p.get("client_user_id");
        if (cid == null || cid.isEmpty()) return null;
        User u = byClientId(cid);
        String uid = p.get("user_id");
        boolean ok = u != null && u.secureAuth.equals(p.get("secure_auth_value_1")) && (uid == null || uid.equals(String.valueOf(u.id)));
        if (ok) return u;
        if (strict) throw new StubServer.ApiError(401, "Your session is no longer valid. Please sign in again.");
        return null;
    }

    public synchronized List<User> invitees(User u) { return new ArrayList<>(users.stream().filter(x -> x.inviter == u).toList()); }

    static String obscure(String email) {
        if (email == null) return null;
        int at = email.indexOf('@');
        return at <= 0 ? email : email.charAt(0) + "***" + email.substring(at);
    }

    public synchronized Map<String, Object> userInfo(User u) {
        return map("client_user_id", u.clientUserId, "display_client_user_id", "PK-" + u.id, "user_id", u.id,
                "crashlytics_user_id", u.clientUserId, "crashlytics_custom_value_1", u.registered ? "registered" : "anonymous",
                "mixpanel_id", "mp-" + u.clientUserId, "secure_auth_val_1", u.secureAuth,
                "mixpanel_username", u.username != null ? u.username : u.code,
                "display_username", u.username != null ? u.username : "Guest " + u.id,
                "my_referrer_code", u.code, "photo_url", setting("photo_url"), "obscured_email", obscure(u.email),
                "is_registered", u.registered, "is_verified", u.verified, "can_email", u.canEmail, "can_push", u.canPush,
                "adjoe_subid_1", u.clientUserId, "adjoe_subid_2", "pk" + u.id, "gender_str", u.gender,
                "birth_year", u.birthYear, "current_points", u.points, "is_adjoe_fraud", u.fraud,
                "inviter_username", u.inviter == null ? null : u.inviter.username);
    }

    // ---------------------------------------------------------------- points, notices, badges, mails

    /** Adds (or with a negative amount takes) points, with its earnings-history entry. */
    public synchronized void credit(User u, int points, String title, String desc) {
        u.history.add(new Entry(title, desc, setting(points >= 0 ? "feed_icon_plus" : "feed_icon_minus"), points, now()));
        u.points += points;
    }

    void notice(User u, String title, int points) {
        u.notices.add(map("reward_type", "reward_notice_default", "default_title", title, "default_pts_str", "+" + points + " pts",
                "default_animal_and_qty_list", new ArrayList<>()));
    }

    /** Hands out the notices not yet shown, once. */
    List<Map<String, Object>> takeNotices(User u) {
        checkBadges(u);
        List<Map<String, Object>> l = new ArrayList<>(u.notices);
        u.notices.clear();
        return l;
    }

    boolean rule(User u, String rule) {
        switch (rule == null ? "" : rule) {
            case "registered": return u.registered;
            case "verified": return u.verified;
            case "has_inviter": return u.inviter != null;
            case "survey": return u.surveyDone;
            case "checkin": return u.lastCheckin != null;
            case "redeem": return !u.cards.isEmpty();
            case "scratch": return u.scratchers.stream().anyMatch(s -> s.revealed);
            case "invite_1": return invitees(u).size() >= 1;
            case "invite_3": return invitees(u).size() >= 3;
            default: return false;
        }
    }

    /** Awards each badge whose rule now holds: date, points, a badge notice. */
    public synchronized void checkBadges(User u) {
        for (Map<String, Object> b : list(data.get("badges"))) {
            String id = str(b, "badge_str_id");
            if (u.badges.containsKey(id) || !rule(u, str(b, "rule"))) continue;
            u.badges.put(id, "Achieved " + date(now()).substring(0, 10));
            int pts = num(b, "points", 0);
            if (pts > 0) credit(u, pts, "Badge: " + str(b, "badge_title"), str(b, "badge_desc"));
            u.notices.add(map("reward_type", "reward_notice_badge", "badge_pts_str", "+" + pts + " pts",
                    "badge_title", str(b, "badge_title"), "badge_desc", str(b, "badge_desc"),
                    "badge_icon_url", str(b, "icon_url"), "badge_button_text", "Awesome!"));
        }
    }

    List<Map<String, Object>> badgeList(User u) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> b : list(data.get("badges"))) {
            Map<String, Object> w = wire(b, "rule", "points");
            w.put("achieved_date_msg", u == null ? null : u.badges.get(str(b, "badge_str_id")));
            l.add(w);
        }
        return l;
    }

    public synchronized Mail sendMail(User u, String kind) {
        Mail m = new Mail();
        m.to = u.email;
        m.kind = kind;
        m.token = token();
        m.time = now();
        String link = baseUrl + "/stub/" + ("verify".equals(kind) ? "verify" : "reset") + "?token=" + m.token;
        m.subject = "verify".equals(kind) ? "Please verify your email" : "Reset your password";
        m.body = ("verify".equals(kind) ? "Hi " + u.username + ", open this link to verify your email: "
                : "Hi " + u.username + ", open this link to choose a new password: ") + link;
        outbox.add(m);
        return m;
    }

    /** The account an unused mail of this kind and token was sent to (the mail is then used up), or null. */
    User useMail(String kind, String token) {
        for (Mail m : outbox) {
            if (!m.used && m.kind.equals(kind) && m.token.equals(token) && byEmail(m.to) != null) {
                m.used = true;
                return byEmail(m.to);
            }
        }
        return null;
    }

    /** Follows a verification mail's link; true if it verified an account. */
    public synchronized boolean verify(String token) {
        User u = useMail("verify", token);
        if (u != null) {
            u.verified = true;
            checkBadges(u);
        }
        return u != null;
    }

    /** Follows a reset mail's link with a new password (6 or more characters); true if it was set. */
    public synchronized boolean resetPassword(String token, String newPassword) {
        User u = newPassword != null && newPassword.length() >= 6 ? useMail("reset", token) : null;
        if (u != null) {
            u.password = newPassword;
        }
        return u != null;
    }

    /** Joins invitee and inviter and pays both their bonus. */
    synchronized void linkInviter(User u, User inviter) {
        u.inviter = inviter;
        u.invited = now();
        int mine = setting("invitee_bonus", 0);
        int theirs = setting("inviter_bonus", 0);
        credit(u, mine, "Invite bonus", "You joined with " + inviter.username + "'s code");
        credit(inviter, theirs, "Friend joined", u.username + " joined with your code");
        notice(inviter, u.username + " joined with your code!", theirs);
        checkBadges(inviter);
    }

    // ---------------------------------------------------------------- offers

    Map<String, Object> offer(String id) {
        for (Map<String, Object> o : list(data.get("offers"))) if (str(o, "id").equals(id)) return o;
        return null;
    }

    boolean offerOpen(User u, String id) { return offer(id) != null && !u.removedOffers.contains(id) && !u.completedOffers.contains(id); }

    String link(String template, User u, String pkg) {
        return template.replace("{uid}", u.clientUserId).replace("{pkg}", pkg == null ? "" : pkg);
    }

    /** The advertiser's postback for a completed offer: pays its points and scratch cards once. */
    public synchronized boolean completeOffer(User u, String offerId) {
        Map<String, Object> o = offer(offerId);
        if (o == null || u.completedOffers.contains(offerId)) return false;
        u.completedOffers.add(offerId);
        u.clicks.remove(offerId);
        int pts = num(o, "basePointsInt", 0);
        credit(u, pts, "Offer: " + str(o, "title"), "Offer completed");
        int qty = num(o, "scratchers", 0);
        for (int i = 0; i < qty; i++) addScratcher(u, str(o, "offer_scratcher_animal_type_str"));
        notice(u, "You completed " + str(o, "title"), pts);
        checkBadges(u);
        return true;
    }

    // ---------------------------------------------------------------- scratch cards

    Map<String, Object> scratcherType(String animal) {
        for (Map<String, Object> t : list(data.get("scratchers"))) if (str(t, "animal").equals(animal)) return t;
        throw new IllegalStateException("no scratcher type " + animal + " in the data file");
    }

    int pick(List<Map<String, Object>> weighted, int extra) {
        int total = extra;
        for (Map<String, Object> w : weighted) total += num(w, "weight", 1);
        int r = random.nextInt(Math.max(total, 1));
        for (int i = 0; i < weighted.size(); i++) if ((r -= num(weighted.get(i), "weight", 1)) < 0) return i;
        return -1;
    }

    /** A new card: the outcome is drawn from the payout weights, then a board holding it (3 alike = win). */
    public synchronized Scratcher addScratcher(User u, String animal) {
        Map<String, Object> t = scratcherType(animal);
        List<Map<String, Object>> payouts = list(t.get("payouts"));
        int size = num(t, "board_size", 9);
        int win = pick(payouts, num(t, "lose_weight", 0));
        Scratcher s = new Scratcher();
        s.id = "sc" + nextSerial++;
        s.animal = animal;
        String winner = win < 0 ? null : str(payouts.get(win), "animal");
        List<String> rest = new ArrayList<>();
        for (Map<String, Object> p : payouts) {
            if (!str(p, "animal").equals(winner)) {
                rest.add(str(p, "animal"));
                rest.add(str(p, "animal"));
            }
        }
        Collections.shuffle(rest, random);
        if (winner != null) for (int i = 0; i < 3; i++) s.board.add(winner);
        if (rest.size() < size - s.board.size()) throw new IllegalStateException("too few payout animals for board of " + size);
        s.board.addAll(rest.subList(0, size - s.board.size()));
        Collections.shuffle(s.board, random);
        s.multiplierIndex = Math.max(0, pick(list(t.get("multipliers")), 0));
        u.scratchers.add(s);
        return s;
    }

    /** The board's winning animal (3 or more alike), or null. */
    static String winner(Scratcher s) {
        for (String a : s.board) if (Collections.frequency(s.board, a) >= 3) return a;
        return null;
    }

    /** Points of a card: payout of the matched animal times the active multiplier. */
    int prize(Scratcher s) {
        Map<String, Object> t = scratcherType(s.animal);
        String w = winner(s);
        if (w == null) return 0;
        for (Map<String, Object> p : list(t.get("payouts"))) {
            if (str(p, "animal").equals(w)) return num(p, "points", 0) * num(list(t.get("multipliers")).get(s.multiplierIndex), "x", 1);
        }
        return 0;
    }
}
