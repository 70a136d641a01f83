/*
 * Shows a loaded AppLovin MAX native ad as a full-screen overlay on a host Activity, with a
 * countdown before a close button appears, and reports load, failure, click, revenue, expiry and
 * close events to a NativeCallBack. load() inflates a fresh template through createNativeAdView
 * and InitView and starts a new MaxNativeAdLoader. The inner listener keeps the returned ad and
 * view in nativeAd and mNativeAdView. show() then runs showOnUiThread, which sizes the template
 * for Meta or other networks, starts the countdown on the shared handler and attaches root to the
 * activity. HideView detaches root, destroys the ad and reports the close, so load() must run
 * again before the next show.
 */
package com.belranor.ads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder;

import org.json.JSONException;
import org.json.JSONObject;

public class MaxNativeAD {

    private Activity activity;
    private NativeCallBack callback;
    private MaxNativeAdLoader nativeAdLoader;
    /**
     * Ad currently held; set on load, nulled when destroyed on reload or close, and required
     * non-null by IsMeta and thus by showOnUiThread.
     */
    private MaxAd nativeAd;
    private MaxNativeAdView mNativeAdView;
    /**
     * Main-thread handler that drives the countdown; assigned asynchronously from the constructor.
     */
    private Handler handler;
    /**
     * Seconds left before the close button appears; reset to 3 by InitView and by each show.
     */
    private int delayTime;
    /**
     * True between a show and its HideView; the pause listener only hides while this is set.
     */
    private boolean showing;
    private FrameLayout bottomLayout ;
    private Button closeLeft ;
    private Button closeRight ;
    private FrameLayout buttonLayout ;
    /**
     * Close button that the countdown reveals; always the left close button, the right one stays
     * hidden.
     */
    private Button controlBtn ;
    private TextView delayView;
    /**
     * Container reused for every show; its parent being non-null is the test for "overlay is on
     * screen".
     */
    private LinearLayout root;
    private String adUnitId;
    private TextView clickBtnText;
    private FrameLayout  topLayout;
    private RelativeLayout bodyLayout ;
    private LinearLayout titleLayout ;
    private FrameLayout  mediaLayout;
    private FrameLayout top2Layout;
    private FrameLayout bottom2Layout;
    /**
     * Last countdown task posted, kept so a new show or a hide can cancel it.
     */
    private Runnable countdownRunnable;
    private LinearLayout viewLayout;
    private View adView;
    private String[] styleList;
    /**
     * Stores the ad unit, host activity and callback, hooks the host's lifecycle, and prepares the
     * root container and UI handler.
     */
    public MaxNativeAD(String id, Activity activity, NativeCallBack callback) {
        Log.d("MaxNativeForUnity", "id:" + id + " activity: " + activity.getLocalClassName());
        this.adUnitId = id;
        this.activity=activity;
        this.callback = callback;
        activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity pausedActivity) {
                // Here activity is the constructor argument, so only pauses of the host while an
                // ad is on screen close it; passing null reports the close as not user-triggered.
                if (activity == pausedActivity && showing) {
                    Log.d("MaxNativeForUnity", "id:" + id + " close");
                    HideView(null);
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {

            }


            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // The parameter shadows the field, so the field is named explicitly; the listener
                // removes itself once the host is destroyed.
                if (activity == MaxNativeAD.this.activity) {
                    activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                }
            }

        });
        root = new LinearLayout(this.activity);
        root.setOrientation(LinearLayout.VERTICAL);
        // Handler() binds to the calling thread's looper, so it is created on the UI thread; if
        // the constructor runs elsewhere, handler stays null until this runnable runs.
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                handler = new Handler();
            }
        });
    }




    /**
     * Receives loader events and forwards them to the callback, adding the ad's details as JSON
     * where an ad is given.
     */
    private class NativeAdListener extends MaxNativeAdListener {
        @Override
        public void onNativeAdLoaded(MaxNativeAdView nativeAdView, MaxAd ad) {
            // Destroys the previously held ad before it is replaced, so only one loaded ad is
            // kept.
            if (nativeAd != null) {
                nativeAdLoader.destroy(nativeAd);
            }

            // Save ad for cleanup.
            nativeAd = ad;
            // Add ad view to view.
            mNativeAdView= nativeAdView;
            callback.onNativeAdLoaded(getMaxAdJson(ad));
            Log.d("MaxNativeForUnity", "id:" + adUnitId +  "onNativeAdLoaded");
        }

        @Override
        public void onNativeAdLoadFailed(final String adUnitId, final MaxError error) {
            callback.onNativeAdLoadFailed(error.toString());
            Log.d("MaxNativeForUnity", "id:" + MaxNativeAD.this.adUnitId + "onNativeAdLoadFailed  " + error.toString());
        }

        @Override
        public void onNativeAdClicked(final MaxAd ad) {
            callback.onNativeAdClicked(getMaxAdJson(ad));
        }

        @Override
        public void onNativeAdExpired(MaxAd ad) {
            callback.onNativeAdExpired();
            Log.d("MaxNativeForUnity", "id:" + adUnitId + "onNativeAdExpired");
        }


    }



    /**
     * Starts a load with a brand-new loader and a freshly inflated template; results arrive
     * through NativeAdListener.
     */
    public void load() {
        tryDestroyAd();
        nativeAdLoader = new MaxNativeAdLoader(adUnitId);
        // Revenue events are forwarded as the same JSON that load and click events use.
        nativeAdLoader.setRevenueListener(ad ->
                callback.onRevenuePaid(getMaxAdJson(ad)));
        nativeAdLoader.setNativeAdListener(new NativeAdListener());
        nativeAdLoader.loadAd(createNativeAdView());
        Log.d("MaxNativeForUnity", "id:" + adUnitId + "start load");
    }



    /**
     * Releases the held ad only when both it and a loader exist; with no prior load this does
     * nothing.
     */
    private void tryDestroyAd() {
        if(nativeAd!=null && nativeAdLoader!=null) {
            nativeAdLoader.destroy(nativeAd);
            nativeAd = null;
        }
    }
    /**
     * Can be called from any thread; exceptions from showOnUiThread are caught and printed, not
     * passed to the caller.
     */
    public void show(boolean showControl){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    showOnUiThread(showControl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Hides on the UI thread with a null view, so the close is reported as not user-triggered.
     */
    public void close(){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    HideView(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Matches case-insensitively on the network name, e.g. "Facebook" becomes "facebook" and
     * returns true; any other name returns false.
     */
    public boolean IsMeta(){
        String network = this.nativeAd.getNetworkName().toLowerCase();
        if(network.contains("facebook") || network.contains("meta")){
            return true;
        }
        return false;
    }



    /**
     * Must run on the UI thread after a successful load, since it touches views and reads
     * nativeAd.
     */
    public void showOnUiThread(boolean showControl) {
        // A show while the overlay is up leaves it and its countdown as they are.
        if(root.getParent() != null) return;
        showing = true;
        if(this.IsMeta()){
            ResizeView();
        }else{
            ResizeViewNonMeta(showControl);
        }
        // Each show restarts the countdown from 3 and cancels any task left from an earlier show.
        delayTime =3;
        if(countdownRunnable != null){
            handler.removeCallbacks(countdownRunnable);
        }
        showDelayTime();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // root is attached before its children are replaced; removeAllViews also detaches
        // mNativeAdView from a previous show so it can be added again.
        activity.addContentView(root, layoutParams);
        root.removeAllViews();
        root.setGravity(Gravity.CENTER_VERTICAL);
        root.addView(mNativeAdView,layoutParams);
    }


    /**
     * Counts down once per second and then swaps the timer for the close button. From 3: after 1 s
     * it shows "2s", after 2 s "1s", after 3 s "0s", and at 4 s the timer is hidden and the button
     * shown.
     */
    public void showDelayTime(){
        countdownRunnable = new Runnable() {
            @Override
            public void run() {
                Log.d("MaxNativeForUnity", "delay time:" + delayTime);
                if(delayTime <= 0){
                    delayView.setVisibility(View.GONE);
                    controlBtn.setVisibility(View.VISIBLE);
                }else {
                    delayTime--;
                    if(delayView != null)
                        delayView.setText(delayTime +"s");
                    if(delayTime >=0){
                        handler.postDelayed(this,1000);
                    }
                }
            }
        };
        handler.postDelayed(countdownRunnable,1000);
    }


    /**
     * True only when an ad is held, it wraps a native ad, and that ad has not expired.
     */
    public boolean canShow(){
        return nativeAd != null && nativeAd.getNativeAd()!=null && !nativeAd.getNativeAd().isExpired();
    }

    /**
     * Destroys the held ad, if any, and reports the close; afterwards canShow() is false until the
     * next load.
     */
    public void onNativeAdClosed(final Boolean userTriggered) {
        if(nativeAd != null && nativeAdLoader !=null){
            nativeAdLoader.destroy(nativeAd);
            nativeAd = null;
        }
        callback.onAdClosed(userTriggered);
    }
    /**
     * Builds the template passed to loadAd; the binder maps the layout's title, body, icon, media
     * and call-to-action IDs to the ad's assets.
     */
    private MaxNativeAdView createNativeAdView() {
        // Create views from a layout resource using binder.
        InitView() ;


        MaxNativeAdViewBinder binder = new MaxNativeAdViewBinder.Builder(adView)
                .setTitleTextViewId(R.id.xa_inters_title)
                .setBodyTextViewId(R.id.xa_inters_desc)
                .setIconImageViewId(R.id.xa_inters_icon_img)
                .setMediaContentViewGroupId(R.id.xa_media_content)
                .setCallToActionButtonId(R.id.xa_inters_click_btn)
                .build();


        // Create an ad view with the binder.
        MaxNativeAdView nativeAdView = new MaxNativeAdView(binder, activity);


        return nativeAdView;
    }

    /**
     * Inflates a fresh template and caches its sub-views in fields that the resize methods and
     * countdown use later.
     */
    private void InitView()
    {
        delayTime =3;
        // Inflated with no parent, so root layout params come from wherever it is later added.
        this.adView = LayoutInflater.from(activity).inflate(R.layout.max_native, null);
        this.viewLayout = adView.findViewById(R.id.native_layout);
        this.topLayout = adView.findViewById(R.id.top_layout);
        this.mediaLayout=adView.findViewById(R.id.media_layout);
        this.bodyLayout=adView.findViewById(R.id.body_text_layout);
        this.titleLayout=adView.findViewById(R.id.title_layout);
        this.buttonLayout = adView.findViewById(R.id.cta_button_layout);
        this.bottomLayout = adView.findViewById(R.id.bottom_layout);
        this.closeLeft = adView.findViewById(R.id.b2x_inters_close_left);
        this.closeRight = adView.findViewById(R.id.b2x_inters_close_right);


        // Both close buttons start hidden; the countdown or a zero delayTimeShow reveals the
        // control button.
        this.closeLeft.setVisibility(View.GONE);
        this.closeRight.setVisibility(View.GONE);
        this.delayView = adView.findViewById(R.id.delay_time);
        delayView.setText(delayTime+"s");

        // Holds the call-to-action button as a TextView so its text size can be set.
        this.clickBtnText = adView.findViewById(R.id.xa_inters_click_btn);
        this.controlBtn =  this.closeLeft;
        // Passing the clicked view to HideView marks the close as user-triggered.
        controlBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HideView(v);
            }
        });
        this.top2Layout = adView.findViewById(R.id.top2);
        this.bottom2Layout = adView.findViewById(R.id.bottom2);
    }


    /**
     * Converts dp to pixels, rounded to nearest: at density 2.75, 20 dp gives 55.0 + 0.5,
     * truncated to 55 px.
     */
    private int dp2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }


    //Remove the ad view and report the close
    public void HideView(View view) {
        // The countdown is cancelled even when nothing is shown.
        if (handler != null && countdownRunnable != null) {
            handler.removeCallbacks(countdownRunnable);
        }
        // Returning here keeps a second hide, such as a pause after a close, from reporting the
        // close twice.
        if(root == null || root.getParent() == null) return;
        ((ViewGroup)root.getParent()).removeView(root);
        // A non-null view means the close button was clicked, so userTriggered is true.
        this.onNativeAdClosed(view != null);
        showing = false;
    }



    /**
     * Serialises the network, revenue, precision and placement fields; if a put throws, the keys
     * added before it are still returned.
     */
    private String getMaxAdJson(MaxAd maxAd)
    {
        JSONObject json = new JSONObject();
        try {
            json.put("network", maxAd.getNetworkName());
            json.put("revenue", maxAd.getRevenue());
            json.put("precision", maxAd.getRevenuePrecision());
            json.put("network_placement", maxAd.getNetworkPlacement());
            json.put("placement", maxAd.getPlacement());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Sizes the template for networks other than Meta using the LayoutSize "_0" values, in dp.
     */
    private void ResizeViewNonMeta(boolean showControl) {
        LayoutSize layoutSize = new LayoutSize();
            float  closeSize = layoutSize.closeSize_0;
            float  bottomMargin = layoutSize.bottomMargin_0;
            float  mediaHeight = layoutSize.mediaHeight_0;
            float  titleHeight = layoutSize.titleHeight_0;
            float  bodyHeight = layoutSize.bodyHeight_0;
            float  buttonHeight = layoutSize.buttonHeight_0;
            int closeShow = layoutSize.closeShow_0;
            int delayTimeShow = layoutSize.delayTimeShow_0;
            float  bottomHeight = layoutSize.bottomHeight_0;


        // The top strip fits the close button plus a margin above and below, but never less than
        // 27 dp; e.g. closeSize 20 and margin 2 give 24, raised to 27.
        float topHeight = closeSize+2*bottomMargin;
        if(topHeight  < 27)
            topHeight = 27;


        ViewGroup.LayoutParams viewlayoutParams = viewLayout.getLayoutParams();
        // Total height is the sum of the media, title, body, button and bottom sections plus one
        // margin; the top strip is not included.
        viewlayoutParams.height = dp2px(activity,(mediaHeight + titleHeight + bodyHeight + buttonHeight + bottomHeight)+bottomMargin);
        viewLayout.setLayoutParams(viewlayoutParams);

            ViewGroup.LayoutParams mediaLayoutParams = mediaLayout.getLayoutParams();
            mediaLayoutParams.height = dp2px(activity,mediaHeight);
            mediaLayout.setLayoutParams(mediaLayoutParams);

        ViewGroup.LayoutParams bodyLayoutParams = bodyLayout.getLayoutParams();
        bodyLayoutParams.height = dp2px(activity,bodyHeight);
        bodyLayout.setLayoutParams(bodyLayoutParams);
        ViewGroup.LayoutParams titleLayoutParams = titleLayout.getLayoutParams();
        titleLayoutParams.height = dp2px(activity,titleHeight);
        titleLayout.setLayoutParams(titleLayoutParams);
        bodyLayoutParams = bodyLayout.getLayoutParams();
        bodyLayoutParams.height = dp2px(activity,bodyHeight);
        bodyLayout.setLayoutParams(bodyLayoutParams);
        ViewGroup.LayoutParams buttonLayoutParams = buttonLayout.getLayoutParams();
        buttonLayoutParams.height = dp2px(activity,buttonHeight);
        buttonLayout.setLayoutParams(buttonLayoutParams);
        // setTextSize(float) uses sp, so a 45 dp button gets 15 sp text.
        clickBtnText.setTextSize(buttonHeight/3.0f);

        ViewGroup.LayoutParams topLayoutParams = topLayout.getLayoutParams();
        topLayoutParams.height = dp2px(activity,topHeight);
        topLayout.setLayoutParams(topLayoutParams);
        ViewGroup.LayoutParams bottomLayoutParams = bottomLayout.getLayoutParams();
        bottomLayoutParams.height = dp2px(activity,bottomHeight);
        bottomLayout.setLayoutParams(bottomLayoutParams);
        // The cast requires the close button and timer to sit in FrameLayouts in the layout.
        FrameLayout.LayoutParams controlBtnlayoutParams = (FrameLayout.LayoutParams)controlBtn.getLayoutParams();
        controlBtnlayoutParams.width = dp2px(activity,closeSize);
        controlBtnlayoutParams.height = dp2px(activity,closeSize);
        controlBtnlayoutParams.bottomMargin = dp2px(activity,bottomMargin);
        controlBtn.setLayoutParams(controlBtnlayoutParams);
        // The clamp applies only to the timer, after the button is sized: closeSize 20 gives a 20
        // dp button but a 35 by 25 dp timer.
        if(closeSize <25) closeSize=25;
        FrameLayout.LayoutParams delayTimelayoutParams = (FrameLayout.LayoutParams)delayView.getLayoutParams();
        delayTimelayoutParams.width = dp2px(activity,closeSize+10);
        delayTimelayoutParams.height = dp2px(activity,closeSize);
        delayTimelayoutParams.bottomMargin = dp2px(activity,bottomMargin);
        delayView.setLayoutParams(delayTimelayoutParams);
        // A delayTimeShow of 0 or less shows the close button at once; the countdown still runs
        // and later sets the same visibility.
        if(delayTimeShow <= 0){
            delayView.setVisibility(View.GONE);
            controlBtn.setVisibility(View.VISIBLE);
        }

        // The two extra areas are visible only when showControl is false.
        top2Layout.setVisibility(showControl? View.GONE : View.VISIBLE);
        bottom2Layout.setVisibility(showControl? View.GONE : View.VISIBLE);
        // The top strip takes clicks only when showControl is true.
        topLayout.setClickable(showControl);
    }


    /**
     * Sizes the template for Meta ads from the LayoutSize values without a suffix; the top strip
     * has no minimum height here.
     */
    private void ResizeView() {
        LayoutSize layoutSize = new LayoutSize();
            float  closeSize = layoutSize.closeSize;
            float  bottomMargin = layoutSize.bottomMargin;
            float  mediaHeight = layoutSize.mediaHeight;
            float  titleHeight = layoutSize.titleHeight;
            float  bodyHeight = layoutSize.bodyHeight;
            float  buttonHeight = layoutSize.buttonHeight;
            int closeShow = layoutSize.closeShow;
            int delayTimeShow = layoutSize.delayTimeShow;
            float  bottomHeight = layoutSize.bottomHeight;
        ViewGroup.LayoutParams viewlayoutParams = viewLayout.getLayoutParams();
        viewlayoutParams.height = dp2px(activity,(mediaHeight + titleHeight + bodyHeight + buttonHeight + bottomHeight) + bottomMargin);
        viewLayout.setLayoutParams(viewlayoutParams);
        ViewGroup.LayoutParams mediaLayoutParams = mediaLayout.getLayoutParams();
        mediaLayoutParams.height = dp2px(activity, mediaHeight);
        mediaLayout.setLayoutParams(mediaLayoutParams);
        ViewGroup.LayoutParams bodyLayoutParams = bodyLayout.getLayoutParams();
        bodyLayoutParams.height = dp2px(activity, bodyHeight);
        bodyLayout.setLayoutParams(bodyLayoutParams);
        ViewGroup.LayoutParams titleLayoutParams = titleLayout.getLayoutParams();
        titleLayoutParams.height = dp2px(activity, titleHeight);
        titleLayout.setLayoutParams(titleLayoutParams);
        bodyLayoutParams = bodyLayout.getLayoutParams();
        bodyLayoutParams.height = dp2px(activity, bodyHeight);
        bodyLayout.setLayoutParams(bodyLayoutParams);
        ViewGroup.LayoutParams buttonLayoutParams = buttonLayout.getLayoutParams();
        buttonLayoutParams.height = dp2px(activity, buttonHeight);
        buttonLayout.setLayoutParams(buttonLayoutParams);
        clickBtnText.setTextSize(buttonHeight/3.0f);
        LinearLayout.LayoutParams topLayoutParams = (LinearLayout.LayoutParams) topLayout.getLayoutParams();
        // The negative bottom margin pulls the next section up over the top strip; closeSize 20
        // and margin 4 give a 28 dp strip overlapped by 8 dp.
        topLayoutParams.height = dp2px(activity, closeSize +  2 * bottomMargin);
        topLayoutParams.bottomMargin = -dp2px(activity, 2 * bottomMargin);
        topLayout.setLayoutParams(topLayoutParams);
        ViewGroup.LayoutParams bottomLayoutParams = bottomLayout.getLayoutParams();
        bottomLayoutParams.height = dp2px(activity, bottomHeight);
        bottomLayout.setLayoutParams(bottomLayoutParams);
        FrameLayout.LayoutParams controlBtnlayoutParams = (FrameLayout.LayoutParams) controlBtn.getLayoutParams();
        controlBtnlayoutParams.width = dp2px(activity, closeSize);
        controlBtnlayoutParams.height = dp2px(activity, closeSize);
        controlBtnlayoutParams.bottomMargin = dp2px(activity, bottomMargin);
        controlBtn.setLayoutParams(controlBtnlayoutParams);
        FrameLayout.LayoutParams delayTimelayoutParams = (FrameLayout.LayoutParams) delayView.getLayoutParams();
        // The timer is one and a half close buttons wide, e.g. 30 by 20 dp for a 20 dp button.
        delayTimelayoutParams.width = dp2px(activity, closeSize * 1.5f);
        delayTimelayoutParams.height = dp2px(activity, closeSize);
        delayTimelayoutParams.bottomMargin = dp2px(activity, bottomMargin);
        delayView.setLayoutParams(delayTimelayoutParams);
        if(delayTimeShow <= 0){
            delayView.setVisibility(View.GONE);
            controlBtn.setVisibility(View.VISIBLE);
        }
        // Unlike the non-Meta path, top2Layout and bottom2Layout keep their current visibility
        // here.
        topLayout.setClickable(false);
    }

}
