/*
 * Sends share and launch requests to WeChat through one IWXAPI created and registered with
 * WX_APP_ID. shareByWeixin dispatches on the ShareContent subclass. The web-page and picture paths
 * build a WXMediaMessage, shrink the image through thumbBytes into a JPEG thumbnail under the byte
 * limit, and hand it to send, which maps shareType to a scene. The mini-program card downloads its
 * cover on a worker thread and posts the request back to the main thread.
 */
package com.ixnoro.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

/**
 * 微信分享：网页、图片到好友(0)/朋友圈(1)，分享小程序卡片，打开小程序
 */
public class WeixinShareManager {

    private static final String WX_APP_ID = "YOUR_WX_APP_ID";
    /** 低版本微信不支持小程序卡片时打开的网页 */
    private static final String MINI_PROGRAM_FALLBACK_URL = "http://www.app-vendor.example/manager/web/app_download.html";
    /**
     * Longest side of a thumbnail, in pixels; larger images are scaled down to it.
     */
    private static final int THUMB_SIZE = 150;
    /** 微信对缩略图大小的限制（字节） */
    private static final int THUMB_LIMIT = 32 * 1024;
    /**
     * Byte limit for a mini-program card's cover thumbnail, larger than THUMB_LIMIT.
     */
    private static final int MINI_PROGRAM_THUMB_LIMIT = 128 * 1024;

    public static final int WEIXIN_SHARE_TYPE_TALK = SendMessageToWX.Req.WXSceneSession;
    public static final int WEIXIN_SHARE_TYPE_FRIENDS = SendMessageToWX.Req.WXSceneTimeline;

    private static WeixinShareManager sInstance;
    private final IWXAPI wxApi;

    public WeixinShareManager(Context context) {
        // The application context keeps the API, and the singleton holding it, from retaining an
        // activity.
        wxApi = WXAPIFactory.createWXAPI(context.getApplicationContext(), WX_APP_ID, true);
        wxApi.registerApp(WX_APP_ID);
    }

