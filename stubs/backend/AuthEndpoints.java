// Stand-in for the backend's start and sign-in endpoints: IP address, labels, sign-in, current member, registration (+ e-mail confirmation), password reset, Facebook/Google sign-in, coin wheel page.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;

import backend.Backend.Reply;
import backend.Backend.Request;

/**
 * State: "members" (array; each member has the fields UserProfile.fromJson reads plus the private
 * passwordMd5, socialMd5, confirmed) and "labels" (object key -> text). Seed members may give a
 * plain "password", stored as its md5 like the app's basic auth sends it.
 */
public class AuthEndpoints {

    private static final SecureRandom RANDOM = new SecureRandom();
    /** Fields never sent to the app. */
    private static final String[] PRIVATE = {"password", "passwordMd5", "socialMd5", "confirmed", "source", "sourceid", "ip_address", "agree_to_offer"};

    public static void register(final Backend b) {
        synchronized (b.data) {
            for (JsonElement e : b.array("members")) {
                JsonObject m = e.getAsJsonObject();
                if (m.has("password")) {
                    m.addProperty("passwordMd5", Backend.md5(m.get("password").getAsString()));
                    m.remove("password");
                }
            }
        }

        // IpFetcher: {status:"success", ip} = the address the request came from
        b.route("ip", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("status", "success");
            o.addProperty("ip", r.exchange.getRemoteAddress().getAddress().getHostAddress());
            return Reply.json(o);
        });

        // ApiService.searchAndCache: keys = "'lbl_a','lbl_b',..." -> data {key: text} of the known ones
        b.route("labels", r -> {
            JsonObject labels = b.object("labels");
            JsonObject found = new JsonObject();
            String keys = r.value("keys");
            if (keys != null) {
                for (String key : keys.split(",")) {
                    key = key.trim().replace("'", "").replace("\"", "");
                    if (labels.has(key)) {
                        found.add(key, labels.get(key));
                    }
                }
            }
            if (found.size() == 0) {
                return Reply.failure("Geen labels gevonden.");
            }
            return Reply.success("", found);
        });

        // ApiService.postToEndpoint: sign-in check with the basic auth
        b.route("auth/login", r -> {
            JsonObject m = r.member();
            if (m == null) {
                return Reply.failure("Onjuist e-mailadres of wachtwoord.");
            }
            if ("closed".equals(Backend.string(m, "membershipStatus"))) {
                return Reply.failure("Dit account is opgezegd.");
            }
            return Reply.success("Je bent ingelogd.", list(publicView(m)));
        });

        // ApiService.fetchCurrentUser / fetchRawGet: the signed-in member's profile
        b.route("users/current", r -> {
            JsonObject m = r.member();
            if (m == null) {
                return Reply.failure("Je bent niet ingelogd.");
            }
            return Reply.success("", list(publicView(m)));
        });

