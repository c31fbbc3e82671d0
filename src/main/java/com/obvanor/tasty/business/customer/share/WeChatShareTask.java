/*
 * Shares one page to WeChat in three asynchronous steps. The constructor immediately requests
 * share info from the server. onSuccess stores the ShareDto and then either shares with the
 * bundled logo or completes the image address and downloads it. The image callbacks call
 * shareWebpage with either the downloaded file or the logo. State is kept in fields between those
 * callbacks, so each instance handles exactly one share. A request error only shows a toast, and
 * nothing is sent.
 */
package com.obvanor.tasty.business.customer.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.obvanor.tasty.R;
import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.api.ApiRequest;
import com.obvanor.tasty.api.ApiResult;
import com.obvanor.tasty.api.ApiTask;
import com.obvanor.tasty.api.RequestFactory;
import com.obvanor.tasty.api.TaskListener;
import com.obvanor.tasty.business.customer.advertisement.AdImageCallback;
import com.obvanor.tasty.business.customer.advertisement.ImageDownloadTask;
import com.obvanor.tasty.entity.share.ShareDto;
import com.obvanor.tasty.util.AppLog;
import com.obvanor.tasty.util.FileHelper;
import com.obvanor.tasty.util.StringUtils;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.util.List;

public class WeChatShareTask implements AdImageCallback, TaskListener
{
    /**
     * Returns its argument unchanged.
     */
    public static String passThrough(String _thoughString)
    {
        return _thoughString;
    }

    private ShareDto mShareDto;
    private String imagePath;
    private int mShareScene = 0;
    private Context context;
    /**
     * Used as the webpage URL only when the server's ShareDto has no url.
     */
    private String fallbackUrl;

    /**
     * 分享到微信
     *
     * @param shareScene 分享类型 0 -微信  1 -朋友圈
     */
    public WeChatShareTask(Context context, String shareUrl, int shareScene, String thoughPath, long shareId, String fallbackUrl)
    {
        this.context = context;
        mShareScene = shareScene;
        this.fallbackUrl = fallbackUrl;
        String url = shareUrl;
        // thoughPath is passed through as given; ShareDialog supplies "wx".
        ApiRequest request = RequestFactory.getShareInfo(url, shareId, thoughPath);
        ApiTask task = new ApiTask(this);
        task.execute(request);
    }

    /**
     * 下载图片
     */
    private void downloadImage()
    {
        ImageDownloadTask task = new ImageDownloadTask(context, FileHelper.getImageDir(context), this, false);
        task.execute(mShareDto.img);
    }

    /**
     * 分享到微信
     *
     * @param isDefaultImage 是否为默认的图标
     */
    private void shareWebpage(boolean isDefaultImage)
    {
        IWXAPI api = WXAPIFactory.createWXAPI(context, context.getString(R.string.wechat_id));
        api.registerApp(context.getString(R.string.wechat_id));

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = mShareDto.url;
        // URL precedence: the server's url first, then fallbackUrl, then a fixed default address.
        if (StringUtils.isEmpty(mShareDto.url))
        {
            webpage.webpageUrl = fallbackUrl;
            if (StringUtils.isEmpty(fallbackUrl))
                webpage.webpageUrl = "http://www.share-home.example";
        }

        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.description = mShareDto.content;
        if (StringUtils.isEmpty(mShareDto.content))
        {
            // An empty description, like an empty title below, becomes a single space instead of
            // being left empty.
            msg.description = " ";
        }

        // The timeline prefers timelineTitle, then title, then a space; a chat session uses title,
        // then a space.
        if (mShareScene == SendMessageToWX.Req.WXSceneTimeline)
        {
            if (StringUtils.isEmpty(mShareDto.timelineTitle))
            {
                msg.title = mShareDto.title;
                if (StringUtils.isEmpty(mShareDto.title))
                {
                    msg.title = " ";
                }
            }
            else
            {
                msg.title = mShareDto.timelineTitle;
            }
        }
        else
        {
            msg.title = mShareDto.title;
            if (StringUtils.isEmpty(mShareDto.title))
            {
                msg.title = " ";
            }
        }

        Bitmap bmp = null;
        if (isDefaultImage)
        {
            bmp = loadDefaultLogo();
        }
        else
        {
            // decodeFile returns null when the downloaded file can't be decoded. In that case no
            // thumbnail is attached, but the message is still sent.
            bmp = BitmapFactory.decodeFile(imagePath);
        }
        if (bmp != null)
        {
            // Scaled to exactly 100x100 whatever the source aspect ratio; the scaled copy is
            // recycled inside bitmapToBytes.
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 100, 100, true);
            msg.thumbData = bitmapToBytes(thumbBmp, true);
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Produces the type followed by the current epoch milliseconds, or only the milliseconds
        // when the type is null.
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = mShareScene == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    /**
     * 把图片解析成byte[]
     */
    public static byte[] bitmapToBytes(Bitmap source, boolean recycle)
    {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so Android ignores the quality value of 100.
        source.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (recycle)
        {
            // Recycling happens only after compress has read the pixels; the returned bytes don't
            // depend on the bitmap.
            source.recycle();
        }
        byte[] result = output.toByteArray();
        try
        {
            output.close();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 填充默认的logo
     */
    private Bitmap loadDefaultLogo()
    {
        return BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_about_logo);
    }

    /**
     * 构造一个用于标识的transaction
     */
    private String buildTransaction(final String type)
    {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    @Override
    public void onError(ApiResult result)
    {
        Toast.makeText(context, result.getMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onImageFailed(Object o)
    {
        // A failed download falls back to the bundled logo, so the share still happens.
        shareWebpage(true);
        AppLog.error("ShareManager", "message:图片下载失败！");
    }

    @Override
    public void onSuccess(Object obj, Object id)
    {
        // A result that isn't a ShareDto, or a null one, ends the task silently, with no share and
        // no toast.
        if (obj != null && obj instanceof ShareDto)
        {
            mShareDto = (ShareDto) obj;
            if (StringUtils.isEmpty(mShareDto.img)) //没有图，加载默认的小图标
            {
                shareWebpage(true);
            }
            else//下载图片
            {
                String serverAddress = TastyApplication.getImgServer(0);
                // The image server address and a slash are prefixed only when the address is known
                // and not already in the path. For example, img "a/b.png" with server S becomes
                // "S/a/b.png".
                if (serverAddress != null && !mShareDto.img.contains(serverAddress))
                    mShareDto.img = serverAddress + "/" + mShareDto.img;
                downloadImage();
            }
        }
    }

    @Override
    public void onImagesLoaded(List<String> images, Object id)
    {
        // Expects at least one downloaded path and uses only the first.
        imagePath = images.get(0);
        shareWebpage(false);
    }
}
