/*
 * Holds one campaign record read from JSON, as a Serializable value object with public fields.
 * parseCampaign reads every key into a local through AppUtils getters, fills the image and link
 * lists only for the multiple-image type, and passes everything to the all-arguments constructor.
 * The no-argument constructor leaves every field at its Java default: null references and zero
 * ints.
 */
package app.model;

import android.annotation.SuppressLint;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.velderen.general.AppUtils;

@SuppressLint("SimpleDateFormat")
public class Campaign implements Serializable {

    /**
     * Boxed Float fields, so unlike the int fields they can hold null.
     */
    public Float adCode;
    public Float verg;
    public int clicks;
    public String bannerKlik;
    public String campName;
    public String velbeliaType;
    public String displaySwitch;
    public String emailStatus;
    public int endPostcode;
    public int endAge;
    public String expiryDateTime;
    public String gender;
    public int id;
    public String header;
    public String image;
    public String linkUrl;
    public String name;
    public String notes;
    public String postCodeType;
    public String sendDatetime;
    public String status;
    public String uitleg;
    public int opens;
    public int totalSent;
    public int startPostcode;
    public int startAge;
    /**
     * Filled only when velbeliaType is multiple_image. Entries are read from two separate arrays,
     * so the two lists need not be the same length.
     */
    public ArrayList<String> multiImages;
    public ArrayList<String> multiLinks;
    public String htmlContent;

    public Campaign() {
    }

    /**
     * Builds fresh lists even when they stay empty, so a parsed campaign has non-null multiImages
     * and multiLinks for every type.
     */
    public static Campaign parseCampaign(JSONObject jsonObject){


        ArrayList<String> multiImages=new ArrayList<>();
        ArrayList<String> multiLinks=new ArrayList<>();

        Float adCode= AppUtils.getFloat(jsonObject, "adCode");
        Float verg= AppUtils.getFloat(jsonObject, "verg");
        int clicks= AppUtils.getInt(jsonObject, "clicks");
        String bannerKlik= AppUtils.getSafeString(jsonObject, "bannerKlik");
        String campName= AppUtils.getSafeString(jsonObject, "campName");
        String velbeliaType= AppUtils.getSafeString(jsonObject, "velbeliaType");

        // velbeliaType is dereferenced here, so the getter must return non-null. The match ignores
        // case, so MULTIPLE_IMAGE also counts.
        if(velbeliaType.equalsIgnoreCase("multiple_image")){
            // Both arrays share one try block. If multiImages parses but multiLinks is missing,
            // the images stay added, the links stay empty and the exception is only printed. If
            // multiImages is missing, neither list is filled.
            try {
                JSONArray images=jsonObject.getJSONArray("multiImages");
                for(int i=0;i<images.length();i++){
                    multiImages.add(images.getString(i));
                }
                JSONArray links=jsonObject.getJSONArray("multiLinks");
                for(int i=0;i<links.length();i++){
                    multiLinks.add(links.getString(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        String htmlContent= AppUtils.getSafeString(jsonObject, "htmlContent");

        String displaySwitch= AppUtils.getSafeString(jsonObject, "displaySwitch");
        String emailStatus= AppUtils.getSafeString(jsonObject, "emailStatus");
        int endPostcode= AppUtils.getInt(jsonObject, "endPostcode");
        int endAge= AppUtils.getInt(jsonObject, "endAge");
        String expiryDateTime= AppUtils.getSafeString(jsonObject, "expiryDateTime");
        String gender= AppUtils.getSafeString(jsonObject, "gender");
        int id= AppUtils.getInt(jsonObject, "id");
        String header= AppUtils.getSafeString(jsonObject, "header");
        String image= AppUtils.getSafeString(jsonObject, "image");
        String linkUrl= AppUtils.getSafeString(jsonObject, "linkUrl");
        String name= AppUtils.getSafeString(jsonObject, "name");
        String notes= AppUtils.getSafeString(jsonObject, "notes");
        String postCodeType= AppUtils.getSafeString(jsonObject, "postCodeType");
        String sendDatetime= AppUtils.getSafeString(jsonObject, "sendDatetime");
        String status= AppUtils.getSafeString(jsonObject, "status");
        String uitleg= AppUtils.getSafeString(jsonObject, "uitleg");
        int opens= AppUtils.getInt(jsonObject, "opens");
        int totalSent= AppUtils.getInt(jsonObject, "totalSent");
        int startPostcode= AppUtils.getInt(jsonObject, "startPostcode");
        int startAge= AppUtils.getInt(jsonObject, "startAge");
        // Arguments are positional and many share a type. Swapping endPostcode and endAge, or any
        // two String values, still compiles and silently stores values in the wrong fields, so
        // keep this call aligned with the constructor's parameter order.
        return new Campaign(adCode,verg,clicks,bannerKlik, campName,velbeliaType, displaySwitch, emailStatus,
                endPostcode,endAge,
                expiryDateTime, gender,id,header,image,linkUrl,name,notes,postCodeType,sendDatetime, status,
                uitleg, opens, totalSent, startPostcode,startAge,multiImages,multiLinks,htmlContent);
    }

    /**
     * Stores the given list references directly, so the object shares them with the caller rather
     * than holding copies.
     */
    public Campaign(Float adCode, Float verg, int clicks, String bannerKlik, String campName, String velbeliaType, String displaySwitch, String emailStatus, int endPostcode, int endAge, String expiryDateTime, String gender, int id, String header, String image, String linkUrl, String name, String notes, String postCodeType, String sendDatetime, String status, String uitleg, int opens, int totalSent, int startPostcode, int startAge, ArrayList<String> multiImages, ArrayList<String> multiLinks,String htmlContent) {

        this.adCode = adCode;
        this.verg = verg;
        this.clicks = clicks;
        this.bannerKlik = bannerKlik;
        this.campName = campName;
        this.velbeliaType = velbeliaType;
        this.displaySwitch = displaySwitch;
        this.emailStatus = emailStatus;
        this.endPostcode = endPostcode;
        this.endAge = endAge;
        this.expiryDateTime = expiryDateTime;
        this.gender = gender;
        this.id = id;
        this.header = header;
        this.image = image;
        this.linkUrl = linkUrl;
        this.name = name;
        this.notes = notes;
        this.postCodeType = postCodeType;
        this.sendDatetime = sendDatetime;
        this.status = status;
        this.uitleg = uitleg;
        this.opens = opens;
        this.totalSent = totalSent;
        this.startPostcode = startPostcode;
        this.startAge = startAge;
        this.multiImages = multiImages;
        this.multiLinks = multiLinks;
        this.htmlContent=htmlContent;
    }
}
