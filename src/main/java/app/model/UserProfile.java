/*
 * Holds one user's profile and can be filled two ways. One is Gson, through the SerializedName
 * annotations that map keys such as eMail, Saldo or allowTopActies onto differently named fields.
 * The other is fromJson, which reads an org.json object by hand and turns placeholder strings into
 * empty strings. It passes most values to the long constructor and then sets the rest directly.
 * The active boolean and the public activeFlag stay in step only through setActive. status and
 * message start as SOME_THING_WENT_WRONG and empty, and nothing in this class changes them.
 */
package app.model;

import com.velderen.general.AppUtils;
import com.velderen.general.ResultStatus;
import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

public class UserProfile {
    /**
     * Most fields start as empty strings or zeros, so an instance from the no-argument constructor
     * holds no null there. dateCreated has no initializer and starts null.
     */
    private String userName="";
    private String nickname="";
    private int userId=0;
    /**
     * Gson reads these annotations. Fields without one are matched by their own name, so Gson
     * expects street and bicCode while fromJson reads Street and BicCode.
     */
    @SerializedName("eMail")
    private String email="";
    @SerializedName("first_name")
    private String firstName="";
    @SerializedName("last_name")
    private String lastName="";
    private String avatar="";
    private String gender="";
    @SerializedName("Saldo")
    private float balance=0;
    private boolean active=false;
    /**
     * Holds 1 when active is true and 0 otherwise, as long as both are changed only through
     * setActive. It is public, so a direct write can make the two disagree.
     */
    public int activeFlag=0;
    public String testimonial="";

    public String registerKey="";
    @SerializedName("Phone")
    public String phone="";
    public String houseNumber="";
    public String street="";
    public String dob="";
    public int rank;

    @SerializedName("dateCreated")
    public String dateCreated;
    public int dobSet;
    public String postCode = "";
    public String masterCardNumber = "";
    public String accountTitle = "";
    public String accountNumber = "";
    public String blockNotificationStart = "";
    public String blockNotificationTo = "";
    public String bicCode="";
    public int allowVelbelia=0;
    @SerializedName("suffix")
    public String suffix="";
    public int groupId=0;
    @SerializedName("lastPurchaseDate")
    public String lastPurchaseDate="";
    @SerializedName("isProfileBonus")
    public int profileBonus=0;
    /**
     * Gson maps allowTopActies to this renamed field. The constructor takes a parameter under the
     * JSON name and stores it here.
     */
    @SerializedName("allowTopActies")
    public int topActionsAllowed=0;
    @SerializedName("userMailList")
    public String userMailList="";
    @SerializedName("city")
    public String city="";
    @SerializedName("allowMonthlyAccount")
    public int monthlyAccountAllowed=0;
    @SerializedName("location")
    public String location="";
    @SerializedName("allow3Months")
    public int threeMonthsAllowed=0;
    public ResultStatus status=ResultStatus.SOME_THING_WENT_WRONG;
    public String message="";
    public String remark = "";
    public String masterCardTitle="";

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public UserProfile(){
    }
    
