/*
 * Drives the bingo screen against a local Backend that TestApp starts fresh for each test; its
 * in-memory JSON (backend.data) is both the seeded round and what the assertions read back. A test
 * may first edit that JSON, then calls openBingo to sign in member 1001 with a balance and open
 * the screen, and only then taps cells, buys cards or claims. Results are checked on both sides:
 * in the GridView adapters' cells and in the backend's bingo state, card list and member balance.
 */
package games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.velderen.MeinungsClub.R;
import com.velderen.app.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.adapters.BingoCardAdapter;
import backend.Backend;
import support.TestApp;

@RunWith(RobolectricTestRunner.class)
public class BingoTest {
    // the seeded card 1 of member 1001 (row by row); drawn are its first row, first column and both diagonals
    private static final String CARD = "3,17,25,41,52,8,12,33,44,58,1,20,29,38,55,14,22,35,47,60,6,19,27,49,51";
    private Backend backend;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        // A new backend per test, stopped in tearDown, so edits to the seeded round never leak
        // into another test.
        backend = TestApp.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private JsonObject bingo() {
        return backend.data.getAsJsonObject("bingo");
    }

    private JsonArray marks() {
        // Marks the backend recorded for the first card; after tapping cell 0 this holds the
        // single value 1, as cardsLoadAndADrawnNumberIsMarked checks.
        return bingo().getAsJsonArray("cards").get(0).getAsJsonObject().getAsJsonArray("marks");
    }

    private BingoCardAdapter card(int id) {
        // Returns null until the screen has set an adapter, which is what openBingo waits for.
        return (BingoCardAdapter) ((GridView) home.findViewById(id)).getAdapter();
    }

    /** Signs in with the balance, opens the bingo screen and waits for the cards. */
    private void openBingo(float balance) throws Exception {
        // The balance is set on the signed-in profile before the screen opens, so purchase checks
        // on the screen see it.
        TestApp.signIn(backend, 1001).updateUserPoints(balance);
        home = TestApp.open(R.string.nav_bingo);
        TestApp.waitFor(() -> card(R.id.first_card_items) != null);
    }

    /** Taps the cells (0..24) of card 1 one after another, each answered by the backend. */
    private void mark(int... cells) throws Exception {
        GridView grid = home.findViewById(R.id.first_card_items);
        for (int cell : cells) {
            grid.performItemClick(null, cell, cell);
            // A cell becomes enabled only after the backend accepts the mark, so mark() must only
            // be given cells whose numbers are drawn.
            TestApp.waitFor(() -> card(R.id.first_card_items).cards.get(cell).enabled);
        }
    }

    private void claimWins(int... cells) throws Exception {
        openBingo(12.5f);
        mark(cells);
        home.findViewById(R.id.bingo_claim_button).performClick();
        TestApp.waitFor(() -> home.findViewById(R.id.win_lose_image_layout).getVisibility() == View.VISIBLE);
        assertEquals(1001, bingo().getAsJsonObject("state").get("winnerid").getAsInt());
        // The winner's balance rises from 12.5 to 13.5, a payout of 1.
        assertEquals(13.5, backend.member(1001).get("Saldo").getAsDouble(), 0.001);
    }

    @Test
    public void cardsLoadAndADrawnNumberIsMarked() throws Exception {
        openBingo(12.5f);
        assertEquals("3", card(R.id.first_card_items).cards.get(0).text);
        // The second card shows empty cells until a card is bought.
        assertEquals("", card(R.id.second_card_items).cards.get(0).text);
        assertEquals(60, ((GridView) home.findViewById(R.id.bingo_number_items)).getAdapter().getCount());
        mark(0);
        assertEquals(1, marks().size());
        assertEquals(1, marks().get(0).getAsInt());
    }