        // ApiService.postWithAuth: registration; email + md5(password) in the basic auth
        b.route("auth/register", r -> {
            String[] credentials = Request.decodeBasicAuth(r.header("Authorization"));
            String email = r.value("email");
            if (email == null || email.isEmpty()) {
                email = credentials == null ? "" : credentials[0];
            }
            if (credentials == null || credentials[1].isEmpty() || !email.equalsIgnoreCase(credentials[0])) {
                return Reply.failure("E-mailadres en wachtwoord zijn verplicht.");
            }
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                return Reply.failure("Ongeldig e-mailadres.");
            }
            JsonObject m;
            synchronized (b.data) {
                if (b.find("members", "eMail", email) != null) {
                    return Reply.failure("Dit e-mailadres is al geregistreerd. Log in of vraag een nieuw wachtwoord aan.");
                }
                m = newMember(b, email, r.value("first_name"), r.value("last_name"));
                m.addProperty("passwordMd5", credentials[1]);
                m.addProperty("confirmed", false);
                m.addProperty("agree_to_offer", r.value("agree_to_offer"));
                m.addProperty("ip_address", r.value("ip_address"));
                b.array("members").add(m);
            }
            b.sendMail(email, "Bevestig je aanmelding",
                    "Klik op de link om je e-mailadres te bevestigen: " + confirmLink(r, m));
            JsonObject d = new JsonObject();
            for (String f : new String[]{"userName", "uniqueCode", "userid", "registerKey", "eMail"}) {
                d.add(f, m.get(f));
            }
            d.addProperty("OS", r.value("os") == null ? "android" : r.value("os"));
            return Reply.success("Je bent aangemeld. Bevestig je e-mailadres via de link in de e-mail.", list(d));
        });

        // the link of the confirmation e-mail
        b.route("auth/confirm", r -> {
            JsonObject m = b.find("members", "registerKey", r.param("key"));
            if (m == null) {
                return new Reply(404, "text/html", "<html><body><p>Deze link is ongeldig.</p></body></html>");
            }
            synchronized (b.data) {
                m.addProperty("confirmed", true);
            }
            return Reply.html("<html><body><p>Bedankt, je e-mailadres " + Backend.string(m, "eMail") + " is bevestigd.</p></body></html>");
        });

        // ApiService.checkRegistrationConfirmation: has the signed-in member confirmed the address?
        b.route("auth/confirmation", r -> {
            JsonObject m = r.member();
            if (m == null) {
                return Reply.failure("Je bent niet ingelogd.");
            }
            if (!m.has("confirmed") || !m.get("confirmed").getAsBoolean()) {
                return Reply.failure("Je e-mailadres is nog niet bevestigd. Klik op de link in de e-mail die we naar "
                        + Backend.string(m, "eMail") + " hebben gestuurd.");
            }
            return Reply.success("Je e-mailadres is bevestigd.", list(publicView(m)));
        });

        // ApiService.fetchRawList: password reset; a new password is stored and mailed
        b.route("auth/password/reset", r -> {
            String email = r.value("email");
            JsonObject m = b.find("members", "eMail", email);
            if (m == null) {
                return Reply.failure("Dit e-mailadres is niet bij ons bekend.");
            }
            String password = randomString(10);
            synchronized (b.data) {
                m.addProperty("passwordMd5", Backend.md5(password));
            }
            b.sendMail(Backend.string(m, "eMail"), "Je nieuwe wachtwoord", "Je nieuwe wachtwoord is: " + password);
            return Reply.success("Er is een nieuw wachtwoord naar " + Backend.string(m, "eMail") + " gestuurd.", null);
        });

        // ApiService.postWithAuthParams / postWithAuthOptions: Facebook or Google sign-in (creates the member when new)
        b.route("auth/social", r -> {
            String[] credentials = Request.decodeBasicAuth(r.header("Authorization"));
            String email = r.value("email");
            String source = r.value("source");
            if (credentials == null || email == null || email.isEmpty() || !email.equalsIgnoreCase(credentials[0])) {
                return Reply.failure("Inloggen via " + (source == null ? "social media" : source) + " is mislukt.");
            }
            JsonObject m;
            synchronized (b.data) {
                m = b.find("members", "eMail", email);
                if (m != null && "closed".equals(Backend.string(m, "membershipStatus"))) {
                    return Reply.failure("Dit account is opgezegd.");
                }
                if (m == null) {
                    m = newMember(b, email, r.value("first_name"), r.value("last_name"));
                    m.addProperty("confirmed", true);
                    m.addProperty("ip_address", r.value("ip_address"));
                    b.array("members").add(m);
                }
                m.addProperty("socialMd5", credentials[1]);
                m.addProperty("source", source);
                m.addProperty("sourceid", r.value("sourceid"));
            }
            JsonObject d = publicView(m);
            d.addProperty("dbPassword", credentials[1]);
            return Reply.success("Je bent ingelogd.", list(d));
        });

        // ApiService.fetchIosStatus: the coin wheel page of the signed-in member
        b.route("games/coinwheel", r -> {
            JsonObject m = r.member();
            if (m == null) {
                return Reply.html("<html><body><p>Log in om het rad te draaien.</p></body></html>");
            }
            StringBuilder prizes = new StringBuilder();
            for (JsonElement p : b.array("coinWheelPrizes")) {
                prizes.append("<li>").append(p.getAsString()).append("</li>");
            }
            return Reply.html("<html><body><h1>Rad van fortuin</h1><p>Hallo " + Backend.string(m, "first_name")
                    + ", je saldo is " + Backend.string(m, "Saldo") + ".</p><ul>" + prizes + "</ul></body></html>");
        });
    }

    /** The member without its private fields. */
    public static JsonObject publicView(JsonObject member) {
        JsonObject copy = member.deepCopy();
        for (String f : PRIVATE) {
            copy.remove(f);
        }
        return copy;
    }

    private static JsonObject newMember(Backend b, String email, String firstName, String lastName) {
        JsonObject m = new JsonObject();
        m.addProperty("userid", b.nextId("members", "userid"));
        m.addProperty("userName", email);
        m.addProperty("eMail", email);
        m.addProperty("first_name", firstName == null ? "" : firstName);
        m.addProperty("last_name", lastName == null ? "" : lastName);
        m.addProperty("gender", "");
        m.addProperty("Avatar", "no_photo.jpg");
        m.addProperty("Saldo", 0);
        m.addProperty("registerKey", randomString(32));
        m.addProperty("uniqueCode", randomString(8).toUpperCase());
        m.addProperty("dateCreated", new SimpleDateFormat("dd-MM-yyyy").format(new Date()));
        m.addProperty("Dob_Set", 0);
        m.addProperty("is_testimonial", "No");
        return m;
    }

    private static String confirmLink(Request r, JsonObject m) {
        return "http://" + r.header("Host") + "/auth/confirm?key=" + Backend.string(m, "registerKey");
    }

    private static JsonArray list(JsonObject o) {
        JsonArray a = new JsonArray();
        a.add(o);
        return a;
    }

    private static String randomString(int length) {
        String chars = "abcdefghijkmnpqrstuvwxyz23456789";
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < length; i++) {
            s.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return s.toString();
    }
}
