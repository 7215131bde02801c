/*
 * Shows a how-it-works screen. onCreateView inflates the layout, then bindViews fills every view
 * field, applyFonts sets regular or bold typefaces, and setListeners registers this fragment for
 * clicks on the five link views and for video preparation. That order matters because the later
 * two steps dereference fields that only bindViews assigns. When the earn-video flag lookup
 * returns false the video view is set GONE. Otherwise it is pointed at a bundled raw resource with
 * a MediaController, and onPrepared later leaves it paused on a frame.
 */
package app.legal;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;

import com.velderen.MeinungsClub.R;
import com.velderen.flavour_general.MinorConstants;
import com.velderen.general.AppUtils;
import com.velderen.general.FeatureFlags;

public class HowItWorks2Fragment extends Fragment implements MediaPlayer.OnPreparedListener, View.OnClickListener {

	
	VideoView videoView;
	TextView headerText, headerExplanation, title, titleDetail, link1, link2, title2, title2Detail, link3, title3, title3Detail, link4, title4, title4Detail, link5;
	
	/**
	 * The fragment itself is both listeners, so events arrive in onPrepared and onClick below.
	 * This must run after bindViews, or these fields are still null.
	 */
	private void setListeners() {
		videoView.setOnPreparedListener(this);
		link1.setOnClickListener(this);
		link2.setOnClickListener(this);
		link3.setOnClickListener(this);
		link4.setOnClickListener(this);
		link5.setOnClickListener(this);
	}
	
	/**
	 * Titles get the bold face and all other text the regular one. getActivity() must be non-null,
	 * so this only works while attached, as it is when called from onCreateView.
	 */
	private void applyFonts(){
		headerText.setTypeface(AppUtils.getRegularTypeface(getActivity()));
		headerExplanation.setTypeface(AppUtils.getRegularTypeface(getActivity()));
		title.setTypeface(AppUtils.getBoldTypeface(getActivity()));
		titleDetail.setTypeface(AppUtils.getRegularTypeface(getActivity()));
		link1.setTypeface(AppUtils.getRegularTypeface(getActivity()));
		link2.setTypeface(AppUtils.getRegularTypeface(getActivity()));
		title2.setTypeface(AppUtils.getBoldTypeface(getActivity()));
		title2Detail.setTypeface(AppUtils.getRegularTypeface(getActivity()));
		link3.setTypeface(AppUtils.getRegularTypeface(getActivity()));
		title3.setTypeface(AppUtils.getBoldTypeface(getActivity()));
		title3Detail.setTypeface(AppUtils.getRegularTypeface(getActivity()));
		link4.setTypeface(AppUtils.getRegularTypeface(getActivity()));
		title4.setTypeface(AppUtils.getBoldTypeface(getActivity()));
		title4Detail.setTypeface(AppUtils.getRegularTypeface(getActivity()));
		link5.setTypeface(AppUtils.getRegularTypeface(getActivity()));
	}
	
	/**
	 * An empty url returns before any intent is built. Otherwise an ACTION_VIEW intent lets the
	 * system pick an app for the parsed URI, and startActivity throws ActivityNotFoundException if
	 * none can handle it.
	 */
	private void openUrl(String url){
		if (url.isEmpty()) return;
		Intent browserIntent=new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		startActivity(browserIntent);
	}
	
	/**
	 * Looks up each view by id in the inflated layout. An id absent from the layout leaves its
	 * field null, and the next step that uses it throws.
	 */
	private void bindViews(View parentView) {
		headerText=(TextView) parentView.findViewById(R.id.txt_how_it_works2_header_text);
		headerExplanation=(TextView) parentView.findViewById(R.id.txt_how_it_works2_header_text_explanation);
		title=(TextView) parentView.findViewById(R.id.txt_how_it_works2_header_title);
		titleDetail=(TextView) parentView.findViewById(R.id.txt_how_it_works2_header_title_detail);
		link1=(TextView) parentView.findViewById(R.id.txt_how_it_works2_header_title_link1);
		link2=(TextView) parentView.findViewById(R.id.txt_how_it_works2_header_title_link2);
		title2=(TextView) parentView.findViewById(R.id.txt_how_it_works2_header_title_2);
		title2Detail=(TextView) parentView.findViewById(R.id.txt_how_it_works2_header_title_2_detail);
		link3=(TextView) parentView.findViewById(R.id.txt_how_it_works2_header_title_link3);
		title3=(TextView) parentView.findViewById(R.id.txt_how_it_works2_header_title_3);
		title3Detail=(TextView) parentView.findViewById(R.id.txt_how_it_works2_header_title_3_detail);
		link4=(TextView) parentView.findViewById(R.id.txt_how_it_works2_header_title_link4);
		title4=(TextView) parentView.findViewById(R.id.txt_how_it_works2_header_title_4);
		title4Detail=(TextView) parentView.findViewById(R.id.txt_how_it_works2_header_title_4_detail);
		link5=(TextView) parentView.findViewById(R.id.txt_how_it_works2_header_title_link5);
		videoView=(VideoView) parentView.findViewById(R.id.fragment_how_it_work2_video);
	}
	
	
	@Override
	public void onClick(View v) {
		// Dispatches on view id so one listener serves all five links. Views without a matching
		// case fall to default and nothing happens.
		switch (v.getId()) {
		case R.id.txt_how_it_works2_header_title_link1:
			openUrl("");
			break;
		case R.id.txt_how_it_works2_header_title_link2:
			openUrl("");
			break;
		case R.id.txt_how_it_works2_header_title_link3:
			openUrl("");
			break;
		case R.id.txt_how_it_works2_header_title_link4:
			openUrl("");
			break;
		case R.id.txt_how_it_works2_header_title_link5:
			openUrl("");
			break;

		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View parentView=inflater.inflate(R.layout.fragment_how_it_works2, container,false);
		bindViews(parentView);
		applyFonts();
		setListeners();

		// The flag decides between hiding the video entirely and loading it. When it is hidden, no
		// URI is set, so no preparation takes place.
		if(!AppUtils.getStaticBooleanFieldOrTrue(MinorConstants.class, FeatureFlags.FLAG_SHOW_EARN_VIDEO)){
			videoView.setVisibility(View.GONE);
		}else{
			videoView.setVideoURI(Uri.parse("android.resource://" +getActivity().getPackageName() + "/" + R.raw.earn_video));
			videoView.setMediaController(new MediaController(getActivity()));
		}
		return parentView;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Resets the size to full width and content height once the video is ready.
		videoView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		// start followed at once by pause, then seekTo(100) moving to 100 ms, leaves a still frame
		// in the view. Playback is left to the user through the media controller.
		videoView.start();
		videoView.pause();
		videoView.requestFocus();
		videoView.seekTo(100);
	}
}
