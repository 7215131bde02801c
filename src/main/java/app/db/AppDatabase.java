/*
 * Keeps a local SQLite store of shop, deal, campaign, banner, testimonial, competition and bingo
 * data, plus the signed-in user's profile, login and social sign-in markers. Callers take the
 * singleton from getInstance(context) first, because that call builds the OpenHelper that the
 * static getDatabase opens. The read and write methods then ask getDatabase for the shared
 * writable connection, run their SQL and call closeDatabase, whose body is empty. Most list savers
 * delete the old rows and insert the new list inside a transaction, and the readers turn cursor
 * rows back into model objects tagged with a ResultStatus. The schema comes from createAllTables,
 * which OpenHelper runs on first creation and again at the end of every upgrade.
 */
package app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velderen.customComponents.ItemList;
import com.velderen.general.AppGlobals;
import com.velderen.general.ResultStatus;
import com.velderen.general.AppUtils;

import app.model.CardSet;
import app.model.Campaign;
import app.model.ClickOffer;
import app.model.Competition2;
import app.model.Coupon;
import app.model.GameState;
import app.model.KeyValuePair;
import app.model.StoreDetail2;
import app.model.Testimonial;
import app.model.StoreSummary;
import app.model.Product;
import app.model.UserProfile;
import app.model.StoreSummary2;
import app.model.StoreInfo;
import app.offers.deals.Banner;
import app.offers.deals.Deal;

import java.util.ArrayList;
import java.util.Date;

/**
 * The private constructor means instances come only from getInstance. The class caches no rows of
 * its own, so every read goes back to SQLite and sees what the last save wrote.
 */
public class AppDatabase {
    /**
     * Set on the first getInstance call and never replaced, so it lives for the rest of the
     * process and keeps the Context it was first given.
     */
    private static AppDatabase instance;
    /**
     * Static so the static getDatabase can reach it without an instance. It stays null until
     * getInstance has run, so getInstance must be called before any database method.
     */
    private static OpenHelper helper;
    /**
     * Read by the OpenHelper constructor to open the database file; it is always the Context
     * passed to the first getInstance call.
     */
    Context context;

    private AppDatabase(Context context) {
        this.context = context;
    }

    /**
     * Lazily builds the singleton and then its helper, and returns the same object on every later
     * call. The context argument of later calls is ignored once the instance exists.
     */
    public static AppDatabase getInstance(Context context) {
        if (instance == null)
            instance = new AppDatabase(context);
        if (helper == null)
            helper = instance.new OpenHelper();
        return instance;
    }

    /**
     * Returns the helper's writable database for both reads and writes. The int argument plays no
     * part in the result; callers pass 1 before writing and 2 before reading. The first successful
     * call triggers onCreate or onUpgrade. Any exception while opening is logged and turned into
     * null, which is why each caller checks for null before using the result.
     */
    public static synchronized SQLiteDatabase getDatabase(int i) {
        try {
            // SQLiteOpenHelper keeps the database it opened and hands back that same object while
            // it stays open; since closeDatabase does nothing, all methods share one connection.
            return helper.getWritableDatabase();
        } catch (Exception e) {
            AppUtils.noOp("Login -> open writeable database exception " + e);
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Flat table with no key. No method in this class writes or reads it, so its rows come from
     * outside this class.
     */
    public void createCategoryShopTipsTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS CategoryShopTips "
                + "(imageUrl VARCHAR, urlKey VARCHAR, description VARCHAR, name VARCHAR, collectionID INT);");
    }

