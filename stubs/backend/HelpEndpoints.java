// Stand-in for the backend's help desk (ticket kinds, contact form, missed check-ins, tickets), FAQ, news with comments, notifications, the WhatsApp number and the online panel.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import backend.Backend.Reply;

/**
 * State (stubs/backend/help.json, merged into Backend.data): "helpNatures" ([{page "contact"|"credit-ticket", natureId, name}]),
 * "helpTickets" ([{ticketid, userid, status, name, nature, dateCreated, details, eMail, storeName, image}]),
 * "shopVisits" ([{userid, storeId, daysAgo}]: the shops a member opened through the app, "daysAgo" days before the
 * backend started; the shop names come from "shops"), "ticketImages", "faqCategories", "faqs" ([{faqId, categoryId,
 * question, answer, views}]), "news" ([{newsId, title, publishDate "dd-MM-yyyy", fullDesc}]), "newsComments"
 * ([{commentId, newsId, userid, userName, dateCreated, comment}]), "notifications" ([{userid, sendDatetime, message}]),
 * "whatsappPage" (HTML), "onlinePanelMembers" ([userid]). The member is the one of the Authorization header;
 * a WhatsApp number is stored on the member as "whatsappNumber".
 */
public class HelpEndpoints {

    static final String OPEN = "Open";
    static final String NEW = "Nieuw";
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    static final DateTimeFormatter APP_DATE = DateTimeFormatter.ofPattern("y-M-d");
    static final DateTimeFormatter SENT = DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm");

