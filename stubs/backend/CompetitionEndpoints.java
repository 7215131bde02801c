// Stand-in for the backend's competition, testimonial and referral endpoints: competitions (questions, answers, store purchases, PDF proofs), testimonials (list, photo upload, once-only posting, favourite stores).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import backend.Backend.Reply;
import backend.Backend.Request;

/**
 * State (stubs/backend/competitions.json, merged into Backend.data):
 * "competitions" (Competition2 fields; "expiresInDays"/"startedDaysAgo" give the dates relative to today,
 * "questions" [{questionId, title, imageUrl, options}], "winners" [{name, avatar}]),
 * "competitionEntries" ([{userid, compid, questionids, answers, proof, time}]),
 * "storeTransactions" ([{userid, storeId, date yyyy-MM-dd, amount}]), "competitionProofs" ([{userid, compid, path, size}]),
 * "testimonials" (the published ones), "testimonialImages" ([{userid, file, size}]),
 * "testimonialStores" ([{storeId, name}]), "favouriteStores" (object: userid -> [storeIds]).
 * A paid competition takes its fee from the member's "Saldo"; posting a testimonial sets the member's "is_testimonial" to "Yes".
 */
public class CompetitionEndpoints {

    private static final String DAY = "dd-MM-yyyy";

    public static void register(final Backend b) throws java.io.IOException {
        JsonObject seed = Backend.loadSeed("competitions.json");
        for (JsonElement e : seed.getAsJsonArray("competitions")) {
            JsonObject c = e.getAsJsonObject();
            c.addProperty("startDate", day(-c.get("startedDaysAgo").getAsInt()));
            c.addProperty("expireDate", day(c.get("expiresInDays").getAsInt()));
            if (c.has("transactionDaysAgo")) {
                c.addProperty("transactionDate", day(-c.get("transactionDaysAgo").getAsInt()));
            }
        }
        for (JsonElement e : seed.getAsJsonArray("storeTransactions")) {
            JsonObject t = e.getAsJsonObject();
            Calendar when = Calendar.getInstance();
            when.add(Calendar.DAY_OF_MONTH, -t.get("daysAgo").getAsInt());
            t.addProperty("date", new SimpleDateFormat("yyyy-MM-dd").format(when.getTime()));
        }
        b.seed(seed);

        // ApiService.fetchHomeSections: {data{active[], closed[]}} with the member's isAnswered
        b.route("competitions/list", r -> {
            JsonObject m = r.member();
            if (m == null) {
                return Reply.failure("Log eerst in.");
            }
            JsonObject data = new JsonObject();
            JsonArray active = new JsonArray();
            JsonArray closed = new JsonArray();
            synchronized (b.data) {
                for (JsonElement e : b.array("competitions")) {
                    JsonObject c = e.getAsJsonObject();
                    JsonObject view = SharingEndpoints.withBase(b, c).getAsJsonObject();
                    view.remove("questions");
                    view.remove("expiresInDays");
                    view.remove("startedDaysAgo");
                    view.remove("transactionDaysAgo");
                    view.addProperty("isAnswered", entry(b, SharingEndpoints.userId(m), c.get("compId").getAsInt()) != null ? "yes" : "no");
                    (expired(c) ? closed : active).add(view);
                }
            }
            data.add("active", active);
            data.add("closed", closed);
            return Reply.success("", data);
        });

        // ShopApi.getShopsById(compId): the competition's questions
        b.route("competitions/questions/", r -> {
            synchronized (b.data) {
                JsonObject c = b.find("competitions", "compId", r.rest());
                if (c == null) {
                    return Reply.failure("Winactie niet gevonden.");
                }
                JsonArray questions = new JsonArray();
                if (c.has("questions")) {
                    for (JsonElement q : c.getAsJsonArray("questions")) {
                        JsonObject view = SharingEndpoints.withBase(b, q).getAsJsonObject();
                        view.remove("answer");
                        questions.add(view);
                    }
                }
                return Reply.success("", questions);
            }
        });

        // ShopApi.submitAnswer: userid, compid, questionid, answer, join_type, join_fee, type, typeid, uploadedFilePath
        b.route("competitions/answer", r -> {
            JsonObject m = r.member();
            if (m == null) {
                return Reply.failure("Log eerst in.");
            }
            int userId = SharingEndpoints.userId(m);
            synchronized (b.data) {
                JsonObject c = b.find("competitions", "compId", r.value("compid"));
                if (c == null) {
                    return Reply.failure("Winactie niet gevonden.");
                }
                if (expired(c)) {
                    return Reply.failure("Deze winactie is afgelopen.");
                }
                int compId = c.get("compId").getAsInt();
                if (entry(b, userId, compId) != null) {
                    return Reply.failure("Je doet al mee aan deze winactie.");
                }
                String type = Backend.string(c, "type");
                String answers = r.value("answer") == null ? "" : r.value("answer");
                String questionIds = r.value("questionid") == null ? "" : r.value("questionid");
                int questionCount = c.has("questions") ? c.getAsJsonArray("questions").size() : 0;
                if (questionCount > 0 && (answers.trim().isEmpty() || answers.split(",", -1).length < questionCount)) {
                    return Reply.failure("Beantwoord alle vragen.");
                }
                String proof = r.value("uploadedFilePath");
                if (type.equalsIgnoreCase("StoreTransaction") && c.get("storeProofRequired").getAsInt() == 1
                        && !hasProof(b, userId, compId, proof)) {
                    return Reply.failure("Upload eerst je aankoopbewijs.");
                }
                double fee = Backend.string(c, "joinType").equalsIgnoreCase("paid") ? c.get("joinFee").getAsDouble() : 0;
                double saldo = m.has("Saldo") ? m.get("Saldo").getAsDouble() : 0;
                if (saldo < fee) {
                    return Reply.failure("Je saldo is niet hoog genoeg om mee te doen.");
                }
                SharingEndpoints.credit(m, -fee);
                JsonObject entry = new JsonObject();
                entry.addProperty("userid", userId);
                entry.addProperty("compid", compId);
                entry.addProperty("questionids", questionIds);
                entry.addProperty("answers", answers);
                entry.addProperty("proof", proof == null ? "" : proof);
                entry.addProperty("time", System.currentTimeMillis());
                b.array("competitionEntries").add(entry);
                c.addProperty("userCount", c.get("userCount").getAsInt() + 1);
            }
            return Reply.success("Je doet mee! Veel succes.", null);
        });

        // ApiService.submitDateSelection: userid, date (yyyy-MM-dd), typeid (store) -> the member's purchase there since that date
        b.route("competitions/storestatus", r -> {
            JsonObject m = r.member();
            if (m == null) {
                return Reply.failure("Log eerst in.");
            }
            String since = r.value("date") == null ? "" : r.value("date");
            synchronized (b.data) {
                for (JsonElement e : b.array("storeTransactions")) {
                    JsonObject t = e.getAsJsonObject();
                    if (t.get("userid").getAsInt() == SharingEndpoints.userId(m) && Backend.string(t, "storeId").equals(r.value("typeid"))
                            && Backend.string(t, "date").compareTo(since) >= 0) {
                        return Reply.success("", t.deepCopy());
                    }
                }
            }
            return Reply.failure("We hebben nog geen aankoop bij deze winkel van je ontvangen.");
        });

        // ApiService.uploadCompetitionProof: multipart userid, compid, name, cmp_proof_file (PDF)
        b.route("competitions/proof", r -> {
            Map<String, byte[]> parts = multipart(r);
            JsonObject m = b.member(SharingEndpoints.toInt(text(parts, "userid")));
            byte[] pdf = parts.get("cmp_proof_file");
            if (m == null) {
                return Reply.failure("Log eerst in.");
            }
            if (pdf == null || pdf.length == 0) {
                return Reply.failure("Kies een PDF-bestand.");
            }
            JsonObject proof = new JsonObject();
            synchronized (b.data) {
                String path = "proofs/" + SharingEndpoints.userId(m) + "_" + text(parts, "compid") + "_" + b.array("competitionProofs").size() + ".pdf";
                proof.addProperty("userid", SharingEndpoints.userId(m));
                proof.addProperty("compid", SharingEndpoints.toInt(text(parts, "compid")));
                proof.addProperty("path", path);
                proof.addProperty("size", pdf.length);
                b.array("competitionProofs").add(proof);
            }
            JsonObject o = new JsonObject();
            o.addProperty("status", "Success");
            o.addProperty("message", "");
            o.addProperty("path", proof.get("path").getAsString());
            return Reply.json(o);
        });

        // ApiService.fetchAndCacheOrders: the published testimonials, newest first
        b.route("testimonials/list", r -> {
            synchronized (b.data) {
                JsonArray list = new JsonArray();
                JsonArray all = b.array("testimonials");
                for (int i = all.size() - 1; i >= 0; i--) {
                    list.add(SharingEndpoints.withBase(b, all.get(i)));
                }
                return Reply.success("", list);
            }
        });

        // ApiService.uploadTestimonialImage: multipart userid, testimonial_image (JPEG) -> path "upload_<file>"
        b.route("testimonials/image", r -> {
            Map<String, byte[]> parts = multipart(r);
            JsonObject m = b.member(SharingEndpoints.toInt(text(parts, "userid")));
            byte[] image = parts.get("testimonial_image");
            if (m == null) {
                return Reply.failure("Log eerst in.");
            }
            if (image == null || image.length == 0) {
                return Reply.failure("Kies een foto.");
            }
            return storeImage(b, "testimonialImages", "t", SharingEndpoints.userId(m), image, "upload_");
        });

        // ApiService.postAndReadMessage: the member's testimonial, once per member
        b.route("testimonials/add", r -> {
            JsonObject m = r.member();
            if (m == null) {
                return Reply.failure("Log eerst in.");
            }
            int userId = SharingEndpoints.userId(m);
            synchronized (b.data) {
                if (Backend.string(m, "is_testimonial").equalsIgnoreCase("Yes") || b.find("testimonials", "userid", "" + userId) != null) {
                    return Reply.failure("Je hebt al een ervaring geschreven.");
                }
                String image = r.value("testimonial_image");
                if (!ownImage(b, userId, image)) {
                    return Reply.failure("Voeg een foto toe.");
                }
                String[] storeIds = (r.value("storeids") == null ? "" : r.value("storeids")).split(",");
                StringBuilder names = new StringBuilder();
                int stores = 0;
                for (String id : storeIds) {
                    JsonObject store = b.find("testimonialStores", "storeId", id.trim());
                    if (store != null) {
                        names.append(names.length() > 0 ? "," : "").append(Backend.string(store, "name"));
                        stores++;
                    }
                }
                if (stores < 3 || stores > 5) {
                    return Reply.failure("Kies 3 tot 5 favoriete winkels.");
                }
                String details = r.value("details") == null ? "" : r.value("details");
                if (details.length() < 200 || details.length() > 250) {
                    return Reply.failure("Je ervaring moet 200 tot 250 tekens lang zijn.");
                }
                JsonObject t = new JsonObject();
                t.addProperty("testId", b.nextId("testimonials", "testId"));
                t.addProperty("userid", userId);
                t.addProperty("name", r.value("name"));
                t.addProperty("title", r.value("title"));
                t.addProperty("details", details);
                t.addProperty("bespaard", SharingEndpoints.toInt(r.value("bespaard")));
                t.addProperty("rating", (int) Math.round(Double.parseDouble(r.value("rating"))));
                t.addProperty("testimonialImage", "{base}testimonials/images/" + image);
                t.addProperty("storeIds", r.value("storeids"));
                t.addProperty("storeNames", names.toString());
                t.addProperty("isReward", "No");
                t.addProperty("dateCreated", day(0));
                t.addProperty("dateUpdated", day(0));
                b.array("testimonials").add(t);
                m.addProperty("is_testimonial", "Yes");
            }
            return Reply.success("Bedankt voor je ervaring!", null);
        });

        // ApiService.postRawRequest: the stores to pick from, the member's favourites flagged (favStore 1)
        b.route("testimonials/stores", r -> {
            JsonObject m = r.member();
            if (m == null) {
                return Reply.failure("Log eerst in.");
            }
            JsonArray list = new JsonArray();
            synchronized (b.data) {
                JsonObject favourites = b.object("favouriteStores");
                String key = String.valueOf(SharingEndpoints.userId(m));
                JsonArray mine = favourites.has(key) ? favourites.getAsJsonArray(key) : new JsonArray();
                for (JsonElement e : b.array("testimonialStores")) {
                    JsonObject store = e.getAsJsonObject();
                    JsonObject o = new JsonObject();
                    o.addProperty("name", Backend.string(store, "name"));
                    o.addProperty("storeId", store.get("storeId").getAsInt());
                    o.addProperty("favStore", SharingEndpoints.contains(mine, store.get("storeId").getAsInt()) ? 1 : 0);
                    list.add(o);
                }
            }
            return Reply.success("", list);
        });
    }

