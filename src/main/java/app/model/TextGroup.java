/*
 * Builds a help ticket from one JSON object, mapping each key onto a field of the same meaning.
 */
package app.model;

import com.velderen.general.AppUtils;

import org.json.JSONObject;

import java.io.Serializable;

/** A help ticket of the member (fields as the helpTickets table of AppDatabase); label = its status text. */
public class TextGroup implements Serializable {
    public int ticketId;
    public String label;
    public String name;
    public String nature;
    public String dateCreated;
    public String details;
    public String email;
    public String storeName;

    public static TextGroup fromJson(JSONObject json) {
        TextGroup ticket = new TextGroup();
        // The id key is all lowercase, ticketid, while the field is named ticketId.
        ticket.ticketId = AppUtils.getInt(json, "ticketid");
        // The JSON status goes into label, the only field whose key is a different word.
        ticket.label = AppUtils.getSafeString(json, "status");
        ticket.name = AppUtils.getSafeString(json, "name");
        ticket.nature = AppUtils.getSafeString(json, "nature");
        ticket.dateCreated = AppUtils.getSafeString(json, "dateCreated");
        ticket.details = AppUtils.getSafeString(json, "details");
        // The email key is spelled eMail, and org.json keys are case-sensitive, so a key written
        // as email would not be found.
        ticket.email = AppUtils.getSafeString(json, "eMail");
        ticket.storeName = AppUtils.getSafeString(json, "storeName");
        return ticket;
    }
}