    /**
     * giftId's declared type is "long auto increment", which is not exactly INTEGER, so the column
     * is not SQLite's rowid alias and gets no automatic value; saveTblGifts never sets it.
     */
    public void createTblGiftsTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS TblGifts (giftId long auto increment PRIMARY KEY, "
                + "Name VARCHAR, ImageURL VARCHAR , StoreId INT , Detail VARCHAR , status VARCHAR , "
                + "delivery INT ,  Orange FLOAT, packagevalue FLOAT, pprice FLOAT, price DOUBLE, shipment FLOAT, stock INT, summer FLOAT,"
                + " wieght INT, shippingPrice FLOAT);");
    }

    /**
     * compId is the primary key, so saveCompetitions' CONFLICT_REPLACE keeps one row per
     * competition id and markCompetitionAnswered can target a single row by it.
     */
    public void createCompetitionListTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS CompetitionList "
                + "( compId INT PRIMARY KEY, status INT, "
                + "storeId INT, itemType VARCHAR, startDate VARCHAR, expireDate VARCHAR, "
                + "joinFee FLOAT, imageUrl VARCHAR, title VARCHAR, urlKey VARCHAR, rewardType VARCHAR, "
                + "joinType VARCHAR, shortDesc VARCHAR, thumbPath VARCHAR, fullDesc VARCHAR,"
                + "cashBack FLOAT, type VARCHAR, tacs VARCHAR, productTitle VARCHAR, "
                + "cashbackOther VARCHAR, productId INT, is_answered VARCHAR, "
                + "velbeLiaDetails VARCHAR, userCount INT, "
                + "winnerName VARCHAR, winnerAvtar VARCHAR"
                + "); ");
    }

    /**
     * No primary key here, so nothing in the schema stops two rows with the same newsId.
     */
    public void createNewsListTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS NewsList "
                + "( newsId INT , fullDesc VARCHAR , publishDate VARCHAR  , blogId INT "
                + ", urlKey VARCHAR, title VARCHAR "
                + ") ");
    }

    /**
     * No key. Emptied by clearAllTables together with the other per-account history tables.
     */
    public void createHelpTicketsTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS helpTickets "
                + "( ticketid INT , status VARCHAR , name VARCHAR  , nature VARCHAR , "
                + "dateCreated VARCHAR, details VARCHAR, eMail VARCHAR, "
                + "storeName VARCHAR) ");
    }

    /**
     * userId is the primary key, so a replace-insert for the same user overwrites the row. The
     * last two columns are also added by onUpgrade's version 16 step for older databases, so a new
     * column needs both places.
     */
    public void createUserCashbackTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS UserCashback "
                + "(userId INT PRIMARY KEY , rejectedSum FLOAT , " +
                "payoutSumCadeaus FLOAT ,  payoutSumBank FLOAT , aprvRefSum FLOAT , " +
                "pendRefSum FLOAT , pendingSum FLOAT , Saldo FLOAT , approvedSum FLOAT , clickSum FLOAT ,"
                + " otherSum FLOAT , bonusSum INT , shareSum FLOAT , " +
                " appRewardSum FLOAT , reviewSum FLOAT , velbeliaSum FLOAT , testimonialSum FLOAT , "
                + "profileCompletionSum FLOAT, ledenActiesSum FLOAT, total FLOAT, appQuestionairSum FLOAT,"
                + " cadeausCardSum FLOAT, vrienden_purchase_bonus FLOAT, online_panels_purchase_bonus FLOAT);");
    }

    /**
     * Shares its nine columns with cashbackDetailsOthers, cashbackDetailsReward and
     * cashbackDetailsStore, so one row mapping fits all four tables.
     */
    public void createCashbackDetailsNormalTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS cashbackDetailsNormal ( direction VARCHAR , orderValue INT , orderDate VARCHAR  , cashbackValue FLOAT , details VARCHAR, cashbackId INT, isProfileBonus INT, statusId INT, identifier_name VARCHAR);");
    }

    /**
     * Same column set as cashbackDetailsNormal; cleared by clearAllTables.
     */
    public void createCashbackDetailsOthersTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS cashbackDetailsOthers ( direction VARCHAR , orderValue INT , orderDate VARCHAR  , cashbackValue FLOAT , details VARCHAR, cashbackId INT, isProfileBonus INT, statusId INT, identifier_name VARCHAR);");
    }

    /**
     * Unlike its three sibling cashback detail tables, it keeps only a user name, an amount, a
     * creation date and an identifier.
     */
    public void createCashbackDetailsRefferelTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS cashbackDetailsRefferel ( userName VARCHAR , Saldo FLOAT , dateCreated VARCHAR, identifier_name VARCHAR);");
    }

    /**
     * Same column set as cashbackDetailsNormal; cleared by clearAllTables.
     */
    public void createCashbackDetailsRewardTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS cashbackDetailsReward ( direction VARCHAR , orderValue INT , orderDate VARCHAR  , cashbackValue FLOAT , details VARCHAR, cashbackId INT, isProfileBonus INT, statusId INT, identifier_name VARCHAR);");
    }

    /**
     * Same column set as cashbackDetailsNormal; cleared by clearAllTables.
     */
    public void createCashbackDetailsStoreTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS cashbackDetailsStore ( direction VARCHAR , orderValue INT , orderDate VARCHAR  , cashbackValue FLOAT , details VARCHAR, cashbackId INT, isProfileBonus INT, statusId INT, identifier_name VARCHAR);");
    }

    /**
     * isHeader is an INT flag stored beside ordinary rows, so header rows and item rows share this
     * one table.
     */
    public void createSolveVelTipsTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS SolveVelTips "
                + "(isHeader INT, collectionCatName VARCHAR, categoryId INT, imageUrl VARCHAR, "
                + " description VARCHAR, urlKey VARCHAR, name VARCHAR);");
    }

    /**
     * paidAmount is VARCHAR here, while AnnualCadeaus stores paidAmount as Float, so the two
     * tables give readers different value types.
     */
    public void createBankHistoryTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS BankHistory "
                + "( status VARCHAR , cashoutid INT , paidAmount VARCHAR  , paymentDate VARCHAR , dateCreated VARCHAR"
                + ");");
    }


    /**
     * No key, which is why saveTestimonials empties the table before inserting; otherwise each
     * save would add a second copy.
     */
    public void createTestimonialTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS Testimonial "
                + "(testId INT, title VARCHAR, name VARCHAR , bespaard INT, testimonialImage VARCHAR,"
                + " isReward VARCHAR , dateCreated VARCHAR, dateUpdated VARCHAR "
                + ", details VARCHAR, storeIds VARCHAR, storeNames VARCHAR, Rating INT);"
        );
    }

    /**
     * id is the primary key: replace-inserts in saveVelbeliaList collapse duplicate ids, and
     * deleteVelbelia removes one campaign by it.
     */
    public void createVelbeliaListTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS VelbeliaList "
                + "(id INT PRIMARY KEY , verg FLOAT , clicks INT , bannerKlik VARCHAR , campName VARCHAR , velbeliaType VARCHAR, displaySwitch VARCHAR , emailStatus VARCHAR,endPostcode INT,endAge INT, expiryDateTime VARCHAR , gender VARCHAR, adCode FLOAT,header VARCHAR,image VARCHAR,linkUrl VARCHAR,name VARCHAR ,notes INT , postCodeType VARCHAR, sendDatetime VARCHAR, status VARCHAR, uitleg VARCHAR, opens INT, totalSent INT, startPostcode INT, startAge INT);");
    }

    /**
     * Column for column the same as VelbeliaList, so saveVelbeliaReadedList writes exactly the
     * keys saveVelbeliaList writes.
     */
    public void createVelbeliaReadedListTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS VelbeliaReadedList "
                + "(id INT PRIMARY KEY , verg FLOAT , clicks INT , bannerKlik VARCHAR , campName VARCHAR , velbeliaType VARCHAR, displaySwitch VARCHAR , emailStatus VARCHAR,endPostcode INT,endAge INT, expiryDateTime VARCHAR , gender VARCHAR, adCode FLOAT,header VARCHAR,image VARCHAR,linkUrl VARCHAR,name VARCHAR ,notes INT , postCodeType VARCHAR, sendDatetime VARCHAR, status VARCHAR, uitleg VARCHAR, opens INT, totalSent INT, startPostcode INT, startAge INT);");
    }

    /**
     * No key; prices and commission are INT columns. No method in this class fills or reads this
     * table.
     */
    public void createFavProductTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS FavProduct "
                + "(storeId INT, productId INT, productOldPrice INT, productPrice INT, commission INT, productDescription VARCHAR,"
                + " imageUrl VARCHAR, productTrackingLink VARCHAR, urlKey VARCHAR, productName VARCHAR, "
                + "productImage VARCHAR, commissionType VARCHAR);");
    }

    /**
     * One-column table with no key. saveTwitterUsername adds a row and then rewrites every row, so
     * all rows end up holding the latest name.
     */
    public void createTwitterTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS Twitter(username VARCHAR);");
    }

    /**
     * One-column table with no key, handled like Twitter by saveFacebookUsername and
     * updateFacebookUsername.
     */
    public void createFacebookTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS Facebook(username VARCHAR);");
    }

    /**
     * Shares its deal layout with DealsKortingscodes, DealsDetail, NewDealsDetail and
     * LastChanceDeal. isSocial and voucherType are also added by the version 11 and 15 upgrade
     * steps for older databases.
     */
    public void createDealsExclusiveTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS DealsExclusive ("
                + "edealid long auto increment PRIMARY KEY, Name VARCHAR , CashBack FLOAT ,  CashBackType VARCHAR , CurrencySymbol VARCHAR ,"
                + "DSC VARCHAR ,  ImageURL VARCHAR , NewPrice VARCHAR , OldPrice VARCHAR , StoreId INT, StoreLinkUser VARCHAR "
                + ", Title VARCHAR , dateCreated VARCHAR , expiryDate VARCHAR"
                + " , urlKey VARCHAR, addCode VARCHAR, rating FLOAT, isSocial INT,voucherType VARCHAR);");
    }

    /**
     * Same deal layout as DealsExclusive; filled by saveDealsKortingscodes.
     */
    public void createDealsKortingscodesTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS DealsKortingscodes ("
                + "edealid long auto increment PRIMARY KEY, Name VARCHAR , CashBack FLOAT ,  CashBackType VARCHAR , CurrencySymbol VARCHAR ,"
                + "DSC VARCHAR ,  ImageURL VARCHAR , NewPrice VARCHAR , OldPrice VARCHAR , StoreId INT, StoreLinkUser VARCHAR "
                + ", Title VARCHAR , dateCreated VARCHAR , expiryDate VARCHAR , urlKey VARCHAR, addCode VARCHAR, "
                + "rating FLOAT, isSocial INT, voucherType VARCHAR);");
    }

    /**
     * Same deal layout as DealsExclusive; filled by saveDealsDetail and emptied through
     * clearDealsDetail.
     */
    public void createDealsDetailTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS DealsDetail ("
                + "dealid long auto increment PRIMARY KEY, Name VARCHAR , CashBack FLOAT ,  CashBackType VARCHAR , CurrencySymbol VARCHAR ,"
                + "DSC VARCHAR ,  ImageURL VARCHAR , NewPrice VARCHAR , OldPrice VARCHAR , StoreId INT, StoreLinkUser VARCHAR "
                + ", Title VARCHAR , dateCreated VARCHAR , expiryDate VARCHAR , urlKey VARCHAR, addCode VARCHAR, "
                + "rating FLOAT, isSocial INT ,voucherType VARCHAR);");
    }

    /**
     * Same deal layout as DealsExclusive; filled by saveNewDealsDetail.
     */
    public void createNewDealsDetailTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS NewDealsDetail ("
                + "newdealid long auto increment PRIMARY KEY, Name VARCHAR , CashBack FLOAT ,"
                + "  CashBackType VARCHAR , CurrencySymbol VARCHAR ,"
                + "DSC VARCHAR ,  ImageURL VARCHAR , NewPrice VARCHAR , OldPrice VARCHAR , StoreId INT,"
                + " StoreLinkUser VARCHAR , Title VARCHAR , dateCreated VARCHAR , expiryDate VARCHAR , "
                + "urlKey VARCHAR, addCode VARCHAR, "
                + "rating FLOAT, isSocial INT, voucherType VARCHAR);");
    }

    /**
     * Same deal layout as DealsExclusive; filled by saveLastChanceDeal.
     */
    public void createLastChanceDealTable(SQLiteDatabase db) {

        db.execSQL("CREATE TABLE IF NOT EXISTS LastChanceDeal ("
                + "lcdealid long auto increment PRIMARY KEY, Name VARCHAR , CashBack FLOAT ,"
                + "  CashBackType VARCHAR , CurrencySymbol VARCHAR ,"
                + "DSC VARCHAR ,  ImageURL VARCHAR , NewPrice VARCHAR , OldPrice VARCHAR , StoreId INT,"
                + " StoreLinkUser VARCHAR , Title VARCHAR , dateCreated VARCHAR , expiryDate VARCHAR , "
                + "urlKey VARCHAR, addCode VARCHAR, "
                + "rating FLOAT, isSocial INT, voucherType VARCHAR);");
    }

    /**
     * Differs from the other deal tables: it has storeImage but no rating, isSocial or
     * voucherType.
     */
    public void createDailyDealTable(SQLiteDatabase db) {

        db.execSQL("CREATE TABLE IF NOT EXISTS DailyDeal ("
                + "dailydealid long auto increment PRIMARY KEY, Name VARCHAR ,"
                + " CashBack FLOAT ,  CashBackType VARCHAR , CurrencySymbol VARCHAR ,"
                + "DSC VARCHAR ,  ImageURL VARCHAR , NewPrice VARCHAR , OldPrice VARCHAR , StoreId INT,"
                + " StoreLinkUser VARCHAR , Title VARCHAR , dateCreated VARCHAR , expiryDate VARCHAR , "
                + "urlKey VARCHAR, addCode VARCHAR, storeImage VARCHAR);");
    }

    /**
     * Lacks rating, isSocial and voucherType, and the version 11 and 15 upgrade steps leave it
     * unchanged.
     */
    public void createZoekDealsDetailTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS ZoekDealsDetail (zdealId long auto increment PRIMARY KEY, Name VARCHAR, CashBack FLOAT ,  CashBackType VARCHAR , CurrencySymbol VARCHAR ,DSC VARCHAR ,  ImageURL VARCHAR , NewPrice VARCHAR , OldPrice VARCHAR , StoreId INT, StoreLinkUser VARCHAR , Title VARCHAR , dateCreated VARCHAR , expiryDate VARCHAR , urlKey VARCHAR, addCode VARCHAR);");
    }

    /**
     * No key; coordinates are stored as DOUBLE and the two city flags as INT.
     */
    public void createCityDealsTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS CityDeals ("
                + "cityID INT, cityNameLikes VARCHAR , isDefaultCity INT , cityName VARCHAR, longitude DOUBLE, latitude DOUBLE, nationWideCity INT);");

    }

    /**
     * Three text columns with no key; no method in this class writes or reads it.
     */
    public void createExtraInfoTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS ExtraInfo("
                + "options VARCHAR, question VARCHAR, selectedAnswer VARCHAR);");

    }

    /**
     * Base shop layout that readShops maps back into StoreDetail2. The other shop tables repeat
     * these columns, some with an extra userId or categoryId.
     */
    public void createShopListTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS ShopList ("
                + "shopid long auto increment PRIMARY KEY, Name VARCHAR , CashBack FLOAT , "
                + "CashBackType VARCHAR  , CurrencySymbol VARCHAR , ImageURL VARCHAR, "
                + "ShortDSC VARCHAR , StoreId INT,Urlkey VARCHAR, "
                + "StoreLinkUser VARCHAR, rating FLOAT , dateUpdated VARCHAR);");
    }

    /**
     * Same shop layout as ShopList; filled by saveNewShopList.
     */
    public void createNewShopListTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS NewShopList ("
                + "newshopid long auto increment PRIMARY KEY, Name VARCHAR, CashBack FLOAT , "
                + "CashBackType VARCHAR  , CurrencySymbol VARCHAR , ImageURL VARCHAR, "
                + "ShortDSC VARCHAR , StoreId INT,Urlkey VARCHAR, "
                + "StoreLinkUser VARCHAR, rating FLOAT , dateUpdated VARCHAR);");
    }

    /**
     * Same shop layout as ShopList; no method in this class writes it.
     */
    public void createZoekShopListTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS ZoekShopList (zshopId long auto increment PRIMARY KEY, Name VARCHAR, CashBack FLOAT , CashBackType VARCHAR  , CurrencySymbol VARCHAR , ImageURL VARCHAR, ShortDSC VARCHAR , StoreId INT,Urlkey VARCHAR, StoreLinkUser VARCHAR, rating FLOAT , dateUpdated VARCHAR);");
    }

    /**
     * Same shop layout as ShopList; filled by saveExclusiveShops.
     */
    public void createExclusiveShopsTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS ExclusiveShops ("
                + "exclusiveshopid long auto increment PRIMARY KEY, Name VARCHAR, CashBack FLOAT , "
                + "CashBackType VARCHAR  , CurrencySymbol VARCHAR , ImageURL VARCHAR, "
                + "ShortDSC VARCHAR , StoreId INT,Urlkey VARCHAR, "
                + "StoreLinkUser VARCHAR, rating FLOAT , dateUpdated VARCHAR);");
    }

    /**
     * One of the two shop tables that carry a userId column, which getShopsCurrencyFirst and
     * getShopsPercentFirst filter on when byUser is true.
     */
    public void createPopulaireShopsTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS PopulaireShops ("
                + "populaireid long auto increment PRIMARY KEY, Name VARCHAR, CashBack FLOAT , "
                + "CashBackType VARCHAR  , CurrencySymbol VARCHAR , ImageURL VARCHAR, "
                + "ShortDSC VARCHAR , StoreId INT,Urlkey VARCHAR, "
                + "StoreLinkUser VARCHAR, rating FLOAT , dateUpdated VARCHAR, userId INT);");
    }

    /**
     * The userId column lets saveFavouriteList replace one user's favourites without touching
     * other users' rows.
     */
    public void createFavouriteListTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS FavouriteList ("
                + "favid long auto increment PRIMARY KEY, Name VARCHAR, CashBack FLOAT , "
                + "CashBackType VARCHAR  , CurrencySymbol VARCHAR , ImageURL VARCHAR, "
                + "ShortDSC VARCHAR , StoreId INT,Urlkey VARCHAR, "
                + "StoreLinkUser VARCHAR, rating FLOAT , dateUpdated VARCHAR, userId INT);");
    }

    /**
     * categoryId precedes the shop columns. The getShops methods filter this table by categoryId
     * whenever its name is passed, whatever byUser says.
     */
    public void createShopsOfAppDownloadTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS ShopsOfAppDownload (categoryId INT, "
                + "newshopid long auto increment PRIMARY KEY, Name VARCHAR, CashBack FLOAT , "
                + "CashBackType VARCHAR  , CurrencySymbol VARCHAR , ImageURL VARCHAR, "
                + "ShortDSC VARCHAR , StoreId INT,Urlkey VARCHAR, "
                + "StoreLinkUser VARCHAR, rating FLOAT , dateUpdated VARCHAR);");
    }

    /**
     * saveShopsOfCategories tags each row with categoryId and replaces one category's rows at a
     * time.
     */
    public void createShopsOfCategoriesTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS ShopsOfCategories (categoryId INT, "
                + "newshopid long auto increment PRIMARY KEY, Name VARCHAR, CashBack FLOAT , "
                + "CashBackType VARCHAR  , CurrencySymbol VARCHAR , ImageURL VARCHAR, "
                + "ShortDSC VARCHAR , StoreId INT,Urlkey VARCHAR, "
                + "StoreLinkUser VARCHAR, rating FLOAT , dateUpdated VARCHAR);");
    }

    /**
     * Weight bands from fromWeight to toWeight, each with a shipping amount; no method in this
     * class writes it.
     */
    public void createTblShippingTierTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS TblShippingTier ("
                + "shippingTierId long auto increment PRIMARY KEY, amount FLOAT, fromWeight INT , toWeight INT);");

    }

    /**
     * Id is not a rowid alias and saveDealsBanners never sets it; bannerId holds the value from
     * the Banner object.
     */
    public void createDealsBannerTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS DealsBanner"
                + " (Id long auto increment PRIMARY KEY, "
                + "imageUrl VARCHAR, storeId INT, bannerId INT, linkUrl VARCHAR);");
    }

    /**
     * Same columns as TblGifts; filled by saveTblCard.
     */
    public void createTblCardTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS TblCard (giftId long auto increment PRIMARY KEY, "
                + "Name VARCHAR, ImageURL VARCHAR , StoreId INT , Detail VARCHAR , status VARCHAR , "
                + "delivery INT ,  Orange FLOAT, packagevalue FLOAT, pprice FLOAT, "
                + "price DOUBLE, shipment FLOAT, stock INT, summer FLOAT, wieght INT, shippingPrice FLOAT);");
    }

    /**
     * expiryDate is text, filled by saveVerdienList from the toString() of the coupon's expiry
     * date value.
     */
    public void createVerdienListTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS VerdienList ("
                + "verdienId long auto increment PRIMARY KEY , name VARCHAR , CashBack FLOAT , "
                + "CashBackType VARCHAR , cashbackPercentage INT , CurrencySymbol VARCHAR , "
                + "ImageURL VARCHAR, details VARCHAR , StoreId INT,expiryDate VARCHAR,Verdien FLOAT, "
                + "title VARCHAR , urlkey VARCHAR,code VARCHAR,extraInfo VARCHAR,isUpload VARCHAR,"
                + "lpPoints FLOAT,vMode VARCHAR ,voucherId INT ,voucherType VARCHAR);");
    }

    /**
     * Filled by saveBannersDeal, which empties it on every call.
     */
    public void createBannersDealTable(SQLiteDatabase db) {

        db.execSQL("CREATE TABLE IF NOT EXISTS BannersDeal "
                + "(dealId long auto increment PRIMARY KEY, title VARCHAR, imageUrl VARCHAR ,  linkUrl VARCHAR "
                + ", id INT ,shortDesc VARCHAR ,urlKey VARCHAR ,storeImage VARCHAR, storeId INT"
                + ");");
    }

    /**
     * Filled by saveBanners; vergoeding receives the offer's fee and isPool its poolFlag.
     */
    public void createBannersTable(SQLiteDatabase db) {

        db.execSQL("CREATE TABLE IF NOT EXISTS Banners "
                + "(bannerid long auto increment PRIMARY KEY, title VARCHAR, imageUrl VARCHAR ,  linkUrl VARCHAR "
                + ", id INT ,clicks INT ,maxClicks INT ,vergoeding FLOAT, storeId INT, isPool INT"
                + ");");
    }


    /**
     * No key; note cashoutid is Float here but INT in BankHistory.
     */
    public void createAnnualCadeausTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS AnnualCadeaus "
                + "( accountTitle VARCHAR, accountNumber VARCHAR, userid INT, "
                + "paymentDate VARCHAR, Year INT, paidAmount Float, cashoutid Float,"
                + " location VARCHAR" + ");");
    }

    /**
     * UserName is the primary key, so saveLogin with a user name already present overwrites that
     * row's password instead of adding a row.
     */
    public void createLoginTable(SQLiteDatabase db) {

        db.execSQL("CREATE TABLE IF NOT EXISTS Login (UserName VARCHAR PRIMARY KEY, password VARCHAR);");
    }

    /**
     * No key. saveLoginMedium inserts only while the table reads as empty and updates every row
     * otherwise, so it stays at one row.
     */
    public void createLoginMediumTable(SQLiteDatabase db) {

        db.execSQL("CREATE TABLE IF NOT EXISTS loginMedium (option VARCHAR);");
    }

    /**
     * UserId is the primary key, so saveUserData replaces a stored user's row. Dob_Set,
     * isTestimonial, allowMonthlyVelbelia, lastPurchaseDate and groupId are also added by
     * onUpgrade for older databases, so a new column needs an entry here and an ALTER step there.
     */
    public void createUserDataTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS UserData (UserName VARCHAR, UniqueCode VARCHAR,"
                + " DealCity INT, UserId INT PRIMARY KEY , Email VARCHAR , FName VARCHAR, LName VARCHAR,"
                + " postcode VARCHAR , lastPurchaseDate VARCHAR, groupId INT, city VARCHAR , dateofbirth VARCHAR,"
                + " Avatar VARCHAR , Gender VARCHAR , Saldo FLOAT , IsSigned INT, registerKey VARCHAR,"
                + " houseNumber VARCHAR, suffix VARCHAR, address VARCHAR , phone VARCHAR , "
                + "accountTitle VARCHAR , accountNumber VARCHAR, blockNotificationStart VARCHAR, "
                + "blockNotificationTo VARCHAR, allowVelbelia INT, allowTopDeals INT, "
                + "bic VARCHAR , bcity VARCHAR, isProfileBonus INT, Dob_Set INT, "
                + "isTestimonial VARCHAR, allowMonthlyVelbelia INT);");
    }

    /**
     * No key, so each saveUserBingoInfo call adds a row; only clearAllTables empties it.
     */
    public void createUserBingoInfoTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS UserBingoInfo (gameid INT, iterationid INT, "
                + "price Float, prize INT, status INT, dateCreated VARCHAR, dateUpdated VARCHAR);");
    }

    /**
     * A row holding 1 marks sign-in through Facebook; setSignViaFacebook(false) deletes all rows
     * to clear it.
     */
    public void createSignViaFacebookTable(SQLiteDatabase db) {

        db.execSQL("CREATE TABLE IF NOT EXISTS SignViaFacebook (isSignViaFacebook INT);");
    }

    /**
     * Works like SignViaFacebook; isSignedViaGoogle checks only the first row.
     */
    public void createSignViaGoogleTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS SignViaGoogle (isSignViaGoogle INT);");
    }

    /**
     * Shares its layout with NeiuwGratis and PopulariteitGratis; no method in this class writes
     * it.
     */
    public void createTopGratisTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS TopGratis (shopid long auto increment PRIMARY KEY, "
                + "Rating INT, StoreLinkUser VARCHAR, "
                + "Name VARCHAR , Currencyid INT, ImageUrl VARCHAR , StoreId INT, CultureId INT, "
                + "UrlKey VARCHAR, DateCreated VARCHAR, "
                + "CashbackType VARCHAR, CashBack Float, CashbackPercentage VARCHAR, "
                + "CurrencySymbol VARCHAR, ShortDesc VARCHAR, LpPoints INT, IsUpload INT, "
                + "WebShopInfo VARCHAR, StoreLink VARCHAR);");
    }

    /**
     * Same layout as TopGratis; no method in this class writes it.
     */
    public void createNeiuwGratisTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS NeiuwGratis (shopid long auto increment PRIMARY KEY, Rating INT, StoreLinkUser VARCHAR, Name VARCHAR , Currencyid INT, ImageUrl VARCHAR , StoreId INT, CultureId INT, UrlKey VARCHAR, DateCreated VARCHAR, CashbackType VARCHAR, CashBack Float, CashbackPercentage VARCHAR, CurrencySymbol VARCHAR, ShortDesc VARCHAR, LpPoints INT, IsUpload INT, WebShopInfo VARCHAR, StoreLink VARCHAR);");
    }

    /**
     * No key; saveTopCampaignDeals empties it before inserting a non-empty list.
     */
    public void createTopCampaignDealsTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS TopCampaignDeals (id INT, storeId INT, "
                + "title VARCHAR, urlKey VARCHAR, linkUrl VARCHAR"
                + ", imageUrl VARCHAR, storeImage VARCHAR, shortDesc VARCHAR);");
    }

    /**
     * Six card strings plus the free flag and selected numbers; saveBingoCardDetail keeps it to
     * one row.
     */
    public void createBingoCardDetailTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS BingoCardDetail (card1 VARCHAR, card2 VARCHAR, "
                + "card3 VARCHAR, card4 VARCHAR, card5 VARCHAR, card6 VARCHAR, is_free INT, selected_nums VARCHAR);");
    }

    /**
     * Held to one row by saveBingoSpecifcIteration, which deletes before it inserts.
     */
    public void createBingoSpecifcIterationTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS BingoSpecifcIteration ("
                + "iterationid INT, gameid INT, winnerid VARCHAR, windate INT, "
                + "today_nums VARCHAR, total_drawn VARCHAR, is_cashed INT, date_created VARCHAR, "
                + "sec VARCHAR, nextiteration VARCHAR);");
    }

    /**
     * isReview is also added by the version 12 upgrade step for older databases.
     */
    public void createTopShopsForReviewTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS TopShopsForReview "
                + "(isSocial INT, isReview INT, imageUrl VARCHAR, storeId INT, name VARCHAR, urlKey VARCHAR);");
    }

    /**
     * Deal layout with storeImage but without rating, isSocial or voucherType; emptied on every
     * saveSelectedCityDeal call.
     */
    public void createSelectedCityDealTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS SelectedCityDeal "
                + "(citydealid long auto increment PRIMARY KEY, Name VARCHAR , CashBack FLOAT , "
                + " CashBackType VARCHAR , CurrencySymbol VARCHAR ,"
                + "DSC VARCHAR ,  ImageURL VARCHAR , NewPrice VARCHAR , OldPrice VARCHAR , StoreId INT,"
                + " StoreLinkUser VARCHAR , Title VARCHAR , dateCreated VARCHAR , expiryDate VARCHAR , "
                + "urlKey VARCHAR, addCode VARCHAR, storeImage VARCHAR);");
    }

    /**
     * One-column table with no key, handled like Twitter by saveGooglePlusUsername.
     */
    public void createGooglePlusTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS GooglePlus(username VARCHAR);");
    }



    /**
     * Same layout as TopGratis; no method in this class writes it.
     */
    public void createPopulariteitGratisTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS PopulariteitGratis (shopid long auto increment PRIMARY KEY, "
                + "Rating INT, StoreLinkUser VARCHAR, "
                + "Name VARCHAR , Currencyid INT, ImageUrl VARCHAR , StoreId INT, CultureId INT, "
                + "UrlKey VARCHAR, DateCreated VARCHAR, "
                + "CashbackType VARCHAR, CashBack Float, CashbackPercentage VARCHAR, "
                + "CurrencySymbol VARCHAR, ShortDesc VARCHAR, LpPoints INT, IsUpload INT, "
                + "WebShopInfo VARCHAR, StoreLink VARCHAR);");
    }

    /**
     * categoryId has no foreign-key constraint, so rows may name categories absent from
     * TblFAQCategories.
     */
    public void createTblFAQTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS TblFAQ (faqId long auto increment PRIMARY KEY, "
                + "categoryId INT, question VARCHAR , name VARCHAR , answer VARCHAR);");
    }

    /**
     * categoryId's declared type is not INTEGER, so it is not a rowid alias and is not filled in
     * automatically.
     */
    public void createTblFAQCategoriesTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS TblFAQCategories (categoryId long auto increment PRIMARY KEY, "
                + "name VARCHAR);");
    }

    /**
     * Dropped by the upgrade step for versions up to 6 and then rebuilt with this layout by
     * createAllTables at the end of onUpgrade.
     */
    public void createCategoriesOfShopsTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS CategoriesOfShops (categoryId int PRIMARY KEY , "
                + "name VARCHAR ,  parentId INT , url VARCHAR, imageUrl VARCHAR);");
    }

    /**
     * Same layout as CategoriesOfShops, with categoryId as the primary key.
     */
    public void createCategoriesOfAppDownloadTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS CategoriesOfAppDownload (categoryId int PRIMARY KEY , "
                + "name VARCHAR ,  parentId INT , url VARCHAR, imageUrl VARCHAR);");

    }

    /**
     * Order summaries with no key; cleared by clearAllTables.
     */
    public void createCadeausHistoryTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS CadeausHistory "

                + "( id INT ,status VARCHAR , totalShipping FLOAT , totalPrice FLOAT  , "
                + "date_posted VARCHAR , totalProducts INT "
                + ");");
    }

    /**
     * Order line rows with no key; cleared by clearAllTables.
     */
    public void createCadeausHistoryDetailsTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS CadeausHistoryDetails "
                + "( id INT , pprise FLOAT , prijs FLOAT ,aantal INT ,title VARCHAR"
                + ");");
    }

    /**
     * Appends one UserBingoInfo row from the fields of a StoreSummary2. The table has no key, so
     * CONFLICT_REPLACE never finds a clash and repeated calls pile up rows. Returns false only
     * when no database could be opened; exceptions from put or insert propagate.
     */
    public boolean saveUserBingoInfo(StoreSummary2 user) {
        SQLiteDatabase db = getDatabase(1);
        if (db == null)
            return false;

        //insert new data
        db.beginTransaction();
        try {
            ContentValues content = new ContentValues();
            content.put("gameid", user.count);
            content.put("iterationid", user.maxValue);
            content.put("price", user.rate);
            content.put("prize", user.minValue);
            content.put("status", user.total);
            content.put("dateCreated", user.label);
            content.put("dateUpdated", user.description);
            db.insertWithOnConflict("UserBingoInfo", null, content, SQLiteDatabase.CONFLICT_REPLACE);
            // Marking success before endTransaction is what commits the insert; if anything above
            // throws, endTransaction in finally runs without the mark and the insert is rolled
            // back.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        closeDatabase(db);

        return true;

    }

    /**
     * Replaces the stored bingo card set: old rows are deleted, then one row is inserted inside a
     * transaction, so after a successful call the table holds exactly one card set.
     */
    public boolean saveBingoCardDetail(CardSet bingoCard) {
        SQLiteDatabase db = getDatabase(1);
        if (db == null)
            return false;

        if (bingoCard != null) {
            //delete previous data
            db.delete("BingoCardDetail", null, null);
        }

        //insert new data
        db.beginTransaction();
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("card1", bingoCard.card1);
            contentValues.put("card2", bingoCard.card2);
            contentValues.put("card3", bingoCard.card3);
            contentValues.put("card4", bingoCard.card4);
            contentValues.put("card5", bingoCard.card5);
            contentValues.put("card6", bingoCard.card6);
            contentValues.put("is_free", bingoCard.isFree);
            contentValues.put("selected_nums", bingoCard.selectedNums);

            // BingoCardDetail has no key, so the replace rule never fires; the delete above is
            // what keeps a single row.
            db.insertWithOnConflict("BingoCardDetail", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        closeDatabase(db);
        return true;

    }

    /**
     * Stores a profile as the signed-in user. resetSignedUsers first clears IsSigned on every row,
     * so afterwards only this row can carry IsSigned=1, provided activeFlag is 1. Example: saving
     * users 7 then 9, both with activeFlag 1, leaves two rows, 7 with IsSigned 0 and 9 with 1, and
     * getUserData returns user 9.
     */
    public boolean saveUserData(UserProfile user) {

        SQLiteDatabase db = getDatabase(1);
        if (db == null)
            return false;

        // reset the signed-in flag of all stored users
        resetSignedUsers();

        long result = 0;
        ContentValues content = new ContentValues();
        content.put("UserName", user.getUserName());
        content.put("UniqueCode", user.getNickname());
        content.put("UserId", user.getUserId());
        content.put("Email", user.getEmail());
        content.put("FName", user.getFirstName());
        content.put("LName", user.getLastName());
        content.put("Avatar", user.getAvatar());
        content.put("Gender", user.getGender());
        content.put("Saldo", user.getBalance());
        content.put("IsSigned", user.activeFlag);
        content.put("registerKey", user.getRegisterKey());
        content.put("houseNumber", user.houseNumber);
        content.put("suffix", user.suffix);
        content.put("address", user.street);
        content.put("phone", user.phone);
        content.put("postcode", user.postCode);
        content.put("lastPurchaseDate", user.lastPurchaseDate);
        content.put("groupId", user.groupId);
        content.put("city", user.city);
        content.put("dateofbirth", user.dob);
        content.put("accountNumber", user.accountNumber);
        content.put("accountTitle", user.accountTitle);
        content.put("bcity", user.location);
        content.put("bic", user.bicCode);
        // DealCity is filled from user.rank, and getUserData reads it back into rank.
        content.put("DealCity", user.rank);
        content.put("blockNotificationStart", user.blockNotificationStart);
        content.put("blockNotificationTo", user.blockNotificationTo);
        content.put("allowVelbelia", user.allowVelbelia);
        content.put("allowTopDeals", user.topActionsAllowed);
        content.put("allowMonthlyVelbelia", user.monthlyAccountAllowed);
        content.put("isProfileBonus", user.profileBonus);
        content.put("Dob_Set", user.getDobSet());
        content.put("isTestimonial", user.getTestimonial());
        // "_id" is only the null-column hack used when the values are empty, which never happens
        // here. The UserId primary key with CONFLICT_REPLACE swaps out a row with the same id.
        result = db.insertWithOnConflict("UserData", "_id", content, SQLiteDatabase.CONFLICT_REPLACE);
        // insertWithOnConflict returns -1 on failure and rowids start at 1, so any result below 1
        // is treated as a failed save.
        if (result < 1)
            return false;
        closeDatabase(db);
        return true;

    }

    /**
     * Replaces the stored game iteration: old rows are deleted, then one row is inserted in a
     * transaction, keeping the table at one row after a successful call.
     */
    public boolean saveBingoSpecifcIteration(GameState bingoGame) {
        SQLiteDatabase db = getDatabase(1);
        if (db == null)
            return false;

        if (bingoGame != null) {
            //delete previous data
            db.delete("BingoSpecifcIteration", null, null);
        }

        //insert new data
        db.beginTransaction();
        try {

            ContentValues contentValues = new ContentValues();
            contentValues.put("iterationid", bingoGame.iterationId);
            contentValues.put("gameid", bingoGame.gameId);
            contentValues.put("winnerid", bingoGame.winnerId);
            contentValues.put("windate", bingoGame.winDate);
            contentValues.put("today_nums", bingoGame.todayNums);
            contentValues.put("total_drawn", bingoGame.totalDrawn);
            contentValues.put("is_cashed", bingoGame.isCashed);
            contentValues.put("date_created", bingoGame.dateCreated);
            contentValues.put("sec", bingoGame.sec);
            contentValues.put("nextiteration", bingoGame.nextIteration);

            db.insertWithOnConflict("BingoSpecifcIteration", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        closeDatabase(db);
        return true;
    }

    /**
     * Writes the edited personal fields into UserData with no WHERE clause, so every stored user
     * row takes them, not only the signed-in one. Returns true whether or not any row changed.
     */
    public boolean updateProfile(String firstName, String lastName, String houseNumber, String suffix, String address,
            String dateOfBirth, String city, String postcode, String phone, String gender) {
        SQLiteDatabase db = getDatabase(1);
        if (db == null)
            return false;
        ContentValues content = new ContentValues();
        content.put("FName", firstName);
        content.put("LName", lastName);
        content.put("houseNumber", houseNumber);
        content.put("suffix", suffix);
        content.put("address", address);
        content.put("dateofbirth", dateOfBirth);
        content.put("city", city);
        content.put("postcode", postcode);
        content.put("phone", phone);
        content.put("Gender", gender);
        db.update("UserData", content, null, null);
        closeDatabase(db);
        return true;
    }

    /**
     * Sets isTestimonial on every UserData row, because the update has no WHERE clause;
     * getUserData reads the value back through setTestimonial.
     */
    public boolean updateTestimonialFlag(String flag) {

        SQLiteDatabase db = getDatabase(1);
        if (db == null)
            return false;

        ContentValues content = new ContentValues();
        try {
            content.put("isTestimonial", flag);
        } catch (Exception e) {
            e.printStackTrace();
        }
        db.update("UserData", content, null, null);

        closeDatabase(db);
        return true;
    }

    /**
     * Sets IsSigned to 0 on every stored user, so that getUserData finds no signed-in user until
     * saveUserData writes one with IsSigned 1.
     */
    public boolean resetSignedUsers() {
        SQLiteDatabase db = getDatabase(1);
        if (db == null)
            return false;
        db.execSQL("UPDATE UserData SET IsSigned=0");
        closeDatabase(db);
        return true;

    }

    /**
     * Replaces Avatar on every UserData row, since the update has no WHERE clause.
     */
    public boolean updateAvatar(String avatar) {

        SQLiteDatabase db = getDatabase(1);
        if (db == null)
            return false;
        ContentValues content = new ContentValues();
        try {
            content.put("Avatar", avatar);
        } catch (Exception e) {
            e.printStackTrace();
        }
        db.update("UserData", content, null, null);
        closeDatabase(db);

        return true;

    }

    /**
     * bankName is stored in bcity, which getUserData reads back into location; like the other
     * update methods, this touches every UserData row.
     */
    public boolean updateBankDetails(String accNum, String accTitle, String bic, String bankName) {
        SQLiteDatabase db = getDatabase(1);
        if (db == null)
            return false;
        ContentValues content = new ContentValues();
        try {
            content.put("accountNumber", accNum);
            content.put("accountTitle", accTitle);
            content.put("bic", bic);
            content.put("bcity", bankName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        db.update("UserData", content, null, null);
        closeDatabase(db);
        return true;
    }

    /**
     * Copies a subset of the profile onto every UserData row. Name, email, avatar, balance,
     * register key and signed-in state are left as stored; use saveUserData to rewrite those.
     */
    public boolean updateUserDetails(UserProfile user) {
        SQLiteDatabase db = getDatabase(1);
        if (db == null)
            return false;
        ContentValues content = new ContentValues();
        try {

            content.put("houseNumber", user.houseNumber);
            content.put("suffix", user.suffix);
            content.put("address", user.street);
            content.put("phone", user.phone);
            content.put("postcode", user.postCode);
            content.put("lastPurchaseDate", user.lastPurchaseDate);
            content.put("groupId", user.groupId);
            content.put("city", user.city);
            content.put("dateofbirth", user.dob);
            content.put("accountNumber", user.accountNumber);
            content.put("accountTitle", user.accountTitle);
            content.put("blockNotificationStart", user.blockNotificationStart);
            content.put("blockNotificationTo", user.blockNotificationTo);
            content.put("allowVelbelia", user.allowVelbelia);
            content.put("allowTopDeals", user.topActionsAllowed);
            content.put("allowMonthlyVelbelia", user.monthlyAccountAllowed);
            content.put("isTestimonial", user.getTestimonial());
        } catch (Exception e) {
            e.printStackTrace();
        }
        db.update("UserData", content, null, null);
        closeDatabase(db);
        return true;
    }

    /**
     * Returns the user name and password of the last Login row the cursor visits. Returns null
     * when no database opens or the table is empty.
     */
    public KeyValuePair getLogin() {
        SQLiteDatabase db = getDatabase(2);
        if (db == null)
            return null;
        KeyValuePair login = null;
        Cursor cursor = db.rawQuery("SELECT * FROM Login ", null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                // Each pass builds a new pair, so with several rows only the last survives; since
                // UserName is the key, several rows mean several distinct users.
                while (!cursor.isAfterLast()) {
                    String userName = cursor.getString(cursor.getColumnIndex("UserName"));
                    String password = cursor.getString(cursor.getColumnIndex("password"));
                    login = new KeyValuePair(userName, password);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        closeDatabase(db);
        return login;
    }

    /**
     * Returns a UserProfile filled from the rows marked IsSigned=1. It never returns null: with no
     * database or no signed row, the default UserProfile comes back unfilled.
     */
    public UserProfile getUserData() {
        SQLiteDatabase db = getDatabase(2);
        UserProfile u = new UserProfile();
        if (db == null) {
            return u;
        }
        // Only the signed-in row is wanted; saveUserData and resetSignedUsers keep that to at most
        // one row when the flags are written by them.
        Cursor cursor = db.rawQuery("SELECT * FROM UserData WHERE IsSigned=1", null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                // Every matching row overwrites the same object, so if several rows were signed in
                // the last one visited would win.
                while (!cursor.isAfterLast()) {
                    u.setUserName(cursor.getString(cursor.getColumnIndex("UserName")));
                    u.setNickname(cursor.getString(cursor.getColumnIndex("UniqueCode")));
                    u.setUserId(cursor.getInt(cursor.getColumnIndex("UserId")));
                    u.setEmail(cursor.getString(cursor.getColumnIndex("Email")));
                    u.setFirstName(cursor.getString(cursor.getColumnIndex("FName")));
                    u.setLastName(cursor.getString(cursor.getColumnIndex("LName")));
                    u.setAvatar(cursor.getString(cursor.getColumnIndex("Avatar")));
                    u.setGender(cursor.getString(cursor.getColumnIndex("Gender")));
                    u.houseNumber = cursor.getString(cursor.getColumnIndex("houseNumber"));
                    u.suffix = cursor.getString(cursor.getColumnIndex("suffix"));
                    u.street = cursor.getString(cursor.getColumnIndex("address"));
                    u.city = cursor.getString(cursor.getColumnIndex("city"));
                    u.dob = cursor.getString(cursor.getColumnIndex("dateofbirth"));
                    u.phone = cursor.getString(cursor.getColumnIndex("phone"));
                    u.postCode = cursor.getString(cursor.getColumnIndex("postcode"));
                    u.lastPurchaseDate = cursor.getString(cursor.getColumnIndex("lastPurchaseDate"));
                    u.groupId = cursor.getInt(cursor.getColumnIndex("groupId"));
                    u.accountNumber = cursor.getString(cursor.getColumnIndex("accountNumber"));
                    u.accountTitle = cursor.getString(cursor.getColumnIndex("accountTitle"));
                    u.rank = cursor.getInt(cursor.getColumnIndex("DealCity"));
                    u.blockNotificationStart = cursor.getString(cursor.getColumnIndex("blockNotificationStart"));
                    u.blockNotificationTo = cursor.getString(cursor.getColumnIndex("blockNotificationTo"));
                    u.allowVelbelia = cursor.getInt(cursor.getColumnIndex("allowVelbelia"));
                    u.topActionsAllowed = cursor.getInt(cursor.getColumnIndex("allowTopDeals"));
                    u.profileBonus = cursor.getInt(cursor.getColumnIndex("isProfileBonus"));
                    u.bicCode = cursor.getString(cursor.getColumnIndex("bic"));
                    u.location = cursor.getString(cursor.getColumnIndex("bcity"));
                    // Saldo is a FLOAT column, so the balance is read with getFloat;
                    // updateUserPoints writes the same column.
                    u.setBalance(cursor.getFloat(cursor.getColumnIndex("Saldo")));
                    u.setActive(cursor.getInt(cursor.getColumnIndex("IsSigned")));
                    u.setRegisterKey(cursor.getString(cursor.getColumnIndex("registerKey")));
                    u.setDobSet(cursor.getInt(cursor.getColumnIndex("Dob_Set")));
                    u.setTestimonial(cursor.getString(cursor.getColumnIndex("isTestimonial")));
                    u.monthlyAccountAllowed = cursor.getInt(cursor.getColumnIndex("allowMonthlyVelbelia"));
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        closeDatabase(db);
        return u;
    }

    /**
     * True only if SignViaFacebook has a row and its first row holds 1; an empty table or no
     * database gives false.
     */
    public boolean isSignedViaFacebook() {
        SQLiteDatabase db = getDatabase(2);
        if (db == null)
            return false;
        Cursor cursor = db.rawQuery("SELECT * FROM SignViaFacebook", null);
        boolean r = false;
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                if (cursor.getInt(cursor.getColumnIndex("isSignViaFacebook")) == 1)
                    r = true;
            }
            cursor.close();
        }
        closeDatabase(db);
        return r;
    }

    /**
     * true adds a row holding 1; false deletes every row. The table has no key, so repeated true
     * calls add duplicates, which do not change isSignedViaFacebook because it reads only the
     * first row.
     */
    public boolean setSignViaFacebook(boolean signed) {
        SQLiteDatabase db = getDatabase(1);
        if (db == null)
            return false;
        ContentValues content = new ContentValues();
        if (signed) {
            content.put("isSignViaFacebook", 1);
            db.insertWithOnConflict("SignViaFacebook", "_id", content, SQLiteDatabase.CONFLICT_REPLACE);
        } else {
            db.execSQL("DELETE FROM SignViaFacebook;");
        }
        closeDatabase(db);

        return true;
    }

    /**
     * True only if the first SignViaGoogle row holds 1; an empty table or no database gives false.
     */
    public boolean isSignedViaGoogle() {
        SQLiteDatabase db = getDatabase(2);
        if (db == null)
            return false;
        Cursor cursor = db.rawQuery("SELECT * FROM SignViaGoogle", null);
        boolean r = false;
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                if (cursor.getInt(cursor.getColumnIndex("isSignViaGoogle")) == 1)
                    r = true;
            }
            cursor.close();
        }
        closeDatabase(db);
        return r;
    }

    /**
     * true adds a row holding 1 and false clears the table, mirroring setSignViaFacebook.
     */
    public boolean setSignViaGoogle(boolean signed) {
        SQLiteDatabase db = getDatabase(1);
        if (db == null)
            return false;
        ContentValues content = new ContentValues();
        if (signed) {
            content.put("isSignViaGoogle", 1);
            // Uses a plain insert where the Facebook version uses insertWithOnConflict; with no
            // key on the table, both simply add a row.
            db.insert("SignViaGoogle", "_id", content);
        } else {
            db.execSQL("DELETE FROM SignViaGoogle;");
        }
        closeDatabase(db);
        return true;
    }

    /**
     * Makes VelbeliaList mirror the given list. The table is emptied even when the list is empty,
     * which leaves it empty. Duplicate ids collapse through the primary key: ids 3, 5, 3 leave two
     * rows, 5 and the second 3.
     */
    public boolean saveVelbeliaList(ArrayList<Campaign> list) {
        SQLiteDatabase db = getDatabase(1);
        if (db == null)
            return false;

        //delete previous data
        db.delete("VelbeliaList", null, null);

        //insert new data
        db.beginTransaction();
        try {
            for (int i = 0; i < list.size(); i++) {
                Campaign velbelia = list.get(i);
                ContentValues content = new ContentValues();
                content.put("id", velbelia.id);
                content.put("verg", velbelia.verg);
                content.put("clicks", velbelia.clicks);
                content.put("bannerKlik", velbelia.bannerKlik);
                content.put("campName", velbelia.campName);
                content.put("velbeliaType", velbelia.velbeliaType);
                content.put("displaySwitch", velbelia.displaySwitch);
                content.put("emailStatus", velbelia.emailStatus);
                content.put("endPostcode", velbelia.endPostcode);
                content.put("endAge", velbelia.endAge);
                content.put("expiryDateTime", velbelia.expiryDateTime);
                content.put("gender", velbelia.gender);
                content.put("adCode", velbelia.adCode);
                content.put("header", velbelia.header);
                content.put("image", velbelia.image);
                content.put("linkUrl", velbelia.linkUrl);
                content.put("name", velbelia.name);
                content.put("notes", velbelia.notes);
                content.put("postCodeType", velbelia.postCodeType);
                content.put("sendDatetime", velbelia.sendDatetime);
                content.put("status", velbelia.status);
                content.put("uitleg", velbelia.uitleg);
                content.put("opens", velbelia.opens);
                content.put("totalSent", velbelia.totalSent);
                content.put("startPostcode", velbelia.startPostcode);
                content.put("startAge", velbelia.startAge);

                // CONFLICT_REPLACE on the id key means a later campaign with an id already
                // inserted in this loop replaces the earlier one.
                db.insertWithOnConflict("VelbeliaList", "_id", content, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        closeDatabase(db);
        return true;

    }

    /**
     * Same flow as saveVelbeliaList but for VelbeliaReadedList: empty the table unconditionally,
     * then insert all campaigns in one transaction.
     */
    public boolean saveVelbeliaReadedList(ArrayList<Campaign> list) {
        SQLiteDatabase db = getDatabase(1);
        if (db == null)
            return false;
        //delete previous data
        db.delete("VelbeliaReadedList", null, null);
        //insert new data
        db.beginTransaction();
        try {
            for (int i = 0; i < list.size(); i++) {
                Campaign velbelia = list.get(i);
                ContentValues content = new ContentValues();
                content.put("id", velbelia.id);
                content.put("verg", velbelia.verg);
                content.put("clicks", velbelia.clicks);
                content.put("bannerKlik", velbelia.bannerKlik);
                content.put("campName", velbelia.campName);
                content.put("velbeliaType", velbelia.velbeliaType);
                content.put("displaySwitch", velbelia.displaySwitch);
                content.put("emailStatus", velbelia.emailStatus);
                content.put("endPostcode", velbelia.endPostcode);
                content.put("endAge", velbelia.endAge);
                content.put("expiryDateTime", velbelia.expiryDateTime);
                content.put("gender", velbelia.gender);
                content.put("adCode", velbelia.adCode);
                content.put("header", velbelia.header);
                content.put("image", velbelia.image);
                content.put("linkUrl", velbelia.linkUrl);
                content.put("name", velbelia.name);
                content.put("notes", velbelia.notes);
                content.put("postCodeType", velbelia.postCodeType);
                content.put("sendDatetime", velbelia.sendDatetime);
                content.put("status", velbelia.status);
                content.put("uitleg", velbelia.uitleg);
                content.put("opens", velbelia.opens);
                content.put("totalSent", velbelia.totalSent);
                content.put("startPostcode", velbelia.startPostcode);
                content.put("startAge", velbelia.startAge);
                db.insertWithOnConflict("VelbeliaReadedList", "_id", content, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        closeDatabase(db);
        return true;
    }

    /**
     * Deletes one campaign by id. The id is bound as text, but SQLite applies numeric affinity
     * when comparing it with the INT column, so "12" matches 12.
     */
    public void deleteVelbelia(String id) {
        SQLiteDatabase db = getDatabase(1);
        if (db == null)
            return;
        db.delete("VelbeliaList", "id=?", new String[]{id});
        closeDatabase(db);
    }

    /**
     * Empties VelbeliaList; returns false only if no database could be opened.
     */
    public boolean clearVelbeliaList() {
        SQLiteDatabase db = getDatabase(1);
        if (db == null)
            return false;
        db.execSQL("DELETE FROM VelbeliaList;");
        closeDatabase(db);
        return true;

    }

    /**
     * Empties VelbeliaReadedList; returns false only if no database could be opened.
     */
    public boolean clearVelbeliaReadedList() {
        SQLiteDatabase db = getDatabase(1);
        if (db == null)
            return false;
        db.execSQL("DELETE FROM VelbeliaReadedList;");
        closeDatabase(db);
        return true;

    }

    /**
     * Replaces all stored testimonials with the given list, emptying the table even for an empty
     * list. The inserts share one transaction, so an exception in the loop rolls back the rows
     * inserted before it.
     */
    public boolean saveTestimonials(ArrayList<Testimonial> testimonials) {
        SQLiteDatabase db = getDatabase(1);
        if (db == null)
            return false;

        //delete previous data
        db.delete("Testimonial", null, null);

        db.beginTransaction();
        try {
            for (int i = 0; i < testimonials.size(); i++) {
                Testimonial test = testimonials.get(i);
                ContentValues content = new ContentValues();
                content.put("testimonialImage", test.testimonialImage);
                content.put("name", test.name);
                content.put("title", test.title);
                content.put("bespaard", test.savedAmount);
                content.put("isReward", test.isReward);
                content.put("dateCreated", test.dateCreated);
                content.put("testId", test.testId);
                content.put("dateUpdated", test.dateUpdated);
                content.put("details", test.details);
                content.put("storeIds", test.storeIds);
                content.put("storeNames", test.storeNames);
                content.put("Rating", test.rating);
                db.insertWithOnConflict("Testimonial", "_id", content, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        closeDatabase(db);
        return true;

    }

    /**
     * Returns every stored testimonial. section reports the outcome: SUCCESS when rows were read,
     * DATABASE_EMPTY when the table has none, and DATABASE_SOME_THING_WENT_WRONG when no database
     * or cursor was available.
     */
    public ItemList<Testimonial> getTestimonials() {
        SQLiteDatabase db = getDatabase(2);
        ItemList<Testimonial> list = new ItemList<Testimonial>();
        list.section = ResultStatus.DATABASE_SOME_THING_WENT_WRONG;
        if (db != null) {
            Cursor cursor = db.query("Testimonial", null, null, null, null, null, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        Testimonial test = new Testimonial();
                        test.testimonialImage = cursor.getString(cursor.getColumnIndex("testimonialImage"));
                        test.name = cursor.getString(cursor.getColumnIndex("name"));
                        test.title = cursor.getString(cursor.getColumnIndex("title"));
                        test.savedAmount = cursor.getInt(cursor.getColumnIndex("bespaard"));
                        test.isReward = cursor.getString(cursor.getColumnIndex("isReward"));
                        test.dateCreated = cursor.getString(cursor.getColumnIndex("dateCreated"));
                        test.dateUpdated = cursor.getString(cursor.getColumnIndex("dateUpdated"));
                        test.testId = cursor.getInt(cursor.getColumnIndex("testId"));
                        test.details = cursor.getString(cursor.getColumnIndex("details"));
                        test.storeIds = cursor.getString(cursor.getColumnIndex("storeIds"));
                        test.storeNames = cursor.getString(cursor.getColumnIndex("storeNames"));
                        test.rating = cursor.getInt(cursor.getColumnIndex("Rating"));
                        list.add(test);
                        cursor.moveToNext();
                    }
                    // This status is decided after the loop, so it reflects how many testimonials
                    // were actually added.
                    if (list.size() != 0)
                        list.section = ResultStatus.SUCCESS;
                    else
                        list.section = ResultStatus.DATABASE_SOME_THING_WENT_WRONG;
                } else {
                    list.section = ResultStatus.DATABASE_EMPTY;
                }
                cursor.close();
            }
            closeDatabase(db);
        }
        return list;
    }

    // shops with a fixed-amount cashback first, then those with a percentage
    public ItemList<StoreDetail2> getShopsCurrencyFirst(String table, boolean byUser, int id) {
        ItemList<StoreDetail2> list = new ItemList<StoreDetail2>();
        list.section = ResultStatus.DATABASE_SOME_THING_WENT_WRONG;
        SQLiteDatabase db = getDatabase(2);
        if (db != null) {
            Cursor cursor;
            // The table name check is case-insensitive and takes priority: for ShopsOfAppDownload
            // the filter is categoryId even when byUser is true.
            if (table.equalsIgnoreCase("ShopsOfAppDownload")) {
                // Example: shops A (currency 5), B (percent 10), C (currency 3) give A, C, B.
                // categoryId LIKE 7 matches 7 but not 17.
                cursor = db.rawQuery("SELECT * FROM (SELECT * FROM " + table
                        + " WHERE CashBackType LIKE 'currency' AND categoryId LIKE " + id
                        + " ORDER BY CashBack DESC) AS a UNION ALL  SELECT * FROM (SELECT * FROM " + table
                        + " WHERE CashBackType LIKE 'percent' AND categoryId LIKE " + id
                        + " ORDER BY CashBack DESC) AS b", null);
            } else if (byUser) {
                // Among the tables created here, only PopulaireShops and FavouriteList have a
                // userId column for this filter.
                cursor = db.rawQuery("SELECT * FROM (SELECT * FROM " + table
                        + " WHERE CashBackType LIKE 'currency' AND userId LIKE " + id
                        + " ORDER BY CashBack DESC) AS a UNION ALL  SELECT * FROM (SELECT * FROM " + table
                        + " WHERE CashBackType LIKE 'percent' AND userId LIKE " + id + " ORDER BY CashBack DESC) AS b",
                        null);
            } else {
                cursor = db.rawQuery("SELECT * FROM (SELECT * FROM " + table
                        + " WHERE CashBackType LIKE 'currency' ORDER BY CashBack DESC) AS a UNION ALL  SELECT * FROM (SELECT * FROM "
                        + table + " WHERE CashBackType LIKE 'percent' ORDER BY CashBack DESC) AS b", null);
            }
            // readShops fills the list, sets its status and closes both the cursor and the
            // database.
            readShops(db, cursor, list);
        }
        return list;
    }

    // shops with a percentage cashback first, then those with a fixed amount
    public ItemList<StoreDetail2> getShopsPercentFirst(String table, boolean byUser, int id) {
        ItemList<StoreDetail2> list = new ItemList<StoreDetail2>();
        list.section = ResultStatus.DATABASE_SOME_THING_WENT_WRONG;
        SQLiteDatabase db = getDatabase(2);
        if (db != null) {
            Cursor cursor;
            // As in getShopsCurrencyFirst, this table is filtered by categoryId whatever byUser
            // says.
            if (table.equalsIgnoreCase("ShopsOfAppDownload")) {
                cursor = db.rawQuery("SELECT * FROM (SELECT * FROM " + table
                        + " WHERE CashBackType LIKE 'percent' AND categoryId LIKE " + id
                        + " ORDER BY CashBack DESC) AS a UNION ALL  SELECT * FROM (SELECT * FROM " + table
                        + " WHERE CashBackType LIKE 'currency' AND categoryId LIKE " + id
                        + " ORDER BY CashBack DESC) AS b", null);
            } else if (byUser) {
                cursor = db.rawQuery("SELECT * FROM (SELECT * FROM " + table
                        + " WHERE CashBackType LIKE 'percent' AND userId LIKE " + id
                        + " ORDER BY CashBack DESC) AS a UNION ALL  SELECT * FROM (SELECT * FROM " + table
                        + " WHERE CashBackType LIKE 'currency' AND userId LIKE " + id + " ORDER BY CashBack DESC) AS b",
                        null);
            } else {
                cursor = db.rawQuery("SELECT * FROM (SELECT * FROM " + table
                        + " WHERE CashBackType LIKE 'percent' ORDER BY CashBack DESC) AS a UNION ALL  SELECT * FROM (SELECT * FROM "
                        + table + " WHERE CashBackType LIKE 'currency' ORDER BY CashBack DESC) AS b", null);
            }
            // readShops also decides the list's section: SUCCESS, DATABASE_EMPTY, or the default
            // set above when the cursor is null.
            readShops(db, cursor, list);
        }
        return list;
    }

    /**
     * Maps each shop row to a StoreDetail2 in cursor order, so the ordering chosen by the caller's
     * query is kept. The list's section is left unchanged when the cursor is null.
     */
    private void readShops(SQLiteDatabase db, Cursor cursor, ItemList<StoreDetail2> list) {
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    StoreDetail2 s = new StoreDetail2();
                    s.name = cursor.getString(cursor.getColumnIndex("Name"));
                    s.cashBack = cursor.getFloat(cursor.getColumnIndex("CashBack"));
                    s.cashbackType = cursor.getString(cursor.getColumnIndex("CashBackType"));
                    s.currencySymbol = cursor.getString(cursor.getColumnIndex("CurrencySymbol"));
                    s.imageUrl = cursor.getString(cursor.getColumnIndex("ImageURL"));
                    s.shortDesc = cursor.getString(cursor.getColumnIndex("ShortDSC"));
                    s.storeId = cursor.getInt(cursor.getColumnIndex("StoreId"));
                    s.storeLinkUser = cursor.getString(cursor.getColumnIndex("StoreLinkUser"));
                    // The raw text is kept in dateUpdated and also parsed into updatedDate.
                    String updated = s.dateUpdated = cursor.getString(cursor.getColumnIndex("dateUpdated"));
                    try {
                        // A null or unparseable dateUpdated lands in the catch and becomes the
                        // current time, so such a shop looks freshly updated.
                        s.updatedDate = s.dateFormat.parse(updated);
                    } catch (Exception e) {
                        s.updatedDate = new Date();
                    }
                    s.rating2 = cursor.getFloat(cursor.getColumnIndex("rating"));
                    list.add(s);
                    cursor.moveToNext();
                }
                // Reaching here means the cursor had rows, so rows were added and the status
                // becomes SUCCESS.
                if (list.size() > 0)
                    list.section = ResultStatus.SUCCESS;
            } else {
                list.section = ResultStatus.DATABASE_EMPTY;
            }
            cursor.close();
        }
        closeDatabase(db);
    }

    /**
     * Replaces the Banners table with the given offers. There is no transaction here, so each
     * insert commits on its own and an exception midway leaves the rows inserted so far.
     */
    public boolean saveBanners(ArrayList<ClickOffer> list) {
        SQLiteDatabase db = getDatabase(1);
        if (db == null && list.size() != 0)
            return false;
        db.delete("Banners", null, null);
        for (int i = 0; i < list.size(); i++) {
            ClickOffer c = list.get(i);
            ContentValues content = new ContentValues();
            content.put("title", c.title);
            content.put("imageUrl", c.imageUrl);
            content.put("linkUrl", c.linkUrl);
            content.put("vergoeding", c.fee);
            content.put("clicks", c.clicks);
            content.put("maxClicks", c.maxClicks);
            content.put("id", c.id);
            content.put("storeId", c.storeId);
            content.put("isPool", c.poolFlag);
            db.insertWithOnConflict("Banners", null, content, SQLiteDatabase.CONFLICT_REPLACE);
        }
        closeDatabase(db);
        return true;
    }

    /**
     * Empties BannersDeal on every call, even for an empty list, then inserts each item outside
     * any transaction.
     */
    public boolean saveBannersDeal(ArrayList<StoreInfo> list) {
        SQLiteDatabase db = getDatabase(1);
        if (db == null)
            return false;
        db.execSQL("DELETE FROM BannersDeal;");
        for (int i = 0; i < list.size(); i++) {
            StoreInfo banner = list.get(i);
            ContentValues content = new ContentValues();
            content.put("title", banner.title);
            content.put("imageUrl", banner.imageUrl);
            content.put("linkUrl", banner.linkUrl);
            content.put("storeImage", banner.storeImage);
            content.put("urlKey", banner.urlKey);
            content.put("shortDesc", banner.shortDesc);
            content.put("id", banner.id);
            content.put("storeId", banner.storeId);
            db.insertWithOnConflict("BannersDeal", null, content, SQLiteDatabase.CONFLICT_REPLACE);
        }
        closeDatabase(db);
        return true;
    }

    /**
     * Replaces VerdienList only when the new list has items, so an empty list keeps the previous
     * rows. All inserts share one transaction.
     */
    public boolean saveVerdienList(ArrayList<Coupon> list) {
        SQLiteDatabase db = getDatabase(1);
        if (db == null)
            return false;
        if (list.size() > 0)
            db.delete("VerdienList", null, null);
        //insert new data
        db.beginTransaction();
        try {
            for (int i = 0; i < list.size(); i++) {
                Coupon c = list.get(i);
                ContentValues content = new ContentValues();
                content.put("name", c.getName());
                content.put("CashBack", c.getCashBack());
                content.put("CashBackType", c.getCashbackType());
                content.put("cashbackPercentage", c.getCashbackPercentage());
                content.put("CurrencySymbol", c.getCurrencySymbol());
                content.put("ImageURL", c.getImageUrl());
                content.put("details", c.getDetails());
                content.put("StoreId", c.getStoreId());
                content.put("urlkey", c.getUrlKey());
                // The expiry value is stored as its toString() text, so readers must parse
                // whatever format that produces.
                content.put("expiryDate", c.getExpiryDate().toString());
                content.put("Verdien", c.getValue());
                content.put("title", c.getTitle());
                content.put("code", c.getCode());
                content.put("extraInfo", c.getExtraInfo());
                content.put("isUpload", c.getIsUpload());
                content.put("lpPoints", c.getLpPoints());
                content.put("vMode", c.getVMode());
                content.put("voucherId", c.getVoucherId());
                content.put("voucherType", c.getVoucherType());
                db.insertWithOnConflict("VerdienList", null, content, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        closeDatabase(db);
        return true;
    }

    /**
     * Empties VerdienList unconditionally, unlike saveVerdienList, which keeps old rows when given
     * an empty list.
     */
    public boolean clearVerdienList() {
        SQLiteDatabase db = getDatabase(1);
        if (db == null)
            return false;
        db.execSQL("DELETE FROM VerdienList;");
        closeDatabase(db);
        return true;
    }

    /**
     * Old rows are deleted only when the list has items, so an empty download leaves the previous
     * NewDealsDetail rows in place. The inserts share one transaction.
     */
    public boolean saveNewDealsDetail(ArrayList<Deal> list) {
        SQLiteDatabase db = getDatabase(1);
        if (db == null)
            return false;

        if (list.size() > 0)
            db.delete("NewDealsDetail", null, null);

        //insert new data
        db.beginTransaction();
        try {
            for (int i = 0; i < list.size(); i++) {
                Deal deal = list.get(i);
                ContentValues content = new ContentValues();
                content.put("Name", deal.name);
                content.put("CashBack", deal.cashBack);
                content.put("CashBackType", deal.cashbackType);
                content.put("CurrencySymbol", deal.currencySymbol);
                content.put("DSC", deal.description);
                content.put("ImageURL", deal.imageUrl);
                content.put("NewPrice", deal.newPrice);
                content.put("OldPrice", deal.oldPrice);
                content.put("StoreId", deal.storeId);
                content.put("urlKey", deal.urlKey);
                content.put("StoreLinkUser", deal.storeLinkUser);
                content.put("Title", deal.title6);
                content.put("dateCreated", deal.dateCreated);
                content.put("expiryDate", deal.expiryDate3);
                content.put("addCode", deal.code3);
                content.put("rating", deal.rating6);
                content.put("isSocial", deal.isSocial);
                content.put("voucherType", deal.voucherType);
                db.insertWithOnConflict("NewDealsDetail", null, content, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        closeDatabase(db);
        return true;

    }

    /**
     * Same rule as saveNewDealsDetail for LastChanceDeal: delete only for a non-empty list, then
     * insert all deals in one transaction.
     */
    public boolean saveLastChanceDeal(ArrayList<Deal> list) {
        SQLiteDatabase db = getDatabase(1);
        if (db == null)
            return false;

        if (list.size() > 0)
            db.delete("LastChanceDeal", null, null);

        //insert new data
        db.beginTransaction();
        try {
            for (int i = 0; i < list.size(); i++) {
                Deal deal = list.get(i);
                ContentValues content = new ContentValues();
                content.put("Name", deal.name);
                content.put("CashBack", deal.cashBack);
                content.put("CashBackType", deal.cashbackType);
                content.put("CurrencySymbol", deal.currencySymbol);
                content.put("DSC", deal.description);
                content.put("ImageURL", deal.imageUrl);
                content.put("NewPrice", deal.newPrice);
                content.put("OldPrice", deal.oldPrice);
                content.put("StoreId", deal.storeId);
                content.put("urlKey", deal.urlKey);
                content.put("StoreLinkUser", deal.storeLinkUser);
                content.put("Title", deal.title6);
                content.put("dateCreated", deal.dateCreated);
                content.put("expiryDate", deal.expiryDate3);
                content.put("addCode", deal.code3);
                content.put("rating", deal.rating6);
                content.put("isSocial", deal.isSocial);
                content.put("voucherType", deal.voucherType);
                db.insertWithOnConflict("LastChanceDeal", null, content, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        closeDatabase(db);
        return true;
    }


    /**
     * Replaces CompetitionList when the list is non-empty. compId is the primary key, so two
     * entries with compId 5 leave only the later one.
     */
    public boolean saveCompetitions(ItemList<Competition2> list) {

        SQLiteDatabase db = getDatabase(1);
        if (db == null)
            return false;

        //delete previous data
        if (list.size() > 0)
            db.delete("CompetitionList", null, null);

        //insert new data
        db.beginTransaction();
        try {
            for (int i = 0; i < list.size(); i++) {
                Competition2 competition = list.get(i);
                ContentValues content = new ContentValues();
                content.put("status", competition.status);
                content.put("itemType", competition.itemType);
                content.put("storeId", competition.storeId);
                content.put("startDate", competition.startDate);
                content.put("expireDate", competition.expireDate);
                content.put("joinFee", competition.joinFee);
                content.put("compId", competition.compId);
                content.put("imageUrl", competition.imageUrl);
                content.put("title", competition.title);
                content.put("urlKey", competition.urlKey);
                content.put("rewardType", competition.rewardType);
                content.put("joinType", competition.joinType);
                content.put("shortDesc", competition.shortDesc);
                content.put("thumbPath", competition.thumbPath);
                content.put("is_answered", competition.isAnswered);
                content.put("fullDesc", competition.fullDesc);
                content.put("cashBack", competition.cashBack);
                content.put("userCount", competition.userCount);
                content.put("type", competition.type);
                content.put("tacs", competition.tacs);
                content.put("productTitle", competition.productTitle);
                content.put("cashbackOther", competition.cashbackOther);
                content.put("velbeLiaDetails", competition.velbeliaDetail);
                content.put("winnerName", competition.winnerNames);
                content.put("winnerAvtar", competition.winnerAvatars);
                content.put("productId", competition.productId);

                db.insertWithOnConflict("CompetitionList", null, content, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        closeDatabase(db);
        return true;
    }

    /**
     * Sets is_answered to "yes" on the row whose compId matches; the id is bound as text and
     * compared numerically against the INT column.
     */
    public boolean markCompetitionAnswered(Competition2 competition) {

        SQLiteDatabase db = getDatabase(1);
        if (db == null)
            return false;
        ContentValues content = new ContentValues();
        try {
            content.put("is_answered", "yes");
        } catch (Exception e) {
            e.printStackTrace();
        }
        db.update("CompetitionList", content, "compId=?", new String[]{"" + competition.compId});
        closeDatabase(db);
        return true;
    }

    /**
     * Note the argument order: from goes to blockNotificationStart and to goes to
     * blockNotificationTo. Like the other UserData updates, it has no WHERE clause.
     */
    public boolean updateBlockNotification(String to, String from) {
        SQLiteDatabase db = getDatabase(1);
        if (db == null)
            return false;
        ContentValues content = new ContentValues();
        content.put("blockNotificationStart", from);
        content.put("blockNotificationTo", to);
        db.update("UserData", content, null, null);
        closeDatabase(db);
        return true;

    }

    /**
     * The float is pasted into the SQL as text, so 12.5 gives "UPDATE UserData SET Saldo=12.5",
     * and every UserData row gets that balance.
     */
    public boolean updateUserPoints(float saldo) {
        SQLiteDatabase db = getDatabase(1);
        if (db == null)
            return false;
        db.execSQL("UPDATE UserData SET Saldo=" + saldo);
        closeDatabase(db);
        return true;
    }

    /**
     * Same flow as the other deal savers; the delete goes through clearDealsDetail with this
     * method's open database, and only for a non-empty list.
     */
    public boolean saveDealsDetail(ArrayList<Deal> list) {
        SQLiteDatabase db = getDatabase(1);
        if (db == null)
            return false;

        if (list.size() > 0) {
            clearDealsDetail(db);
        }

        //insert new data
        db.beginTransaction();
        try {
            for (int i = 0; i < list.size(); i++) {
                Deal deal = list.get(i);
                ContentValues content = new ContentValues();
                content.put("Name", deal.name);
                content.put("CashBack", deal.cashBack);
                content.put("CashBackType", deal.cashbackType);
                content.put("CurrencySymbol", deal.currencySymbol);
                content.put("DSC", deal.description);
                content.put("ImageURL", deal.imageUrl);
                content.put("NewPrice", deal.newPrice);
                content.put("OldPrice", deal.oldPrice);
                content.put("StoreId", deal.storeId);
                content.put("urlKey", deal.urlKey);
                content.put("StoreLinkUser", deal.storeLinkUser);
                content.put("Title", deal.title6);
                content.put("dateCreated", deal.dateCreated);
                content.put("expiryDate", deal.expiryDate3);
                content.put("addCode", deal.code3);
                content.put("rating", deal.rating6);
                content.put("isSocial", deal.isSocial);
                content.put("voucherType", deal.voucherType);
                db.insertWithOnConflict("DealsDetail", null, content, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        closeDatabase(db);
        return true;

    }

    /**
     * Works only on the database it is given and neither opens nor closes one, so the caller keeps
     * control of the connection.
     */
    public void clearDealsDetail(SQLiteDatabase db) {
        //delete previous data
        db.delete("DealsDetail", null, null);
    }

    /**
     * Replaces ExclusiveShops only for a non-empty list; the columns written match what readShops
     * reads back.
     */
    public boolean saveExclusiveShops(ArrayList<StoreDetail2> list) {
        SQLiteDatabase db = getDatabase(1);
        if (db == null)
            return false;
        //delete previous data
        if (list.size() > 0)
            db.delete("ExclusiveShops", null, null);
        //insert new data
        db.beginTransaction();
        try {
            for (int i = 0; i < list.size(); i++) {
                StoreDetail2 s = list.get(i);
                ContentValues content = new ContentValues();
                content.put("Name", s.name);
                content.put("CashBack", s.cashBack);
                content.put("CashBackType", s.cashbackType);
                content.put("CurrencySymbol", s.currencySymbol);
                content.put("ImageURL", s.imageUrl);
                content.put("ShortDSC", s.shortDesc);
                content.put("StoreId", s.storeId);
                content.put("StoreLinkUser", s.storeLinkUser);
                content.put("rating", s.rating2);
                content.put("dateUpdated", s.dateUpdated);
                db.insertWithOnConflict("ExclusiveShops", null, content, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        closeDatabase(db);
        return true;

    }

    /**
     * Replaces TopCampaignDeals only for a non-empty list, inserting every offer in one
     * transaction.
     */
    public boolean saveTopCampaignDeals(ArrayList<StoreInfo> list) {
        SQLiteDatabase database = getDatabase(1);
        if (database == null)
            return false;
        //delete previous data
        if (list.size() > 0)
            database.delete("TopCampaignDeals", null, null);
        //insert new data
        database.beginTransaction();
        try {
            for (int i = 0; i < list.size(); i++) {
                StoreInfo offer = list.get(i);
                ContentValues content = new ContentValues();
                content.put("id", offer.id);
                content.put("storeId", offer.storeId);
                content.put("title", offer.title);
                content.put("urlKey", offer.urlKey);
                content.put("linkUrl", offer.linkUrl);
                content.put("imageUrl", offer.imageUrl);
                content.put("storeImage", offer.storeImage);
                content.put("shortDesc", offer.shortDesc);
                database.insertWithOnConflict("TopCampaignDeals", null, content, SQLiteDatabase.CONFLICT_REPLACE);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        closeDatabase(database);
        return true;
    }

    /**
     * Replaces TopShopsForReview only for a non-empty list. isReview needs the column added by the
     * version 12 upgrade on older databases.
     */
    public boolean saveTopShopsForReview(ArrayList<StoreSummary> list) {

        SQLiteDatabase db = getDatabase(1);
        if (db == null)
            return false;
        //delete previous data
        if (list.size() > 0)
            db.delete("TopShopsForReview", null, null);
        //insert new data
        db.beginTransaction();
        try {
            for (int i = 0; i < list.size(); i++) {
                StoreSummary shop = list.get(i);
                ContentValues content = new ContentValues();
                content.put("name", shop.name);
                content.put("urlKey", shop.urlKey);
                content.put("storeId", shop.storeId);
                content.put("isSocial", shop.isSocial);
                content.put("imageUrl", shop.imageUrl);
                content.put("isReview", shop.isReview);

                db.insertWithOnConflict("TopShopsForReview", null, content, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        closeDatabase(db);
        return true;

    }

    /**
     * Empties SelectedCityDeal on every call, even for an empty list. It writes storeImage and no
     * rating, isSocial or voucherType, matching the table's columns.
     */
    public boolean saveSelectedCityDeal(ArrayList<Deal> list) {
        SQLiteDatabase db = getDatabase(1);
        if (db == null)
            return false;
        //delete previous data
        db.delete("SelectedCityDeal", null, null);
        //insert new data
        db.beginTransaction();
        try {
            for (int i = 0; i < list.size(); i++) {
                Deal deal = list.get(i);
                ContentValues content = new ContentValues();
                content.put("Name", deal.name);
                content.put("CashBack", deal.cashBack);
                content.put("CashBackType", deal.cashbackType);
                content.put("CurrencySymbol", deal.currencySymbol);
                content.put("DSC", deal.description);
                content.put("ImageURL", deal.imageUrl);
                content.put("NewPrice", deal.newPrice);
                content.put("OldPrice", deal.oldPrice);
                content.put("StoreId", deal.storeId);
                content.put("urlKey", deal.urlKey);
                content.put("StoreLinkUser", deal.storeLinkUser);
                content.put("Title", deal.title6);
                content.put("dateCreated", deal.dateCreated);
                content.put("expiryDate", deal.expiryDate3);
                content.put("addCode", deal.code3);
                content.put("storeImage", deal.storeImage);
                db.insertWithOnConflict("SelectedCityDeal", null, content, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        closeDatabase(db);
        return true;
    }

    /**
     * Replaces DealsExclusive only when the list has items; all inserts share one transaction.
     */
    public boolean saveDealsExclusive(ArrayList<Deal> list) {
        SQLiteDatabase db = getDatabase(1);
        if (db == null)
            return false;
        //delete previous data
        if (list.size() > 0)
            db.delete("DealsExclusive", null, null);
        //insert new data
        db.beginTransaction();
        try {
            for (int i = 0; i < list.size(); i++) {
                Deal deal = list.get(i);
                ContentValues content = new ContentValues();
                content.put("Name", deal.name);
                content.put("CashBack", deal.cashBack);
                content.put("CashBackType", deal.cashbackType);
                content.put("CurrencySymbol", deal.currencySymbol);
                content.put("DSC", deal.description);
                content.put("ImageURL", deal.imageUrl);
                content.put("NewPrice", deal.newPrice);
                content.put("OldPrice", deal.oldPrice);
                content.put("StoreId", deal.storeId);
                content.put("urlKey", deal.urlKey);
                content.put("StoreLinkUser", deal.storeLinkUser);
                content.put("Title", deal.title6);
                content.put("dateCreated", deal.dateCreated);
                content.put("expiryDate", deal.expiryDate3);
                content.put("addCode", deal.code3);
                content.put("rating", deal.rating6);
                content.put("isSocial", deal.isSocial);
                content.put("voucherType", deal.voucherType);
                db.insertWithOnConflict("DealsExclusive", null, content, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        closeDatabase(db);
        return true;

    }

    /**
     * Replaces DealsKortingscodes only when the list has items; all inserts share one transaction.
     */
    public boolean saveDealsKortingscodes(ArrayList<Deal> list) {

        SQLiteDatabase db = getDatabase(1);
        if (db == null)
            return false;
        //delete previous data
        if (list.size() > 0)
            db.delete("DealsKortingscodes", null, null);
        //insert new data
        db.beginTransaction();
        try {
            for (int i = 0; i < list.size(); i++) {
                Deal deal = list.get(i);
                ContentValues content = new ContentValues();
                content.put("Name", deal.name);
                content.put("CashBack", deal.cashBack);
                content.put("CashBackType", deal.cashbackType);
                content.put("CurrencySymbol", deal.currencySymbol);
                content.put("DSC", deal.description);
                content.put("ImageURL", deal.imageUrl);
                content.put("NewPrice", deal.newPrice);
                content.put("OldPrice", deal.oldPrice);
                content.put("StoreId", deal.storeId);
                content.put("urlKey", deal.urlKey);
                content.put("StoreLinkUser", deal.storeLinkUser);
                content.put("Title", deal.title6);
                content.put("dateCreated", deal.dateCreated);
                content.put("expiryDate", deal.expiryDate3);
                content.put("addCode", deal.code3);
                content.put("rating", deal.rating6);
                content.put("isSocial", deal.isSocial);
                content.put("voucherType", deal.voucherType);

                db.insertWithOnConflict("DealsKortingscodes", null, content, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        closeDatabase(db);
        return true;

    }

    /**
     * Replaces DealsBanner only when the list has items; the Id key column is never set.
     */
    public boolean saveDealsBanners(ArrayList<Banner> list) {
        SQLiteDatabase db = getDatabase(1);
        if (db == null)
            return false;
        //delete previous data
        if (list.size() > 0)
            db.delete("DealsBanner", null, null);
        //insert new data
        db.beginTransaction();
        try {
            for (int i = 0; i < list.size(); i++) {
                Banner banner = list.get(i);
                ContentValues content = new ContentValues();
                content.put("bannerId", banner.bannerId);
                content.put("imageUrl", banner.imageUrl);
                content.put("storeId", banner.storeId);
                content.put("linkUrl", banner.linkUrl);
                db.insertWithOnConflict("DealsBanner", null, content, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        closeDatabase(db);
        return true;
    }

    /**
     * Replaces ShopList only for a non-empty list, with the same column mapping that readShops
     * reverses.
     */
    public boolean saveShopList(ArrayList<StoreDetail2> list) {
        SQLiteDatabase db = getDatabase(1);
        if (db == null)
            return false;
        //delete previous data
        if (list.size() > 0)
            db.delete("ShopList", null, null);
        //insert new data
        db.beginTransaction();
        try {
            for (int i = 0; i < list.size(); i++) {
                StoreDetail2 s = list.get(i);
                ContentValues content = new ContentValues();
                content.put("Name", s.name);
                content.put("CashBack", s.cashBack);
                content.put("CashBackType", s.cashbackType);
                content.put("CurrencySymbol", s.currencySymbol);
                content.put("ImageURL", s.imageUrl);
                content.put("ShortDSC", s.shortDesc);
                content.put("StoreId", s.storeId);
                content.put("StoreLinkUser", s.storeLinkUser);
                content.put("rating", s.rating2);
                content.put("dateUpdated", s.dateUpdated);
                db.insertWithOnConflict("ShopList", null, content, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        closeDatabase(db);
        return true;

    }

    /**
     * Replaces NewShopList only for a non-empty list, with the same mapping as saveShopList.
     */
    public boolean saveNewShopList(ArrayList<StoreDetail2> list) {

        SQLiteDatabase db = getDatabase(1);
        if (db == null)
            return false;
        //delete previous data
        if (list.size() > 0)
            db.delete("NewShopList", null, null);
        //insert new data
        db.beginTransaction();
        try {
            for (int i = 0; i < list.size(); i++) {
                StoreDetail2 s = list.get(i);
                ContentValues content = new ContentValues();
                content.put("Name", s.name);
                content.put("CashBack", s.cashBack);
                content.put("CashBackType", s.cashbackType);
                content.put("CurrencySymbol", s.currencySymbol);
                content.put("ImageURL", s.imageUrl);
                content.put("ShortDSC", s.shortDesc);
                content.put("StoreId", s.storeId);
                content.put("StoreLinkUser", s.storeLinkUser);
                content.put("rating", s.rating2);
                content.put("dateUpdated", s.dateUpdated);
                db.insertWithOnConflict("NewShopList", null, content, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        closeDatabase(db);
        return true;

    }

    /**
     * Replaces PopulaireShops only for a non-empty list. The table's userId column is not written
     * here.
     */
    public boolean savePopulaireShops(ArrayList<StoreDetail2> list) {

        SQLiteDatabase db = getDatabase(1);
        if (db == null)
            return false;
        //delete previous data
        if (list.size() > 0)
            db.delete("PopulaireShops", null, null);
        //insert new data
        db.beginTransaction();
        try {
            for (int i = 0; i < list.size(); i++) {
                StoreDetail2 s = list.get(i);
                ContentValues content = new ContentValues();
                content.put("Name", s.name);
                content.put("CashBack", s.cashBack);
                content.put("CashBackType", s.cashbackType);
                content.put("CurrencySymbol", s.currencySymbol);
                content.put("ImageURL", s.imageUrl);
                content.put("ShortDSC", s.shortDesc);
                content.put("StoreId", s.storeId);
                content.put("StoreLinkUser", s.storeLinkUser);
                content.put("rating", s.rating2);
                content.put("dateUpdated", s.dateUpdated);
                db.insertWithOnConflict("PopulaireShops", null, content, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        closeDatabase(db);
        return true;

    }

    /**
     * Replaces only this user's favourites: the delete is limited to userId and runs even for an
     * empty list, which clears that user's favourites. Other users' rows are kept.
     */
    public boolean saveFavouriteList(ArrayList<StoreDetail2> list, int userId) {

        SQLiteDatabase db = getDatabase(1);
        if (db == null)
            return false;
        //delete previous data
        db.delete("FavouriteList", "userId=?", new String[]{"" + userId});

        //insert new data
        db.beginTransaction();
        try {
            for (int i = 0; i < list.size(); i++) {
                StoreDetail2 s = list.get(i);
                ContentValues content = new ContentValues();
                content.put("Name", s.name);
                content.put("CashBack", s.cashBack);
                content.put("CashBackType", s.cashbackType);
                content.put("CurrencySymbol", s.currencySymbol);
                content.put("ImageURL", s.imageUrl);
                content.put("ShortDSC", s.shortDesc);
                content.put("StoreId", s.storeId);
                content.put("StoreLinkUser", s.storeLinkUser);
                content.put("rating", s.rating2);
                content.put("dateUpdated", s.dateUpdated);
                // Each row is tagged with userId so the delete above and the byUser filter in the
                // getShops methods can find it.
                content.put("userId", userId);
                db.insertWithOnConflict("FavouriteList", null, content, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        closeDatabase(db);
        return true;

    }

    /**
     * Replaces the shops of one category: only rows with categoryId equal to pid are deleted, and
     * only when the list is non-empty. Other categories' rows stay.
     */
    public boolean saveShopsOfCategories(ArrayList<StoreDetail2> list, int pid) {
        SQLiteDatabase db = getDatabase(1);
        if (db == null)
            return false;
        //delete previous data for this category id
        if (list.size() > 0)
            db.delete("ShopsOfCategories", "categoryId=?", new String[]{"" + pid});
        //insert new data
        db.beginTransaction();
        try {
            for (int i = 0; i < list.size(); i++) {
                StoreDetail2 s = list.get(i);
                ContentValues content = new ContentValues();
                // pid is written into every row, which is what the delete above matches the next
                // time this category is saved.
                content.put("categoryId", pid);
                content.put("Name", s.name);
                content.put("CashBack", s.cashBack);
                content.put("CashBackType", s.cashbackType);
                content.put("CurrencySymbol", s.currencySymbol);
                content.put("ImageURL", s.imageUrl);
                content.put("ShortDSC", s.shortDesc);
                content.put("StoreId", s.storeId);
                content.put("StoreLinkUser", s.storeLinkUser);
                content.put("rating", s.rating2);
                content.put("dateUpdated", s.dateUpdated);
                db.insertWithOnConflict("ShopsOfCategories", null, content, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        closeDatabase(db);
        return true;

    }

    /**
     * Replaces TblCard only for a non-empty list. The keys must match the column names in
     * createTblCardTable exactly, including their spelling.
     */
    public boolean saveTblCard(ArrayList<Product> gifts) {
        SQLiteDatabase db = getDatabase(1);
        if (db == null)
            return false;

        if (gifts.size() > 0)
            db.delete("TblCard", null, null);

        //insert new data
        db.beginTransaction();
        try {
            for (int i = 0; i < gifts.size(); i++) {
                Product cadeau = gifts.get(i);
                ContentValues content = new ContentValues();
                content.put("Detail", cadeau.detail);
                content.put("status", cadeau.status);
                content.put("delivery", cadeau.deliveryDays);
                content.put("Orange", cadeau.orangePrice);
                content.put("packagevalue", cadeau.packageValue);
                content.put("pprice", cadeau.purchasePrice);
                content.put("price", cadeau.price);
                content.put("shipment", cadeau.shippingCost);
                content.put("stock", cadeau.stock);
                content.put("summer", cadeau.summerPrice);
                content.put("wieght", cadeau.weight);
                content.put("Name", cadeau.name);
                content.put("ImageURL", cadeau.imageUrl);
                content.put("StoreId", cadeau.storeId);
                content.put("shippingPrice", cadeau.shippingPrice);
                db.insertWithOnConflict("TblCard", null, content, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        closeDatabase(db);
        return true;
    }

    /**
     * Same mapping and flow as saveTblCard, applied to TblGifts.
     */
    public boolean saveTblGifts(ArrayList<Product> cadeaus) {
        SQLiteDatabase db = getDatabase(1);
        if (db == null)
            return false;

        if (cadeaus.size() > 0)
            db.delete("TblGifts", null, null);

        //insert new data
        db.beginTransaction();
        try {
            for (int i = 0; i < cadeaus.size(); i++) {
                Product cadeau = cadeaus.get(i);
                ContentValues content = new ContentValues();
                content.put("Detail", cadeau.detail);
                content.put("status", cadeau.status);
                content.put("delivery", cadeau.deliveryDays);
                content.put("Orange", cadeau.orangePrice);
                content.put("packagevalue", cadeau.packageValue);
                content.put("pprice", cadeau.purchasePrice);
                content.put("price", cadeau.price);
                content.put("shipment", cadeau.shippingCost);
                content.put("stock", cadeau.stock);
                content.put("summer", cadeau.summerPrice);
                content.put("wieght", cadeau.weight);
                content.put("Name", cadeau.name);
                content.put("ImageURL", cadeau.imageUrl);
                content.put("StoreId", cadeau.storeId);
                content.put("shippingPrice", cadeau.shippingPrice);
                db.insertWithOnConflict("TblGifts", null, content, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        closeDatabase(db);
        return true;
    }

    /**
     * Adds a row and then rewrites every row with the same name, so whichever row
     * getFacebookUsername reads first holds the latest username.
     */
    public void saveFacebookUsername(String username) {
        SQLiteDatabase db = getDatabase(1);
        if (db == null)
            return;
        ContentValues content = new ContentValues();
        content.put("username", username);
        db.insertWithOnConflict("Facebook", "_id", content, SQLiteDatabase.CONFLICT_REPLACE);
        db.update("Facebook", content, null, null);
        closeDatabase(db);
    }

    /**
     * Returns the username in the first Facebook row, or null when no database opens or the table
     * is empty.
     */
    public String getFacebookUsername() {
        SQLiteDatabase db = getDatabase(2);
        if (db == null)
            return null;
        Cursor cursor = db.rawQuery("SELECT * FROM Facebook", null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                if (!cursor.isAfterLast()) {
                    String u = cursor.getString(cursor.getColumnIndex("username"));
                    cursor.close();
                    closeDatabase(db);
                    return u;
                }
            }
            cursor.close();
        }
        closeDatabase(db);
        return null;
    }

    /**
     * Same insert-then-update flow as saveFacebookUsername, so every GooglePlus row holds the
     * latest name.
     */
    public void saveGooglePlusUsername(String username) {
        SQLiteDatabase db = getDatabase(1);
        ContentValues content = new ContentValues();
        content.put("username", username);
        db.insertWithOnConflict("GooglePlus", "_id", content, SQLiteDatabase.CONFLICT_REPLACE);
        db.update("GooglePlus", content, null, null);
        closeDatabase(db);
    }

    /**
     * Returns the username from the first GooglePlus row, or null when the table is empty or no
     * database opens.
     */
    public String getGooglePlusUsername() {
        SQLiteDatabase db = getDatabase(2);
        if (db == null)
            return null;
        Cursor cursor = db.rawQuery("SELECT * FROM GooglePlus", null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                if (!cursor.isAfterLast()) {
                    String u = cursor.getString(cursor.getColumnIndex("username"));
                    closeDatabase(db);
                    return u;
                }
            }
            cursor.close();
        }
        closeDatabase(db);
        return null;
    }

    /**
     * Rewrites the username on every Facebook row without inserting, so it has no effect while the
     * table is empty.
     */
    public void updateFacebookUsername(String username) {

        SQLiteDatabase db = getDatabase(1);
        if (db == null)
            return;
        ContentValues content = new ContentValues();
        content.put("username", username);
        db.update("Facebook", content, null, null);
        closeDatabase(db);

    }

    /**
     * Adds a row and then rewrites every Twitter row with the new name, so the first row read back
     * is current.
     */
    public void saveTwitterUsername(String username) {
        SQLiteDatabase db = getDatabase(1);
        if (db == null)
            return;
        ContentValues content = new ContentValues();
        content.put("username", username);
        db.insertWithOnConflict("Twitter", "_id", content, SQLiteDatabase.CONFLICT_REPLACE);
        db.update("Twitter", content, null, null);
        closeDatabase(db);
    }

    /**
     * Returns the first Twitter row's username, or null when the table is empty or no database
     * opens.
     */
    public String getTwitterUsername() {
        SQLiteDatabase db = getDatabase(2);
        if (db == null)
            return null;
        Cursor cursor = db.rawQuery("SELECT * FROM Twitter", null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                if (!cursor.isAfterLast()) {
                    String u = cursor.getString(cursor.getColumnIndex("username"));
                    closeDatabase(db);
                    return u;
                }
            }
            cursor.close();
        }
        closeDatabase(db);
        return null;
    }

    /**
     * Rewrites every Twitter row's username; nothing changes while the table is empty.
     */
    public void updateTwitterUsername(String username) {
        SQLiteDatabase db = getDatabase(1);
        if (db == null)
            return;
        ContentValues content = new ContentValues();
        content.put("username", username);
        db.update("Twitter", content, null, null);
        closeDatabase(db);
    }

    /**
     * Inserts on the first save and updates every row after that, so loginMedium keeps a single
     * row.
     */
    public boolean saveLoginMedium(String medium) {
        SQLiteDatabase db = getDatabase(1);
        if (db == null)
            return false;
        // getLoginMedium opens the same shared connection; with closeDatabase empty, db remains
        // usable after the call.
        String oldMedium = getLoginMedium();
        ContentValues content = new ContentValues();
        content.put("option", medium);
        if (oldMedium == null)
            db.insert("loginMedium", null, content);
        else
            db.update("loginMedium", content, null, null);
        closeDatabase(db);
        return true;

    }

    /**
     * Returns the option in the first loginMedium row, or null when the table is empty or no
     * database opens.
     */
    public String getLoginMedium() {
        SQLiteDatabase db = getDatabase(2);
        if (db == null)
            return null;
        Cursor cursor = db.rawQuery("SELECT * FROM loginMedium", null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                return cursor.getString(cursor.getColumnIndex("option"));
            }
            cursor.close();
            closeDatabase(db);
        }
        return null;
    }

    /**
     * Stores the user name and password. UserName is the key, so a second save for the same name
     * replaces the earlier password. A result below 1 means the insert failed and false is
     * returned.
     */
    public boolean saveLogin(String key, String password) {
        SQLiteDatabase db = getDatabase(1);
        if (db == null)
            return false;
        ContentValues content = new ContentValues();
        content.put("UserName", key);
        content.put("password", password);
        long r = db.insertWithOnConflict("Login", null, content, SQLiteDatabase.CONFLICT_REPLACE);
        if (r < 1)
            return false;
        closeDatabase(db);
        return true;
    }

    /**
     * Empties the Banners table; returns false only if no database could be opened.
     */
    public boolean clearBanners() {
        SQLiteDatabase db = getDatabase(1);
        if (db == null)
            return false;
        db.delete("Banners", null, null);
        closeDatabase(db);
        return true;
    }

    /**
     * Empties 14 account-related tables: cashback, payout and order history, help tickets,
     * competitions and bingo state. UserData, Login, the sign-in markers and every shop and deal
     * table are left as they are.
     */
    public boolean clearAllTables() {
        SQLiteDatabase db = getDatabase(1);
        if (db == null)
            return false;
        db.delete("BankHistory", null, null);
        db.delete("CadeausHistory", null, null);
        db.delete("CadeausHistoryDetails", null, null);
        db.delete("cashbackDetailsNormal", null, null);
        db.delete("cashbackDetailsStore", null, null);
        db.delete("cashbackDetailsReward", null, null);
        db.delete("cashbackDetailsRefferel", null, null);
        db.delete("cashbackDetailsOthers", null, null);
        db.delete("helpTickets", null, null);
        db.delete("CompetitionList", null, null);
        db.delete("UserCashback", null, null);
        db.delete("UserBingoInfo", null, null);
        db.delete("BingoCardDetail", null, null);
        db.delete("BingoSpecifcIteration", null, null);

        closeDatabase(db);
        return true;
    }

    /**
     * Creates and versions the database file. Both callbacks end in createAllTables, so the full
     * schema exists after creation and after any upgrade.
     */
    private class OpenHelper extends SQLiteOpenHelper {
        public OpenHelper() {
            // The second argument names the database file and 20 is the schema version; raising
            // the number is what makes onUpgrade run on installed databases.
            super(context, "MEINUNGSCLUB", null, 20);
        }

        /**
         * Runs only when the file does not exist yet; every table then comes straight from the
         * CREATE statements, so no ALTER steps are needed.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {

            createAllTables(db);
        }

        /**
         * Applies the steps whose version test matches oldVersion, then runs createAllTables.
         * Example: moving from 12 to 20 runs the <13, <14, <15 and <16 steps; from 16 through 19,
         * no step matches and only createAllTables runs.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // AppGlobals.counter is reset to 0 before the schema steps on every upgrade.
            AppGlobals.counter = 0;
            //declare all alter queries here
            if (oldVersion <= 6) {
                // createAllTables at the end recreates this table with the current layout, so the
                // drop only clears old rows and columns.
                db.execSQL("DROP TABLE IF EXISTS CategoriesOfShops");
            }
            if (oldVersion <= 8) {
                // Each ALTER sits in a try so that an error, for example on a column that already
                // exists, is logged without stopping the remaining upgrade steps.
                try {
                    db.execSQL("ALTER TABLE UserData ADD COLUMN " + "Dob_Set" + " INT");
                } catch (SQLException e) {
                    e.printStackTrace();
                }

            }
            if (oldVersion < 11) {
                // These ALTERs share one catch, so if one fails the later ones in this block are
                // skipped.
                try {
                    db.execSQL("ALTER TABLE DealsDetail ADD COLUMN " + "isSocial" + " INT");
                    db.execSQL("ALTER TABLE NewDealsDetail ADD COLUMN " + "isSocial" + " INT");
                    db.execSQL("ALTER TABLE LastChanceDeal ADD COLUMN " + "isSocial" + " INT");
                    db.execSQL("ALTER TABLE DealsExclusive ADD COLUMN " + "isSocial" + " INT");
                    db.execSQL("ALTER TABLE DealsKortingscodes ADD COLUMN " + "isSocial" + " INT");
                } catch (SQLException e) {
                    e.printStackTrace();
                }

            }
            if (oldVersion<12) {
                // Separate try blocks here let the TopShopsForReview change run even if the
                // UserData change fails.
                try {
                    db.execSQL("ALTER TABLE UserData ADD COLUMN " + "isTestimonial" + " VARCHAR");
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                try {
                    db.execSQL("ALTER TABLE TopShopsForReview ADD COLUMN " + "isReview" + " INT");
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
            if (oldVersion<13) {
                try {
                    db.execSQL("ALTER TABLE UserData ADD COLUMN " + "allowMonthlyVelbelia" + " INT");
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
            if (oldVersion<14) {
                // Both columns share one catch, so a failure on lastPurchaseDate skips groupId.
                try {
                    db.execSQL("ALTER TABLE UserData ADD COLUMN " + "lastPurchaseDate" + " VARCHAR");
                    db.execSQL("ALTER TABLE UserData ADD COLUMN " + "groupId" + " INT");
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
            if (oldVersion<15) {
                try {
                    // The same column goes to the five deal tables that saveDealsDetail and its
                    // siblings write voucherType into.
                    db.execSQL("ALTER TABLE DealsDetail ADD COLUMN " + "voucherType" + " VARCHAR");
                    db.execSQL("ALTER TABLE NewDealsDetail ADD COLUMN " + "voucherType" + " VARCHAR");
                    db.execSQL("ALTER TABLE LastChanceDeal ADD COLUMN " + "voucherType" + " VARCHAR");
                    db.execSQL("ALTER TABLE DealsExclusive ADD COLUMN " + "voucherType" + " VARCHAR");
                    db.execSQL("ALTER TABLE DealsKortingscodes ADD COLUMN " + "voucherType" + " VARCHAR");
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
            if (oldVersion<16){
                try {
                    // These two columns are also in createUserCashbackTable, so old and new
                    // installs end with the same UserCashback columns.
                    db.execSQL("ALTER TABLE UserCashback ADD COLUMN " + "vrienden_purchase_bonus" + " FLOAT");
                    db.execSQL("ALTER TABLE UserCashback ADD COLUMN " + "online_panels_purchase_bonus" + " FLOAT");
                } catch (SQLException e) {
                    e.printStackTrace();
                }

            }
            // CREATE TABLE IF NOT EXISTS leaves existing tables unchanged and only adds missing
            // ones, including CategoriesOfShops after the drop above.
            createAllTables(db);
        }
    }

    /**
     * Creates every table this class uses. Each statement is CREATE TABLE IF NOT EXISTS, so
     * running it on a filled database changes nothing; new columns on existing tables must
     * therefore arrive through onUpgrade. No table references another, so the call order does not
     * matter.
     */
    public void createAllTables(SQLiteDatabase db) {
        createShopListTable(db);
        createFavouriteListTable(db);
        createCategoriesOfShopsTable(db);
        createCategoriesOfAppDownloadTable(db);
        createShopsOfCategoriesTable(db);
        createShopsOfAppDownloadTable(db);
        createNewShopListTable(db);
        createPopulaireShopsTable(db);
        createExclusiveShopsTable(db);
        createZoekShopListTable(db);
        createDealsBannerTable(db);
        createDealsDetailTable(db);
        createNewDealsDetailTable(db);
        createLastChanceDealTable(db);
        createDailyDealTable(db);
        createDealsExclusiveTable(db);
        createDealsKortingscodesTable(db);
        createZoekDealsDetailTable(db);
        createLoginTable(db);
        createUserDataTable(db);
        createSignViaFacebookTable(db);
        createSignViaGoogleTable(db);
        createLoginMediumTable(db);
        createUserCashbackTable(db);
        createCashbackDetailsNormalTable(db);
        createCashbackDetailsStoreTable(db);
        createCashbackDetailsRewardTable(db);
        createCashbackDetailsRefferelTable(db);
        createCashbackDetailsOthersTable(db);
        createTblGiftsTable(db);
        createTblCardTable(db);
        createTblShippingTierTable(db);
        createVerdienListTable(db);
        createVelbeliaListTable(db);
        createVelbeliaReadedListTable(db);
        createBannersTable(db);
        createTwitterTable(db);
        createFacebookTable(db);
        createGooglePlusTable(db);
        createBankHistoryTable(db);
        createAnnualCadeausTable(db);
        createCadeausHistoryTable(db);
        createCadeausHistoryDetailsTable(db);
        createHelpTicketsTable(db);
        createNewsListTable(db);
        createCompetitionListTable(db);
        // createUserCashbackTable already ran above; because of IF NOT EXISTS, this second call
        // leaves the table as it is.
        createUserCashbackTable(db);
        createSelectedCityDealTable(db);
        createCityDealsTable(db);
        createBannersDealTable(db);
        createExtraInfoTable(db);
        createTestimonialTable(db);
        createTopGratisTable(db);
        createNeiuwGratisTable(db);
        createPopulariteitGratisTable(db);
        createTblFAQTable(db);
        createTblFAQCategoriesTable(db);
        createSolveVelTipsTable(db);
        createCategoryShopTipsTable(db);
        createTopShopsForReviewTable(db);
        createTopCampaignDealsTable(db);
        createFavProductTable(db);
        createUserBingoInfoTable(db);
        createBingoSpecifcIterationTable(db);
        createBingoCardDetailTable(db);
    }

    /**
     * Called after each database use, but with an empty body the shared connection stays open and
     * is reused by later getDatabase calls.
     */
    public void closeDatabase(SQLiteDatabase db) {
    }
}
