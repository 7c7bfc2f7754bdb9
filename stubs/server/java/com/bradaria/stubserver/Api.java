// Stand-in for the app's HTTP server (the real one can't be had): one handler per endpoint the request classes call.
package com.bradaria.stubserver;

import static com.bradaria.stubserver.State.list;
import static com.bradaria.stubserver.State.map;
import static com.bradaria.stubserver.State.num;
import static com.bradaria.stubserver.State.obj;
import static com.bradaria.stubserver.State.str;
import static com.bradaria.stubserver.State.wire;

import com.bradaria.stubserver.State.Card;
import com.bradaria.stubserver.State.Entry;
import com.bradaria.stubserver.State.Scratcher;
import com.bradaria.stubserver.State.User;
import com.bradaria.stubserver.StubServer.ApiError;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Params in (already decrypted), reply JSON object out; refusals throw ApiError (sent as {"errMsg"}). */
final class Api {
    static final int PAGE = 100;
    private static final String EMAIL = "^[^@\\s]+@[^@\\s]+$";
    private static final String USERNAME = "^[A-Za-z0-9_-]{1,15}$";

    private final State st;
    private final Map<String, String> params;

    Api(State st, Map<String, String> params) {
        this.st = st;
        this.params = params;
    }

    String opt(String k) {
        String v = params.get(k);
        return v == null || v.isEmpty() ? null : v;
    }

    static <T> T check(T v, boolean ok, int status, String msg) {
        if (!ok) throw new ApiError(status, msg);
        return v;
    }

    String need(String k) { return check(opt(k), opt(k) != null, 400, "Missing value: " + k); }

    User me() {
        User u = st.session(params, true);
        return check(u, u != null, 401, "Please start the app again to create your account.");
    }

    User registered() {
        User u = me();
        return check(u, u.registered, 400, "Please sign up first.");
    }

    int page() {
        try {
            return Math.max(1, Integer.parseInt(opt("page") == null ? "1" : opt("page")));
        } catch (NumberFormatException e) {
            throw new ApiError(400, "Bad page number.");
        }
    }

