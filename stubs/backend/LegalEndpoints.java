// Stand-in for the backend's legal pages (terms, privacy, disclaimer, impressum) read by LegalDocumentFragment.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import backend.Backend.Reply;

/** State: "legalPages" of seed.json, each {page, title, content}. */
public class LegalEndpoints {

    public static void register(final Backend b) {
        // ApiService.postToUrl(ApiEndpoints.termsConditionsUrl | privacyUrl | disclaimerUrl | impressumUrl)
        b.route("legal/", r -> {
            JsonObject page = b.find("legalPages", "page", r.rest());
            if (page == null) {
                return Reply.failure("Page not found");
            }
            JsonArray data = new JsonArray();
            data.add(page);
            return Reply.success("", data);
        });
    }
}
