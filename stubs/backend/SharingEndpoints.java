// Stand-in for the backend's sharing and member-mail endpoints: info page texts, the member's banner and banner deals, share deals (delen) and their shares, cash-mails (read/unread per member), themes.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import backend.Backend.Reply;
import backend.Backend.Request;

/**
 * State (stubs/backend/sharing.json, merged into Backend.data):
 * "generalInfo" (object: page -> {label: text}; other areas may add their pages),
 * "clickBanners" (banners paid per click: ClickOffer fields + audience "userids"), "bannerClicks" ([{userid, bannerid, time}]),
 * "bannerDeals" (StoreInfo fields), "verdien" (share deals, Coupon fields), "delenShares" ([{userid, storeid, time}]),
 * "cashmails" (mails with "userids" audience and the target "targetUrl"), "cashmailReads" (object: userid -> [mail ids]),
 * "themes" ([{themeId, themeTitle, description, fullImage, stores[], deals[], banners[]}]).
 * "{base}" in texts and links becomes the backend's own URL. Paying adds to the member's "Saldo".
 */
public class SharingEndpoints {

    /** A deal can be shared with a reward once per member every seven days. */
    static final long SHARE_COOLDOWN_MS = 7L * 24 * 60 * 60 * 1000;

    public static void register(final Backend b) {
        b.seed("sharing.json");

        // ApiService.fetchGeneralInfo(page): {status, data{labels of the page}}
        b.route("generalinfo/", r -> {
            synchronized (b.data) {
                JsonObject pages = b.object("generalInfo");
                if (!pages.has(r.rest())) {
                    return Reply.failure("Pagina niet gevonden.");
                }
                return Reply.success("", withBase(b, pages.get(r.rest())));
            }
        });

        // core ApiClient.fetchById(userId): the member's banner(s) not clicked yet
        b.route("banners/user/", r -> {
            JsonObject m = member(r);
            if (m == null) {
                return Reply.failure("Log eerst in.");
            }
            int userId = userId(m);
            JsonArray found = new JsonArray();
            synchronized (b.data) {
                for (JsonElement e : b.array("clickBanners")) {
                    JsonObject banner = e.getAsJsonObject();
                    if (forMember(banner, userId) && !clicked(b, userId, banner.get("id").getAsInt())
                            && banner.get("clicks").getAsInt() < banner.get("maxClicks").getAsInt()) {
                        JsonObject view = withBase(b, banner).getAsJsonObject();
                        view.remove("userids");
                        found.add(view);
                    }
                }
            }
            return Reply.success("", found);
        });

        // core ApiClient.submitBannerValue: userid, bannerid -> the click is paid once (the banner's own fee)
        b.route("banners/share", r -> {
            JsonObject m = member(r);
            if (m == null) {
                return Reply.failure("Log eerst in.");
            }
            int userId = userId(m);
            synchronized (b.data) {
                JsonObject banner = b.find("clickBanners", "id", r.value("bannerid"));
                if (banner == null || !forMember(banner, userId)) {
                    return Reply.failure("Banner niet gevonden.");
                }
                if (clicked(b, userId, banner.get("id").getAsInt())) {
                    return Reply.failure("Deze banner is al beloond.");
                }
                JsonObject click = new JsonObject();
                click.addProperty("userid", userId);
                click.addProperty("bannerid", banner.get("id").getAsInt());
                click.addProperty("time", System.currentTimeMillis());
                b.array("bannerClicks").add(click);
                banner.addProperty("clicks", banner.get("clicks").getAsInt() + 1);
                credit(m, banner.get("vergoeding").getAsDouble());
            }
            return Reply.success("De vergoeding is bijgeschreven.", null);
        });

        // core ApiClient.fetchAll: the banner deals
        b.route("banners/deals", r -> {
            if (member(r) == null) {
                return Reply.failure("Log eerst in.");
            }
            synchronized (b.data) {
                return Reply.success("", withBase(b, b.array("bannerDeals")));
            }
        });

        // core ApiClient.fetchLatest: the deals to share
        b.route("verdien", r -> {
            if (member(r) == null) {
                return Reply.failure("Log eerst in.");
            }
            synchronized (b.data) {
                return Reply.success("", withBase(b, b.array("verdien")));
            }
        });

        // core ApiClient.checkStatus: userid, storeid -> a share of that deal is recorded and paid, once per 7 days
        b.route("delen/share", r -> {
            JsonObject m = member(r);
            if (m == null) {
                return Reply.failure("Log eerst in.");
            }
            int userId = userId(m);
            long now = System.currentTimeMillis();
            synchronized (b.data) {
                JsonObject deal = b.find("verdien", "storeId", r.value("storeid"));
                if (deal == null) {
                    return Reply.failure("Actie niet gevonden.");
                }
                for (JsonElement e : b.array("delenShares")) {
                    JsonObject share = e.getAsJsonObject();
                    if (share.get("userid").getAsInt() == userId && share.get("storeid").getAsInt() == deal.get("storeId").getAsInt()
                            && now - share.get("time").getAsLong() < SHARE_COOLDOWN_MS) {
                        return Reply.failure("Je hebt deze actie deze week al gedeeld.");
                    }
                }
                JsonObject share = new JsonObject();
                share.addProperty("userid", userId);
                share.addProperty("storeid", deal.get("storeId").getAsInt());
                share.addProperty("time", now);
                b.array("delenShares").add(share);
                credit(m, deal.get("Verdien").getAsDouble());
            }
            return Reply.success("Bedankt voor het delen.", null);
        });

        // core ApiClient.fetchPage(userId): the member's unread cash-mails
        b.route("cashmails/user/", r -> mails(b, r, false, false));
        // core ApiClient.fetchUnreadEmails(userId): the member's read cash-mails
        b.route("cashmails/read/", r -> mails(b, r, true, false));
        // core ApiClient.fetchMessages(userId, header general = read|unread): the same mails in the campaign form
        b.route("campaigns/user/", r -> mails(b, r, "read".equalsIgnoreCase(r.value("general")), true));

        // the link of a cash-mail (opened in the browser): marks it read for the member and pays it once
        b.route("cashmails/click/", r -> {
            JsonObject m = b.member(toInt(r.param("userid")));
            synchronized (b.data) {
                JsonObject mail = b.find("cashmails", "id", r.rest());
                if (m == null || mail == null || !forMember(mail, userId(m))) {
                    return Reply.html("<html><body><p>Deze cashmail bestaat niet.</p></body></html>");
                }
                JsonArray reads = reads(b, userId(m));
                if (!contains(reads, mail.get("id").getAsInt())) {
                    reads.add(mail.get("id").getAsInt());
                    credit(m, mail.get("verg").getAsDouble());
                }
                String link = r.param("link");
                String target = (link == null ? Backend.string(mail, "targetUrl")
                        : mail.getAsJsonArray("multiLinks").get(toInt(link)).getAsString()).replace("{base}", b.url());
                return Reply.html("<html><body><p>Bedankt! Je cashmail is beloond.</p><p><a href=\"" + target + "\">Verder naar de actie</a></p></body></html>");
            }
        });

        // ApiService.fetchRawById(themeId): the theme with its stores, deals and banners
        b.route("themes/", r -> {
            synchronized (b.data) {
                JsonObject theme = b.find("themes", "themeId", r.rest());
                if (theme == null) {
                    return Reply.failure("Thema niet gevonden.");
                }
                JsonObject reply = withBase(b, theme).getAsJsonObject();
                reply.remove("themeId");
                reply.addProperty("status", "Success");
                reply.addProperty("message", "");
                return Reply.json(reply);
            }
        });

        // a simple landing page for the shop links of the seed data
        b.route("go/", r -> Reply.html("<html><body><p>Je wordt doorgestuurd naar de winkel (" + r.rest() + ").</p></body></html>"));
    }

