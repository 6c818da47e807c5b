/*
 * Wraps the ad union SDK for the game: init configures it with per-package app keys,
 * prepareFeedSlot and loadFeedAd fetch express feed ads, and showRewardVideo and loadRewardVideo
 * request portrait video ads. Slot ids live in two mutable fields that configureSlotIds and
 * configureVideoSlotId overwrite before each request, so the last configuration call decides which
 * slot a later request uses. loadFeedAd reads feedSlot, so prepareFeedSlot must run first. Video
 * results pass from the SDK listeners through EventTracker reports to the caller's AdCallback, and
 * the reward flag set in onRewardVerify is read again in onAdClose.
 */
package app.reward;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import c.l.e.GameApplication;

import com.appbox.baseutils.GlobalConfig;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Used as a singleton through getInstance; all ad state below is held per instance and shared by
 * every caller of that instance.
 */
public class AdManager {
    private static AdManager instance;
    /**
     * Starts at the same value as the else branch of configureSlotIds; each configureSlotIds call
     * replaces it before a feed slot is built.
     */
    private int normalSlotId = 44001;
    /**
     * Read whenever a video slot is built; after configureVideoSlotId it is 92102, and it stays so
     * until configureSlotIds runs again.
     */
    private int videoSlotId = 42100;
    private static float widthRatio = 0.79f;
    /**
     * Multiplies the screen height in prepareFeedSlot to size the express view.
     */
    private static float heightRatio = 0.37f;
    /**
     * Computed in prepareFeedSlot and reused by the asynchronous fallback slot in loadFeedAd, so
     * both requests ask for the same view size.
     */
    private int expressWidth;
    private int expressHeight;
    /**
     * Null until prepareFeedSlot builds it; loadFeedAd passes it to the synchronous load.
     */
    private UnionAdSlot feedSlot;
    /**
     * Last ad set by loadFeedAd, either from the synchronous load or from the asynchronous
     * callback.
     */
    private UnionFeedAd feedAd;

    /**
     * onClose reports isHasReward true, and onReward is called, only if onRewardVerify fired with a
     * verified reward for the same show before the ad closed.
     */
    public interface AdCallback {
        /**
         * adId is the string passed to showRewardVideo, handed back unchanged in every callback.
         */
        void onClose(String adId, boolean isHasReward);

        /**
         * Called from the SDK's onAdShow, after the show event has been tracked.
         */
        void onAdShow(String adId);

        /**
         * Raised in three cases: the load fails, onLoad delivers a null ad, or playback reports
         * onVideoError.
         */
        void onError(String adId);