    /**
     * Synchronized so concurrent first calls create one instance; the context passed on later
     * calls is ignored.
     */
    public static synchronized WeixinShareManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new WeixinShareManager(context);
        }
        return sInstance;
    }

    /**
     * @param shareType 0 微信好友，1 朋友圈
     */
    public void shareByWeixin(ShareContent shareContent, int shareType) {
        // Any other subclass, or null, matches neither branch, and nothing is sent.
        if (shareContent instanceof ShareContentWebpage) {
            shareWebPage((ShareContentWebpage) shareContent, shareType);
        } else if (shareContent instanceof ShareContentPic) {
            sharePicture(shareType, (ShareContentPic) shareContent);
        }
    }

    /**
     * @param shareType 0 微信好友，1 朋友圈
     */
    public void sharePicture(int shareType, ShareContentPic shareContent) {
        Bitmap bitmap = shareContent == null ? null : shareContent.getPicResource();
        if (bitmap == null) {
            ToastUtils.showToast("分享内容为空");
            return;
        }
        WXMediaMessage msg = new WXMediaMessage(new WXImageObject(bitmap));
        // The thumbnail comes from the same bitmap, squeezed under THUMB_LIMIT.
        msg.thumbData = thumbBytes(bitmap, THUMB_LIMIT);
        send(msg, "img", shareType);
    }

    private void shareWebPage(ShareContentWebpage content, int shareType) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = content.getUrl();
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = content.getTitle();
        msg.description = content.getContent();
        // Without a picture the message goes out with no thumbnail.
        if (content.getPicResource() != null) {
            msg.thumbData = thumbBytes(content.getPicResource(), THUMB_LIMIT);
        }
        send(msg, "webpage", shareType);
    }

    private void send(WXMediaMessage msg, String type, int shareType) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Type plus the current time gives each request its own transaction tag, and the prefix
        // shows the kind of share.
        req.transaction = type + System.currentTimeMillis();
        req.message = msg;
        // Only 1 selects the timeline; 0 and every other value go to a single chat.
        req.scene = shareType == 1 ? WEIXIN_SHARE_TYPE_FRIENDS : WEIXIN_SHARE_TYPE_TALK;
        wxApi.sendReq(req);
    }

    /**
     * 分享小程序卡片给微信好友；logoUrl 为封面图地址（可为空），在子线程下载后发送
     */
    public void shareWeXinToMiniProgram(final String miniProgramId, final String path, final String title,
                                        final String description, final String logoUrl) {
        new Thread(() -> {
            // The download runs off the main thread. An empty logoUrl or a null result means the
            // card is sent without a cover.
            final Bitmap logo = TextUtils.isEmpty(logoUrl) ? null : CommonUtils.getBitmapFromUrl(logoUrl);
            // Building and sending the request is posted back to the main looper once the download
            // is over.
            new Handler(Looper.getMainLooper()).post(() -> {
                WXMiniProgramObject miniProgram = new WXMiniProgramObject();
                miniProgram.webpageUrl = MINI_PROGRAM_FALLBACK_URL;
                // Release targets the published build of the mini program.
                miniProgram.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
                miniProgram.userName = miniProgramId;
                miniProgram.path = path;
                WXMediaMessage msg = new WXMediaMessage(miniProgram);
                msg.title = title;
                msg.description = description;
                if (logo != null) {
                    msg.thumbData = thumbBytes(logo, MINI_PROGRAM_THUMB_LIMIT);
                }
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = "miniProgram" + System.currentTimeMillis();
                req.message = msg;
                req.scene = WEIXIN_SHARE_TYPE_TALK; // 小程序卡片只能分享给好友
                wxApi.sendReq(req);
            });
        }).start();
    }

    /**
     * 打开小程序
     *
     * @param userName 小程序原始 id
     * @param path     小程序内页面路径，为空时打开首页
     */
    public void jumpToMiniProgram(String userName, String path) {
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        wxApi.sendReq(req);
    }

    /**
     * 缩放为缩略图并压到 limit 字节以内
     */
    private static byte[] thumbBytes(Bitmap bitmap, int limit) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Scales so the longer side becomes at most 150 px and never enlarges: 600x300 gives 0.25
        // and a 150x75 thumbnail. Math.max(1, ...) avoids dividing by zero for an empty bitmap and
        // keeps each side at least 1.
        float scale = Math.min(1f, (float) THUMB_SIZE / Math.max(1, Math.max(w, h)));
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (w * scale)), Math.max(1, (int) (h * scale)), true);
        int quality = 90;
        byte[] bytes;
        // Compresses at quality 90, 80 and so on down to 20 until the bytes fit the limit; if
        // quality 20 is still too large, those bytes are returned anyway.
        do {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            thumb.compress(Bitmap.CompressFormat.JPEG, quality, out);
            bytes = out.toByteArray();
            quality -= 10;
        } while (bytes.length > limit && quality > 10);
        return bytes;
    }

    /**
     * 分享内容
     */
    public abstract static class ShareContent {
        /**
         * Both subclasses supply the bitmap used for the shared image or its thumbnail.
         */
        public abstract Bitmap getPicResource();
    }

    /**
     * 网页：标题、描述、链接、缩略图
     */
    public static class ShareContentWebpage extends ShareContent {
        private final String title;
        private final String content;
        private final String url;
        private final Bitmap picResource;

        public ShareContentWebpage(String title, String content, String url, Bitmap picResource) {
            this.title = title;
            this.content = content;
            this.url = url;
            this.picResource = picResource;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getUrl() {
            return url;
        }

        @Override
        public Bitmap getPicResource() {
            return picResource;
        }
    }

    /**
     * 图片（可以在分享前再设置，如当时截的屏）
     */
    public static class ShareContentPic extends ShareContent {
        private Bitmap picResource;

        public ShareContentPic(Bitmap picResource) {
            this.picResource = picResource;
        }

        public void setPicResource(Bitmap picResource) {
            this.picResource = picResource;
        }

        @Override
        public Bitmap getPicResource() {
            return picResource;
        }
    }
}
