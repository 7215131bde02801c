/*
 * Lists news items fetched from the server, newest first, and opens a detail screen for the tapped
 * one. onCreateView binds views, registers the item click, starts loadNews and reads the "title"
 * argument. loadNews shows a progress container, stops with a dialog when offline, and otherwise
 * calls fetchBlogs. Its callback either replaces newsItems and runs showNews or shows an error
 * dialog. newsItems is the shared state: showNews sorts it in place and hands it to a new adapter,
 * and onItemClick reads from it by position.
 */
package app.legal;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.velderen.MeinungsClub.R;
import com.velderen.customComponents.ItemList;
import com.velderen.general.AppUtils;
import com.velderen.general.ResultStatus;
import com.velderen.helper.ActivityHelper;
import com.velderen.left_menu.general.activities.NewsDetailActivity;

import app.adapters.NewsAdapter;
import app.callbacks.CompletionListener;
import app.callbacks.NetworkUtil;
import app.model.StoreDetail;
import app.network.ApiService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;

public class NewsFragment extends Fragment implements AdapterView.OnItemClickListener {

	ItemList<StoreDetail> newsItems = new ItemList<StoreDetail>();
	ListView newsList;
	/**
	 * Shared by NewsDateComparator, which parses each item's url field with this dd-MM-yyyy
	 * pattern.
	 */
	SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
	private ProgressBar progressBar;
	NewsAdapter adapter;
	LinearLayout progressContainer;
	TextView emptyView;
	String title;

	private void bindViews(View parentView){
		newsList=(ListView) parentView.findViewById(R.id.fragment_news_list);
		progressContainer=(LinearLayout) parentView.findViewById(R.id.fragment_news_progress_container);
		emptyView=(TextView) parentView.findViewById(R.id.txt_fragment_news_empty_view);
		emptyView.setText(AppUtils.getStringWithAppName(getActivity(), R.string.NO_DELEN_FOUND_LABEL_STRING));
		progressBar=(ProgressBar) parentView.findViewById(R.id.fragment_news_progress_bar);
		progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
	}

	/**
	 * An empty list only makes the empty view visible. Sorting and adapter setup still run, so the
	 * list is rebuilt either way.
	 */
	private void showNews(){
		if(newsItems.size()==0){
			emptyView.setVisibility(View.VISIBLE);	
		}
		Collections.sort(newsItems,new NewsDateComparator());
		adapter=new NewsAdapter(getActivity(),newsItems);
		newsList.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		newsList.requestLayout();
	}
	
	private void setListeners(){
		newsList.setOnItemClickListener(this);
	}
	
	/**
	 * The offline check comes after the progress container is shown, so it is hidden again before
	 * the dialog appears.
	 */
	private void loadNews(){
		ApiService requestService=new ApiService(getActivity());
		progressContainer.setVisibility(View.VISIBLE);
		if(!NetworkUtil.isOnline(getActivity())){
			progressContainer.setVisibility(View.GONE);
			AppUtils.showDialog(getActivity(), getString(R.string.INTERNET_NOT_FOUND_MSG));
			return;
		}
		requestService.fetchBlogs(new CompletionListener() {
			
			@Override
			public void onComplete(Object object) {
			// Unchecked cast: the listener is expected to deliver an ItemList of StoreDetail,
			// whose section field carries the status and whose subtitle carries the failure
			// message.
			ItemList<StoreDetail> list=(ItemList<StoreDetail>) object;
				// Hidden before branching so the spinner disappears for every outcome.
				progressContainer.setVisibility(View.GONE);	
				if(list.section==ResultStatus.SUCCESS){
					// Replaces the list reference rather than copying items, so later clicks index
					// into the fetched list.
					newsItems=list;
					showNews();
				}else if(list.section==ResultStatus.FAILURE){
					AppUtils.showDialog(getActivity(), list.subtitle);
				}else if(list.section.equals(ResultStatus.SOME_THING_WENT_WRONG)){
					AppUtils.showDialog(getActivity(), AppUtils.getStringWithAppName(getActivity(), R.string.SOMETHING_WENT_WRONG_MSG));
				}else{
					AppUtils.showDialog(getActivity(), AppUtils.getStringWithAppName(getActivity(), R.string.SOMETHING_WENT_WRONG_MSG));
				}
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View parentView=inflater.inflate(R.layout.fragment_news, container,false);
		bindViews(parentView);
		setListeners();
		loadNews();
		// Read after loadNews starts. getArguments() is null if the fragment was created without a
		// Bundle, which throws here, and a missing key leaves title null.
		title=getArguments().getString("title");
		return parentView;
	}
	
	// Newest first
	public class NewsDateComparator implements Comparator<StoreDetail>{

		@Override
		public int compare(StoreDetail lhs, StoreDetail rhs) {

			try {
				// Multiplying by -1 reverses the natural date order: if lhs parses to the later
				// day, compareTo gives 1 and the result is -1, so lhs sorts first.
				return simpleDateFormat.parse(lhs.url).compareTo(simpleDateFormat.parse(rhs.url))*-1;
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// Reached only when either url fails to parse. Returning 0 treats the pair as equal.
			return 0;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// position maps straight to newsItems because this list has no header views. The item and
		// the title argument are passed as extras.
		Intent intent=new Intent(getActivity(),NewsDetailActivity.class);
		intent.putExtra("NewsDetail", newsItems.get(position));
		intent.putExtra("title", title);
		ActivityHelper.prepareLaunch(getActivity());
		startActivity(intent);
	}

}
