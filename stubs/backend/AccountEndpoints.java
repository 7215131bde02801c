// Stand-in for the backend's account endpoints: balance lines and their entries, profile picture, cash-out options, gift card / gift orders, payouts (bank, MasterCard, PayPal) and their status, my details (profile, e-mail, password, bank, MasterCard), extra information, birthday, mail preferences, closing the account.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import backend.Backend.Reply;
import backend.Backend.Request;

/**
 * State (stubs/backend/account.json, merged into Backend.data): "balanceGroups" (the balance lines),
 * "transactions" ([{userid, identifier_name, Transaction fields}]), "payouts" ([{cashoutid, userid, method,
 * status "in behandeling"|"betaald", paidAmount, ...}]), "giftOrders" ([{id, userid, status "onverzonden"|"verzonden",
 * totalPrice, details[]}]), "cashoutPage" (limits, options, texts), the catalogues "giftCards" / "giftItems",
 * "shippingTiers", "mailLists", "extraInfoQuestions" / "extraInfoAnswers" (userid -> answers), "closeSurvey" /
 * "closeReasons" / "closedAccounts", "generalInfo".accountClose, "mastercardTerms", "mastercardOrders".
 * The member is the one of the Authorization header; payouts and orders take the amount from his "Saldo".
 */
public class AccountEndpoints {

    static final String DAY = "dd-MM-yyyy";
    static final String PENDING = "in behandeling";
    static final String PAID = "betaald";

