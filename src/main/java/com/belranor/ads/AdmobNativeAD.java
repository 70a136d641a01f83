/*
 * Loads one native ad through the Google Mobile Ads AdLoader and shows it as a full-screen overlay
 * added to the activity's content view. Load, click, paid and close events go to NativeCallBack as
 * JSON strings. Call load() first. show() then inflates the layout, fills it from the loaded ad,
 * sizes it with one of two LayoutSize presets and attaches the shared root LinearLayout. A
 * one-second countdown on the UI-thread Handler later hides the timer and reveals the close
 * button. Closing through that button, or the owning activity pausing, removes the overlay,
 * destroys the ad and fires onAdClosed, so another load() is needed before the next show.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

import org.json.JSONException;
import org.json.JSONObject;

public class AdmobNativeAD {
    /**
     * Set in onNativeAdLoaded and cleared by tryDestroyAd and onNativeAdClosed; canShow reports
     * whether it is non-null.
     */
    private NativeAd nativeAd;
    private final NativeCallBack callback;
    /**
     * True from showOnUiThread until HideView detaches the overlay; onActivityPaused reads it to
     * decide whether to close.
     */
    private boolean showing;
    /**
     * Seconds left on the countdown; reset to 3 on each show and decremented once per tick by
     * countdownRunnable.
     */
    private int delayTime;
    private final Activity activity;
    /**
     * One container reused across shows; a non-null parent is what marks the overlay as attached.
     */
    private LinearLayout root;
    private NativeAdView adView;
    /**
     * delayView and controlBtn are rebound to the freshly inflated adView on every show by
     * InitView.
     */
    private TextView delayView;
    private Button controlBtn;
    /**
     * Runs the countdown ticks; it is only usable once the Runnable posted from the constructor
     * has run on the UI thread.
     */
    private Handler handler;
    private final String adUnitId;

    private FrameLayout topLayout;
    private FrameLayout buttonLayout;
    private RelativeLayout bodyLayout;
    private LinearLayout mediaLayout;
    private LinearLayout titleLayout;
    private Button closeLeft;
    private LinearLayout viewLayout;
    private Button closeRight;

    /**
     * Registers application-wide lifecycle callbacks so that pausing the owning activity closes a
     * showing ad, and the callback removes itself when that activity is destroyed.
     */
    public AdmobNativeAD(String id, Activity activity, NativeCallBack callback) {
        Log.d("AdmobNativeForUnity", "id:" + id + " activity: " + activity.getLocalClassName());
        this.adUnitId = id;
        this.activity = activity;
        this.callback = callback;
        this.activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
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
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {
                // These callbacks fire for every activity in the application, so identity with the
                // owning activity filters out the others.
                if (AdmobNativeAD.this.activity == activity) {
                    if (AdmobNativeAD.this.showing) {
                        Log.d("AdmobNativeForUnity", "id:" + id + " close");
                        // A null view makes HideView report user=false, marking the close as not
                        // caused by the user.
                        AdmobNativeAD.this.HideView(null);
                    }
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (AdmobNativeAD.this.activity == activity) {
                    activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                }
            }
        });
        // Created here so showOnUiThread and HideView can test its parent before any show has
        // happened.
        root = new LinearLayout(this.activity);
        root.setOrientation(LinearLayout.VERTICAL);
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Handler() with no argument binds to the looper of the calling thread; posting to
                // the UI thread ties it to the main looper that the countdown's view updates need.
                AdmobNativeAD.this.handler = new Handler();
            }
        });
    }
    /**
     * Releases any earlier ad first, then builds a loader whose native-ad listener stores the new
     * ad and reports it, while the AdListener reports clicks and failures.
     */
    public void load() {
        tryDestroyAd();
        AdLoader.Builder builder = new AdLoader.Builder(activity, adUnitId);
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                nativeAd.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(AdValue adValue) {
                        // Revenue is reported in micros through getAdmobAdJson; the ad passed is
                        // the field as it stands when the paid event fires.
                        callback.onRevenuePaid(getAdmobAdJson(AdmobNativeAD.this.nativeAd, adValue));
                    }
                });
                // The field is stored before the loaded callback, so canShow already returns true
                // inside onNativeAdLoaded.
                AdmobNativeAD.this.nativeAd = nativeAd;
                callback.onNativeAdLoaded(getAdmobAdJson(AdmobNativeAD.this.nativeAd,null));
            }
        });
        // Video assets start with sound instead of muted.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(false)
                .build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();
        builder.withNativeAdOptions(adOptions);

        AdListener adListener = new AdListener() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
                // Inside this AdListener, nativeAd resolves to the outer field, so the click JSON
                // describes the currently stored ad.
                callback.onNativeAdClicked(getAdmobAdJson(nativeAd,null));
            }
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                // Only the error message reaches the callback; nativeAd stays null after
                // tryDestroyAd, so canShow remains false.
                AdmobNativeAD.this.callback.onNativeAdLoadFailed(loadAdError.getMessage());
                Log.d("AdmobNativeForUnity", "onAdFailedToLoad:  " + loadAdError.getMessage());
            }
        };
        builder.withAdListener(adListener);
        AdLoader adLoader = builder.build();
        adLoader.loadAd(new AdRequest.Builder().build());
        Log.d("AdmobNativeForUnity", "id:" + adUnitId + "start load");
    }

    /**
     * Does nothing when no ad is held; otherwise the SDK ad is destroyed and the reference
     * dropped.
     */
    private void tryDestroyAd() {
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
    }

    /**
     * Any exception from showOnUiThread, for example when no ad is loaded, is printed and
     * swallowed, so the caller gets no failure signal.
     */
    public void show() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    showOnUiThread();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Meta-mediated ads get the ResizeView sizes and all others get ResizeViewNonMeta. The match is
     * a case-insensitive substring check on the adapter class name. Requires a loaded ad.
     */
    public boolean IsMeta() {
        ResponseInfo responseInfo = nativeAd.getResponseInfo();
        // A missing response or adapter name counts as false, so those ads are sized by
        // ResizeViewNonMeta.
        if (responseInfo == null || responseInfo.getMediationAdapterClassName() == null) {
            return false;
        }
        String className = responseInfo.getMediationAdapterClassName().toLowerCase();
        return className.contains("facebook") || className.contains("meta");
    }

    /**
     * Must run on the UI thread. A show while the overlay is up leaves it as it is. A countdown
     * left from an earlier show is cancelled so two tick chains never run at once.
     */
    public void showOnUiThread() {
        if (root.getParent() != null) {
            return;
        }
        showing = true;
        delayTime = 3;
        if (countdownRunnable != null) {
            handler.removeCallbacks(countdownRunnable);
        }
        // The first tick fires one second later on this same thread, after InitView below has
        // bound delayView and controlBtn.
        showDelayTime();
        // The layout is inflated anew on each show, so all the view fields below refer to this new
        // instance.
        adView = (NativeAdView) LayoutInflater.from(activity).inflate(R.layout.admob_native, null);
        populateNativeAdView(nativeAd);

        // IsMeta is evaluated after populateNativeAdView because both resize methods need the
        // views that InitView looked up.
        if (IsMeta()) {
            ResizeView();
        } else {
            ResizeViewNonMeta();
        }

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // root is attached over the existing content first; removeAllViews then drops the adView
        // left from a previous show before the new one is added.
        activity.addContentView(root, layoutParams);
        root.removeAllViews();
        root.setGravity(Gravity.CENTER_VERTICAL);
        root.addView(adView, layoutParams);
    }

    private Runnable countdownRunnable;

    /**
     * Trace from delayTime 3: at 1s it becomes 2 and shows "2s", at 2s "1s", at 3s "0s" and still
     * reschedules because 0 >= 0; at 4s the value is <= 0, so the timer is hidden and the close
     * button shown, about four seconds after show.
     */
    public void showDelayTime(){
        countdownRunnable = new Runnable() {
            @Override
            public void run() {
                Log.d("AdmobNativeForUnity", "delay time:" + delayTime);
                if (delayTime <= 0){
                    delayView.setVisibility(View.GONE);
                    controlBtn.setVisibility(View.VISIBLE);
                }else {
                    delayTime--;
                    if (delayView != null) {
                        delayView.setText(delayTime + "s");
                    }
                    if (delayTime >= 0) {
                        handler.postDelayed(this, 1000);
                    }
                }
            }
        };
        handler.postDelayed(countdownRunnable, 1000);
    }

    /**
     * True only while an ad is loaded and not yet closed or replaced.
     */
    public boolean canShow() {
        return nativeAd != null;
    }

    /**
     * Destroys the ad before notifying, so a further show needs a fresh load().
     */
    public void onNativeAdClosed(boolean user) {
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
        callback.onAdClosed(user);
    }

    /**
     * Asset views are registered with the NativeAdView before content is set; setNativeAd at the
     * end hands the filled view to the SDK.
     */
    private void populateNativeAdView(NativeAd nativeAd) {
        InitView();

        adView.setMediaView(adView.findViewById(R.id.ad_media));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        // set the text views.
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        // Media content is set unconditionally, unlike the optional assets below.
        adView.getMediaView().setMediaContent(nativeAd.getMediaContent());

        if (nativeAd.getBody() == null) {
            // Missing optional assets use INVISIBLE so the layout keeps its space; only the icon
            // uses GONE and collapses.
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // This method tells the Google Mobile Ads SDK that you have finish populating your
        // native ad view with this native ad.
        adView.setNativeAd(nativeAd);
    }

    /**
     * Looks up the sections and buttons in the just-inflated adView; it must run before either
     * resize method, which read these fields.
     */
    private void InitView() {
        delayTime = 3;

        topLayout = adView.findViewById(R.id.top_layout);
        mediaLayout = adView.findViewById(R.id.media_layout);
        bodyLayout = adView.findViewById(R.id.body_text_layout);
        titleLayout = adView.findViewById(R.id.title_layout);
        buttonLayout = adView.findViewById(R.id.cta_button_layout);
        closeLeft = adView.findViewById(R.id.inters_close_left);
        closeRight = adView.findViewById(R.id.inters_close_right);
        // Both close buttons start hidden; a resize preset with closeShow > 0, or the end of the
        // countdown, reveals controlBtn.
        closeLeft.setVisibility(View.GONE);
        closeRight.setVisibility(View.GONE);

        delayView = adView.findViewById(R.id.delay_time);
        delayView.setText(delayTime + "s");
        controlBtn = closeLeft; // 默认显示左侧关闭按钮
        // The click passes the button view, so HideView reports a user close.
        controlBtn.setOnClickListener(v -> HideView(v));
    }

    /**
     * Rounds to the nearest pixel, for example 25 dp at density 2.75 gives 68.75 + 0.5 = 69.25,
     * truncated to 69 px.
     */
    private int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Always cancels a pending tick. Detaching, destroying the ad and notifying happen only while
     * root is attached, so a second call after closing changes nothing else.
     */
    public void HideView(View v) {
        if (handler != null) {
            handler.removeCallbacks(countdownRunnable);
        }
        if (root != null && root.getParent() != null) {
            ((ViewGroup) root.getParent()).removeView(root);
            onNativeAdClosed(v != null); // true when closed through the close button
            // Cleared after the callback, so code run from onAdClosed still sees showing as true.
            showing = false;
        }
    }

    /**
     * revenue is 0 when no AdValue is given (load and click events). network is "" without
     * response info; with Android's JSONObject a null adapter name leaves the key out.
     */
    private String getAdmobAdJson(NativeAd ad, AdValue adValue) {
        JSONObject adinfo = new JSONObject();
        try {
            ResponseInfo responseInfo = ad.getResponseInfo();
            adinfo.put("network", responseInfo == null ? "" : responseInfo.getMediationAdapterClassName());
            adinfo.put("revenue", adValue == null ? 0L : adValue.getValueMicros());
            adinfo.put("precision", "");
            adinfo.put("network_placement", "");
            adinfo.put("placement", ad.getPlacementId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return adinfo.toString();
    }

    /**
     * Applies the suffixed _0 preset. Top height is closeSize + 2 × bottomMargin, floored at 27
     * dp: 25 + 2 × 15 = 55 dp.
     */
    private void ResizeViewNonMeta() {
        LayoutSize layoutSize = new LayoutSize();
        float closeSize = layoutSize.closeSize_0;
        float bottomMargin = layoutSize.bottomMargin_0;
        float mediaHeight = layoutSize.mediaHeight_0;
        float titleHeight = layoutSize.titleHeight_0;
        float bodyHeight = layoutSize.bodyHeight_0;
        float buttonHeight = layoutSize.buttonHeight_0;
        int closeShow = layoutSize.closeShow_0;
        int delayTimeShow = layoutSize.delayTimeShow_0;
        float bottomHeight = layoutSize.bottomHeight_0;

        float topHeigh = closeSize + 2 * bottomMargin;
        if (topHeigh < 27) {
            topHeigh = 27;
        }

        // 调整media部分的大小
        ViewGroup.LayoutParams mediaParams = mediaLayout.getLayoutParams();
        mediaParams.height = dp2px(activity, mediaHeight);
        mediaLayout.setLayoutParams(mediaParams);

        // 调整body部分的大小
        ViewGroup.LayoutParams bodyParams = bodyLayout.getLayoutParams();
        bodyParams.height = dp2px(activity, bodyHeight);
        bodyLayout.setLayoutParams(bodyParams);

        // 调整title部分的大小
        ViewGroup.LayoutParams titleParams = titleLayout.getLayoutParams();
        titleParams.height = dp2px(activity, titleHeight);
        titleLayout.setLayoutParams(titleParams);

        // 调整body部分的大小
        bodyParams = bodyLayout.getLayoutParams();
        bodyParams.height = dp2px(activity, bodyHeight);
        bodyLayout.setLayoutParams(bodyParams);

        // 调整button部分的大小
        ViewGroup.LayoutParams buttonParams = buttonLayout.getLayoutParams();
        buttonParams.height = dp2px(activity, buttonHeight);
        buttonLayout.setLayoutParams(buttonParams);

        // 调整top部分的大小
        ViewGroup.LayoutParams topParams = topLayout.getLayoutParams();
        topParams.height = dp2px(activity, topHeigh);
        topLayout.setLayoutParams(topParams);

        // 左右关闭按钮
        FrameLayout.LayoutParams closeParams = (FrameLayout.LayoutParams) controlBtn.getLayoutParams();
        closeParams.width = dp2px(activity, closeSize);
        closeParams.height = dp2px(activity, closeSize);
        closeParams.bottomMargin = dp2px(activity, bottomMargin);
        controlBtn.setLayoutParams(closeParams);
        // With closeShow_0 = 0 this preset keeps the button hidden until the countdown ends.
        if (closeShow > 0) {
            controlBtn.setVisibility(View.VISIBLE);
        }

        // 倒计时按钮
        FrameLayout.LayoutParams timeParams = (FrameLayout.LayoutParams) delayView.getLayoutParams();
        // The 25 dp floor comes after the button is sized, so it affects only the timer; 25 + 10
        // gives a 35 dp wide timer.
        if (closeSize < 25) {
            closeSize = 25;
        }
        timeParams.width = dp2px(activity, closeSize + 10);
        timeParams.height = dp2px(activity, closeSize);
        timeParams.bottomMargin = dp2px(activity, bottomMargin);
        delayView.setLayoutParams(timeParams);
        // When disabled, the timer is hidden and the button shown at once; the countdown still
        // runs and later sets the same visibilities.
        if (delayTimeShow <= 0){
            delayView.setVisibility(View.GONE);
            controlBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Applies the unsuffixed preset with no top floor: 20 + 2 × 20 = 60 dp top, and a timer 1.5 ×
     * 20 = 30 dp wide; closeShow = 1 shows the button alongside the countdown.
     */
    private void ResizeView() {
        LayoutSize layoutSize = new LayoutSize();
        float closeSize = layoutSize.closeSize;
        float bottomMargin = layoutSize.bottomMargin;
        float mediaHeight = layoutSize.mediaHeight;
        float titleHeight = layoutSize.titleHeight;
        float bodyHeight = layoutSize.bodyHeight;
        float buttonHeight = layoutSize.buttonHeight;
        int closeShow = layoutSize.closeShow;
        int delayTimeShow = layoutSize.delayTimeShow;
        float bottomHeight = layoutSize.bottomHeight;

        // 调整media部分的大小
        ViewGroup.LayoutParams mediaParams = mediaLayout.getLayoutParams();
        mediaParams.height = dp2px(activity, mediaHeight);
        mediaLayout.setLayoutParams(mediaParams);

        // 调整body部分的大小
        ViewGroup.LayoutParams bodyParams = bodyLayout.getLayoutParams();
        bodyParams.height = dp2px(activity, bodyHeight);
        bodyLayout.setLayoutParams(bodyParams);

        // 调整title部分的大小
        ViewGroup.LayoutParams titleParams = titleLayout.getLayoutParams();
        titleParams.height = dp2px(activity, titleHeight);
        titleLayout.setLayoutParams(titleParams);

        // 调整body部分的大小
        bodyParams = bodyLayout.getLayoutParams();
        bodyParams.height = dp2px(activity, bodyHeight);
        bodyLayout.setLayoutParams(bodyParams);

        // 调整button部分的大小
        ViewGroup.LayoutParams buttonParams = buttonLayout.getLayoutParams();
        buttonParams.height = dp2px(activity, buttonHeight);
        buttonLayout.setLayoutParams(buttonParams);

        // 调整top部分的大小
        ViewGroup.LayoutParams topParams = topLayout.getLayoutParams();
        topParams.height = dp2px(activity, closeSize + 2 * bottomMargin);
        topLayout.setLayoutParams(topParams);

        // 左右关闭按钮
        FrameLayout.LayoutParams closeParams = (FrameLayout.LayoutParams) controlBtn.getLayoutParams();
        closeParams.width = dp2px(activity, closeSize);
        closeParams.height = dp2px(activity, closeSize);
        closeParams.bottomMargin = dp2px(activity, bottomMargin);
        controlBtn.setLayoutParams(closeParams);
        if (closeShow > 0) {
            controlBtn.setVisibility(View.VISIBLE);
        }

        // 倒计时按钮
        FrameLayout.LayoutParams timeParams = (FrameLayout.LayoutParams) delayView.getLayoutParams();
        timeParams.width = dp2px(activity, closeSize * 1.5f);
        timeParams.height = dp2px(activity, closeSize);
        timeParams.bottomMargin = dp2px(activity, bottomMargin);
        delayView.setLayoutParams(timeParams);
        if (delayTimeShow <= 0){
            delayView.setVisibility(View.GONE);
            controlBtn.setVisibility(View.VISIBLE);
        }
    }
}
