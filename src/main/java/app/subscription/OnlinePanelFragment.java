/*
 * Shows a panel with a subscribe layout and an unsubscribe layout whose visibility is swapped by
 * three buttons, and sends an online-panel request through ApiService when the view is created.
 * onCreateView inflates the layout, binds the views, creates the ApiService, attaches the click
 * handler and then starts the request. The buttons must be bound before listeners are set, and the
 * loader must exist before fetchData runs.
 */
package app.subscription;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velderen.MeinungsClub.R;

import app.callbacks.CompletionListener;
import app.network.ApiService;

public class OnlinePanelFragment extends Fragment implements View.OnClickListener
{
    LinearLayout unsubscribeLayout;
    LinearLayout subscribeLayout;
    Button subscribeButton;
    Button alreadySubButton;
    Button unsubButton;
    /**
     * Created in onCreateView, so it is null until the view exists; fetchData depends on it being
     * set first.
     */
    private ApiService loader;

    /**
     * Keeps only the two layouts and the three buttons in fields; the image and text views found
     * here are locals and are not used after this method returns.
     */
    private void bindViews(View view){
        ImageView unsubImage = (ImageView) view.findViewById(R.id.img_un_sub);
        subscribeLayout = (LinearLayout) view.findViewById(R.id.ll_subscribe);
        unsubscribeLayout = (LinearLayout) view.findViewById(R.id.ll_unsubscribe);
        LinearLayout alreadySubscribe = (LinearLayout) view.findViewById(R.id.ll_already_sub);
        ImageView bannerGif = (ImageView) view.findViewById(R.id.img_banner_sub);

        TextView subPara = (TextView) view.findViewById(R.id.txt_subscribe_para);
        TextView unsubPara = (TextView) view.findViewById(R.id.txt_unsubscribe_para);
        TextView alreadySubTitle = (TextView) view.findViewById(R.id.txt_already_sub_heading);
        TextView alreadySubPara = (TextView) view.findViewById(R.id.txt_already_sub_para);
        unsubButton = (Button) view.findViewById(R.id.btn_unsub);
        alreadySubButton = (Button) view.findViewById(R.id.btn_already_sub);
        subscribeButton = (Button) view.findViewById(R.id.btn_subscribe);


    }

    private void loadContent(){
        fetchData();
    }

    /**
     * Arguments are set to an empty Bundle, so this fragment reads no parameters.
     */
    public static OnlinePanelFragment newInstance() {

        OnlinePanelFragment fragment =  new OnlinePanelFragment();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    private void setListeners()
    {
        alreadySubButton.setOnClickListener(this);
        unsubButton.setOnClickListener(this);
        subscribeButton.setOnClickListener(this);
    }

    /**
     * The result of the first fetchOnlinePanel is not read; its completion issues a second
     * identical request, and that request's callback does nothing.
     */
    protected void fetchData() {
        loader.fetchOnlinePanel(new CompletionListener() {
            @Override
            public void onComplete(Object result) {
                loader.fetchOnlinePanel(new CompletionListener() {
                    @Override
                    public void onComplete(Object result) {

                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {

        // The unsubscribe and already-subscribed buttons both show the subscribe layout and hide
        // the unsubscribe layout; the subscribe button does the reverse. Other view ids fall
        // through without any change.
        switch (v.getId())
        {
            case R.id.btn_unsub:
                subscribeLayout.setVisibility(View.VISIBLE);
                unsubscribeLayout.setVisibility(View.GONE);
                break;
            case R.id.btn_already_sub:
                subscribeLayout.setVisibility(View.VISIBLE);
                unsubscribeLayout.setVisibility(View.GONE);
                break;
            case R.id.btn_subscribe:
                subscribeLayout.setVisibility(View.GONE);
                unsubscribeLayout.setVisibility(View.VISIBLE);
                break;

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_online_panel,container,false);
        bindViews(view);
        // The loader is created before loadContent, which calls fetchData and dereferences loader.
        loader = new ApiService(getActivity());
        // Listeners are attached after bindViews so the three button fields are non-null.
        setListeners();
        loadContent();
        setupExtras();
        return view;
    }

    private void setupExtras(){

    }


}