    /**
     * Each string follows the same pattern: read it with getSafeString, then replace a placeholder
     * with an empty string. Avatar, email and user name drop "(null)" with brackets. Most others
     * drop the bare word null, and the date-like fields also drop 00-00-0000. The match ignores
     * case, so NULL is cleared too.
     */
    public static UserProfile fromJson(final JSONObject jsonObject)
    {
        Float balance=AppUtils.getFloat(jsonObject,"Saldo");
        String avatarStr=AppUtils.getSafeString(jsonObject,"Avatar");
        if(avatarStr.equalsIgnoreCase("(null)"))
            avatarStr="";
        String emailStr=AppUtils.getSafeString(jsonObject,"eMail");
        if(emailStr.equalsIgnoreCase("(null)"))
            emailStr="";
        String unName=AppUtils.getSafeString(jsonObject,"userName");
        if(unName.equalsIgnoreCase("(null)"))
            unName="";
        int uId=AppUtils.getInt(jsonObject,"userid");
        int isProfileBonus=AppUtils.getInt(jsonObject,"isProfileBonus");
        int dobSet=AppUtils.getInt(jsonObject,"Dob_Set");
        // location and testimonial are stored as read, without the placeholder check applied to
        // the fields below.
        String location=AppUtils.getSafeString(jsonObject,"location");
        String testimonial=AppUtils.getSafeString(jsonObject,"is_testimonial");
        AppUtils.getSafeString(jsonObject,"membershipStatus");
        String sex=AppUtils.getSafeString(jsonObject,"gender");
        if(sex.equalsIgnoreCase("null"))
            sex="";
        String fname=AppUtils.getSafeString(jsonObject,"first_name");
        if(fname.equalsIgnoreCase("null"))
            fname="";
        String lname=AppUtils.getSafeString(jsonObject,"last_name");
        if(lname.equalsIgnoreCase("null"))
            lname="";
        String phoneNo=AppUtils.getSafeString(jsonObject,"Phone");
        if(phoneNo.equalsIgnoreCase("null"))
            phoneNo="";
        String city=AppUtils.getSafeString(jsonObject,"city");
        if(city.equalsIgnoreCase("null"))
            city="";
        String dob=AppUtils.getSafeString(jsonObject,"dob");
        // For example, a dob of 00-00-0000 becomes an empty string, as does null. Any other text
        // passes through unchanged, even if badly formed.
        if(dob.equalsIgnoreCase("null") || dob.equalsIgnoreCase("00-00-0000"))
            dob="";
        String houseNo=AppUtils.getSafeString(jsonObject,"houseNumber");
        if(houseNo.equalsIgnoreCase("null"))
            houseNo="";
        String suffix=AppUtils.getSafeString(jsonObject,"suffix");
        if(suffix.equalsIgnoreCase("null"))
            suffix="";
        String street=AppUtils.getSafeString(jsonObject,"Street");
        if(street.equalsIgnoreCase("null"))
            street="";
        String postCode=AppUtils.getSafeString(jsonObject,"postCode");
        if(postCode.equalsIgnoreCase("null"))
            postCode="";
        int gId=AppUtils.getInt(jsonObject,"groupId");
        String lpd=AppUtils.getSafeString(jsonObject,"lastPurchaseDate");
        if(lpd.equalsIgnoreCase("null") || lpd.equalsIgnoreCase("00-00-0000"))
            lpd="";
        String aTitle=AppUtils.getSafeString(jsonObject,"accountTitle");
        if(aTitle.equalsIgnoreCase("null"))
            aTitle="";
        String accountNumber=AppUtils.getSafeString(jsonObject,"accountNumber");
        if(accountNumber.equalsIgnoreCase("null"))
            accountNumber="";
        String bts=AppUtils.getSafeString(jsonObject,"blockNotificationTo");
        if(bts.equalsIgnoreCase("null") || bts.equalsIgnoreCase("00-00-0000"))
            bts="";
        String btfr=AppUtils.getSafeString(jsonObject,"blockNotificationStart");
        if(btfr.equalsIgnoreCase("null") || btfr.equalsIgnoreCase("00-00-0000"))
            btfr="";
        String bicCode=AppUtils.getSafeString(jsonObject,"BicCode");
        if(bicCode.equalsIgnoreCase("null"))
            bicCode="";
        String mcn=AppUtils.getSafeString(jsonObject,"masterCardNumber");
        if(mcn.equalsIgnoreCase("null"))
            mcn="";
        String mcTitle=AppUtils.getSafeString(jsonObject,"masterCardTitle");
        if(mcTitle.equalsIgnoreCase("null"))
            mcTitle="";
        AppUtils.getSafeString(jsonObject,"mailList").equalsIgnoreCase("null");
        int allowCM=AppUtils.getInt(jsonObject,"allowVelbelia");
        int allowTopA=AppUtils.getInt(jsonObject,"allowTopActies");
        int allowMA=AppUtils.getInt(jsonObject,"allowMonthlyAccount");
        String userMailList=AppUtils.getSafeString(jsonObject,"userMailList");
        String registerKey=AppUtils.getSafeString(jsonObject,"registerKey");
        // The second argument, nickname, is always empty, and the eleventh, active, is always
        // false, so the constructor runs setActive(0) and activeFlag ends at 0. The parameter list
        // is long and mostly Strings, so the order here must match exactly or a swap compiles
        // silently.
        UserProfile userProfile=new UserProfile(unName,"",uId,emailStr,fname,lname,userMailList,
                avatarStr,sex,balance,false,registerKey,phoneNo,dob,houseNo,suffix,street,
                city,postCode, lpd,gId, aTitle, accountNumber, btfr, bts, allowCM, allowTopA, allowMA, isProfileBonus, bicCode);

        // Fields the constructor does not take are set here: dobSet, testimonial, location, the
        // two master card fields, dateCreated and threeMonthsAllowed. balance and dob were already
        // set by the constructor and are written again with the same values.
        userProfile.setDobSet(dobSet);
        userProfile.setBalance(balance);
        userProfile.setTestimonial(testimonial);
        userProfile.location=location;
        userProfile.masterCardTitle=mcTitle;
        userProfile.masterCardNumber=mcn;
        userProfile.dateCreated=AppUtils.getSafeString(jsonObject,"dateCreated");
        userProfile.threeMonthsAllowed=AppUtils.getInt(jsonObject,"allow3Months");
        userProfile.dob=dob;
        return userProfile;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getFirstName() {
        return firstName;
    }

    /**
     * Joins the first and last name with one space. With both empty the result is a single space,
     * and with only one empty it has a leading or trailing space.
     */
    public String getFullName(){
        return getFirstName() + " " + getLastName();
    }

    public String getGender() {
        return gender;
    }

    public int getDobSet() {
        return dobSet;
    }

    public boolean isActive() {
        return active;
    }

    public String getTestimonial() {
        return testimonial;
    }

    public String getLastName() {
        return lastName;
    }

    public String getRegisterKey() {
        return registerKey;
    }

    public float getBalance() {
        return balance;
    }

    public String getNickname() {
        return nickname;
    }

    public int getUserId() {
        return userId;
    }

    /**
     * Returns userMailList, which the constructor fills from its mailList parameter.
     */
    public String getMailList() {
        return userMailList;
    }

    public String getUserName() {
        return userName;
    }

    public String getEmail() {
        return email;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setDobSet(int dobSet) {
        this.dobSet = dobSet;
    }

    /**
     * Only 1 counts as active. Values such as 0, 2 or -1 all set active to false and activeFlag to
     * 0, so both fields agree after every call.
     */
    public void setActive(int active) {
        if (active == 1) {
            this.active=true;
            activeFlag=1;
        } else {
            this.active=false;
            activeFlag=0;
        }
    }

    public void setTestimonial(String testimonial) {
        this.testimonial = testimonial;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setRegisterKey(String registerKey) {
        this.registerKey = registerKey;
    }

    public void setBalance(float balance) {
        this.balance = balance;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }


    /**
     * Everything is assigned directly except active, which goes through setActive so that
     * activeFlag matches. testimonial, location, dobSet, dateCreated and the master card fields
     * are not parameters and keep their defaults until set.
     */
    public UserProfile(String userName, String nickname, int userId,
                       String email, String firstName, String lastName,
                       String mailList, String avatar, String gender, float balance,
                       boolean active, String registerKey, String phone, String dob, String houseNumber, String suffix,
                       String street, String city, String postCode,
                       String lastPurchaseDate, int groupId, String accountTitle, String accountNumber, String blockNotificationStart,
                       String blockNotificationTo, int allowVelbelia, int allowTopActies, int allowMonthlyAccount, int profileBonus, String bicCode) {
        this.userName = userName;
        this.nickname = nickname;
        this.userId = userId;
        this.email = email;
        this.firstName = firstName;
        this.lastName = lastName;
        this.userMailList = mailList;
        this.avatar = avatar;
        this.gender = gender;
        this.balance = balance;
        this.houseNumber=houseNumber;
        this.suffix=suffix;
        this.street=street;
        this.city=city;
        this.dob=dob;
        this.phone=phone;
        this.registerKey=registerKey;
        this.postCode=postCode;

        this.groupId=groupId;
        this.lastPurchaseDate=lastPurchaseDate;
        this.accountNumber=accountNumber;
        this.accountTitle=accountTitle;
        this.blockNotificationStart=blockNotificationStart;
        this.blockNotificationTo=blockNotificationTo;

        this.allowVelbelia=allowVelbelia;
        this.topActionsAllowed=allowTopActies;
        this.profileBonus=profileBonus;
        this.monthlyAccountAllowed=allowMonthlyAccount;
        this.bicCode=bicCode;

        if (active) {
            setActive(1);
        } else {
            setActive(0);
        }
    }
}
