/*
 * Builds a list screen whose header holds intro text and an optional video, with one row per entry
 * of the static EarnContent arrays. onCreateView binds the ListView, inflates the header
 * separately, styles it, then either prepares the video or hides its container depending on the
 * feature flag. The order of attaching the header and setting the adapter depends on the API
 * level, and loadItems is the only place the adapter is set.
 */
package app.legal;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;

import com.velderen.MeinungsClub.R;
import com.velderen.flavour_general.EarnContent;
import com.velderen.flavour_general.MinorConstants;
import com.velderen.general.AppUtils;
import com.velderen.general.FeatureFlags;

import app.adapters.HowItWorksAdapter;
import app.model.NumberedLabel;

import java.util.ArrayList;
import java.util.List;

public class HowItWorksFragment extends Fragment implements MediaPlayer.OnPreparedListener{

	List<NumberedLabel> items;

	ListView listView;

	View headerView;
	VideoView videoView;
	TextView headerText, headerExplanation;
	/**
	 * Parallel arrays taken by reference from EarnContent in loadItems; entry i of each describes
	 * row i.
	 */
	public String[] titles, descriptions;

	LinearLayout videoContainer;
	
	private void bindList(View parentView) {
		listView=(ListView) parentView.findViewById(R.id.fragment_how_it_works_list);
	}
	
	private void setVideoListener() {
		videoView.setOnPreparedListener(this);
	}
	
	private void applyFonts(){
		headerText.setTypeface(AppUtils.getRegularTypeface(getActivity()));
		headerExplanation.setTypeface(AppUtils.getRegularTypeface(getActivity()));
	}

	/**
	 * The loop length comes from descriptions, so titles, countIcons and earnIcons must each have
	 * at least as many entries, or an ArrayIndexOutOfBoundsException is thrown. With three
	 * descriptions, rows 0, 1 and 2 are built in array order.
	 */
	private void loadItems(){
		titles = EarnContent.earnTitles;

		descriptions = EarnContent.earnDescriptions;

		items = new ArrayList<>();

		for (int i = 0; i < descriptions.length; i++) {
			NumberedLabel numberedLabel = new NumberedLabel(EarnContent.countIcons[i],EarnContent.earnIcons[i],titles[i],descriptions[i]);
			items.add(numberedLabel);
		}

		HowItWorksAdapter adapter;

		adapter = new HowItWorksAdapter(getActivity(), R.layout.lazyadapter_how_it_work, items);
		listView.setAdapter(adapter);
	}

	/**
	 * The prepared listener is registered before the URI is set, so the callback is in place when
	 * preparation finishes.
	 */
	private void setupVideo() {
		setVideoListener();
		videoView.setVideoURI(Uri.parse("android.resource://" +getActivity().getPackageName() + "/" + R.raw.earn_video));
		videoView.setMediaController(new MediaController(getActivity()));
		videoView.requestFocus();
		videoView.seekTo(100);
	}
	
	/**
	 * Inflated with no parent, so the header stays detached until addHeaderView attaches it to the
	 * list.
	 */
	private void inflateHeader(){
		headerView = getActivity().getLayoutInflater().inflate(R.layout.how_it_works_header_video, null);
		videoView=(VideoView) headerView.findViewById(R.id.fragment_how_it_works_video);
		headerText=(TextView) headerView.findViewById(R.id.header_text);
		headerExplanation=(TextView) headerView.findViewById(R.id.txt_fragment_how_it_works_header_text_explanation);
		videoContainer=(LinearLayout) headerView.findViewById(R.id.fragment_how_it_works_video_view);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View parentView = inflater.inflate(R.layout.fragment_how_it_works, container,false);
		
		bindList(parentView);
		inflateHeader();
		applyFonts();
		
		// ListView before API 19 only accepted header views added before setAdapter, so this
		// branch attaches the header first and calls loadItems last. Newer versions allow the
		// reverse order used below.
		if(Build.VERSION.SDK_INT<=19){
			if(!AppUtils.getStaticBooleanFieldOrTrue(MinorConstants.class, FeatureFlags.FLAG_SHOW_EARN_VIDEO)){
				// Hiding the container removes the video together with its surrounding layout.
				// setupVideo is skipped, so no prepared listener is registered.
				videoContainer.setVisibility(View.GONE);
			}else{
				setupVideo();
			}

			if (headerView != null) {
				listView.addHeaderView(headerView);
			}

			loadItems();
		}else{

			loadItems();

			if(!AppUtils.getStaticBooleanFieldOrTrue(MinorConstants.class, FeatureFlags.FLAG_SHOW_EARN_VIDEO)){
				videoContainer.setVisibility(View.GONE);
			}else{
				setupVideo();
			}

			if (headerView != null) {
				listView.addHeaderView(headerView);
			}
		}


		return parentView;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Runs once the video is ready. start then an immediate pause shows a still frame without
		// playing, leaving playback to the media controller.
		videoView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		videoView.start();
		videoView.pause();
	}
}