    public static void register(final Backend b) {
        b.seed("help.json");
        synchronized (b.data) {
            for (JsonElement e : b.array("shopVisits")) {
                JsonObject visit = e.getAsJsonObject();
                if (visit.has("daysAgo")) {
                    visit.addProperty("date", LocalDate.now().minusDays(visit.get("daysAgo").getAsInt()).toString());
                    visit.remove("daysAgo");
                }
            }
        }

        // ApiService.fetchRawMessage / fetchTicketNatures: the ticket kinds of the contact form and of missed check-ins
        b.route("help/natures", r -> Reply.success("", ShopsEndpoints.copy(b.array("helpNatures"))));

        // ApiService.submitContactForm: appid, name, message, natureid, email, appname -> a new ticket of the member
        b.route("help/contact", r -> {
            JsonObject m = r.member();
            if (m == null) {
                return Reply.failure("Log eerst in.");
            }
            JsonObject nature = nature(b, "contact", r.param("natureid"));
            String message = r.param("message") == null ? "" : r.param("message").trim();
            if (nature == null) {
                return Reply.failure("Kies een onderwerp.");
            }
            if (message.isEmpty()) {
                return Reply.failure("Schrijf een bericht.");
            }
            JsonObject ticket = addTicket(b, m, NEW, Backend.string(nature, "name"), "", message);
            b.sendMail(Backend.string(m, "eMail"), "Je vraag #" + ticket.get("ticketid").getAsInt() + " aan " + r.param("appname"),
                    "Beste " + r.param("name") + ", we hebben je bericht ontvangen: " + message);
            return Reply.success("Bedankt voor je bericht. We nemen zo snel mogelijk contact met je op.", null);
        });

        // ApiService.fetchStoresByDate: the shops the member opened through the app on the date (value "date", y-M-d)
        b.route("help/stores", r -> {
            JsonObject m = r.member();
            if (m == null) {
                return Reply.failure("Log eerst in.");
            }
            LocalDate date = date(r.value("date"));
            if (date == null) {
                return Reply.failure("Ongeldige datum.");
            }
            return Reply.success("", visits(b, userId(m), date));
        });

        // ApiService.uploadTicketImage: multipart userid, ticket_image (JPEG) -> path
        b.route("help/ticket/image", r -> {
            Map<String, byte[]> parts = CompetitionEndpoints.multipart(r);
            JsonObject m = b.member(SharingEndpoints.toInt(CompetitionEndpoints.text(parts, "userid")));
            byte[] image = parts.get("ticket_image");
            if (m == null) {
                return Reply.failure("Log eerst in.");
            }
            if (image == null || image.length == 0) {
                return Reply.failure("Kies een foto.");
            }
            return CompetitionEndpoints.storeImage(b, "ticketImages", "ticket", userId(m), image, "tickets/");
        });

        // ApiService.submitSupportTicket: a missed check-in at a shop the member opened on that day becomes an open ticket
        b.route("help/ticket", r -> {
            JsonObject m = r.member();
            if (m == null || userId(m) != SharingEndpoints.toInt(r.param("userid"))) {
                return Reply.failure("Log eerst in.");
            }
            JsonObject nature = nature(b, "credit-ticket", r.param("natureid"));
            LocalDate date = date(r.param("purchasedate"));
            int storeId = SharingEndpoints.toInt(r.param("storeid"));
            if (nature == null) {
                return Reply.failure("Onbekend soort melding.");
            }
            if (date == null) {
                return Reply.failure("Ongeldige datum.");
            }
            String storeName = null;
            for (JsonElement e : visits(b, userId(m), date)) {
                if (e.getAsJsonObject().get("storeId").getAsInt() == storeId) {
                    storeName = Backend.string(e.getAsJsonObject(), "name");
                }
            }
            if (storeName == null) {
                return Reply.failure("Je hebt deze winkel op " + DAY.format(date) + " niet via de app bezocht.");
            }
            String details = "Aankoopdatum: " + DAY.format(date) + "\nOrdernummer: " + r.param("ordernumber")
                    + "\nBedrag: \u20ac " + r.param("amount") + "\n" + r.param("remarks");
            JsonObject ticket = addTicket(b, m, OPEN, Backend.string(nature, "name") + ": " + storeName,
                    storeName, details);
            synchronized (b.data) {
                ticket.addProperty("image", r.param("image"));
                ticket.addProperty("orderNumber", r.param("ordernumber"));
                ticket.addProperty("amount", r.param("amount"));
            }
            return Reply.success("Je melding is ontvangen (nummer " + ticket.get("ticketid").getAsInt()
                    + "). We vragen de winkel om je aankoop na te kijken.", null);
        });

        // ApiService.fetchTicketList: the member's tickets, newest first
        b.route("help/tickets", r -> {
            JsonObject m = r.member();
            if (m == null) {
                return Reply.failure("Log eerst in.");
            }
            List<JsonObject> mine = new ArrayList<>();
            synchronized (b.data) {
                for (JsonElement e : b.array("helpTickets")) {
                    if (e.getAsJsonObject().get("userid").getAsInt() == userId(m)) {
                        mine.add(e.getAsJsonObject().deepCopy());
                    }
                }
            }
            mine.sort(Comparator.comparingInt((JsonObject t) -> t.get("ticketid").getAsInt()).reversed());
            return Reply.success("", array(mine));
        });

        // ApiService.fetchFaqCategories
        b.route("faq/categories", r -> Reply.success("", ShopsEndpoints.copy(b.array("faqCategories"))));

        // ApiService.fetchTopFaqs: the most viewed questions, headers offset/limit
        b.route("faq/top", r -> {
            List<JsonObject> all = new ArrayList<>();
            synchronized (b.data) {
                for (JsonElement e : b.array("faqs")) {
                    all.add(e.getAsJsonObject().deepCopy());
                }
            }
            all.sort(Comparator.comparingInt((JsonObject f) -> f.get("views").getAsInt()).reversed());
            return Reply.success("", ShopsEndpoints.page(array(all), r));
        });

        // ApiService.fetchFaqQuestions: the questions of one category (a view of each counts for the top list)
        b.route("faq/category/", r -> {
            int categoryId = SharingEndpoints.toInt(r.rest());
            if (b.find("faqCategories", "categoryId", String.valueOf(categoryId)) == null) {
                return Reply.failure("Onbekende categorie.");
            }
            JsonArray found = new JsonArray();
            synchronized (b.data) {
                for (JsonElement e : b.array("faqs")) {
                    if (e.getAsJsonObject().get("categoryId").getAsInt() == categoryId) {
                        found.add(e.deepCopy());
                    }
                }
            }
            return Reply.success("", found);
        });

        // ApiService.fetchBlogs: the news posts
        b.route("news", r -> Reply.success("", ShopsEndpoints.copy(b.array("news"))));

        // ApiService.fetchComments: the comments of one post, oldest first
        b.route("news/comments/", r -> {
            int newsId = SharingEndpoints.toInt(r.rest());
            if (b.find("news", "newsId", String.valueOf(newsId)) == null) {
                return Reply.failure("Dit bericht bestaat niet meer.");
            }
            JsonArray found = new JsonArray();
            synchronized (b.data) {
                for (JsonElement e : b.array("newsComments")) {
                    if (e.getAsJsonObject().get("newsId").getAsInt() == newsId) {
                        found.add(e.deepCopy());
                    }
                }
            }
            return Reply.success("", found);
        });

        // ApiService.postNewsComment: newsid, comment -> stored under the member's first name
        b.route("news/comments/add", r -> {
            JsonObject m = r.member();
            if (m == null) {
                return Reply.failure("Log eerst in.");
            }
            int newsId = SharingEndpoints.toInt(r.param("newsid"));
            String text = r.param("comment") == null ? "" : r.param("comment").trim();
            if (b.find("news", "newsId", String.valueOf(newsId)) == null) {
                return Reply.failure("Dit bericht bestaat niet meer.");
            }
            if (text.isEmpty()) {
                return Reply.failure("Schrijf een reactie.");
            }
            synchronized (b.data) {
                JsonObject comment = new JsonObject();
                comment.addProperty("commentId", b.nextId("newsComments", "commentId"));
                comment.addProperty("newsId", newsId);
                comment.addProperty("userid", userId(m));
                comment.addProperty("userName", Backend.string(m, "first_name"));
                comment.addProperty("dateCreated", DAY.format(LocalDate.now()));
                comment.addProperty("comment", text);
                b.array("newsComments").add(comment);
            }
            return Reply.success("Bedankt voor je reactie.", null);
        });

        // ApiService.fetchOffers: the member's notifications, newest first
        b.route("notifications", r -> {
            JsonObject m = r.member();
            if (m == null) {
                return Reply.failure("Log eerst in.");
            }
            List<JsonObject> mine = new ArrayList<>();
            synchronized (b.data) {
                for (JsonElement e : b.array("notifications")) {
                    if (e.getAsJsonObject().get("userid").getAsInt() == userId(m)) {
                        mine.add(e.getAsJsonObject().deepCopy());
                    }
                }
            }
            mine.sort(Comparator.comparing((JsonObject n) -> LocalDateTime.parse(Backend.string(n, "sendDatetime"), SENT)).reversed());
            return Reply.success("", array(mine));
        });

        // ApiService.fetchWithToken: the member's WhatsApp registration, or the page that explains it
        b.route("whatsapp", r -> {
            JsonObject m = r.member();
            if (m == null) {
                return Reply.failure("Log eerst in.");
            }
            String number = Backend.string(m, "whatsappNumber");
            if (!number.isEmpty()) {
                return Reply.success("Je ontvangt onze beste acties via WhatsApp op " + number + ".", null);
            }
            return Reply.html(b.data.get("whatsappPage").getAsString());
        });

        // ApiService.submitPhoneNumber: phone -> stored on the member
        b.route("whatsapp/subscribe", r -> {
            JsonObject m = r.member();
            if (m == null) {
                return Reply.failure("Log eerst in.");
            }
            String phone = r.param("phone") == null ? "" : r.param("phone").trim();
            if (!phone.matches("\\+?[0-9 ]{8,15}")) {
                return Reply.failure("Dit is geen geldig mobiel nummer.");
            }
            synchronized (b.data) {
                m.addProperty("whatsappNumber", phone);
            }
            return Reply.success("Bedankt! Je ontvangt onze acties voortaan via WhatsApp op " + phone + ".", null);
        });

        // ApiService.fetchOnlinePanel: whether the member takes part in the online panel
        b.route("onlinepanel", r -> {
            JsonObject m = r.member();
            if (m == null) {
                return Reply.failure("Log eerst in.");
            }
            boolean subscribed = false;
            synchronized (b.data) {
                for (JsonElement e : b.array("onlinePanelMembers")) {
                    subscribed |= e.getAsInt() == userId(m);
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("subscribed", subscribed);
            return Reply.success("", data);
        });
    }

    private static int userId(JsonObject member) {
        return member.get("userid").getAsInt();
    }

    /** The ticket kind of the page with this natureId, or null. */
    private static JsonObject nature(Backend b, String page, String natureId) {
        synchronized (b.data) {
            for (JsonElement e : b.array("helpNatures")) {
                JsonObject n = e.getAsJsonObject();
                if (Backend.string(n, "page").equals(page) && Backend.string(n, "natureId").equals(natureId)) {
                    return n;
                }
            }
        }
        return null;
    }

    private static JsonObject addTicket(Backend b, JsonObject m, String status, String name, String storeName, String details) {
        JsonObject ticket = new JsonObject();
        synchronized (b.data) {
            ticket.addProperty("ticketid", b.nextId("helpTickets", "ticketid"));
            ticket.addProperty("userid", userId(m));
            ticket.addProperty("status", status);
            ticket.addProperty("name", name);
            ticket.addProperty("nature", name.contains(":") ? name.substring(0, name.indexOf(':')) : name);
            ticket.addProperty("dateCreated", DAY.format(LocalDate.now()));
            ticket.addProperty("details", details);
            ticket.addProperty("eMail", Backend.string(m, "eMail"));
            ticket.addProperty("storeName", storeName);
            b.array("helpTickets").add(ticket);
        }
        return ticket;
    }

    /** The shops (storeId, name) the member opened through the app on the date. */
    private static JsonArray visits(Backend b, int userId, LocalDate date) {
        JsonArray found = new JsonArray();
        synchronized (b.data) {
            for (JsonElement e : b.array("shopVisits")) {
                JsonObject visit = e.getAsJsonObject();
                if (visit.get("userid").getAsInt() == userId && Backend.string(visit, "date").equals(date.toString())) {
                    JsonObject shop = b.find("shops", "storeId", Backend.string(visit, "storeId"));
                    JsonObject store = new JsonObject();
                    store.addProperty("storeId", visit.get("storeId").getAsInt());
                    store.addProperty("name", shop == null ? "" : Backend.string(shop, "name"));
                    found.add(store);
                }
            }
        }
        return found;
    }

    private static LocalDate date(String value) {
        try {
            return LocalDate.parse(value.trim(), APP_DATE);
        } catch (Exception e) {
            return null;
        }
    }

    private static JsonArray array(List<JsonObject> items) {
        JsonArray a = new JsonArray();
        for (JsonObject o : items) {
            a.add(o);
        }
        return a;
    }
}
