/*
 * Builds every backend URL once, when the class is first used, by joining one normalized base URL
 * with fixed relative paths, and publishes the results as public static strings grouped by
 * feature. The static initializer calls initUrls, which reads the base from the system property,
 * forces a trailing slash and then assigns each field in turn, so all URLs share one host and
 * prefix. Callers read the fields directly: URLs ending in a slash expect a suffix appended, and
 * the rest are complete.
 */
package app.callbacks;

/**
 * Every URL the app calls, built from one base URL: the system property "api.base.url"
 * (default http://127.0.0.1:8080/, the stand-in backend in stubs/backend).
 * Fields ending in "/" are used as prefix + id by their callers.
 */
public class ApiEndpoints {

    /**
     * Always ends in a slash once initUrls has run, and every other field starts with this same
     * string.
     */
    public static String baseUrl;

    // start and sign-in
    public static String ipAddressUrl;
    public static String labelsUrl;
    public static String loginUrl;
    public static String registerUrl;
    public static String registrationConfirmationUrl;
    public static String currentUserUrl;
    public static String passwordResetUrl;
    public static String socialLoginUrl;
    public static String coinWheelUrl;

    // PayPal (OAuth token and user info)
    public static String paypalTokenUrl;
    /**
     * Differs from paypalTokenUrl only by the extra sandbox segment, so both token requests go
     * through the configured base host.
     */
    public static String paypalSandboxTokenUrl;
    public static String paypalUserInfoUrl;

    // shops, reviews, competitions (ShopApi)
    public static String addFavStoreUrl;
    public static String removeFavStoreUrl;
    public static String checkFavStoreUrl;
    public static String showFavStoreUrl;
    public static String storeCategoryUrl;
    public static String addCompetitionAnswerUrl;
    public static String competitionQuestionsUrl;
    public static String gratisCategoriesUrl;
    public static String gratisCategoryUrl;
    public static String storesUrl;
    public static String storeDealsUrl;
    public static String voucherStoreDetailsUrl;
    public static String userReviewUrl;
    public static String shopsStoresUrl;
    public static String topStoresReviewUrl;
    public static String searchKeywordUrl;
    public static String addStoreReviewUrl;
    public static String categoriesUrl;

    // deals (DealRepository)
    public static String actionsUrl;
    public static String actionsCitiesUrl;
    public static String holidayDealCategoriesUrl;
    public static String holidayDealsUrl;
    public static String cityDealsUrl;
    public static String vouchersUrl;
    public static String newBannerUrl;
    public static String gratisUrl;
    public static String bannerDealsUrl;

    // payouts (StoreService)
    public static String cashoutSumByYearUrl;
    public static String cashoutDetailBankUrl;
    public static String cashoutDetailsCadeausUrl;

    // banners, cash-mails, sharing (app.core.network.ApiClient)
    public static String addBannerShareUrl;
    public static String bannersUserUrl;
    public static String bannersDealsUrl;
    public static String cashmailsUserUrl;
    public static String cashmailsReadUrl;
    public static String campaignsUserUrl;
    public static String verdienListUrl;
    public static String addDelenShareUrl;

    // games: lottery, predictions, jackpot, bingo, auction
    public static String lotteryCurrentUrl;
    public static String lotteryWinnersUrl;
    public static String lotteryEnterUrl;
    public static String sportBetsUrl;
    public static String sportBetWinnersUrl;
    public static String sportBetPlaceUrl;
    public static String jackpotUrl;
    public static String jackpotTicketUrl;
    public static String jackpotClaimUrl;
    public static String bingoSettingsUrl;
    public static String bingoLabelsUrl;
    public static String bingoIterationUrl;
    public static String bingoCardsUrl;
    public static String bingoBuyUrl;
    public static String bingoMarkUrl;
    public static String bingoClaimUrl;
    public static String bingoWinnerUrl;
    public static String bingoPageUrl;
    public static String auctionPageUrl;

    // rewards1: general info pages, themes, competitions, testimonials (ApiService)
    public static String generalInfoUrl;
    public static String themeUrl;
    public static String competitionsUrl;
    public static String competitionStoreStatusUrl;
    public static String competitionProofUrl;
    public static String testimonialsUrl;
    public static String testimonialAddUrl;
    public static String testimonialImageUrl;
    public static String testimonialStoresUrl;

    // account: balance, cash-out, my details (ApiService)
    public static String balanceUrl;
    public static String balanceEntriesUrl;
    public static String profileImageUrl;
    public static String accountPageUrl;
    public static String giftCardsUrl;
    public static String giftItemsUrl;
    public static String shippingTiersUrl;
    public static String orderUrl;
    public static String payoutRequestUrl;
    public static String accountUpdateUrl;
    public static String accountSubmitUrl;
    public static String accountCloseReasonsUrl;
    public static String accountCloseUrl;
    public static String birthDateUrl;
    public static String extraInfoUrl;
    public static String extraInfoAnswersUrl;
    public static String mailPauseUrl;
    public static String mailListUrl;
    public static String mastercardUrl;
    public static String mastercardTermsUrl;