    public static void register(final Backend b) {
        b.seed("account.json");

        // ApiService.fetchMixedList: one line per balance group, then the balance (saldo) and the total earned (total)
        b.route("account/balance", r -> {
            JsonObject m = r.member();
            if (m == null) {
                return Reply.failure("Log eerst in.");
            }
            synchronized (b.data) {
                JsonArray lines = new JsonArray();
                for (JsonElement e : b.array("balanceGroups")) {
                    JsonObject group = e.getAsJsonObject();
                    JsonArray entries = entries(b, m, Backend.string(group, "identifier_name"));
                    double sum = 0;
                    for (JsonElement entry : entries) {
                        sum += value(entry.getAsJsonObject());
                    }
                    JsonObject line = group.deepCopy();
                    line.addProperty("count", entries.size());
                    line.addProperty("sum", round(sum));
                    lines.add(line);
                }
                JsonObject footers = b.object("balanceFooters");
                JsonObject saldo = new JsonObject();
                saldo.addProperty("name", Backend.string(footers, "saldo"));
                saldo.addProperty("saldo", String.valueOf(saldo(m)));
                lines.add(saldo);
                double earned = 0;
                for (JsonElement e : b.array("transactions")) {
                    JsonObject t = e.getAsJsonObject();
                    if (owns(t, m) && value(t) > 0) {
                        earned += value(t);
                    }
                }
                JsonObject total = new JsonObject();
                total.addProperty("name", Backend.string(footers, "total"));
                total.addProperty("total", String.valueOf(round(earned)));
                lines.add(total);
                return Reply.success("", lines);
            }
        });

        // ApiService.fetchIdentifierValues: the entries of one balance line
        b.route("account/balance/entries", r -> {
            JsonObject m = r.member();
            if (m == null) {
                return Reply.failure("Log eerst in.");
            }
            synchronized (b.data) {
                return Reply.success("", entries(b, m, r.value("identifier_name")));
            }
        });

        // ApiService.uploadProfileImage: multipart userid, profile_image (JPEG) -> stored as the member's avatar
        b.route("account/avatar", r -> {
            Map<String, byte[]> parts = CompetitionEndpoints.multipart(r);
            byte[] id = parts.get("userid");
            JsonObject m = id == null ? null : b.member(Integer.parseInt(new String(id, StandardCharsets.UTF_8).trim()));
            byte[] image = parts.get("profile_image");
            if (m == null) {
                return Reply.failure("Log eerst in.");
            }
            if (image == null || image.length == 0) {
                return Reply.failure("Dit is geen foto.");
            }
            JsonObject o = new JsonObject();
            synchronized (b.data) {
                String file = "avatar_" + userId(m) + "_" + System.currentTimeMillis() + ".jpg";
                b.object("avatarImages").addProperty(file, java.util.Base64.getEncoder().encodeToString(image));
                String path = "http://" + r.header("Host") + "/uploads/" + file;
                m.addProperty("Avatar", path);
                o.addProperty("status", "Success");
                o.addProperty("message", "Je foto is opgeslagen.");
                o.addProperty("path", path);
                o.addProperty("resource_path", "uploads/" + file);
            }
            return Reply.json(o);
        });

        // ApiService.fetchWithParam: identifiername=cashout (options, limits, texts) or page=userMailList (the mailing lists)
        b.route("account/page", r -> {
            synchronized (b.data) {
                if ("cashout".equals(r.value("identifiername"))) {
                    return Reply.success("", b.object("cashoutPage").deepCopy());
                }
                if ("userMailList".equals(r.value("page"))) {
                    return Reply.success("", b.array("mailLists").deepCopy());
                }
            }
            return Reply.failure("Pagina niet gevonden.");
        });

        b.route("cashout/giftcards", r -> catalogue(b, r, "giftCards"));
        b.route("cashout/giftitems", r -> catalogue(b, r, "giftItems"));
        b.route("cashout/shipping", r -> {
            synchronized (b.data) {
                return Reply.success("", b.array("shippingTiers").deepCopy());
            }
        });

        // ApiService.submitOrder: items [{name, quantity}] of one catalogue; the price is the catalogue's, gifts add shipping by weight
        b.route("cashout/order", r -> {
            JsonObject m = r.member();
            if (m == null) {
                return Reply.failure("Log eerst in.");
            }
            String type = r.value("type");
            boolean gifts = "cadeaus".equals(type);
            JsonArray items = JsonParser.parseString(r.value("items") == null ? "[]" : r.value("items")).getAsJsonArray();
            synchronized (b.data) {
                if (items.size() == 0) {
                    return Reply.failure("Je winkelwagen is leeg.");
                }
                double total = 0;
                int weight = 0;
                int count = 0;
                JsonArray details = new JsonArray();
                for (JsonElement e : items) {
                    JsonObject line = e.getAsJsonObject();
                    JsonObject product = b.find(gifts ? "giftItems" : "giftCards", "name", Backend.string(line, "name"));
                    if (product == null) {
                        return Reply.failure(Backend.string(line, "name") + " is niet meer te bestellen.");
                    }
                    if (!gifts && !Backend.string(product, "itemType").equals(type)) {
                        return Reply.failure("Je kunt alleen cadeaukaarten van een soort tegelijk bestellen.");
                    }
                    int quantity = line.get("quantity").getAsInt();
                    if (quantity < 1 || quantity > product.get("stock").getAsInt()) {
                        return Reply.failure("Van " + Backend.string(product, "name") + " zijn er niet genoeg.");
                    }
                    double price = product.get("price").getAsDouble();
                    total += price * quantity;
                    weight += (product.has("weight") ? product.get("weight").getAsInt() : 0) * quantity;
                    count += quantity;
                    JsonObject detail = new JsonObject();
                    detail.addProperty("id", details.size() + 1);
                    detail.addProperty("title", Backend.string(product, "name"));
                    detail.addProperty("aantal", quantity);
                    detail.addProperty("prijs", price);
                    detail.addProperty("pprise", round(price * quantity));
                    details.add(detail);
                }
                double shipping = gifts ? shipping(b, weight) : 0;
                double amount = round(total + shipping);
                if (amount > saldo(m)) {
                    return Reply.failure("Je saldo is niet hoog genoeg voor deze bestelling.");
                }
                for (JsonElement e : items) {
                    JsonObject product = b.find(gifts ? "giftItems" : "giftCards", "name", Backend.string(e.getAsJsonObject(), "name"));
                    product.addProperty("stock", product.get("stock").getAsInt() - e.getAsJsonObject().get("quantity").getAsInt());
                }
                m.addProperty("Saldo", round(saldo(m) - amount));
                JsonObject order = new JsonObject();
                order.addProperty("id", b.nextId("giftOrders", "id"));
                order.addProperty("userid", userId(m));
                order.addProperty("type", type);
                order.addProperty("status", "onverzonden");
                order.addProperty("totalPrice", amount);
                order.addProperty("totalShipping", shipping);
                order.addProperty("totalProducts", count);
                order.addProperty("date_posted", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                order.add("details", details);
                b.array("giftOrders").add(order);
            }
            return Reply.success("Bedankt voor je bestelling. Je ontvangt de bevestiging per e-mail.", null);
        });

        // ApiService.requestPayout: amount (one of the cash-out values, at least the limit, not above the balance) to bank, MasterCard or PayPal
        b.route("cashout/request", r -> {
            JsonObject m = r.member();
            if (m == null) {
                return Reply.failure("Log eerst in.");
            }
            String method = r.value("method") == null || r.value("method").isEmpty() ? "bank" : r.value("method");
            String account = r.value("account_number") == null ? "" : r.value("account_number").replaceAll("\\s", "");
            if (!"paypal".equals(method)) {
                account = account.toUpperCase();
            }
            double amount;
            try {
                amount = Double.parseDouble(r.value("amount").replace(',', '.'));
            } catch (Exception e) {
                return Reply.failure("Kies een bedrag.");
            }
            synchronized (b.data) {
                JsonObject limits = b.object("cashoutPage").getAsJsonObject("cashoutValues");
                double limit = limits.get("mastercard".equals(method) ? "cashout_limit_creditcards" : "cashout_limit").getAsDouble();
                if (amount < limit) {
                    return Reply.failure("Je kunt uitbetalen vanaf € " + limit + ".");
                }
                if (amount > saldo(m)) {
                    return Reply.failure("Je saldo is te laag voor dit bedrag.");
                }
                if ("bank".equals(method) && !validIban(account)) {
                    return Reply.failure("Dit rekeningnummer is niet geldig.");
                }
                if ("mastercard".equals(method) && !account.matches("[0-9]{9,19}")) {
                    return Reply.failure("Dit kaartnummer is niet geldig.");
                }
                if ("paypal".equals(method) && !account.contains("@")) {
                    return Reply.failure("Koppel eerst je PayPal-account.");
                }
                m.addProperty("Saldo", round(saldo(m) - amount));
                JsonObject payout = new JsonObject();
                payout.addProperty("cashoutid", b.nextId("payouts", "cashoutid"));
                payout.addProperty("userid", userId(m));
                payout.addProperty("method", method);
                payout.addProperty("status", PENDING);
                payout.addProperty("paidAmount", amount);
                payout.addProperty("dateCreated", new SimpleDateFormat(DAY).format(new Date()));
                payout.addProperty("paymentDate", "");
                payout.addProperty("accountTitle", r.value("account_name") == null ? "" : r.value("account_name"));
                payout.addProperty("accountNumber", account);
                payout.addProperty("location", r.value("city") == null ? "" : r.value("city"));
                b.array("payouts").add(payout);
            }
            return Reply.success("Je uitbetaling is aangevraagd en wordt binnen 5 werkdagen verwerkt.", null);
        });

        // StoreService.loadOffers: the member's payouts (status, cashoutid, paidAmount, paymentDate, dateCreated)
        b.route("cashout/bank", r -> {
            JsonObject m = r.member();
            if (m == null) {
                return Reply.failure("Log eerst in.");
            }
            JsonArray found = new JsonArray();
            synchronized (b.data) {
                for (JsonElement e : b.array("payouts")) {
                    if (owns(e.getAsJsonObject(), m)) {
                        found.add(e.deepCopy());
                    }
                }
            }
            return Reply.success("", found);
        });

        // StoreService.loadCoupons: the member's gift and gift card orders
        b.route("cashout/gifts", r -> {
            JsonObject m = r.member();
            if (m == null) {
                return Reply.failure("Log eerst in.");
            }
            JsonArray found = new JsonArray();
            synchronized (b.data) {
                for (JsonElement e : b.array("giftOrders")) {
                    if (owns(e.getAsJsonObject(), m)) {
                        found.add(e.deepCopy());
                    }
                }
            }
            return Reply.success("", found);
        });

        // StoreService.loadStores: paid payouts added up per year (Year, paidAmount, cashoutid = number of payouts)
        b.route("cashout/sumbyyear", r -> {
            JsonObject m = r.member();
            if (m == null) {
                return Reply.failure("Log eerst in.");
            }
            Map<Integer, double[]> years = new java.util.TreeMap<>(java.util.Collections.reverseOrder());
            synchronized (b.data) {
                for (JsonElement e : b.array("payouts")) {
                    JsonObject p = e.getAsJsonObject();
                    String paidOn = Backend.string(p, "paymentDate");
                    if (owns(p, m) && PAID.equals(Backend.string(p, "status")) && paidOn.length() >= 10) {
                        int year = Integer.parseInt(paidOn.substring(6, 10));
                        double[] sum = years.computeIfAbsent(year, y -> new double[2]);
                        sum[0] += p.get("paidAmount").getAsDouble();
                        sum[1]++;
                    }
                }
            }
            JsonArray found = new JsonArray();
            for (Map.Entry<Integer, double[]> e : years.entrySet()) {
                JsonObject o = new JsonObject();
                o.addProperty("Year", e.getKey());
                o.addProperty("paidAmount", round(e.getValue()[0]));
                o.addProperty("cashoutid", (int) e.getValue()[1]);
                o.addProperty("userid", userId(m));
                found.add(o);
            }
            return Reply.success("", found);
        });

        // ApiService.postUserAction / postUserData / postWithList: info_type personal_info, newemail, update_email (password), updatebank
        b.route("account/update", r -> {
            JsonObject m = r.member();
            if (m == null) {
                return Reply.failure("Log eerst in.");
            }
            String type = r.value("info_type") == null ? "" : r.value("info_type");
            synchronized (b.data) {
                switch (type) {
                    case "personal_info":
                        return updateProfile(m, r);
                    case "newemail": {
                        String email = r.value("email") == null ? "" : r.value("email").trim();
                        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                            return Reply.failure("Dit e-mailadres is niet geldig.");
                        }
                        JsonObject other = b.find("members", "eMail", email);
                        if (other != null && other != m) {
                            return Reply.failure("Het e-mailadres //1 is al in gebruik.");
                        }
                        m.addProperty("eMail", email);
                        m.addProperty("userName", email);
                        return Reply.success("Je e-mailadres is gewijzigd.", null);
                    }
                    case "update_email": {
                        String md5 = r.value("pass") == null ? "" : r.value("pass");
                        if (!md5.matches("[0-9a-fA-F]{32}")) {
                            return Reply.failure("Kies een nieuw wachtwoord.");
                        }
                        m.addProperty("passwordMd5", md5.toLowerCase());
                        return Reply.success("Je wachtwoord is gewijzigd.", null);
                    }
                    case "updatebank": {
                        String name = r.value("bacs_acc_name") == null ? "" : r.value("bacs_acc_name").trim();
                        String iban = r.value("bacs_acc_number") == null ? "" : r.value("bacs_acc_number");
                        String city = r.value("woonplaats") == null ? "" : r.value("woonplaats").trim();
                        if (name.length() < 3) {
                            return Reply.failure("Vul de naam van de rekeninghouder in.");
                        }
                        if (!validIban(iban)) {
                            return Reply.failure("Dit rekeningnummer is niet geldig.");
                        }
                        if (city.isEmpty()) {
                            return Reply.failure("Vul je woonplaats in.");
                        }
                        m.addProperty("accountTitle", name);
                        m.addProperty("accountNumber", iban.replaceAll("\\s", "").toUpperCase());
                        m.addProperty("location", city);
                        if (r.value("bacs_bic_code") != null) {
                            m.addProperty("BicCode", r.value("bacs_bic_code"));
                        }
                        return Reply.success("Je bankgegevens zijn opgeslagen.", null);
                    }
                    default:
                        return Reply.failure("Onbekende wijziging.");
                }
            }
        });

        // ApiService.submitById(USER_DETAILS_ID = 1): the profile counts as complete once its fields are filled
        b.route("account/submit/", r -> {
            JsonObject m = r.member();
            if (m == null) {
                return Reply.failure("Log eerst in.");
            }
            synchronized (b.data) {
                for (String f : new String[]{"first_name", "last_name", "Street", "houseNumber", "postCode", "city", "dob", "Phone"}) {
                    if (Backend.string(m, f).isEmpty()) {
                        return Reply.failure("Je profiel is nog niet compleet.");
                    }
                }
                m.addProperty("isProfileBonus", 1);
            }
            return Reply.success("", null);
        });

        // ApiService.fetchAccountInfo: the reasons to leave and the reward for staying (showButton "no" once it was taken)
        b.route("account/close/reasons", r -> {
            JsonObject m = r.member();
            if (m == null) {
                return Reply.failure("Log eerst in.");
            }
            synchronized (b.data) {
                JsonObject survey = b.object("closeSurvey").deepCopy();
                if (m.has("stayRewardTaken")) {
                    survey.addProperty("showButton", "no");
                }
                survey.add("questions", b.array("closeReasons").deepCopy());
                return Reply.success("", survey);
            }
        });

        // ApiService.sendReactivateOrAnswer: action=answer (questionid, answer): the account is closed; action=reactivate: the reward once
        b.route("account/close", r -> {
            JsonObject m = r.member();
            if (m == null) {
                return Reply.failure("Log eerst in.");
            }
            synchronized (b.data) {
                if ("reactivate".equals(r.value("action"))) {
                    if (m.has("stayRewardTaken")) {
                        return Reply.failure("Je hebt de beloning om te blijven al ontvangen.");
                    }
                    double reward = Double.parseDouble(Backend.string(b.object("closeSurvey"), "userReward"));
                    m.addProperty("Saldo", round(saldo(m) + reward));
                    m.addProperty("stayRewardTaken", true);
                    return Reply.success("Fijn dat je blijft! We hebben € " + reward + " op je saldo gezet.", null);
                }
                JsonObject reason = b.find("closeReasons", "id", r.value("questionid"));
                if (reason == null) {
                    return Reply.failure("Kies een reden.");
                }
                String answer = r.value("answer") == null ? "" : r.value("answer").trim();
                if (reason.get("message").getAsInt() == 1 && answer.isEmpty()) {
                    return Reply.failure("Vertel ons waarom je wilt vertrekken.");
                }
                m.addProperty("membershipStatus", "closed");
                JsonObject closed = new JsonObject();
                closed.addProperty("userid", userId(m));
                closed.addProperty("reason", reason.get("id").getAsInt());
                closed.addProperty("answer", answer);
                closed.addProperty("date", new SimpleDateFormat(DAY).format(new Date()));
                b.array("closedAccounts").add(closed);
            }
            return Reply.success("Je account is opgezegd.", null);
        });

        // ApiService.updateBirthDate: dd-MM-yyyy, only while no date of birth is set
        b.route("account/birthdate", r -> {
            JsonObject m = r.member();
            if (m == null) {
                return Reply.failure("Log eerst in.");
            }
            Date dob = parse(r.value("dob"), DAY);
            synchronized (b.data) {
                if (m.has("Dob_Set") && m.get("Dob_Set").getAsInt() == 1) {
                    return Reply.failure("Je geboortedatum is al ingevuld.");
                }
                if (dob == null || dob.after(new Date())) {
                    return Reply.failure("Vul een geldige geboortedatum in.");
                }
                m.addProperty("dob", new SimpleDateFormat(DAY).format(dob));
                m.addProperty("Dob_Set", 1);
            }
            return Reply.success("Je geboortedatum is opgeslagen.", null);
        });

        // ApiService.fetchQuestions: the questions with their options (one per line) and the member's answer
        b.route("account/extrainfo", r -> {
            JsonObject m = r.member();
            if (m == null) {
                return Reply.failure("Log eerst in.");
            }
            JsonArray found = new JsonArray();
            synchronized (b.data) {
                JsonObject answers = b.object("extraInfoAnswers").getAsJsonObject(String.valueOf(userId(m)));
                for (JsonElement e : b.array("extraInfoQuestions")) {
                    JsonObject q = e.getAsJsonObject().deepCopy();
                    q.addProperty("answer", answers == null ? "" : Backend.string(answers, q.get("id").getAsString()));
                    found.add(q);
                }
            }
            return Reply.success("", found);
        });

        // ApiService.submitAnswer: answers {"1": option, ...} for every question; the bonus is paid the first time
        b.route("account/extrainfo/answers", r -> {
            JsonObject m = r.member();
            if (m == null) {
                return Reply.failure("Log eerst in.");
            }
            JsonObject given = JsonParser.parseString(r.value("answers") == null ? "{}" : r.value("answers")).getAsJsonObject();
            synchronized (b.data) {
                JsonObject answers = new JsonObject();
                for (JsonElement e : b.array("extraInfoQuestions")) {
                    JsonObject q = e.getAsJsonObject();
                    String id = q.get("id").getAsString();
                    String answer = Backend.string(given, id);
                    if (!java.util.Arrays.asList(Backend.string(q, "options").split("\n")).contains(answer)) {
                        return Reply.failure("Beantwoord alle vragen.");
                    }
                    answers.addProperty(id, answer);
                }
                JsonObject all = b.object("extraInfoAnswers");
                boolean first = !all.has(String.valueOf(userId(m)));
                all.add(String.valueOf(userId(m)), answers);
                if (first) {
                    m.addProperty("Saldo", round(saldo(m) + b.data.get("extraInfoBonus").getAsDouble()));
                }
            }
            return Reply.success("Bedankt voor je antwoorden.", null);
        });

        // ApiService.updateNotificationSettings: no mails from .. to (M-d-yyyy); from not before today, to not before from
        b.route("account/mailpause", r -> {
            JsonObject m = r.member();
            if (m == null) {
                return Reply.failure("Log eerst in.");
            }
            Date from = parse(r.value("from"), "M-d-yyyy");
            Date to = parse(r.value("to"), "M-d-yyyy");
            Calendar today = Calendar.getInstance();
            today.set(Calendar.HOUR_OF_DAY, 0);
            today.set(Calendar.MINUTE, 0);
            today.set(Calendar.SECOND, 0);
            today.set(Calendar.MILLISECOND, 0);
            if (from == null || to == null) {
                return Reply.failure("Kies een begin- en einddatum.");
            }
            if (from.before(today.getTime())) {
                return Reply.failure("De begindatum ligt voor vandaag.");
            }
            if (to.before(from)) {
                return Reply.failure("De einddatum ligt voor de begindatum.");
            }
            synchronized (b.data) {
                m.addProperty("blockNotificationStart", new SimpleDateFormat(DAY).format(from));
                m.addProperty("blockNotificationTo", new SimpleDateFormat(DAY).format(to));
            }
            return Reply.success("Je ontvangt in deze periode geen e-mails.", null);
        });

        // ApiService.updateMailList: list "id-id-id" of known mailing lists ("off" = none)
        b.route("account/maillist", r -> {
            JsonObject m = r.member();
            if (m == null) {
                return Reply.failure("Log eerst in.");
            }
            String list = r.value("list") == null ? "" : r.value("list");
            synchronized (b.data) {
                StringBuilder stored = new StringBuilder();
                for (String id : list.split("-")) {
                    if (id.isEmpty()) {
                        continue;
                    }
                    if (b.find("mailLists", "id", id) == null) {
                        return Reply.failure("Onbekende mailinglijst.");
                    }
                    stored.append(stored.length() == 0 ? "" : ",").append(id);
                }
                m.addProperty("userMailList", stored.toString());
            }
            return Reply.success("Je e-mailvoorkeuren zijn opgeslagen.", null);
        });

        // ApiService.updateMastercard: the member's card number (9 to 19 digits)
        b.route("account/mastercard", r -> {
            JsonObject m = r.member();
            if (m == null) {
                return Reply.failure("Log eerst in.");
            }
            String number = r.value("number") == null ? "" : r.value("number").trim();
            if (!number.matches("[0-9]{9,19}")) {
                return Reply.failure("Dit kaartnummer is niet geldig.");
            }
            synchronized (b.data) {
                m.addProperty("masterCardNumber", number);
                if (Backend.string(m, "masterCardTitle").isEmpty()) {
                    m.addProperty("masterCardTitle", Backend.string(m, "first_name") + " " + Backend.string(m, "last_name"));
                }
            }
            return Reply.success("Je kaartnummer is opgeslagen.", null);
        });

        // ApiService.postWithAuthList(AppConfig.MASTERCARD_ORDER_URL): the card application
        b.route("mastercard/order", r -> {
            JsonObject m = r.member();
            if (m == null) {
                return Reply.failure("Log eerst in.");
            }
            JsonObject application = new JsonObject();
            for (String f : new String[]{"first_name", "last_name", "email", "address1", "house_number", "postcode", "city", "dob", "mobile_number", "gender", "country_code", "name_on_card"}) {
                String v = r.value(f);
                if (v == null || v.trim().isEmpty()) {
                    return Reply.failure("Vul alle velden in (" + f + ").");
                }
                application.addProperty(f, v.trim());
            }
            if (parse(r.value("dob"), "yyyy-MM-dd") == null) {
                return Reply.failure("Vul een geldige geboortedatum in.");
            }
            synchronized (b.data) {
                application.addProperty("userid", userId(m));
                application.addProperty("address2", r.value("address2") == null ? "" : r.value("address2"));
                b.array("mastercardOrders").add(application);
                m.addProperty("masterCardTitle", application.get("name_on_card").getAsString());
            }
            return Reply.success("Je aanvraag is ontvangen. Je kaart wordt binnen 10 werkdagen verstuurd.", null);
        });

        // ApiService.fetchRawText: the MasterCard terms (InfoPage)
        b.route("account/mastercard/terms", r -> {
            synchronized (b.data) {
                return Reply.success("", b.array("mastercardTerms").deepCopy());
            }
        });
    }

