/*
 * Downloads image URLs on an AsyncTask worker thread into a cache directory and reports the local
 * paths through AdImageCallback from onPostExecute. Each URL maps to a cache file named from its
 * encoded URL, and an existing file that decodes to positive dimensions is reused unless
 * forceRefresh is set. The callback gets onImagesLoaded when at least one path is available,
 * otherwise onImageFailed, with the optional callbackArg passed along unchanged.
 */
package com.obvanor.tasty.business.customer.advertisement;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.obvanor.tasty.util.StringUtils;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ImageDownloadTask extends AsyncTask {

    private BaseImageDownloader imageLoader;//图片加载器
    private File cacheDir;//缓存路径
    private AdImageCallback callback;//回调函数用来处理图片加载完成事件
    private boolean forceRefresh;//是否强制刷新
    private Object callbackArg;//回调标识,来辨别是哪次回调

    public ImageDownloadTask(Context context, File cacheDir, AdImageCallback callback, boolean forceRefresh){
        this(context, cacheDir, callback, forceRefresh, null);
    }

    public ImageDownloadTask(Context context, File cacheDir, AdImageCallback callback, boolean forceRefresh, Object callbackArg){
        this.cacheDir = cacheDir;
        this.callback = callback;
        this.forceRefresh = forceRefresh;
        this.callbackArg = callbackArg;
        this.imageLoader = new BaseImageDownloader(context);
    }

    //检测图片是否有效
    private boolean isValidImage(String path) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Reads only the image header, so the size is checked without allocating the bitmap; a
            // file that cannot be decoded leaves outWidth and outHeight non-positive.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            return (options.outHeight > 0 && options.outWidth > 0);
        } catch (OutOfMemoryError e) {
            return false;
        }
    }

    //编码文件名
    protected String encodeName(String imageUrl) {
        return StringUtils.encode(imageUrl, "UTF-8");
    }

    //批量下载图片
    protected List<String> downloadAll(String... params) {
        List<String> result = new ArrayList<>();
        if (params != null) {//下载每个图片
            for (String param : params) {
                // Encoding turns the URL into a single file name, so the same URL always maps to
                // the same cache file.
                File cacheFile = new File(cacheDir, encodeName(param));
                if (forceRefresh || !cacheFile.exists() || !cacheFile.isFile() || !isValidImage(cacheFile.getPath())) {//缓存无效或强制刷新时下载图片
                    // The whole image is buffered in memory first, so the cache file is written in
                    // one call only after the download has completed.
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    String path;
                    try {
                        InputStream in = imageLoader.getStream(param, null);
                        byte[] temp = new byte[1024];
                        int len;
                        while ((len = in.read(temp)) != -1) {
                            out.write(temp, 0, len);
                        }
                        //缓存图片
                        FileOutputStream cacheOut = new FileOutputStream(cacheFile, false);
                        cacheOut.write(out.toByteArray());
                        cacheOut.flush();
                        path = cacheFile.getPath();
                        cacheOut.close();
                        out.close();
                        in.close();
                    }catch(Exception e){
                        // Any failure drops this URL from the result, so the list can be shorter
                        // than the input while the remaining paths keep the input order.
                        path = null;
                    }
                    if(path != null){
                        result.add(path);
                    }
                } else {
                    result.add(cacheFile.getPath());
                }
            }
        }
        return result;
    }

    //处理图片返回结果
    protected void deliverResult(List<String> urlList){
        super.onPostExecute(urlList);
        if (callback != null) {
            // An empty list, from null input or from every download failing, is reported as a
            // failure.
            if(urlList.size() > 0){
                callback.onImagesLoaded(urlList, this.callbackArg);
            }else{
                callback.onImageFailed(this.callbackArg);
            }
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // The cast requires execute to be called with a String array, as AdPresenter does.
        return downloadAll((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverResult((List<String>) result);
    }

}