    @Test
    public void anUndrawnNumberIsNotMarked() throws Exception {
        // Replaces the drawn list with an empty one before the screen loads, so no number on the
        // card counts as drawn.
        bingo().getAsJsonObject("state").add("drawn", new JsonArray());   // a round in which nothing is drawn yet
        openBingo(12.5f);
        ((GridView) home.findViewById(R.id.first_card_items)).performItemClick(null, 7, 7); // 33, not drawn
        // There is no change to wait for, so the test idles the main looper, gives the backend
        // reply time to arrive, and idles again before asserting nothing happened.
        TestApp.idle();
        Thread.sleep(300);
        TestApp.idle();
        assertFalse(card(R.id.first_card_items).cards.get(7).enabled);
        assertEquals(0, marks().size());
    }

    @Test
    public void buyingACardPaysAndDealsIt() throws Exception {
        openBingo(12.5f);
        home.findViewById(R.id.purchase_card).performClick();
        TestApp.waitFor(() -> !card(R.id.second_card_items).cards.get(0).text.isEmpty());
        assertEquals(2, bingo().getAsJsonArray("cards").size());
        // Buying a card takes the balance from 12.5 to 12.0, a price of 0.5.
        assertEquals(12.0, backend.member(1001).get("Saldo").getAsDouble(), 0.001);
    }

    @Test
    public void noCardWithTooLittleBalance() throws Exception {
        // 0.4 is below the 0.5 card price.
        openBingo(0.4f);
        home.findViewById(R.id.purchase_card).performClick();
        TestApp.idle();
        assertTrue(TestApp.alertShown("Je saldo is niet hoog genoeg voor een bingokaart."));
        assertEquals(1, bingo().getAsJsonArray("cards").size());
    }

    @Test
    public void noSeventhCard() throws Exception {
        JsonArray cards = bingo().getAsJsonArray("cards");
        // Five copies plus the seeded card make six cards for member 1001.
        for (int i = 0; i < 5; i++) {
            cards.add(cards.get(0).deepCopy());
        }
        openBingo(12.5f);
        home.findViewById(R.id.purchase_card).performClick();
        TestApp.idle();
        assertTrue(TestApp.alertShown("Je hebt al zes kaarten in deze ronde."));
        // cards is the same JsonArray object the backend holds, so its size still reads 6 after
        // the refused purchase.
        assertEquals(6, cards.size());
    }

    @Test
    public void nothingIsBoughtOnceTheRoundIsCashed() throws Exception {
        // Marks the round as already paid out to another member before the screen opens.
        bingo().getAsJsonObject("state").addProperty("is_cashed", 1);
        bingo().getAsJsonObject("state").addProperty("winnerid", 1002);
        openBingo(12.5f);
        home.findViewById(R.id.purchase_card).performClick();
        TestApp.idle();
        Thread.sleep(300);
        TestApp.idle();
        assertEquals(1, bingo().getAsJsonArray("cards").size());
        // The balance stays at 12.5, so nothing was charged either.
        assertEquals(12.5, backend.member(1001).get("Saldo").getAsDouble(), 0.001);
    }

    @Test
    public void aFullRowWins() throws Exception {
        // Cells are indexed row by row on a five-wide card (index = row * 5 + column), so 0 to 4
        // is the top row.
        claimWins(0, 1, 2, 3, 4);
    }

    @Test
    public void aFullColumnWins() throws Exception {
        // Steps of 5 from cell 0 walk down the first column.
        claimWins(0, 5, 10, 15, 20);
    }

    @Test
    public void aFullDiagonalWins() throws Exception {
        // Steps of 4 from cell 4 walk the diagonal from top right to bottom left.
        claimWins(4, 8, 12, 16, 20);
    }

    @Test
    public void anIncompleteLineIsNotClaimed() throws Exception {
        openBingo(12.5f);
        mark(0, 1, 2, 3);
        home.findViewById(R.id.bingo_claim_button).performClick();
        TestApp.idle();
        assertTrue(TestApp.alertShown("Je hebt nog geen volle rij, kolom of diagonaal."));
        // Four of five row cells are not enough; the round stays uncashed.
        assertEquals(0, bingo().getAsJsonObject("state").get("is_cashed").getAsInt());
    }
}