    // ------------------------------------------------------------------ helpers

    private static Reply catalogue(Backend b, Request r, String section) {
        if (r.member() == null) {
            return Reply.failure("Log eerst in.");
        }
        JsonArray found = new JsonArray();
        synchronized (b.data) {
            for (JsonElement e : b.array(section)) {
                if (e.getAsJsonObject().get("stock").getAsInt() > 0) {
                    found.add(e.deepCopy());
                }
            }
        }
        return Reply.success("", found);
    }

    /** Shipping of the first tier that holds the weight (0 when none does). */
    static double shipping(Backend b, int weight) {
        for (JsonElement e : b.array("shippingTiers")) {
            JsonObject tier = e.getAsJsonObject();
            if (weight >= tier.get("fromWeight").getAsInt() && weight <= tier.get("toWeight").getAsInt()) {
                return tier.get("amount").getAsDouble();
            }
        }
        return 0;
    }

    /** The entries of a balance line: the member's transactions, or for "payout" his payouts and orders (negative). */
    private static JsonArray entries(Backend b, JsonObject m, String identifier) {
        JsonArray found = new JsonArray();
        if ("payout".equals(identifier)) {
            for (JsonElement e : b.array("payouts")) {
                JsonObject p = e.getAsJsonObject();
                if (owns(p, m)) {
                    JsonObject t = new JsonObject();
                    t.addProperty("details", "Uitbetaling " + Backend.string(p, "method") + " " + Backend.string(p, "accountNumber"));
                    t.addProperty("cashbackValue", -p.get("paidAmount").getAsDouble());
                    t.addProperty("orderDate", Backend.string(p, "dateCreated"));
                    t.addProperty("dateCreated", Backend.string(p, "dateCreated"));
                    t.addProperty("statusId", PAID.equals(Backend.string(p, "status")) ? 3 : 1);
                    found.add(t);
                }
            }
            for (JsonElement e : b.array("giftOrders")) {
                JsonObject o = e.getAsJsonObject();
                if (owns(o, m)) {
                    JsonObject t = new JsonObject();
                    t.addProperty("details", "Bestelling " + o.get("id").getAsInt());
                    t.addProperty("cashbackValue", -o.get("totalPrice").getAsDouble());
                    t.addProperty("orderDate", Backend.string(o, "date_posted"));
                    t.addProperty("dateCreated", Backend.string(o, "date_posted"));
                    t.addProperty("statusId", "verzonden".equals(Backend.string(o, "status")) ? 3 : 1);
                    found.add(t);
                }
            }
            return found;
        }
        for (JsonElement e : b.array("transactions")) {
            JsonObject t = e.getAsJsonObject();
            if (owns(t, m) && Backend.string(t, "identifier_name").equals(identifier)) {
                found.add(t.deepCopy());
            }
        }
        return found;
    }

