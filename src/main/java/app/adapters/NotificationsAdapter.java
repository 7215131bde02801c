/*
 * Supplies a RecyclerView with Notice rows built from the notifications list layout and bound by
 * NotificationViewHolder. The row count is the itemCount given at construction. Positions past the
 * end of items are skipped during binding instead of failing, so such rows keep whatever their
 * holder last showed. The FragmentActivity argument is not stored.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.velderen.MeinungsClub.R;

import app.competition.holder.NotificationViewHolder;
import app.offers.Notice;

import java.util.ArrayList;

public class NotificationsAdapter extends RecyclerView.Adapter<NotificationViewHolder> {

	public ArrayList<Notice> items;
	public int itemCount;
	LayoutInflater inflater;


	public NotificationsAdapter(FragmentActivity fragmentReceipts,
			Context context, ArrayList<Notice> listOfProducts, int itemCount2) {
		items = listOfProducts;
		itemCount = itemCount2;
		// With a null context the inflater stays null, and onCreateViewHolder then returns null.
		if (context != null)	
		inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getItemCount() {
		return itemCount;
	}


	
    @Override
    public void onBindViewHolder(NotificationViewHolder holder, int position) {
        
    	// Guards against a null or short list: with 3 items and itemCount 5, positions 3 and 4 are
    	// left unbound.
    	if (items != null && items.size() > position)
        	holder.bind(items.get(position));
        
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = items.size()-1;
            }
        });
        
    }

	@Override
	public NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View convertView = null;
		NotificationViewHolder holder = null;
		
		try 
		{
			// Inflation only runs when an inflater exists. Without one, or on any exception, the
			// method falls through to return null.
			if (inflater != null) 
			{
					convertView = inflater.inflate(R.layout.notifications_list_item, parent, false);
					// A freshly inflated view is untagged, so a new holder is created, stored as
					// the tag and returned.
					if (convertView.getTag() == null) 
					{
						holder = new NotificationViewHolder(convertView);
						convertView.setTag(holder);
						return holder;
					} 
				else 
					{
						holder = (NotificationViewHolder) convertView.getTag();
					}
	
				return holder;
			}
	
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		return  null;
	}

}
