/*
 * Opens the screen a notification points to: a shop or voucher detail screen chosen by numeric id,
 * or an external URL for manual links.
 */
package notifications;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.velderen.right_menu.Shops.activities.ShopDetailActivity;
import com.velderen.right_menu.deals.activities.DealDetailActivity;

public class LinkOpener {
    private Context context;
    private String type = "";
    private String id = "";
    private String url = "";

    public LinkOpener(Context context, String type, String id, String url){
        this.context = context;
        this.type = type;
        this.id = id;
        this.url = url;
    }

    public void open(){
        // Matching is exact and case sensitive, and a null, empty or unknown type opens nothing.
        // For store and voucher the id must be a decimal integer, because Integer.parseInt throws
        // NumberFormatException otherwise.
        if (type != null && !type.equals("")) {
            if (type.equals("store")) {
                Intent intent = new Intent(context, ShopDetailActivity.class);
                intent.putExtra("StoreId", Integer.parseInt(id));
                context.startActivity(intent);
            } else if (type.equals("voucher")) {
                Intent intent = new Intent(context, DealDetailActivity.class);
                intent.putExtra("VoucherId", Integer.parseInt(id));
                context.startActivity(intent);
            } else if (type.equals("manual")) {
                // Launch URL
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                context.startActivity(intent);
            }
        }
    }
}
