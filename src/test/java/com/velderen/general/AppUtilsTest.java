/*
 * Checks AppUtils helpers under Robolectric: whether a members-only offer is locked for the
 * signed-in profile, how deals are parsed from backend JSON, that event tracking returns to its
 * caller, and how deals are sorted by date. Each test puts a profile into the static
 * AppConfig.currentUser before calling the helper, and the @After hook clears it again so no
 * profile carries over into the next test.
 */
package com.velderen.general;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.velderen.customComponents.ItemList;

import app.model.UserProfile;
import app.offers.deals.Deal;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    @After
    public void signOut() {
        AppConfig.currentUser = null;
    }

    /**
     * Builds a profile created monthsAgo months before today, formatted with the same dd-MM-yyyy
     * pattern the deal JSON below uses; threeMonthsAllowed is stored as given.
     */
    private static UserProfile memberSince(int monthsAgo, int threeMonthsAllowed) {
        Calendar c = Calendar.getInstance();
        // A negative month count rolls back across year boundaries, so 12 gives the same day one
        // year earlier.
        c.add(Calendar.MONTH, -monthsAgo);
        UserProfile u = new UserProfile();
        u.dateCreated = new SimpleDateFormat("dd-MM-yyyy").format(c.getTime());
        u.threeMonthsAllowed = threeMonthsAllowed;
        return u;
    }

    @Test
    public void membersOnlyOfferIsRefusedToAMemberWhoseTrialHasRunOut() {
        AppConfig.currentUser = memberSince(12, 0);
        // 3 is the same showToMembers value the voucher test parses; a profile twelve months old
        // with threeMonthsAllowed 0 must count as expired for it.
        assertTrue(AppUtils.isSubscriptionExpired(3));
    }

    @Test
    public void membersOnlyOfferIsOpenToANewMemberAndToAnAllowedOne() {
        AppConfig.currentUser = memberSince(0, 0);
        assertFalse(AppUtils.isSubscriptionExpired(3));

        // The same twelve-month-old profile with threeMonthsAllowed 1 is not treated as expired.
        AppConfig.currentUser = memberSince(12, 1);
        assertFalse(AppUtils.isSubscriptionExpired(3));
    }

    @Test
    public void offersForEveryoneAreNeverLocked() {
        AppConfig.currentUser = memberSince(12, 0);
        // Values 0 and -1 stay open even for the expired profile, so the check applies only to the
        // members-only value.
        assertFalse(AppUtils.isSubscriptionExpired(0));
        assertFalse(AppUtils.isSubscriptionExpired(-1));
    }

    @Test
    public void membersOnlyVoucherFromTheBackendIsLockedForAnExpiredMember() throws Exception {
        // The backend sends numbers as strings; parseVoucher2 turns storeId "7" into int 7 and
        // isSocial "1" into 1, and stores the title in title6.
        Deal deal = Deal.parseVoucher2(new JSONObject("{\"storeId\":\"7\",\"urlKey\":\"bol\",\"storeLinkUser\":\"https://shop.example/u\","
                + "\"isSocial\":\"1\",\"showToMembers\":\"3\",\"title\":\"10% korting\",\"cashBack\":\"2.5\",\"dateCreated\":\"01-03-2024\"}"));
        assertEquals(7, deal.storeId);
        assertEquals("bol", deal.urlKey);
        assertEquals("https://shop.example/u", deal.storeLinkUser);
        assertEquals(1, deal.isSocial);
        assertEquals("10% korting", deal.title6);

        AppConfig.currentUser = memberSince(12, 0);
        // Both showToMembers2 and showToMembers must carry the members-only value, so checking
        // either field locks the voucher.
        assertTrue(AppUtils.isSubscriptionExpired(deal.showToMembers2));
        assertTrue(AppUtils.isSubscriptionExpired(deal.showToMembers));
    }

    @Test
    public void signInEventIsTrackedWithoutStoppingTheCaller() {
        AppUtils.trackEvent("anna@example.nl", "Anna de Vries", 41, "female");
        // Both tracking calls must return normally; the test fails only if an exception escapes
        // one of them.
        AppUtils.trackEventAndThrow("anna@example.nl", "Anna de Vries", 41, "female");
    }

    @Test
    public void dailyDealsAreSortedNewestFirst() throws Exception {
        ItemList<Deal> deals = new ItemList<>();
        deals.add(Deal.parseDealWithImage(new JSONObject("{\"title\":\"oud\",\"dateCreated\":\"01-01-2024\"}")));
        deals.add(Deal.parseDealWithImage(new JSONObject("{\"title\":\"nieuw\",\"dateCreated\":\"15-06-2024\"}")));
        deals.add(Deal.parseDealWithImage(new JSONObject("{\"title\":\"midden\",\"dateCreated\":\"10-03-2024\"}")));

        // Inserted oldest, newest, middle; sortByComparator must return them newest, middle,
        // oldest by dateCreated.
        ItemList<Deal> sorted = AppUtils.sortByComparator(deals);
        assertEquals("nieuw", sorted.get(0).title6);
        assertEquals("midden", sorted.get(1).title6);
        assertEquals("oud", sorted.get(2).title6);
    }
}