    /** The amount of an entry: the referral's Saldo, else its cashbackValue. */
    private static double value(JsonObject t) {
        if (t.has("cashbackValue")) {
            return t.get("cashbackValue").getAsDouble();
        }
        return t.has("Saldo") ? t.get("Saldo").getAsDouble() : 0;
    }

    private static Reply updateProfile(JsonObject m, Request r) {
        String email = r.value("email");
        if (email == null || !email.equalsIgnoreCase(Backend.string(m, "eMail"))) {
            return Reply.failure("Het e-mailadres hoort niet bij je account.");
        }
        String[][] fields = {{"first_name", "first_name"}, {"last_name", "last_name"}, {"house_number", "houseNumber"},
                {"suffix", "suffix"}, {"street1", "Street"}, {"postcode", "postCode"}, {"city", "city"}, {"phone", "Phone"}, {"gender", "gender"}};
        for (String[] f : fields) {
            if (r.value(f[0]) == null || (r.value(f[0]).trim().isEmpty() && !f[0].equals("suffix"))) {
                return Reply.failure("Vul alle velden in.");
            }
        }
        Date dob = parse(r.value("dob"), "yyyy-MM-dd");
        boolean dobSet = m.has("Dob_Set") && m.get("Dob_Set").getAsInt() == 1;
        if (dob == null && !dobSet) {
            return Reply.failure("Vul een geldige geboortedatum in.");
        }
        for (String[] f : fields) {
            m.addProperty(f[1], r.value(f[0]).trim());
        }
        if (!dobSet && dob != null) {
            m.addProperty("dob", new SimpleDateFormat(DAY).format(dob));
            m.addProperty("Dob_Set", 1);
        }
        return Reply.success("Je gegevens zijn opgeslagen.", null);
    }

