/*
 * Feeds a RecyclerView with Testimonial rows inflated from the testimonial list layout. Each
 * TestimonialHolder is filled with its testimonial, the context and the TestimonialLabels
 * callback. The row count is the itemCount given at construction rather than the list size, so it
 * must not exceed the list.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.velderen.MeinungsClub.R;

import app.competition.holder.TestimonialHolder;
import app.model.Testimonial;
import app.testimonial.TestimonialLabels;

import java.util.ArrayList;

public class TestimonialAdapter extends RecyclerView.Adapter<TestimonialHolder> {

	public Context context;
	private TestimonialHolder holder;
	public int itemCount;
	private ArrayList<Testimonial> items;
	private LayoutInflater inflater;
	private TestimonialLabels callback;
	
	
	public TestimonialAdapter(Context context, ArrayList<Testimonial> items, int itemCount, TestimonialLabels callback) {
		super();
		this.context = context;
		this.items = items;
		this.itemCount = itemCount;
		// The context must be non-null, because it is dereferenced here with no guard.
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.callback = callback;
	}

	private void bindHolder(RecyclerView.ViewHolder holder, int position) {

		// Only the most recently bound holder is kept in this field; each bind replaces it.
		this.holder = (TestimonialHolder) holder;

		Testimonial testimonial = items.get(position);
		this.holder.bindTestimonial(testimonial, context, callback);
	}

	@Override
	public int getItemCount() {
		return itemCount;
	}

	@Override
	public void onBindViewHolder(TestimonialHolder holder, int position) {
		bindHolder(holder, position);
	}

	@Override
	public TestimonialHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View convertView = null;
		
			convertView = inflater.inflate(R.layout.testimonial_list_item, parent, false);
		
			// The view was just inflated and has no tag, so a new holder is created, stored as its
			// tag and returned.
			if (convertView.getTag() == null) {
				TestimonialHolder newHolder = new TestimonialHolder(convertView);
				convertView.setTag(newHolder);
				return newHolder;
			}

		return (TestimonialHolder) convertView.getTag();
	}

}
