package com.obvanor.tasty.business.customer.advertisement;

import java.util.List;

/**
 * Results of ImageDownloadTask, delivered on the main thread from onPostExecute; exactly one
 * method is called per task when a callback is set.
 */
public interface AdImageCallback {

    /**
     * 至少有一张图片下载成功后回调
     *
     * @param fileNameList 下载成功的文件路径列表
     * @param callbackArg  回调标识, 用来区分一个Task中的多次回调
     */
    void onImagesLoaded(List<String> fileNameList, Object callbackArg);

    /**
     * 当图片全部下载失败时回调
     *
     * @param callbackArg 回调标识, 用来区分一个Task中的多次回调
     */
    void onImageFailed(Object callbackArg);

}
