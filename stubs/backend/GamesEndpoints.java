// Stand-in for the backend's games endpoints: lottery, sport-bet predictions, jackpot, bingo, bingo and auction pages.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Random;

import backend.Backend.Reply;
import backend.Backend.Request;

/**
 * State (seeded from stubs/backend/games.json, kept in Backend.data):
 * "lotteries" (open and drawn draws; "lots" = [{userid, lotNumber}], "winners" of drawn ones),
 * "sportbets" (open and finished; "options", finished ones name the winner), "sportbetEntries" ({userid, sportbetId, optionId}),
 * "jackpot" (todayValue in cash coins, todayWinner, allWinner, jpSettings, tickets),
 * "bingo" (settings, the iteration's drawn numbers, winner/cashed, "cards" = [{userid, iterationid, numbers, marks[]}], labels),
 * "gamePages" (bingo and auction HTML), "generalInfo".jackpot (the jackpot texts, shared section of info pages).
 * Members are Backend's "members"; paying takes from their "Saldo" (100 cash coins = 1.00).
 */
public class GamesEndpoints {

    private static final int LINES[][] = lines();

    public static void register(final Backend b) {
        b.seed("games.json");
        final long started = System.currentTimeMillis();

        // ---------------------------------------------------------------- lottery

        // ApiService.fetchDrawResult: the open draw with the member's lots
        b.route("lottery/current", r -> {
            JsonObject m = r.member();
            if (m == null) {
                return Reply.failure("Log eerst in.");
            }
            JsonObject lottery = b.find("lotteries", "status", "open");
            if (lottery == null) {
                return Reply.failure("Er is op dit moment geen loterij.");
            }
            synchronized (b.data) {
                return Reply.success("", lotteryView(lottery, userId(m)));
            }
        });

        // ApiService.fetchWinners: the drawn lotteries with their winners
        b.route("lottery/winners", r -> {
            JsonArray list = new JsonArray();
            synchronized (b.data) {
                for (JsonElement e : b.array("lotteries")) {
                    JsonObject lottery = e.getAsJsonObject();
                    if ("drawn".equals(Backend.string(lottery, "status"))) {
                        JsonObject view = lotteryView(lottery, 0);
                        view.add("winners", lottery.get("winners").deepCopy());
                        list.add(view);
                    }
                }
            }
            return Reply.success("", list);
        });

        // ApiService.enterLottery: lotteryid, lots -> lots paid from the balance, within the draw's maximum per member
        b.route("lottery/enter", r -> {
            JsonObject m = r.member();
            if (m == null) {
                return Reply.failure("Log eerst in.");
            }
            synchronized (b.data) {
                JsonObject lottery = b.find("lotteries", "lotteryId", r.value("lotteryid"));
                if (lottery == null || !"open".equals(Backend.string(lottery, "status"))) {
                    return Reply.failure("Deze loterij is gesloten.");
                }
                int lots = toInt(r.value("lots"));
                int own = memberLots(lottery, userId(m)).size();
                int max = lottery.get("maxLots").getAsInt();
                if (lots < 1 || own + lots > max) {
                    return Reply.failure("Je kunt nog " + (max - own) + " loten kopen.");
                }
                double cost = lots * lottery.get("joinCost").getAsDouble();
                if (!pay(m, cost)) {
                    return Reply.failure("Je saldo is niet hoog genoeg voor " + lots + " loten.");
                }
                JsonArray all = lottery.getAsJsonArray("lots");
                for (int i = 0; i < lots; i++) {
                    JsonObject lot = new JsonObject();
                    lot.addProperty("userid", userId(m));
                    lot.addProperty("lotNumber", lottery.get("lotteryId").getAsInt() + "-" + String.format("%04d", all.size() + 1));
                    all.add(lot);
                }
                return Reply.success("Je doet mee met " + lots + (lots == 1 ? " lot." : " loten."), null);
            }
        });

        // ---------------------------------------------------------------- predictions (sport bets)

        // ApiService.fetchSportBets: open bets as {contents:{...}, "1":[{optionId, option}]}
        b.route("sportbets/open", r -> {
            JsonArray list = new JsonArray();
            synchronized (b.data) {
                for (JsonElement e : b.array("sportbets")) {
                    JsonObject bet = e.getAsJsonObject();
                    if ("open".equals(Backend.string(bet, "status"))) {
                        JsonObject contents = bet.deepCopy();
                        contents.remove("options");
                        JsonObject item = new JsonObject();
                        item.add("contents", contents);
                        item.add("1", bet.get("options").deepCopy());
                        list.add(item);
                    }
                }
            }
            return Reply.success(list.size() == 0 ? "Er zijn geen open voorspellingen." : "", list);
        });

        // ApiService.fetchSportBetWinners: finished bets with the winner's name and Avatar
        b.route("sportbets/finished", r -> {
            JsonArray list = new JsonArray();
            synchronized (b.data) {
                for (JsonElement e : b.array("sportbets")) {
                    JsonObject bet = e.getAsJsonObject();
                    if ("finished".equals(Backend.string(bet, "status"))) {
                        JsonObject view = bet.deepCopy();
                        view.remove("options");
                        list.add(view);
                    }
                }
            }
            return Reply.success("", list);
        });

        // ApiService.placeSportBet: optionid, sportbetid -> one prediction per member and bet
        b.route("sportbets/place", r -> {
            JsonObject m = r.member();
            if (m == null) {
                return Reply.failure("Log eerst in.");
            }
            synchronized (b.data) {
                JsonObject bet = b.find("sportbets", "sportbetId", r.value("sportbetid"));
                if (bet == null || !"open".equals(Backend.string(bet, "status"))) {
                    return Reply.failure("Deze voorspelling is gesloten.");
                }
                int optionId = toInt(r.value("optionid"));
                boolean known = false;
                for (JsonElement o : bet.getAsJsonArray("options")) {
                    known |= o.getAsJsonObject().get("optionId").getAsInt() == optionId;
                }
                if (!known) {
                    return Reply.failure("Kies een van de opties.");
                }
                for (JsonElement e : b.array("sportbetEntries")) {
                    JsonObject entry = e.getAsJsonObject();
                    if (entry.get("userid").getAsInt() == userId(m) && entry.get("sportbetId").getAsInt() == bet.get("sportbetId").getAsInt()) {
                        return Reply.failure("Je hebt al een voorspelling geplaatst.");
                    }
                }
                JsonObject entry = new JsonObject();
                entry.addProperty("userid", userId(m));
                entry.addProperty("sportbetId", bet.get("sportbetId").getAsInt());
                entry.addProperty("optionId", optionId);
                b.array("sportbetEntries").add(entry);
                return Reply.success("Je voorspelling is geplaatst. Succes!", null);
            }
        });

        // ---------------------------------------------------------------- jackpot

        // PromoApi.fetchUser: today's jackpot and winner, all winners, settings
        b.route("jackpot", r -> {
            synchronized (b.data) {
                JsonObject jackpot = b.object("jackpot").deepCopy();
                jackpot.remove("tickets");
                return Reply.success("", jackpot);
            }
        });

        // PromoApi.postTicket: userid -> a ticket paid from the balance; its price goes into the jackpot
        b.route("jackpot/ticket", r -> {
            JsonObject m = r.member();
            if (m == null) {
                return Reply.failure("Log eerst in.");
            }
            synchronized (b.data) {
                JsonObject jackpot = b.object("jackpot");
                double price = Double.parseDouble(setting(jackpot, "per_ticket_jackpot_cost"));
                if (!pay(m, price)) {
                    return Reply.failure("Je saldo is niet hoog genoeg voor een jackpotticket.");
                }
                JsonArray tickets = jackpot.getAsJsonArray("tickets");
                JsonObject ticket = new JsonObject();
                ticket.addProperty("userid", userId(m));
                ticket.addProperty("ticket", tickets.size() + 1);
                tickets.add(ticket);
                jackpot.addProperty("todayValue", jackpot.get("todayValue").getAsInt() + (int) Math.round(price * 100));
                return Reply.success("Je jackpotticket heeft nummer " + tickets.size() + ".", null);
            }
        });

        // PromoApi.fetchConfig: today's winner claims the jackpot once
        b.route("jackpot/claim", r -> {
            JsonObject m = r.member();
            if (m == null) {
                return Reply.failure("Log eerst in.");
            }
            synchronized (b.data) {
                JsonObject jackpot = b.object("jackpot");
                JsonObject winner = jackpot.getAsJsonObject("todayWinner");
                if (winner.get("userid").getAsInt() != userId(m)) {
                    return Reply.failure("Je bent niet de winnaar van vandaag.");
                }
                if (winner.get("is_claim").getAsInt() != 0) {
                    return Reply.failure("Je hebt de jackpot al opgehaald.");
                }
                int value = jackpot.get("todayValue").getAsInt();
                winner.addProperty("is_claim", 1);
                pay(m, -value / 100.0);
                JsonObject won = winner.deepCopy();
                won.addProperty("winnerValue", String.valueOf(value));
                jackpot.getAsJsonArray("allWinner").add(won);
                return Reply.success("Gefeliciteerd! " + value + " cash coins zijn bijgeschreven.", null);
            }
        });

        // ---------------------------------------------------------------- bingo

        // PromoApi.fetchSettings: the running iteration ("status" is the iteration's state number)
        b.route("bingo/settings", r -> {
            synchronized (b.data) {
                return Reply.json(b.object("bingo").getAsJsonObject("settings").deepCopy());
            }
        });

        // PromoApi.fetchBingo: the bingo labels
        b.route("bingo/labels", r -> {
            synchronized (b.data) {
                return Reply.success("", b.object("bingo").getAsJsonObject("labels").deepCopy());
            }
        });

        // PromoApi.fetchById: the draw state of the iteration
        b.route("bingo/iteration/", r -> {
            synchronized (b.data) {
                JsonObject bingo = b.object("bingo");
                if (!r.rest().equals(iteration(bingo))) {
                    return Reply.failure("Onbekende bingoronde.");
                }
                JsonObject state = bingo.getAsJsonObject("state");
                JsonObject o = new JsonObject();
                o.addProperty("status", "Success");
                o.addProperty("iterationid", iteration(bingo));
                o.addProperty("gameid", Backend.string(bingo.getAsJsonObject("settings"), "gameid"));
                o.addProperty("winnerid", state.get("winnerid").getAsInt());
                o.addProperty("windate", Backend.string(state, "windate"));
                o.addProperty("today_nums", join(state.getAsJsonArray("today")));
                o.addProperty("is_cashed", state.get("is_cashed").getAsInt());
                o.addProperty("total_drawn", join(state.getAsJsonArray("drawn")));
                o.addProperty("date_created", Backend.string(bingo.getAsJsonObject("settings"), "date_created"));
                o.addProperty("sec", String.valueOf(state.get("sec").getAsLong() + (System.currentTimeMillis() - started) / 1000));
                o.addProperty("nextiteration", Backend.string(state, "nextiteration"));
                return Reply.json(o);
            }
        });

        // PromoApi.fetchByStore: the member's cards of the iteration, or "0" without cards
        b.route("bingo/cards/", r -> {
            JsonObject m = r.member();
            synchronized (b.data) {
                List<JsonObject> cards = m == null ? new ArrayList<JsonObject>() : cards(b, userId(m), r.rest());
                if (cards.isEmpty()) {
                    return new Reply(200, "text/plain", "0");
                }
                JsonObject o = new JsonObject();
                List<String> marks = new ArrayList<>();
                for (int k = 1; k <= 6; k++) {
                    JsonObject card = k <= cards.size() ? cards.get(k - 1) : null;
                    o.addProperty("card" + k, card == null ? "" : Backend.string(card, "numbers"));
                    if (card != null) {
                        for (JsonElement mark : card.getAsJsonArray("marks")) {
                            marks.add("c" + k + "n" + mark.getAsInt());
                        }
                    }
                }
                o.addProperty("is_free", 0);
                o.addProperty("selected_nums", String.join(",", marks));
                return Reply.json(o);
            }
        });

        // PromoApi.fetchList: buys a card (refused when the round is cashed, at six cards or with too little balance)
        b.route("bingo/buy", r -> {
            JsonObject m = r.member();
            if (m == null) {
                return Reply.failure("Log eerst in.");
            }
            synchronized (b.data) {
                JsonObject bingo = b.object("bingo");
                if (!iteration(bingo).equals(r.value("iterationid"))) {
                    return Reply.failure("Onbekende bingoronde.");
                }
                if (bingo.getAsJsonObject("state").get("is_cashed").getAsInt() == 1) {
                    return Reply.failure("Deze bingoronde is afgelopen.");
                }
                List<JsonObject> cards = cards(b, userId(m), iteration(bingo));
                if (cards.size() >= 6) {
                    return Reply.failure(Backend.string(bingo.getAsJsonObject("labels"), "lbl_bingo_cardpurchase_limit_exceeded"));
                }
                if (!pay(m, bingo.getAsJsonObject("settings").get("price").getAsDouble())) {
                    return Reply.failure(Backend.string(bingo.getAsJsonObject("labels"), "lbl_bingo_not_enough_saldo"));
                }
                JsonObject card = new JsonObject();
                card.addProperty("userid", userId(m));
                card.addProperty("iterationid", iteration(bingo));
                card.addProperty("numbers", dealCard(new Random(userId(m) * 31L + cards.size())));
                card.add("marks", new JsonArray());
                bingo.getAsJsonArray("cards").add(card);
                return Reply.success(Backend.string(bingo.getAsJsonObject("labels"), "lbl_bingo_extracard_purchased"), null);
            }
        });

        // PromoApi.fetchRecord: number, cell "c<card>n<cell>", iterationid -> marks a drawn number on that cell
        b.route("bingo/mark", r -> {
            JsonObject m = r.member();
            if (m == null) {
                return Reply.failure("Log eerst in.");
            }
            synchronized (b.data) {
                JsonObject bingo = b.object("bingo");
                JsonObject state = bingo.getAsJsonObject("state");
                String cell = r.value("cell") == null ? "" : r.value("cell");
                List<JsonObject> cards = cards(b, userId(m), r.value("iterationid"));
                int k = cell.matches("c[1-6]n([1-9]|1[0-9]|2[0-5])") ? cell.charAt(1) - '0' : 0;
                if (k == 0 || k > cards.size() || state.get("is_cashed").getAsInt() == 1) {
                    return Reply.failure("Dit vakje bestaat niet.");
                }
                int n = Integer.parseInt(cell.substring(3));
                String[] numbers = Backend.string(cards.get(k - 1), "numbers").split(",");
                String number = r.value("number");
                if (!numbers[n - 1].equals(number) || !contains(state.getAsJsonArray("drawn"), toInt(number))) {
                    return Reply.failure("Dit nummer is nog niet getrokken.");
                }
                JsonArray marks = cards.get(k - 1).getAsJsonArray("marks");
                if (!contains(marks, n)) {
                    marks.add(n);
                }
                return Reply.success("", null);
            }
        });

        // PromoApi.postForm: the member claims bingo; checked against the drawn numbers of the marked cells
        b.route("bingo/claim", r -> {
            JsonObject m = r.member();
            if (m == null) {
                return Reply.failure("Log eerst in.");
            }
            synchronized (b.data) {
                JsonObject bingo = b.object("bingo");
                JsonObject state = bingo.getAsJsonObject("state");
                if (state.get("is_cashed").getAsInt() == 1) {
                    return Reply.failure("Deze bingoronde is al gewonnen.");
                }
                for (JsonObject card : cards(b, userId(m), iteration(bingo))) {
                    if (hasLine(card, state.getAsJsonArray("drawn"))) {
                        state.addProperty("winnerid", userId(m));
                        state.addProperty("is_cashed", 1);
                        state.addProperty("windate", new SimpleDateFormat("dd-MM-yyyy").format(new Date()));
                        int prize = bingo.getAsJsonObject("settings").get("prize").getAsInt();
                        pay(m, -prize / 100.0);
                        return Reply.success(Backend.string(bingo.getAsJsonObject("labels"), "lbl_bingo_win_msg"), null);
                    }
                }
                return Reply.failure(Backend.string(bingo.getAsJsonObject("labels"), "lbl_bingo_cardfill_error"));
            }
        });

        // PromoApi.fetchItem: the winner of the iteration
        b.route("bingo/winner/", r -> {
            synchronized (b.data) {
                JsonObject o = new JsonObject();
                o.addProperty("status", "Success");
                o.addProperty("winnerid", String.valueOf(b.object("bingo").getAsJsonObject("state").get("winnerid").getAsInt()));
                return Reply.json(o);
            }
        });

        // ---------------------------------------------------------------- pages

        // ApiService.fetchIosVersion / fetchIosSettings: the bingo and auction pages; their links point back here
        b.route("games/bingo", r -> Reply.html(page(b, "bingo")));
        b.route("games/auction", r -> Reply.html(page(b, "auction")));
        b.route("games/page/", r -> Reply.html(page(b, r.rest())));
    }