    // ------------------------------------------------------------------ cash-mails

    private static Reply mails(Backend b, Request r, boolean read, boolean campaignForm) {
        JsonObject m = member(r);
        if (m == null || userId(m) != toInt(r.rest())) {
            return Reply.failure("Log eerst in.");
        }
        int userId = userId(m);
        JsonArray found = new JsonArray();
        synchronized (b.data) {
            JsonArray reads = reads(b, userId);
            for (JsonElement e : b.array("cashmails")) {
                JsonObject mail = e.getAsJsonObject();
                if (forMember(mail, userId) && contains(reads, mail.get("id").getAsInt()) == read) {
                    found.add(campaignForm ? campaignView(b, mail, userId) : mailView(b, mail, userId));
                }
            }
        }
        return Reply.success("", found);
    }

    /** Campaign.parseCampaign fields. */
    private static JsonObject mailView(Backend b, JsonObject mail, int userId) {
        JsonObject view = withBase(b, mail).getAsJsonObject();
        view.remove("userids");
        view.remove("targetUrl");
        view.addProperty("linkUrl", clickUrl(b, mail, userId));
        if (mail.has("multiLinks")) {
            view.add("multiLinks", clickLinks(b, mail, userId));
        }
        return view;
    }

    /** VelbeLia fields: subject (Base64), topText, bottomText, image, linkUrl, reward, velbeliaType, content, sendDatetime. */
    private static JsonObject campaignView(Backend b, JsonObject mail, int userId) {
        JsonObject view = new JsonObject();
        view.addProperty("id", mail.get("id").getAsInt());
        view.addProperty("subject", Base64.getEncoder().encodeToString(Backend.string(mail, "name").getBytes(StandardCharsets.UTF_8)));
        view.addProperty("topText", Backend.string(mail, "header"));
        view.addProperty("bottomText", Backend.string(mail, "uitleg"));
        view.addProperty("image", Backend.string(mail, "image").replace("{base}", b.url()));
        view.addProperty("linkUrl", clickUrl(b, mail, userId));
        view.addProperty("reward", mail.get("verg").getAsDouble());
        view.addProperty("velbeliaType", Backend.string(mail, "velbeliaType"));
        view.addProperty("content", Backend.string(mail, "htmlContent").replace("{base}", b.url()));
        view.addProperty("sendDatetime", Backend.string(mail, "sendDatetime"));
        if (mail.has("multiImages")) {
            view.add("multiImages", withBase(b, mail.get("multiImages")));
            view.add("multiLinks", clickLinks(b, mail, userId));
        }
        return view;
    }