    // legal pages
    public static String termsConditionsUrl;
    public static String privacyUrl;
    public static String disclaimerUrl;
    public static String impressumUrl;

    // help, FAQ, news, notifications, WhatsApp, online panel (ApiService)
    public static String faqCategoriesUrl;
    public static String faqTopUrl;
    public static String faqCategoryUrl;
    public static String helpNaturesUrl;
    public static String helpContactUrl;
    public static String helpStoresUrl;
    public static String helpTicketImageUrl;
    public static String helpTicketUrl;
    public static String helpTicketsUrl;
    public static String newsUrl;
    public static String newsCommentsUrl;
    public static String newsCommentAddUrl;
    public static String notificationsUrl;
    public static String whatsappUrl;
    public static String whatsappSubscribeUrl;
    public static String onlinePanelUrl;

    static {
        // Runs on the first access to any field of the class, so api.base.url must be set before
        // then; a later change takes effect only after another initUrls call.
        initUrls();
    }

    /**
     * Public and re-runnable: each call overwrites every field from the current property value,
     * while strings a caller has already copied into its own variables keep the old base.
     */
    public static void initUrls() {
        // The default applies only when the property is unset; a value that is set is used as
        // given, apart from the slash fix below.
        String base = System.getProperty("api.base.url", "http://127.0.0.1:8080/");
        // Adds a slash only when one is missing, so a base like .../api becomes .../api/, and
        // loginUrl then reads .../api/auth/login rather than .../apiauth/login.
        if (!base.endsWith("/")) {
            base = base + "/";
        }
        // Assigned before the endpoint fields, which are all built from the same local base rather
        // than from this field.
        baseUrl = base;

        ipAddressUrl = base + "ip";
        labelsUrl = base + "labels";
        loginUrl = base + "auth/login";
        registerUrl = base + "auth/register";
        registrationConfirmationUrl = base + "auth/confirmation";
        currentUserUrl = base + "users/current";
        passwordResetUrl = base + "auth/password/reset";
        socialLoginUrl = base + "auth/social";
        coinWheelUrl = base + "games/coinwheel";

        paypalTokenUrl = base + "paypal/v1/oauth2/token";
        paypalSandboxTokenUrl = base + "paypal/sandbox/v1/oauth2/token";
        // The path already ends in /?schema=openid, so this URL is complete as it is and takes no
        // appended id.
        paypalUserInfoUrl = base + "paypal/v1/identity/openidconnect/userinfo/?schema=openid";

        // The four favourite URLs differ only in their verb segment and all end in userid/, so the
        // caller's value lands directly after that segment.
        addFavStoreUrl = base + "favourites/add/userid/";
        removeFavStoreUrl = base + "favourites/remove/userid/";
        checkFavStoreUrl = base + "favourites/check/userid/";
        showFavStoreUrl = base + "favourites/list/userid/";
        storeCategoryUrl = base + "stores/category/";
        addCompetitionAnswerUrl = base + "competitions/answer";
        competitionQuestionsUrl = base + "competitions/questions/";
        gratisCategoriesUrl = base + "gratis/categories";
        gratisCategoryUrl = base + "gratis/category/";
        // storesUrl points at stores/detail/ and needs a suffix; the plain list of shops is
        // shopsStoresUrl below, which takes none.
        storesUrl = base + "stores/detail/";
        storeDealsUrl = base + "stores/deals/";
        voucherStoreDetailsUrl = base + "stores/vouchers/";
        userReviewUrl = base + "reviews/store/";
        shopsStoresUrl = base + "stores/list";
        topStoresReviewUrl = base + "reviews/topstores/";
        searchKeywordUrl = base + "stores/search/";
        addStoreReviewUrl = base + "reviews/add";
        categoriesUrl = base + "categories";

        actionsUrl = base + "actions";
        actionsCitiesUrl = base + "actions/cities";
        holidayDealCategoriesUrl = base + "holidaydeals/categories";
        // Of the deal URLs, only holiday deals by city takes a suffix; holidayDealCategoriesUrl
        // and cityDealsUrl are complete.
        holidayDealsUrl = base + "holidaydeals/city/";
        cityDealsUrl = base + "citydeals";
        vouchersUrl = base + "vouchers";
        newBannerUrl = base + "banners/new";
        gratisUrl = base + "gratis";
        bannerDealsUrl = base + "deals/campaigns";

        // These payout paths share the cashout/ prefix with giftCardsUrl, orderUrl and
        // payoutRequestUrl further down, even though those are grouped under account.
        cashoutSumByYearUrl = base + "cashout/sumbyyear";
        cashoutDetailBankUrl = base + "cashout/bank";
        cashoutDetailsCadeausUrl = base + "cashout/gifts";

        addBannerShareUrl = base + "banners/share";
        // bannersUserUrl, cashmailsUserUrl, cashmailsReadUrl and campaignsUserUrl end in a slash
        // and need a suffix; bannersDealsUrl does not.
        bannersUserUrl = base + "banners/user/";
        bannersDealsUrl = base + "banners/deals";
        cashmailsUserUrl = base + "cashmails/user/";
        cashmailsReadUrl = base + "cashmails/read/";
        campaignsUserUrl = base + "campaigns/user/";
        verdienListUrl = base + "verdien";
        addDelenShareUrl = base + "delen/share";

        lotteryCurrentUrl = base + "lottery/current";
        lotteryWinnersUrl = base + "lottery/winners";
        lotteryEnterUrl = base + "lottery/enter";
        // Open bets and finished bets are separate paths under sportbets/, and the finished path
        // is the one stored in sportBetWinnersUrl.
        sportBetsUrl = base + "sportbets/open";
        sportBetWinnersUrl = base + "sportbets/finished";
        sportBetPlaceUrl = base + "sportbets/place";
        jackpotUrl = base + "jackpot";
        jackpotTicketUrl = base + "jackpot/ticket";
        jackpotClaimUrl = base + "jackpot/claim";
        bingoSettingsUrl = base + "bingo/settings";
        bingoLabelsUrl = base + "bingo/labels";
        // Of the bingo URLs, only iteration, cards and winner end in a slash; bingoPageUrl and
        // auctionPageUrl sit under games/, like coinWheelUrl.
        bingoIterationUrl = base + "bingo/iteration/";
        bingoCardsUrl = base + "bingo/cards/";
        bingoBuyUrl = base + "bingo/buy";
        bingoMarkUrl = base + "bingo/mark";
        bingoClaimUrl = base + "bingo/claim";
        bingoWinnerUrl = base + "bingo/winner/";
        bingoPageUrl = base + "games/bingo";
        auctionPageUrl = base + "games/auction";

        // generalInfoUrl and themeUrl end in a slash and take a suffix from the caller, unlike the
        // competition and testimonial URLs that follow.
        generalInfoUrl = base + "generalinfo/";
        themeUrl = base + "themes/";
        competitionsUrl = base + "competitions/list";
        competitionStoreStatusUrl = base + "competitions/storestatus";
        competitionProofUrl = base + "competitions/proof";
        testimonialsUrl = base + "testimonials/list";
        testimonialAddUrl = base + "testimonials/add";
        testimonialImageUrl = base + "testimonials/image";
        testimonialStoresUrl = base + "testimonials/stores";

        balanceUrl = base + "account/balance";
        // balanceEntriesUrl nests under the balance path; extraInfoAnswersUrl and
        // mastercardTermsUrl below follow the same pattern.
        balanceEntriesUrl = base + "account/balance/entries";
        profileImageUrl = base + "account/avatar";
        accountPageUrl = base + "account/page";
        giftCardsUrl = base + "cashout/giftcards";
        giftItemsUrl = base + "cashout/giftitems";
        shippingTiersUrl = base + "cashout/shipping";
        orderUrl = base + "cashout/order";
        payoutRequestUrl = base + "cashout/request";
        accountUpdateUrl = base + "account/update";
        // accountSubmitUrl is the only account/ URL ending in a slash, so it alone expects a
        // suffix.
        accountSubmitUrl = base + "account/submit/";
        accountCloseReasonsUrl = base + "account/close/reasons";
        accountCloseUrl = base + "account/close";
        birthDateUrl = base + "account/birthdate";
        extraInfoUrl = base + "account/extrainfo";
        extraInfoAnswersUrl = base + "account/extrainfo/answers";
        mailPauseUrl = base + "account/mailpause";
        mailListUrl = base + "account/maillist";
        mastercardUrl = base + "account/mastercard";
        mastercardTermsUrl = base + "account/mastercard/terms";

        termsConditionsUrl = base + "legal/terms";
        privacyUrl = base + "legal/privacy";
        disclaimerUrl = base + "legal/disclaimer";
        impressumUrl = base + "legal/impressum";

        faqCategoriesUrl = base + "faq/categories";
        faqTopUrl = base + "faq/top";
        // In the FAQ and help block, only faqCategoryUrl ends in a slash.
        faqCategoryUrl = base + "faq/category/";
        helpNaturesUrl = base + "help/natures";
        helpContactUrl = base + "help/contact";
        helpStoresUrl = base + "help/stores";
        helpTicketImageUrl = base + "help/ticket/image";
        helpTicketUrl = base + "help/ticket";
        helpTicketsUrl = base + "help/tickets";
        newsUrl = base + "news";
        // newsCommentsUrl is a prefix, while newsCommentAddUrl shares its start but is a complete
        // path with no trailing slash.
        newsCommentsUrl = base + "news/comments/";
        newsCommentAddUrl = base + "news/comments/add";
        notificationsUrl = base + "notifications";
        whatsappUrl = base + "whatsapp";
        whatsappSubscribeUrl = base + "whatsapp/subscribe";
        onlinePanelUrl = base + "onlinepanel";
    }
}