    /** ISO 13616 mod-97 check of an IBAN (spaces allowed). */
    static boolean validIban(String iban) {
        String plain = iban == null ? "" : iban.replaceAll("\\s", "").toUpperCase();
        if (!plain.matches("[A-Z]{2}[0-9]{2}[A-Z0-9]{11,30}")) {
            return false;
        }
        StringBuilder digits = new StringBuilder();
        for (char c : (plain.substring(4) + plain.substring(0, 4)).toCharArray()) {
            digits.append(Character.isDigit(c) ? String.valueOf(c) : String.valueOf(c - 'A' + 10));
        }
        return new BigInteger(digits.toString()).mod(BigInteger.valueOf(97)).intValue() == 1;
    }

    private static Date parse(String value, String pattern) {
        if (value == null) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setLenient(false);
        try {
            return format.parse(value.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    static boolean owns(JsonObject item, JsonObject member) {
        return item.has("userid") && item.get("userid").getAsInt() == userId(member);
    }

    static int userId(JsonObject member) {
        return member.get("userid").getAsInt();
    }

    static double saldo(JsonObject member) {
        return member.has("Saldo") ? member.get("Saldo").getAsDouble() : 0;
    }

    static double round(double amount) {
        return Math.round(amount * 100) / 100.0;
    }
}