    static <T> List<T> page(List<T> all, int page) {
        int from = Math.min(all.size(), (page - 1) * PAGE);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE)));
    }

    Map<String, Object> handle(String endpoint) {
        switch (endpoint) {
            case "bootup": return bootup();
            case "get_started": return getStarted();
            case "anon_create": return map("user_info", st.userInfo(st.newUser()));
            case "sign_up": return signUp();
            case "sign_in_bootup_v2": case "sign_in_insession_v2": return signIn();
            case "send_verify_email_v3": return sendVerify();
            case "send_reset_pwd_email": return sendReset();
            case "change_email": return changeEmail();
            case "change_pwd_v2": return changePassword();
            case "change_notif_settings": return notifSettings();
            case "set_referral": return setReferral();
            case "profile_survey": return profileSurvey();
            case "fetch_profile": return fetchProfile();
            case "fetch_myearnings": return earnings();
            case "fetch_home_primary": return homePrimary();
            case "fetch_home_secondary": return homeSecondary();
            case "add_offer_remove": return removeOffer();
            case "precheck_offer_click": return precheckOffer();
            case "precheck_playtime_click": return precheckPlaytime();
            case "precheck_video_click": return precheckVideo();
            case "daily_bonus_checkin": return checkin();
            case "fetch_scratcher": return fetchScratcher();
            case "revealed_scratcher": return revealScratcher();
            case "giftcard_catalog_all": return catalog();
            case "giftcard_catalog_specifics": return catalogSpecifics();
            case "redeem_giftcard": return redeem();
            case "redeemed_card_all": return receivedCards();
            case "redeemed_card_specifics": return receivedCard();
            case "archive_card": return archiveCard();
            case "fetch_invite_main": return inviteMain();
            case "fetch_referral_list": return referralList();
            case "fetch_inprogress_offers": return inProgress();
            case "fetch_share_offer_strings": return shareStrings();
            case "precheck_generalsdk_click": return map("general_sdk_id", need("general_sdk_id"), "allowed", true);
            case "precheck_nativesdk_click": return map("offer_tracking_link",
                    st.link(st.setting("native_tracking_link"), me(), null).replace("{sdk}", need("native_sdk_id")));
            default: throw new ApiError(404, "Unknown request: " + endpoint);
        }
    }

    // ---------------------------------------------------------------- accounts

    Map<String, Object> bootup() {
        User u = st.session(params, false);
        return map("is_new_user", u == null, "user_info", u == null ? null : st.userInfo(u), "general_badge_list", st.badgeList(u),
                "display_badge_row_list", st.data.get("badge_rows"), "home_fetch_wait_ms", st.setting("home_fetch_wait_ms", 30000),
                "strings_info", st.strings(), "enable_native_buzzad", Boolean.TRUE.equals(st.settings().get("enable_native_buzzad")),
                "home_fraud_data_list", st.data.get("home_fraud_data_list"), "show_first_click_msg", u == null || !u.playtimeClicked);
    }

    /** A referrer code inside the invite link's raw data (a JSON object, a link with a referrer param, or the bare code). */
    static String referrerFromBranch(String raw) {
        if (raw == null) return null;
        int query = raw.indexOf('?');
        if (query >= 0) {
            for (String kv : raw.substring(query + 1).split("&")) if (kv.startsWith("referrer_code=")) return kv.substring(14);
            return null;
        }
        try {
            Map<String, Object> m = Json.parseObject(raw);
            for (String k : new String[] {"referrer_code", "ref_code", "refCode", "referrer"}) if (m.get(k) instanceof String) return (String) m.get(k);
            return null;
        } catch (RuntimeException notJson) {
            return raw.matches(USERNAME) ? raw : null;
        }
    }

    Map<String, Object> getStarted() {
        String code = referrerFromBranch(opt("branch_raw_data"));
        User ref = code == null ? null : st.byCode(code);
        if (ref == null) return map();
        return map("referrer_code", ref.code, "dialog_inviteflow_title", ref.username + " invited you!",
                "dialog_inviteflow_msg", "Sign up now to collect your welcome bonus.",
                "dialog_inviteflow_points_str", "+" + st.setting("invitee_bonus", 0) + " pts");
    }

    String email(String key) {
        String e = need(key).trim();
        return check(e, e.matches(EMAIL), 400, "Please enter a valid email address.");
    }

    Map<String, Object> signUp() {
        String email = email("email");
        String username = need("username");
        String pwd = need("password");
        if (!username.matches(USERNAME)) throw new ApiError(400, "Usernames have up to 15 letters, digits, _ or -.");
        if (pwd.length() < 6) throw new ApiError(400, "The password must have at least 6 characters.");
        if (st.byEmail(email) != null) throw new ApiError(400, "An account with this email already exists.");
        for (User x : st.users) if (username.equalsIgnoreCase(x.code)) throw new ApiError(400, "This username is taken.");
        User u = st.session(params, true);
        if (u != null && u.registered) throw new ApiError(400, "You already have an account. Please sign in.");
        if (u == null) u = st.newUser();
        u.email = email;
        u.username = username;
        u.code = username;
        u.password = pwd;
        u.registered = true;
        st.credit(u, st.setting("signup_bonus", 0), "Sign-up bonus", "Welcome to Bradaria!");
        st.sendMail(u, "verify");
        String refCode = opt("refCode") != null ? opt("refCode") : referrerFromBranch(opt("branch_raw_data"));
        User ref = refCode == null ? null : st.byCode(refCode);
        Map<String, Object> o = map();
        if (ref != null && ref != u && u.inviter == null) {
            st.linkInviter(u, ref);
            o = map("is_auto_invite", true, "auto_invite_dialog_title", "Invite bonus!",
                    "auto_invite_dialog_msg", "You joined with " + ref.username + "'s code and got +" + st.setting("invitee_bonus", 0) + " pts.");
        } else {
            o.put("is_auto_invite", false);
        }
        st.checkBadges(u);
        o.put("user_info", st.userInfo(u));
        return o;
    }

    Map<String, Object> signIn() {
        User a = st.byEmail(need("email").trim());
        if (a == null || !a.registered || !a.password.equals(need("password"))) throw new ApiError(400, "The email or password is incorrect.");
        if (!a.verified && st.requireVerifiedSignin) {
            return map("signin_client_user_id", a.clientUserId, "dialog_title", "Please verify your email",
                    "dialog_msg", "Open the link we sent to " + State.obscure(a.email) + " to finish signing in.");
        }
        return map("user_info", st.userInfo(a));
    }

    Map<String, Object> sendVerify() {
        String cid = opt("signin_client_user_id");
        User u = cid != null ? st.byClientId(cid) : null;
        if (u == null) u = me();
        if (!u.registered) throw new ApiError(400, "Please sign up first.");
        if (u.verified) throw new ApiError(400, "Your email is already verified.");
        String full = opt("full_email");
        String obscured = opt("obscured_email");
        if (full != null ? !full.trim().equalsIgnoreCase(u.email) : obscured != null && !obscured.equals(State.obscure(u.email))) {
            throw new ApiError(400, "This email doesn't match the account.");
        }
        st.sendMail(u, "verify");
        return map("success_msg", "We sent a verification email to " + State.obscure(u.email) + ".");
    }

    Map<String, Object> sendReset() {
        User u = st.byEmail(email("email"));
        if (u == null || !u.registered) throw new ApiError(400, "No account uses this email address.");
        st.sendMail(u, "reset");
        return map("success_msg", "We sent a password reset link to " + State.obscure(u.email) + ".");
    }

    Map<String, Object> changeEmail() {
        User u = registered();
        String e = email("email");
        if (e.equalsIgnoreCase(u.email)) throw new ApiError(400, "This is already your email address.");
        if (st.byEmail(e) != null) throw new ApiError(400, "This email is already in use.");
        u.email = e;
        u.verified = false;
        st.sendMail(u, "verify");
        return map("user_info", st.userInfo(u), "success_msg", "Your email is now " + e + ". Please verify it from the email we sent.");
    }

    Map<String, Object> changePassword() {
        User u = registered();
        if (!u.password.equals(opt("old_pwd"))) throw new ApiError(400, "Your current password is incorrect.");
        String n = opt("new_pwd");
        if (n == null || n.length() < 4) throw new ApiError(400, "The new password must have at least 4 characters.");
        u.password = n;
        return map("success_msg", "Your password was changed.");
    }

    Map<String, Object> notifSettings() {
        User u = me();
        if (opt("email_flag") != null) u.canEmail = Boolean.parseBoolean(opt("email_flag"));
        if (opt("push_flag") != null) u.canPush = Boolean.parseBoolean(opt("push_flag"));
        return map("user_info", st.userInfo(u));
    }

    Map<String, Object> setReferral() {
        User u = registered();
        String code = need("ref_code").trim();
        if (u.inviter != null) throw new ApiError(400, "You already entered an inviter's code.");
        User ref = st.byCode(code);
        if (ref == u || code.equalsIgnoreCase(u.code)) throw new ApiError(400, "You can't use your own code.");
        if (ref == null) throw new ApiError(400, "No user has the code " + code + ".");
        st.linkInviter(u, ref);
        st.checkBadges(u);
        return map("user_info", st.userInfo(u));
    }

    Map<String, Object> profileSurvey() {
        User u = me();
        String g = need("profile_gender");
        if (!g.equals("male") && !g.equals("female")) throw new ApiError(400, "Please choose a gender.");
        int month;
        int year;
        try {
            month = Integer.parseInt(need("profile_birth_month"));
            year = Integer.parseInt(need("profile_birth_year"));
        } catch (NumberFormatException e) {
            throw new ApiError(400, "Please choose your birth month and year.");
        }
        if (month < 1 || month > 12 || year < 1900 || year > st.today().getYear()) throw new ApiError(400, "Please choose your birth month and year.");
        u.gender = g;
        u.birthMonth = month;
        u.birthYear = year;
        if (!u.surveyDone) {
            u.surveyDone = true;
            st.credit(u, st.setting("survey_bonus", 0), "Profile survey", "Thanks for telling us about you");
        }
        st.checkBadges(u);
        return map("user_info", st.userInfo(u));
    }

    Map<String, Object> fetchProfile() {
        User u = me();
        return map("new_rewards_notice_list", st.takeNotices(u), "user_info", st.userInfo(u),
                "general_badge_list", st.badgeList(u), "display_badge_row_list", st.data.get("badge_rows"));
    }

    Map<String, Object> earnings() {
        User u = me();
        List<Entry> all = new ArrayList<>(u.history);
        Collections.reverse(all);
        List<Map<String, Object>> feeds = new ArrayList<>();
        for (Entry e : page(all, page())) {
            feeds.add(map("title", e.title, "desc", e.desc, "feed_icon_url", e.icon, "points_str", (e.points >= 0 ? "+" : "") + e.points,
                    "points_color_hex", State.color(e.points >= 0 ? "#FF2E7D32" : "#FFC62828"), "date_str", State.date(e.time)));
        }
        return map("user_info", st.userInfo(u), "feeds", feeds);
    }

    // ---------------------------------------------------------------- home

    boolean showIf(User u, String cond) {
        switch (cond == null ? "" : cond) {
            case "unregistered": return !u.registered;
            case "no_inviter": return u.registered && u.inviter == null;
            case "unverified": return u.registered && !u.verified;
            case "no_survey": return !u.surveyDone;
            case "outdated": return StubServer.below(opt("app_version"), st.setting("latest_version"));
            case "has_cashkarma": case "has_appkarma": return "true".equals(opt(cond.substring(4) + "_installed"));
            default: return true;
        }
    }

    Map<String, Object> offerData(String id, int position) {
        Map<String, Object> o = wire(st.offer(id), "id", "scratchers");
        o.put("position", position);
        o.put("offer_json_data_str", id);
        return o;
    }

    boolean checkinReady(User u) { return u.lastCheckin == null || u.lastCheckin.isBefore(st.today()); }

    Map<String, Object> homePrimary() {
        User u = me();
        List<Object> items = new ArrayList<>();
        int pos = 0;
        for (Map<String, Object> it : list(st.data.get("home_primary"))) {
            if (!showIf(u, str(it, "show_if"))) continue;
            if (it.containsKey("offer")) {
                if (st.offerOpen(u, str(it, "offer"))) items.add(map("offer_data", offerData(str(it, "offer"), pos++)));
            } else if (it.containsKey("scratchers")) {
                items.addAll(scratcherRows(u));
            } else if (it.containsKey("inmarket")) { // active only while the app may read a location and the device gives one
                boolean on = "true".equals(opt("location_enabled_app")) && "true".equals(opt("location_enabled_global"));
                Map<String, Object> g = wire(obj(it.get("inmarket")), "inmarket_dialog_data_off");
                g.put("inmarket_is_active", on);
                if (!on) g.put("inmarket_dialog_data", obj(it.get("inmarket")).get("inmarket_dialog_data_off"));
                items.add(map("general_type_data", g));
            } else {
                items.add(wire(it, "show_if"));
            }
        }
        Map<String, Object> o = map("new_rewards_notice_list", st.takeNotices(u), "user_info", st.userInfo(u), "home_data_list", items,
                "category_data_playtime_recommended", st.data.get("playtime_category"),
                "reminder_data_more_playtime_offers", st.data.get("more_playtime_reminder"),
                "has_available_bonuses", checkinReady(u) || u.scratchers.stream().anyMatch(s -> !s.revealed),
                "has_zero_playtime_points", u.playtimePoints == 0, "bDoDeleteBranchData", opt("branch_raw_data") != null);
        if (!u.rateUsAsked && !u.cards.isEmpty()) { // once, after the first redeemed card
            u.rateUsAsked = true;
            o.put("rate_us_info", map("rate_us_title", "Enjoying Bradaria?", "rate_us_msg", "Please rate us on Google Play!",
                    "rate_us_url", str(st.strings(), "playstore_appclient_url")));
        }
        return o;
    }

    /** Day index (0-based in the 7-day cycle) the user is on: today's if checked in, else the next one. */
    int cycleDay(User u) {
        LocalDate t = st.today();
        int days = list(obj(st.data.get("daily_checkin")).get("days")).size();
        if (u.lastCheckin != null && u.lastCheckin.equals(t)) return (u.streak - 1) % days;
        if (u.lastCheckin != null && u.lastCheckin.equals(t.minusDays(1))) return u.streak % days;
        return 0;
    }

    static Map<String, Object> scratcherMsg(Map<String, Object> day, String prefix, String msg) {
        if (day.get(prefix + "animal") == null) return null;
        return map("icon_type_str", "icon_is_animal", "animal_type_str", day.get(prefix + "animal"), "qty_str", "x" + num(day, prefix + "qty", 1),
                "scratcher_msg", msg);
    }

    Map<String, Object> checkinEntry(User u, Map<String, Object> g) {
        boolean ready = checkinReady(u);
        int cur = cycleDay(u);
        List<Map<String, Object>> days = list(obj(st.data.get("daily_checkin")).get("days"));
        List<Map<String, Object>> cells = new ArrayList<>();
        for (int i = 0; i < days.size(); i++) {
            Map<String, Object> d = days.get(i);
            boolean done = i < cur || (i == cur && !ready);
            cells.add(map("day_str", "Day " + (i + 1), "icon_type", done ? "icon_is_checked" : "icon_is_animal",
                    "animal_type_str", d.get("animal"), "qty_str", "x" + num(d, "qty", 1), "is_day_active_color", i == cur,
                    "is_icon_active_color", i <= cur, "is_qty_active_color", i == cur));
        }
        Map<String, Object> today = days.get(cur);
        g.put("entry_state", ready ? "is_ready" : "not_ready");
        g.put("desc_2", ready ? "Your daily reward is ready!" : "Next check-in in %02d:%02d:%02d");
        g.put("ref_time_remaining_millisec", ready ? -1 : (int) st.millisToTomorrow());
        g.put("daily_checkin_dialog_data", map("day_data_list", cells,
                "default_day_scratcher_msg_data", scratcherMsg(today, "", "Daily reward"),
                "cur_day_scratcher_msg_data", scratcherMsg(today, "bonus_", "Day " + (cur + 1) + " bonus"),
                "daily_checkin_ftue_msg", u.lastCheckin == null ? "Check in every day for more scratch cards!" : null,
                "points_earned_progress_msg", null, "checkin_points_earned_desc", null));
        return g;
    }

    int videosLeft(User u) {
        if (!st.today().equals(u.videoDay)) {
            u.videoDay = st.today();
            u.videosToday = 0;
        }
        return Math.max(0, st.setting("video_daily_limit", 0) - u.videosToday);
    }

    /** A row for each of the user's scratch cards not yet revealed. */
    List<Object> scratcherRows(User u) {
        List<Object> items = new ArrayList<>();
        for (Scratcher s : u.scratchers) {
            if (s.revealed) continue;
            Map<String, Object> t = st.scratcherType(s.animal);
            items.add(map("scratcher_data", map("animal_type_str", s.animal, "scratcher_id", s.id, "title", t.get("title"),
                    "desc", t.get("desc"), "points_container_str", t.get("points_container_str"),
                    "scratch_now_str", t.get("scratch_now_str"), "ftue_msg", t.get("ftue_msg"))));
        }
        return items;
    }

    Map<String, Object> homeSecondary() {
        User u = me();
        List<Object> items = scratcherRows(u);
        for (Map<String, Object> it : list(st.data.get("home_secondary"))) {
            if (u.fraud) { // bonuses are paused while the account is under review
                items.clear();
                break;
            }
            Map<String, Object> g = wire(obj(it.get("general_type_data")));
            String id = str(g, "general_id");
            if ("entry_type_dailycheckin".equals(id)) checkinEntry(u, g);
            if ("entry_type_allvideos".equals(id)) {
                int left = videosLeft(u);
                g.put("entry_state", left > 0 ? "video_ready_yes" : "video_ready_no");
                g.put("desc_2", left + " of " + st.setting("video_daily_limit", 0) + " videos left today");
            }
            items.add(map("general_type_data", g));
        }
        return map("new_rewards_notice_list", st.takeNotices(u), "user_info", st.userInfo(u), "home_data_list", items,
                "videoPriorities", st.data.get("video_priorities"));
    }

    String offerId() {
        String id = opt("offer_json_data_str");
        if (id == null && opt("offer_name") != null) {
            for (Map<String, Object> o : list(st.data.get("offers"))) if (opt("offer_name").equals(str(o, "title"))) id = str(o, "id");
        }
        if (id == null || st.offer(id) == null) throw new ApiError(400, "This offer is no longer available.");
        return id;
    }

    Map<String, Object> removeOffer() {
        me().removedOffers.add(offerId());
        return map();
    }

    Map<String, Object> precheckOffer() {
        User u = me();
        String id = offerId();
        if (!st.offerOpen(u, id)) throw new ApiError(400, "This offer is no longer available.");
        u.clicks.putIfAbsent(id, st.now());
        Map<String, Object> o = st.offer(id);
        return map("offer_tracking_link", st.link(str(o, "tracking_link_url"), u, str(o, "packageName")), "new_rewards_notice_list", st.takeNotices(u));
    }

    Map<String, Object> precheckPlaytime() {
        User u = me();
        if (!"adjoe_source".equals(opt("offer_source"))) throw new ApiError(400, "Unknown offer source.");
        boolean first = !u.playtimeClicked;
        u.playtimeClicked = true;
        return map("offer_tracking_link", st.link(st.setting("playtime_tracking_link"), u, opt("appstore_id")),
                "new_rewards_notice_list", st.takeNotices(u), "show_first_click_msg", first);
    }

    Map<String, Object> precheckVideo() {
        User u = me();
        if (!"entry_type_allvideos".equals(opt("video_sdk_id"))) throw new ApiError(400, "Unknown video entry.");
        boolean allow = videosLeft(u) > 0;
        if (allow) u.videosToday++;
        return map("allow_video", allow);
    }

    Map<String, Object> checkin() {
        User u = me();
        if (!checkinReady(u)) throw new ApiError(400, "You already checked in today. Come back tomorrow!");
        int day = cycleDay(u);
        u.streak = day == 0 ? 1 : u.streak + 1;
        u.lastCheckin = st.today();
        Map<String, Object> d = list(obj(st.data.get("daily_checkin")).get("days")).get(day);
        List<Map<String, Object>> got = new ArrayList<>();
        for (String prefix : new String[] {"", "bonus_"}) {
            String animal = str(d, prefix + "animal");
            if (animal == null) continue;
            int qty = num(d, prefix + "qty", 1);
            for (int i = 0; i < qty; i++) st.addScratcher(u, animal);
            got.add(map("animal_type_str", animal, "scratcher_qty_str", "x" + qty));
        }
        if (num(d, "points", 0) > 0) st.credit(u, num(d, "points", 0), "Daily check-in", "Day " + (day + 1));
        st.checkBadges(u);
        return map("user_info", st.userInfo(u), "dialog_title", "Day " + (day + 1) + " check-in complete!",
                "dialog_msg", "Your scratch cards are waiting in Bonuses.", "animal_and_qty_list", got);
    }

    Scratcher scratcher(User u) {
        for (Scratcher s : u.scratchers) if (s.id.equals(need("scratcher_id"))) return s;
        throw new ApiError(400, "This scratch card doesn't exist.");
    }

    Map<String, Object> fetchScratcher() {
        Scratcher s = scratcher(me());
        Map<String, Object> t = st.scratcherType(s.animal);
        List<Map<String, Object>> payout = new ArrayList<>();
        List<Map<String, Object>> mult = new ArrayList<>();
        List<Map<String, Object>> board = new ArrayList<>();
        payout.add(map("entry_type", "points_distibution", "scratcher_msg", "Match 3 to win"));
        for (Map<String, Object> r : list(t.get("payouts"))) {
            payout.add(map("entry_type", "points_distibution", "scratcher_msg", "3 x " + r.get("name") + " = " + r.get("points") + " pts"));
        }
        List<Map<String, Object>> ms = list(t.get("multipliers"));
        for (int i = 0; i < ms.size(); i++) mult.add(map("entry_type", "multiplier", "scratcher_msg", "x" + ms.get(i).get("x"), "active", i == s.multiplierIndex));
        String w = State.winner(s);
        for (String a : s.board) board.add(map("entry_type", "scratcher_board", "scratcher_animal_type_str", a, "active", a.equals(w)));
        return map("scratcher_title", t.get("title"), "max_scratch_points_msg", t.get("max_scratch_points_msg"),
                "payout_table_label", t.get("payout_table_label"), "points_distr_text_list", payout,
                "multiplier_text_list", mult, "scratcher_board_disp_list", board);
    }

    Map<String, Object> revealScratcher() {
        User u = me();
        Scratcher s = scratcher(u);
        if (s.revealed) throw new ApiError(400, "This card was already revealed.");
        s.revealed = true;
        s.wonPoints = st.prize(s);
        if (s.wonPoints > 0) st.credit(u, s.wonPoints, "Scratch card", str(st.scratcherType(s.animal), "title"));
        st.checkBadges(u);
        return s.wonPoints > 0
                ? map("points_greater_than_zero", true, "dialog_title", "You won!", "dialog_points_str", "+" + s.wonPoints + " pts")
                : map("points_greater_than_zero", false, "dialog_title", "No match this time", "dialog_points_str", "Try another card!");
    }

    // ---------------------------------------------------------------- gift cards

    Map<String, Object> choice(Map<String, Object> c) {
        Map<String, Object> w = wire(c, "stock", "lock_minutes", "click_type", "code_url");
        w.put("bg_color_hex", State.color(c.get("bg_color_hex")));
        w.put("in_stock", st.stock.getOrDefault(str(c, "gc_str_id"), 0) > 0);
        return w;
    }

    Map<String, Object> giftCard(String id) {
        for (Map<String, Object> c : list(st.data.get("gift_cards"))) if (str(c, "gc_str_id").equals(id)) return c;
        throw new ApiError(400, "This gift card doesn't exist.");
    }

    Map<String, Object> catalog() {
        User u = me();
        List<Map<String, Object>> cards = new ArrayList<>();
        // Stock is told per card (giftcard_catalog_specifics): the app keeps this catalog for minutes.
        for (Map<String, Object> c : list(st.data.get("gift_cards"))) {
            Map<String, Object> w = choice(c);
            w.remove("in_stock");
            cards.add(w);
        }
        String country = opt("locale_country");
        String select = str(obj(st.data.get("gift_card_countries")), "default");
        for (Map<String, Object> s : list(obj(st.data.get("gift_card_countries")).get("selectors"))) {
            if (country != null && State.stringList(s.get("countries_array")).contains(country.toUpperCase())) {
                select = str(s, "selector_country_id");
                break;
            }
        }
        return map("user_info", st.userInfo(u), "gc_choice_list", cards,
                "gc_country_selector_list", obj(st.data.get("gift_card_countries")).get("selectors"),
                "gc_default_country_select", select, "gc_footer_msg", str(obj(st.data.get("gift_card_countries")), "footer_msg"));
    }

    Map<String, Object> catalogSpecifics() {
        me();
        List<Map<String, Object>> cards = new ArrayList<>();
        for (String id : need("giftcard_ids").split(",")) if (!id.isBlank()) cards.add(choice(giftCard(id.trim())));
        return map("gc_choice_list", cards);
    }

    Map<String, Object> redeem() {
        User u = me();
        Map<String, Object> c = giftCard(need("gc_str_id"));
        String id = str(c, "gc_str_id");
        int cost = num(c, "point_val", 0);
        String email = opt("email");
        if ("PAYPAL".equals(str(c, "brand_type")) && (email == null || !email.trim().matches(EMAIL))) throw new ApiError(400, "Please enter your PayPal email address.");
        if (st.stock.getOrDefault(id, 0) <= 0) throw new ApiError(400, "Sorry, this reward is out of stock.");
        if (u.points < cost) throw new ApiError(400, "You need " + (cost - u.points) + " more points for this reward.");
        st.stock.merge(id, -1, Integer::sum);
        st.credit(u, -cost, "Redeemed: " + str(c, "card_title"), str(c, "currency_denom_str"));
        Card k = new Card();
        k.id = "card" + (u.cards.size() + 1) + "-" + u.id;
        k.choice = c;
        k.email = email;
        k.code = st.token().substring(0, 16).toUpperCase().replaceAll("(.{4})(?!$)", "$1-");
        k.pin = String.valueOf(1000 + Math.floorMod(k.code.hashCode(), 9000));
        k.issued = st.now();
        k.unlockAt = k.issued + num(c, "lock_minutes", 0) * 60_000L;
        u.cards.add(k);
        int bonus = (int) Math.round(cost * Double.parseDouble(String.valueOf(st.settings().getOrDefault("redeem_bonus_ratio", 0))));
        if (bonus > 0) st.credit(u, bonus, "Redeem bonus", str(c, "card_title"));
        st.checkBadges(u);
        return map("user_info", st.userInfo(u), "redeem_points_str", "-" + cost + " pts", "redeem_bonus_title", "Redeem bonus!",
                "redeem_bonus_msg", "You got +" + bonus + " bonus points for redeeming " + str(c, "card_title") + ".");
    }

    Map<String, Object> received(Card k, boolean detail) {
        Map<String, Object> c = k.choice;
        long left = k.unlockAt - st.now();
        boolean locked = left > 0;
        boolean url = "click_type_goto_url".equals(str(c, "click_type"));
        Map<String, Object> o = map("card_id", k.id, "brand_type", c.get("brand_type"), "card_title", c.get("card_title"), "is_locked", locked,
                "expire_msg", "Valid until " + State.date(k.issued + 365L * 86_400_000L).substring(0, 10),
                "issued_date_msg", "Issued " + State.date(k.issued), "terms", c.get("terms"), "validity_msg", c.get("validity_msg"),
                "ref_time_remaining_millisec", locked ? (int) left : -1, "icon_url", c.get("icon_url"), "bg_color_hex", State.color(c.get("bg_color_hex")));
        if (locked) {
            o.put("detail_number_msg", "Unlocks in %02d:%02d:%02d");
        } else if (detail) {
            String value = url ? str(c, "code_url") + k.code : k.code;
            o.put("card_code_value", value);
            o.put("detail_number_msg", k.email != null ? "Sent to " + k.email : url ? "Open your card" : value);
            o.put("click_type", c.get("click_type"));
            o.put("pin_msg", url || k.email != null ? null : "PIN: " + k.pin);
        }
        return o;
    }

    Card card(User u) {
        for (Card k : u.cards) if (k.id.equals(need("card_id")) && !k.archived) return k;
        throw new ApiError(400, "This card doesn't exist.");
    }

    Map<String, Object> receivedCards() {
        User u = me();
        List<Map<String, Object>> l = new ArrayList<>();
        for (int i = u.cards.size() - 1; i >= 0; i--) if (!u.cards.get(i).archived) l.add(received(u.cards.get(i), false));
        return map("gc_received_list", l);
    }

    Map<String, Object> receivedCard() {
        Card k = card(me());
        return map("gc_received_single", received(k, true), "gc_archive_confirm_msg", "Archive this " + k.choice.get("card_title") + "? It leaves your list for good.");
    }

    Map<String, Object> archiveCard() {
        Card k = card(me());
        if (k.unlockAt > st.now()) throw new ApiError(400, "This card is still locked.");
        k.archived = true;
        return map("archive_success_msg", "The card was archived.");
    }

    // ---------------------------------------------------------------- invites, in-progress, share

    Map<String, Object> shareTexts(User u, Map<String, Object> o) {
        if (!u.registered) return o;
        String link = st.setting("invite_link_base") + u.code;
        o.put("branch_invite_link_url", link);
        o.put("referrer_code_msg", "Your code: " + u.code);
        o.put("email_share_invite_subject", u.username + " invites you to Bradaria");
        o.put("email_share_invite_body", "Join me on Bradaria with my code " + u.code + " and get +" + st.setting("invitee_bonus", 0) + " pts: " + link);
        return o;
    }

    int inviteEarnings(User u) {
        int sum = 0;
        for (Entry e : u.history) if ("Friend joined".equals(e.title)) sum += e.points;
        return sum;
    }

    Map<String, Object> inviteMain() {
        User u = me();
        int n = st.invitees(u).size();
        return shareTexts(u, map("user_info", st.userInfo(u), "earnings_title", inviteEarnings(u) + " pts earned",
                "earnings_subtitle", "from " + n + (n == 1 ? " friend" : " friends"),
                "invitee_title", "+" + st.setting("inviter_bonus", 0) + " pts for you", "invitee_subtitle",
                "+" + st.setting("invitee_bonus", 0) + " pts for every friend who joins with your code",
                "show_become_vip_button", u.registered && n >= st.setting("vip_invites", 3), "is_registered", u.registered));
    }

    Map<String, Object> referralList() {
        User u = me();
        List<User> all = st.invitees(u);
        Collections.reverse(all);
        List<Map<String, Object>> l = new ArrayList<>();
        for (User x : page(all, page())) {
            l.add(map("date_str", State.date(x.invited).substring(0, 10), "points_str", "+" + st.setting("inviter_bonus", 0),
                    "photo_url", st.setting("photo_url"), "username", x.username));
        }
        return shareTexts(u, map("referral_list", l, "num_qualified_invites_str", String.valueOf(all.size()),
                "total_invite_earning_str", inviteEarnings(u) + " pts"));
    }

    Map<String, Object> inProgress() {
        User u = me();
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map.Entry<String, Long> c : u.clicks.entrySet()) {
            Map<String, Object> o = st.offer(c.getKey());
            l.add(map("offer_reward_type_str", o.get("offer_reward_type_str"), "title", o.get("title"), "desc", o.get("desc"),
                    "date_str", "Started " + State.date(c.getValue()), "bonus_msg", null, "points_str", o.get("points_str"),
                    "tracking_link_url", st.link(str(o, "tracking_link_url"), u, str(o, "packageName")), "icon_url", o.get("icon_url"),
                    "app_store_id", o.get("packageName"), "scratcher_animal_type_str", o.get("offer_scratcher_animal_type_str"),
                    "scratcher_qty_str", o.get("offer_scratcher_qty_str"), "popup_scratch_card_str", o.get("popup_scratch_card_str"),
                    "multi_reward_goal_info_list", o.get("multi_reward_goal_info_list")));
        }
        Collections.reverse(l);
        return map("inprog_offers_list", l, "inprog_main_title", "Offers in progress",
                "inprog_footer_msg", "Points can take up to 24 hours to arrive after you complete an offer.",
                "inprog_empty_title", "Nothing in progress", "inprog_empty_msg", "Start an offer on the home screen to see it here.");
    }

    Map<String, Object> shareStrings() {
        User u = me();
        Map<String, Object> o = st.offer(offerId());
        return map("share_offer_subject", "Try " + o.get("title") + " on Bradaria",
                "share_offer_msg", "Earn " + o.get("points_str") + " pts with " + o.get("title") + ". Join with my code " + u.code + ": "
                        + st.setting("invite_link_base") + u.code);
    }
}