    // ------------------------------------------------------------------ helpers

    private static JsonObject entry(Backend b, int userId, int compId) {
        for (JsonElement e : b.array("competitionEntries")) {
            JsonObject entry = e.getAsJsonObject();
            if (entry.get("userid").getAsInt() == userId && entry.get("compid").getAsInt() == compId) {
                return entry;
            }
        }
        return null;
    }

    private static boolean hasProof(Backend b, int userId, int compId, String path) {
        for (JsonElement e : b.array("competitionProofs")) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("userid").getAsInt() == userId && p.get("compid").getAsInt() == compId && Backend.string(p, "path").equals(path)) {
                return true;
            }
        }
        return false;
    }

    private static boolean ownImage(Backend b, int userId, String file) {
        for (JsonElement e : b.array("testimonialImages")) {
            JsonObject i = e.getAsJsonObject();
            if (i.get("userid").getAsInt() == userId && Backend.string(i, "file").equals(file)) {
                return true;
            }
        }
        return false;
    }

    /** A competition has ended once its expiry day is over. */
    static boolean expired(JsonObject c) {
        try {
            Date end = new SimpleDateFormat(DAY).parse(Backend.string(c, "expireDate"));
            Calendar today = Calendar.getInstance();
            today.set(Calendar.HOUR_OF_DAY, 0);
            today.set(Calendar.MINUTE, 0);
            today.set(Calendar.SECOND, 0);
            today.set(Calendar.MILLISECOND, 0);
            return end.before(today.getTime());
        } catch (Exception e) {
            return true;
        }
    }

    /** Today plus the given number of days, as dd-MM-yyyy. */
    static String day(int plusDays) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, plusDays);
        return new SimpleDateFormat(DAY).format(c.getTime());
    }

    /**
     * Keeps the record of a member's uploaded image (file PREFIX<userid>-<n>.jpg) in the section and answers
     * {status, message, path} with the file under pathPrefix.
     */
    static Reply storeImage(Backend b, String section, String prefix, int userId, byte[] image, String pathPrefix) {
        String file;
        synchronized (b.data) {
            file = prefix + userId + "-" + (b.array(section).size() + 1) + ".jpg";
            JsonObject stored = new JsonObject();
            stored.addProperty("userid", userId);
            stored.addProperty("file", file);
            stored.addProperty("size", image.length);
            b.array(section).add(stored);
        }
        JsonObject o = new JsonObject();
        o.addProperty("status", "Success");
        o.addProperty("message", "");
        o.addProperty("path", pathPrefix + file);
        return Reply.json(o);
    }

    static String text(Map<String, byte[]> parts, String name) {
        byte[] v = parts.get(name);
        return v == null ? "" : new String(v, StandardCharsets.UTF_8);
    }

    /** The parts of a multipart/form-data body: name -> bytes (file parts by their field name). */
    static Map<String, byte[]> multipart(Request r) throws IOException {
        Map<String, byte[]> parts = new LinkedHashMap<>();
        String type = r.header("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            return parts;
        }
        String boundary = type.substring(at + 9).replace("\"", "").trim();
        byte[] body = Request.readAll(r.exchange.getRequestBody());
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delimiter, start);
            if (headersEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            int nameAt = headers.indexOf("name=\"");
            if (nameAt >= 0) {
                String name = headers.substring(nameAt + 6, headers.indexOf('"', nameAt + 6));
                int contentStart = headersEnd + 4;
                int contentEnd = next - 2; // the CRLF before the delimiter
                byte[] content = new byte[Math.max(0, contentEnd - contentStart)];
                System.arraycopy(body, contentStart, content, 0, content.length);
                parts.put(name, content);
            }
            pos = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