    // ------------------------------------------------------------------ helpers

    private static String page(Backend b, String name) {
        JsonObject pages = b.object("gamePages");
        String html = Backend.string(pages, name);
        return html.isEmpty() ? "<html><body><p>Pagina niet gevonden.</p></body></html>" : html.replace("{base}", b.url());
    }

    private static int userId(JsonObject member) {
        return member.get("userid").getAsInt();
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return -1;
        }
    }

    /** Takes the amount from the member's balance (a negative amount credits it); false when the balance is too low. */
    private static boolean pay(JsonObject member, double amount) {
        double saldo = member.has("Saldo") ? member.get("Saldo").getAsDouble() : 0;
        if (amount > 0 && saldo < amount) {
            return false;
        }
        member.addProperty("Saldo", Math.round((saldo - amount) * 100) / 100.0);
        return true;
    }

    private static List<String> memberLots(JsonObject lottery, int userId) {
        List<String> lots = new ArrayList<>();
        for (JsonElement e : lottery.getAsJsonArray("lots")) {
            JsonObject lot = e.getAsJsonObject();
            if (lot.get("userid").getAsInt() == userId) {
                lots.add(lot.get("lotNumber").getAsString());
            }
        }
        return lots;
    }

    /** The lottery as Lottery.fromJson reads it; lotNumber = the member's lots (none for userId 0). */
    private static JsonObject lotteryView(JsonObject lottery, int userId) {
        JsonObject view = lottery.deepCopy();
        view.remove("lots");
        view.remove("winners");
        view.remove("status");
        JsonArray lotNumbers = new JsonArray();
        for (String lot : memberLots(lottery, userId)) {
            JsonObject o = new JsonObject();
            o.addProperty("lotNumber", lot);
            lotNumbers.add(o);
        }
        view.add("lotNumber", lotNumbers);
        return view;
    }

    private static String setting(JsonObject jackpot, String name) {
        for (JsonElement e : jackpot.getAsJsonArray("jpSettings")) {
            if (name.equals(Backend.string(e.getAsJsonObject(), "name"))) {
                return Backend.string(e.getAsJsonObject(), "value");
            }
        }
        return "0";
    }

    private static String iteration(JsonObject bingo) {
        return Backend.string(bingo.getAsJsonObject("settings"), "iterationid");
    }

    /** The member's cards of the iteration, in the order they were bought (card 1..6). */
    private static List<JsonObject> cards(Backend b, int userId, String iterationId) {
        List<JsonObject> cards = new ArrayList<>();
        for (JsonElement e : b.object("bingo").getAsJsonArray("cards")) {
            JsonObject card = e.getAsJsonObject();
            if (card.get("userid").getAsInt() == userId && Backend.string(card, "iterationid").equals(iterationId)) {
                cards.add(card);
            }
        }
        return cards;
    }

    /** 25 different numbers of 1..60, row by row. */
    private static String dealCard(Random random) {
        List<Integer> all = new ArrayList<>();
        for (int i = 1; i <= 60; i++) {
            all.add(i);
        }
        Collections.shuffle(all, random);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < 25; i++) {
            s.append(i == 0 ? "" : ",").append(all.get(i));
        }
        return s.toString();
    }

    /** A full row, column or diagonal whose cells are all marked and drawn. */
    private static boolean hasLine(JsonObject card, JsonArray drawn) {
        String[] numbers = Backend.string(card, "numbers").split(",");
        JsonArray marks = card.getAsJsonArray("marks");
        for (int[] line : LINES) {
            boolean full = true;
            for (int cell : line) {
                full &= cell < numbers.length && contains(marks, cell + 1) && contains(drawn, toInt(numbers[cell]));
            }
            if (full) {
                return true;
            }
        }
        return false;
    }

    /** The 12 lines of a 5x5 card as cell indexes 0..24: 5 rows, 5 columns, 2 diagonals. */
    private static int[][] lines() {
        int[][] lines = new int[12][5];
        for (int i = 0; i < 5; i++) {
            for (int j = 0; j < 5; j++) {
                lines[i][j] = i * 5 + j;
                lines[5 + i][j] = j * 5 + i;
            }
            lines[10][i] = i * 6;
            lines[11][i] = (i + 1) * 4;
        }
        return lines;
    }

    private static boolean contains(JsonArray array, int value) {
        for (JsonElement e : array) {
            if (e.getAsInt() == value) {
                return true;
            }
        }
        return false;
    }

    private static String join(JsonArray numbers) {
        StringBuilder s = new StringBuilder();
        for (JsonElement e : numbers) {
            s.append(s.length() == 0 ? "" : ",").append(e.getAsString());
        }
        return s.toString();
    }
}