        void onReward(String adId);
    }
    /**
     * Filled by loadFeedAd and emptied by init; loadFeedAd falls back to it when a fresh load
     * fails, dropping released ads (they have no view) on the way.
     */
    private List<UnionFeedAd> cachedFeedAds = new ArrayList<>();
    /**
     * Creates the instance lazily on the first call and returns that same object afterwards.
     */
    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }



    /**
     * Empties the feed cache before configuring the SDK, so no ad loaded under an earlier setup is
     * returned by loadFeedAd. Both key lookups run here, so the app keys are chosen once per init.
     */
    public void init() {
        cachedFeedAds.clear();
        //初始化
        AdUnionTool.initialize(new AdUnionTool.Builder()
                .setDebug(false)
                .setAppKey("tt", ttAppKey())
                .setAppKey("gdt", gdtAppKey())
                .setChannel(GlobalConfig.getInstance().getChannelName())
                .setContext(GameApplication.getApplication())
                .build());
    }
    /**
     * Picks the slot pair by comparing the literal "c.l.ds" with each package string. As written
     * only the third comparison matches, giving videoSlotId 92100 and normalSlotId 94001; the else
     * branch would restore the field defaults.
     */
    public void configureSlotIds() {
        if (TextUtils.equals("c.l.ds", "c.l.fd")) {
            videoSlotId = 102100;
            normalSlotId = 104001;
        } else if (TextUtils.equals("c.l.ds", "c.l.kh")) {
            videoSlotId = 112100;
            normalSlotId = 114001;
        } else if (TextUtils.equals("c.l.ds", "c.l.ds")) {
            videoSlotId = 92100;
            normalSlotId = 94001;
        } else if(TextUtils.equals("c.l.ds", "c.l.hz")){
            videoSlotId = 82100;
            normalSlotId = 84001;
        } else if(TextUtils.equals("c.l.ds", "c.l.qs")){
            videoSlotId = 122100;
            normalSlotId = 124001;
        } else if(TextUtils.equals("c.l.ds", "com.game.trmoney")){
            videoSlotId = 182100;
            normalSlotId = 184001;
        } else if(TextUtils.equals("c.l.ds", "com.game.qcmoney")){
            videoSlotId = 172100;
            normalSlotId = 174001;
        }else if(TextUtils.equals("c.l.ds", "com.game.virus")){
            videoSlotId = 192100;
            normalSlotId = 194001;
        }else if(TextUtils.equals("c.l.ds", "com.game.virusxxx")){
            videoSlotId = 202100;
            normalSlotId = 204001;
        }else{
            videoSlotId = 42100;
            normalSlotId = 44001;
        }
    }
    /**
     * Changes only videoSlotId and leaves normalSlotId as it was. With the literal comparison
     * matching, videoSlotId becomes 92102.
     */
    public void configureVideoSlotId() {
        if (TextUtils.equals("c.l.ds", "c.l.ds")) {
            videoSlotId = 92102;
        }
    }

    /**
     * Builds feedSlot, which loadFeedAd needs, so this must run first. Example on a 1080 x 2340
     * screen: 1080 - 25 = 1055 px wide and (int)(2340 * 0.37) = 865 px high, with 3 ads requested.
     */
    public void prepareFeedSlot(Context context) {
        // Sets normalSlotId first, since the builder below copies it into feedSlot.
        configureSlotIds();
        // getScreenSize is read twice: index 0 gives the width, less 25 px, and index 1 gives the
        // height, which is scaled next by heightRatio.
        expressWidth = ScreenUtils.getScreenSize(context)[0] - 25;
        expressHeight = ScreenUtils.getScreenSize(context)[1];
        // The int cast truncates, so a fractional height is rounded down.
        expressHeight = (int) (expressHeight * AdManager.heightRatio);
        feedSlot = new UnionAdSlot.Builder()
                .setSlotId(normalSlotId)   //广告位ID
                .setAdCount(3)  // 请求广告数量为3条
                .setExpressViewSize(expressWidth, expressHeight)  // 期望模板广告view的大小
                .setTemplate(100)
                .build();
        // Starts a load at once through the singleton, which reads the feedSlot just built only
        // when this object is that singleton.
        AdManager.getInstance().loadFeedAd();
    }





    /**
     * Returns the synchronously loaded ad when there is one, after also caching it. Otherwise it
     * starts a one-ad asynchronous load and answers from the cache without waiting. The
     * asynchronous result only lands in the cache and in feedAd later, so this call returns it
     * only if the callback has already run.
     */
    public UnionFeedAd  loadFeedAd() {
        //同步预加载
        feedAd = AdUnionTool.getAdTool().getAdManager().loadFeedAd(feedSlot);

        if(feedAd!=null){
            Log.e("AdLiquid","\u56fe\u6587\u5e7f\u544a\u9884\u52a0\u8f7d\u6210\u529f\uff1a");
            cachedFeedAds.add(feedAd);
            return feedAd;
        }else {
            //异步预加载
           UnionAdSlot asyncSlot= new UnionAdSlot.Builder()
                    .setSlotId(normalSlotId)   //广告位ID
                    .setAdCount(1)  // 请求广告数量为1条
                    .setExpressViewSize(expressWidth, expressHeight)  // 期望模板广告view的大小
                    .setTemplate(100)
                    .build();
            // The fallback slot has the same slot id and size as feedSlot but asks for one ad.
            AdUnionTool.getAdTool().getAdManager().loadFeedAdAsync(asyncSlot, new UnionFeedAd.UnionFeedAdListener() {
                @Override
                public void onLoad(List<UnionFeedAd> list) {
                    // Only the first ad in the list is kept, and only if its view is not null; any
                    // further ads in the list are ignored.
                    if(list!=null&&list.size()>0){
                        Log.e("AdLiquid","\u56fe\u6587\u5e7f\u544a\u5f02\u6b65\u52a0\u8f7d\u6210\u529f\uff1alist.size() "+list.size());
                        if(list.get(0).getView()!=null){
                            cachedFeedAds.add(list.get(0));
                            feedAd=list.get(0);
                        }
                        Log.e("AdLiquid","\u56fe\u6587\u5e7f\u544a\u5f02\u6b65\u52a0\u8f7d\u6210\u529f\uff1acacheAdFeed.size() "+cachedFeedAds.size());
                    }
                    // 获取成功，保存UnionFeedAd到变量中。
                }

                @Override
                public void onError(int i, String s) {
                    // 获取失败，返回的错误信息。
                }
            });
            // Cached entries whose view is null (released ads) are dropped, never returned.
            if (cachedFeedAds.size() > 0) {
                // Walks the cache from the front and returns the first ad whose view is not null.
                // remove(i--) steps the index back so that the ad shifted into slot i is checked
                // next. With [A without view, B with view], A is removed and B is returned from
                // index 0.
                for (int i = 0; i < cachedFeedAds.size(); i++) {
                    Log.e("AdLiquid","\u56fe\u6587\u5e7f\u544a\u5f02\u6b65\u52a0\u8f7d\u6210\u529f\uff1acacheAdFeed.get(i).getView() "+cachedFeedAds.get(i).getView());
                    if(cachedFeedAds.get(i).getView()!=null){
                        return cachedFeedAds.get(i);
                    }
                    cachedFeedAds.remove(i--);
                }
            }

        }

        // Reached when no cached ad has a view; returns feedAd, which the synchronous load just
        // set to null unless the asynchronous callback has replaced it.
        return feedAd;
    }
    /****
     *
     * @param adCallback
     * @param isLoadNew  是否使用新的视频广告位
     * @param adId
     * @param clickFrom
     */
    public void showRewardVideo(AdCallback adCallback, boolean isLoadNew, String adId, String clickFrom) {
        // A one-element array so the anonymous listeners can write the flag. The rewarded and
        // full-screen listeners share it, and it starts false for each showRewardVideo call.
        final boolean[] isHasReward = {false};
        // Tracked before the slot is chosen, so every call counts, including calls whose load
        // later fails.
        EventTracker.trackEvent("b_ad_start", null);
        // With isLoadNew true, normalSlotId is kept and videoSlotId is set to 92102. With false,
        // configureSlotIds resets both, giving videoSlotId 92100.
        if(isLoadNew){
            configureVideoSlotId();
        }else {
            configureSlotIds();
        }
        // Only the slot id and orientation 1 are set; this one slot serves both listeners below.
        UnionAdSlot rewardSlot = new UnionAdSlot.Builder()
                .setSlotId(videoSlotId)
                .setOrientation(1)
                .build();
        // Two listeners are supplied, rewarded and full-screen. Both forward to the same
        // adCallback and share isHasReward; they differ only in event names and in the show method
        // they call.
        AdUnionTool.getAdTool().getAdManager().loadUnionVideoAd(rewardSlot,
                new UnionRewardVideoAd.UnionRewardVideoAdListener() {
                    @Override
                    public void onLoad(UnionRewardVideoAd ad) {

                        EventTracker.trackEvent("b_look_video_onload", null);
                        // A null ad counts as a load failure: it is tracked with ad_status noAd
                        // and reported through onError.
                        if (ad != null) {
                            Log.i("AdLiquid", "\u6fc0\u52b1\u89c6\u9891\u5e7f\u544a\u8bf7\u6c42\u6210\u529f");
                            // Attached before showRewardVideoAd is called, so the show below
                            // already reports through these callbacks.
                            ad.setUnionRewardAdInteractionListener(new UnionRewardVideoAd.UnionRewardAdInteractionListener() {
                                @Override
                                public void onAdShow() {
                                    // buildParams with all nulls returns an empty map. Only
                                    // scence_ad_click and click_from are added here, and
                                    // EventTracker then adds device_id.
                                    HashMap<String, String> params = EventParams.buildParams(null, null, null, null, null);
                                    params.put("scence_ad_click", "app");
                                    params.put("click_from", clickFrom);
                                    EventTracker.trackEvent("b_look_video_onadshow", params);
                                    if (adCallback != null) {
                                        adCallback.onAdShow(adId);
                                    }
                                    Log.e("AdLiquid", "onAdShow == " );
                                }

                                @Override
                                public void onAdVideoBarClick() {

                                }

                                @Override
                                public void onAdClose() {
                                    // Passes on isHasReward as onRewardVerify left it; if no
                                    // verify event came before the close, it is still false.
                                    HashMap<String, String> params = EventParams.buildParams(null, null, null, null, null);
                                    params.put("ad_status", "onAdClose");
                                    params.put("click_from", clickFrom);
                                    EventTracker.trackEvent("b_look_video_onadclose", params);
                                    if (adCallback != null) {
                                        adCallback.onClose(adId, isHasReward[0]);
                                    }
                                    Log.e("AdLiquid", "onClose == " );
                                }

                                // Only logged; a completed video alone does not set the reward
                                // flag.
                                @Override
                                public void onVideoComplete() {
                                    Log.e("AdLiquid", "onComplete == " );
                                }

                                @Override
                                public void onVideoError() {
                                    HashMap<String, String> params = EventParams.buildParams(null, null, null, null, null);
                                    params.put("ad_status", "onVideoError");
                                    params.put("click_from", clickFrom);
                                    EventTracker.trackEvent("b_look_video_onadvideoerror", params);
                                    if (adCallback != null) {
                                        adCallback.onError(adId);
                                    }
                                    Log.e("AdLiquid", "onVideoError == " );
                                }

                                @Override
                                public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                                    // The flag takes the verification result before the caller is
                                    // notified, so the later onAdClose passes it on.
                                    isHasReward[0] = rewardVerify;
                                    HashMap<String, String> params = EventParams.buildParams(null, null, null, null, null);
                                    params.put("ad_status", "onRewardVerify");
                                    params.put("click_from", clickFrom);
                                    EventTracker.trackEvent("b_look_video_onreward", params);
                                    // onReward needs both a callback and a true rewardVerify. The
                                    // event is tracked either way, and a false result also resets
                                    // the flag above.
                                    if (adCallback != null && rewardVerify) {
                                        adCallback.onReward(adId);
                                    }

                                    Log.e("AdLiquid", "onReward == b " + rewardVerify);
                                }

                                @Override
                                public void onSkippedVideo() {

                                }
                            });
                            // Shown on the activity that ActivityTracker currently holds.
                            ad.showRewardVideoAd(ActivityTracker.getInstance().getActivity());
                        }else {
                            HashMap<String, String> params = EventParams.buildParams(null, null, null, null, null);
                            params.put("ad_status", "noAd");
                            params.put("click_from", clickFrom);
                            EventTracker.trackEvent("b_look_video_onaderror", params);
                            if (adCallback != null) {
                                adCallback.onError(adId);
                            }
                            Log.e("AdLiquid", "onVideoError else ==onError " );
                        }
                    }

                    @Override
                    public void onError(int i, String s) {
                        // Only the message s goes into the event, as ad_status_error_code; the
                        // numeric code i appears in the log alone.
                        Log.e("AdLiquid","\u9519\u8bef\u5417\uff1a"+i+" | "+s);
                        HashMap<String, String> params = EventParams.buildParams(null, null, null, null, null);
                        params.put("ad_status", "onError");
                        params.put("ad_status_error_code", s);
                        params.put("click_from", clickFrom);
                        EventTracker.trackEvent("b_look_video_onaderror", params);
                        // The log line sits inside the null check, so with no callback the failure
                        // is only tracked.
                        if (adCallback != null) {
                            adCallback.onError(adId);
                            Log.e("AdLiquid", "onVideoError ==onError " );
                        }
                    }

                },new UnionFullScreenVideoAd.UnionFullScreenVideoAdListener() {
                    // Mirrors the rewarded listener, but uses b_look_full_video event names and
                    // showFullScreenVideoAd.
                    @Override
                    public void onLoad(UnionFullScreenVideoAd ad) {

                        // Tracked before the null check, so a null ad is counted both as a load
                        // and as an error.
                        EventTracker.trackEvent("b_look_full_video_onload", null);
                        if (ad != null) {
                            Log.i("AdLiquid", "\u6fc0\u52b1\u89c6\u9891\u5e7f\u544a\u8bf7\u6c42\u6210\u529f");
                            ad.setUnionFullScreenAdInteractionListener(new UnionFullScreenVideoAd.UnionFullScreenAdInteractionListener() {
                                @Override
                                public void onAdShow() {
                                    HashMap<String, String> params = EventParams.buildParams(null, null, null, null, null);
                                    params.put("scence_ad_click", "app");
                                    params.put("click_from", clickFrom);
                                    EventTracker.trackEvent("b_look_full_video_onadshow", params);
                                    if (adCallback != null) {
                                        adCallback.onAdShow(adId);
                                    }
                                    Log.e("AdLiquid", "onAdShow == " );
                                }

                                @Override
                                public void onAdVideoBarClick() {

                                }

                                @Override
                                public void onAdClose() {
                                    HashMap<String, String> params = EventParams.buildParams(null, null, null, null, null);
                                    params.put("ad_status", "onAdClose");
                                    params.put("click_from", clickFrom);
                                    EventTracker.trackEvent("b_look_full_video_onadclose", params);
                                    if (adCallback != null) {
                                        // Same shared flag as the rewarded path, here set by this
                                        // listener's own onRewardVerify.
                                        adCallback.onClose(adId, isHasReward[0]);
                                    }
                                    Log.e("AdLiquid", "onClose == " );
                                }

                                @Override
                                public void onVideoComplete() {
                                    Log.e("AdLiquid", "onComplete == " );
                                }

                                @Override
                                public void onVideoError() {
                                    HashMap<String, String> params = EventParams.buildParams(null, null, null, null, null);
                                    params.put("ad_status", "onVideoError");
                                    params.put("click_from", clickFrom);
                                    EventTracker.trackEvent("b_look_full_video_onadvideoerror", params);
                                    if (adCallback != null) {
                                        adCallback.onError(adId);
                                    }
                                    Log.e("AdLiquid", "onVideoError == " );
                                }

                                @Override
                                public void onSkippedVideo() {

                                }



                                @Override
                                public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                                    // Same as the reward path: only a verified reward here makes
                                    // the following onAdClose report true.
                                    isHasReward[0] = rewardVerify;
                                    HashMap<String, String> params = EventParams.buildParams(null, null, null, null, null);
                                    params.put("ad_status", "onRewardVerify");
                                    params.put("click_from", clickFrom);
                                    EventTracker.trackEvent("b_look_full_video_onreward", params);
                                    if (adCallback != null && rewardVerify) {
                                        adCallback.onReward(adId);
                                    }

                                    Log.e("AdLiquid", "onReward == b " + rewardVerify);
                                }
                            });
                            // Shown on the same current activity as the rewarded path.
                            ad.showFullScreenVideoAd(ActivityTracker.getInstance().getActivity());
                        }else {
                            HashMap<String, String> params = EventParams.buildParams(null, null, null, null, null);
                            params.put("ad_status", "noAd");
                            params.put("click_from", clickFrom);
                            EventTracker.trackEvent("b_look_full_video_onaderror", params);
                            if (adCallback != null) {
                                adCallback.onError(adId);
                            }
                            Log.e("AdLiquid", "onVideoError else ==onError " );
                        }
                    }

                    @Override
                    public void onError(int i, String s) {
                        // As in the rewarded listener, the numeric code i is only logged.
                        Log.e("AdLiquid","\u9519\u8bef\u5417\uff1a"+i+" | "+s);
                        HashMap<String, String> params = EventParams.buildParams(null, null, null, null, null);
                        params.put("ad_status", "onError");
                        params.put("ad_status_error_code", s);
                        params.put("click_from", clickFrom);
                        EventTracker.trackEvent("b_look_full_video_onaderror", params);
                        if (adCallback != null) {
                            adCallback.onError(adId);
                            Log.e("AdLiquid", "onVideoError ==onError " );
                        }
                    }

                }
        );
    }

    /**
     * Loads without showing: the SDK result goes straight to the caller's listener, with no
     * AdCallback wrapping and no reward flag. configureSlotIds runs first, so this uses
     * videoSlotId 92100 even after a showRewardVideo call with isLoadNew.
     */
    public void loadRewardVideo(UnionRewardVideoAd.UnionRewardVideoAdListener adCallback) {
        configureSlotIds();
        HashMap<String, String> params = EventParams.buildParams(null, null, null, null, null);
        EventTracker.trackEvent("b_click_look_video_plugin", params);
        UnionAdSlot rewardSlot = new UnionAdSlot.Builder()
                .setSlotId(videoSlotId)
                .setOrientation(1)
                .build();
        AdUnionTool.getAdTool().getAdManager().loadRewardVideoAd(rewardSlot, adCallback);
    }
    /**
     * Maps the package literal to a key name and keeps the default when no comparison matches. As
     * written the third comparison matches, so "TT_APP_ID_DS" is returned.
     */
    public String ttAppKey() {
        String appKey="TT_APP_ID_DEFAULT";
        if(TextUtils.equals("c.l.ds", "c.l.fd")){
            appKey="TT_APP_ID_FD";
        }else  if(TextUtils.equals("c.l.ds", "c.l.kh")){
            appKey="TT_APP_ID_KH";
        }else  if(TextUtils.equals("c.l.ds", "c.l.ds")){
            appKey="TT_APP_ID_DS";
        }
        else  if(TextUtils.equals("c.l.ds", "c.l.hz")){
            appKey="TT_APP_ID_HZ";
        }else  if(TextUtils.equals("c.l.ds", "c.l.qs")){
            appKey="TT_APP_ID_QS";
        }else if(TextUtils.equals("c.l.ds", "com.game.trmoney")){
            appKey="TT_APP_ID_TRMONEY";
        }else if(TextUtils.equals("c.l.ds", "com.game.qcmoney")){
            appKey="TT_APP_ID_QCMONEY";
        } else if (TextUtils.equals("c.l.ds", "com.game.virus")){
            appKey="TT_APP_ID_VIRUS";
        }else if (TextUtils.equals("c.l.ds", "com.game.virusxxx")){
            appKey="TT_APP_ID_VIRUSXXX";
        }
        return appKey;
    }
    /**
     * Follows the same pattern as ttAppKey; here the last four package strings all map to the KH
     * key. The literal as written returns "GDT_APP_ID_DS".
     */
    public String gdtAppKey() {
        String appKey="GDT_APP_ID_DEFAULT";
        if(TextUtils.equals("c.l.ds", "c.l.fd")){
            appKey="GDT_APP_ID_FD";
        }else  if(TextUtils.equals("c.l.ds", "c.l.kh")){
            appKey="GDT_APP_ID_KH";
        }else  if(TextUtils.equals("c.l.ds", "c.l.ds")){
            appKey="GDT_APP_ID_DS";
        }
        else  if(TextUtils.equals("c.l.ds", "c.l.hz")){
            appKey="GDT_APP_ID_HZ";
        }else  if(TextUtils.equals("c.l.ds", "c.l.qs")){
            appKey="GDT_APP_ID_QS";
        }else if(TextUtils.equals("c.l.ds", "com.game.trmoney")){
            appKey="GDT_APP_ID_KH";
        }else if(TextUtils.equals("c.l.ds", "com.game.qcmoney")){
            appKey="GDT_APP_ID_KH";
        }else if (TextUtils.equals("c.l.ds", "com.game.virus")){
            appKey="GDT_APP_ID_KH";
        }else if (TextUtils.equals("c.l.ds", "com.game.virusxxx")){
            appKey="GDT_APP_ID_KH";
        }
        return appKey;
    }


}
