/*
 * Holds the steps of "how it works" as four parallel arrays, where entry i of each array belongs
 * to step i. All four arrays have 4 entries and must stay the same length. The titles and
 * descriptions are the Dutch text shown to the user.
 */
package com.velderen.flavour_general;

import com.velderen.MeinungsClub.R;

/** The steps of "how it works" (HowItWorksFragment): number image, icon, title and text of each step. */
public class EarnContent {

    public static String[] earnTitles = {
            "Word gratis lid",
            "Kies je winkel",
            "Shop zoals altijd",
            "Ontvang je cashback"
    };

    public static String[] earnDescriptions = {
            "Meld je aan met je e-mailadres of via Facebook of Google. Het lidmaatschap kost niets.",
            "Zoek de webwinkel waar je wilt kopen en open hem via de app.",
            "Bestel zoals je gewend bent. De winkel meldt je aankoop bij ons.",
            "Na bevestiging door de winkel staat de cashback op je saldo en kun je hem laten uitbetalen."
    };

    /**
     * These are the step number images, in step order; earnIcons below holds each step's icon.
     */
    public static int[] countIcons = {R.drawable.counter_1, R.drawable.counter_2, R.drawable.counter_3, R.drawable.counter_4};

    public static int[] earnIcons = {R.drawable.user, R.drawable.shops_info, R.drawable.ic_shopping_cart_black_36dp,
            R.drawable.cashout_options_euro};
}