    private static String clickUrl(Backend b, JsonObject mail, int userId) {
        return b.url() + "cashmails/click/" + mail.get("id").getAsInt() + "?userid=" + userId;
    }

    /** The click URL of each image of a multi-image mail, leading to that image's link. */
    private static JsonArray clickLinks(Backend b, JsonObject mail, int userId) {
        JsonArray links = new JsonArray();
        for (int i = 0; i < mail.getAsJsonArray("multiLinks").size(); i++) {
            links.add(clickUrl(b, mail, userId) + "&link=" + i);
        }
        return links;
    }

    private static JsonArray reads(Backend b, int userId) {
        JsonObject all = b.object("cashmailReads");
        String key = String.valueOf(userId);
        if (!all.has(key)) {
            all.add(key, new JsonArray());
        }
        return all.getAsJsonArray(key);
    }

    // ------------------------------------------------------------------ helpers

    /** The member of the Authorization header (core ApiClient and ApiService send it), else null. */
    static JsonObject member(Request r) {
        return r.member();
    }

    static int userId(JsonObject member) {
        return member.get("userid").getAsInt();
    }

    /** Adds the amount to the member's balance ("Saldo"). */
    static void credit(JsonObject member, double amount) {
        double saldo = member.has("Saldo") ? member.get("Saldo").getAsDouble() : 0;
        member.addProperty("Saldo", Math.round((saldo + amount) * 100) / 100.0);
    }

    /** An item with an "userids" array is for those members only; without it, for everyone. */
    static boolean forMember(JsonObject item, int userId) {
        return !item.has("userids") || contains(item.getAsJsonArray("userids"), userId);
    }

    private static boolean clicked(Backend b, int userId, int bannerId) {
        for (JsonElement e : b.array("bannerClicks")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("userid").getAsInt() == userId && c.get("bannerid").getAsInt() == bannerId) {
                return true;
            }
        }
        return false;
    }

    static boolean contains(JsonArray array, int value) {
        for (JsonElement e : array) {
            if (e.getAsInt() == value) {
                return true;
            }
        }
        return false;
    }

    static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return -1;
        }
    }

    /** A copy with "{base}" in every string replaced by the backend's URL. */
    static JsonElement withBase(Backend b, JsonElement e) {
        return JsonParser.parseString(Backend.GSON.toJson(e).replace("{base}", b.url()));
    }
}
