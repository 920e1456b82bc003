/*
 * Copies share settings from a MiniProgramBean into static WxConfig fields and starts background
 * downloads of the cover images they point to. Each image is cached under a file name made from
 * the MD5 of its URL. setWxConfig always overwrites the enabled flag. Every other field changes
 * only when the bean's string is non-empty, so empty values leave earlier settings in place.
 * downLoadShareCover skips any URL whose file is already on disk.
 */
package com.belvivia.mechanic_base.utils;

import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.bean.share.MiniProgramBean;
import com.downloader.OnDownloadListener;
import com.downloader.PRDownloader;

import java.io.File;

/***
 * 小程序分享配置
 */
public class WxConfigHelper {
    public String shareCarNum;

    /**
     * Holder idiom: the instance is created on the first getInstance call, safely across threads.
     */
    private static class SingleInstance {
        private static final WxConfigHelper mInstance = new WxConfigHelper();
    }

    private WxConfigHelper() {

    }

    public static WxConfigHelper getInstance() {
        return SingleInstance.mInstance;
    }


    /**
     * A null bean changes nothing. Each of the five non-empty thumbnail URLs also starts its own
     * download.
     */
    public void setWxConfig(MiniProgramBean miniProgramBean) {
        if (null != miniProgramBean) {
            WxConfig.miniProgramEnabled = miniProgramBean.miniProgramEnabled;
            if (!X3StringUtils.isEmpty(miniProgramBean.miniProgramOriginalId)) {
                WxConfig.MINI_ID = miniProgramBean.miniProgramOriginalId;
            }

            if (!X3StringUtils.isEmpty(miniProgramBean.miniProgramThumbInspectionUrl)) {
                WxConfig.miniProgramThumbInspectionUrl = miniProgramBean.miniProgramThumbInspectionUrl;
                downLoadShareCover(miniProgramBean.miniProgramThumbInspectionUrl);
            }

            if (!X3StringUtils.isEmpty(miniProgramBean.miniProgramThumbBatteryUrl)) {
                WxConfig.miniProgramThumbBatteryUrl = miniProgramBean.miniProgramThumbBatteryUrl;
                downLoadShareCover(miniProgramBean.miniProgramThumbBatteryUrl);
            }

            if (!X3StringUtils.isEmpty(miniProgramBean.miniProgramThumbWorkUrl)) {
                WxConfig.miniProgramThumbWorkUrl = miniProgramBean.miniProgramThumbWorkUrl;
                downLoadShareCover(miniProgramBean.miniProgramThumbWorkUrl);
            }

            if (!X3StringUtils.isEmpty(miniProgramBean.miniProgramThumbCertificateUrl)) {
                WxConfig.miniProgramThumbCertificateUrl = miniProgramBean.miniProgramThumbCertificateUrl;
                downLoadShareCover(miniProgramBean.miniProgramThumbCertificateUrl);
            }
            if (!X3StringUtils.isEmpty(miniProgramBean.miniProgramThumbDefaultUrl)) {
                WxConfig.miniProgramThumbDefaultUrl = miniProgramBean.miniProgramThumbDefaultUrl;
                downLoadShareCover(miniProgramBean.miniProgramThumbDefaultUrl);
            }

            if (!X3StringUtils.isEmpty(miniProgramBean.miniProgramType)) {
                WxConfig.miniProgramType = miniProgramBean.miniProgramType;
            }

        }



    }

    /**
     * The cache file name uses the MD5 of the url as passed in, while the download fetches the
     * address returned by X3StringUtils.getImageUrl. The same input URL therefore always maps to
     * the same file.
     */
    public static void downLoadShareCover(String url) {
        if (X3StringUtils.isEmpty(url)) {
            return;
        }
        String saveFilePath = X3FileUtils.getStoragePath(X3MyApp.getInstance().getApp(), X3FileUtils.WX_SHARE_COVER_PATH) + X3MD5Utils.getMD5String(url) + ".png";
        File bgFile = new File(saveFilePath);
        // An existing file at the derived path ends the call, so each distinct URL is fetched only
        // while no file exists for it.
        if (bgFile.exists()) {
            X3LogUtils.e("share_cover_tag", "图片资源存在，不需要下载");
            return;
        }

        String shareCoverUrl = X3StringUtils.getImageUrl(url);

        // The download is asynchronous and this method returns at once. The progress, completion
        // and error listeners do nothing, so callers are not told the outcome.
        PRDownloader.download(shareCoverUrl, X3FileUtils.getStoragePath(X3MyApp.getInstance().getApp(), X3FileUtils.WX_SHARE_COVER_PATH), X3MD5Utils.getMD5String(url) + ".png")
                .build()
                .setOnProgressListener(progress -> {

                }).start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                    }

                    @Override
                    public void onError(com.downloader.Error error) {
                    }
                });
    }

}
