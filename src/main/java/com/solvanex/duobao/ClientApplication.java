/*
 * Runs the app-wide setup once when the application starts, then starts ClientService, and stops
 * that service in onTerminate. onCreate runs its init steps in a fixed order. initBase fills
 * ClientConfig and the ClientGlobal version and screen values first, because HttpFactory reads
 * ClientGlobal.VersionName when it builds its client and reads ClientConfig for the stored auth.
 * After that the storage folders, the shared ImageLoader and the LogicFactory registry are set up,
 * and only then does the service start.
 */
package com.solvanex.duobao;

import android.content.Intent;
import android.graphics.Bitmap;

import com.activeandroid.app.Application;
import com.solvanex.duobao.base.GoodsLogic;
import com.solvanex.duobao.base.LogicFactory;
import com.solvanex.duobao.base.UserLogic;
import com.solvanex.duobao.common.ClientConfig;
import com.solvanex.duobao.common.ClientGlobal;
import com.solvanex.duobao.component.service.ClientService;
import com.solvanex.duobao.util.DensityUtil;
import com.solvanex.duobao.util.FileUtil;
import com.solvanex.duobao.util.VersionUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.orhanobut.logger.Logger;
import com.tencent.bugly.crashreport.CrashReport;

/**
 * 客户端App
 */
public class ClientApplication extends Application {

    @Override
    public void onCreate() {
        // The ActiveAndroid base class does its own setup here, and that has to finish before the
        // steps below run.
        super.onCreate();
        initBase();
        initSDcard();
        initImageLoader();
        initLogic();
        startService(new Intent(this, ClientService.class));
    }

    private void initBase() {
        // Crash reporting starts before every other step, so a crash in those steps can still be
        // reported.
        CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", false);

        Logger.init(getString(R.string.app_name)).hideThreadInfo().setMethodOffset(2);

        ClientConfig.init(getApplicationContext());

        // VersionName becomes the version header of every request once HttpFactory builds its
        // client, so it has to be set before the first request.
        ClientGlobal.VersionName = VersionUtil.getVersionName(this);
        ClientGlobal.VersionCode = VersionUtil.getVersionCode(this);

        ClientGlobal.ScreenWidth = DensityUtil.getDisplayWidth(this);
        ClientGlobal.ScreenHeight = DensityUtil.getDisplayHeight(this);
        ClientGlobal.ScreenDensity = DensityUtil.getDensity(this);
    }

    private void initSDcard() {
        // Each folder or file is created only if it is missing, so later launches change nothing
        // here.
        FileUtil.createDirIfNotExist(ClientGlobal.Path.ClientDir);
        FileUtil.createDirIfNotExist(ClientGlobal.Path.DownloadDir);
        FileUtil.createDirIfNotExist(ClientGlobal.Path.ImgaeDir);
        FileUtil.createFileIfNotExist(ClientGlobal.Path.NoMediaFile);
    }

    private void initImageLoader() {
        // RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888 and has no alpha. A 1080 x 720
        // bitmap therefore takes about 1.5 MB instead of about 3 MB.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
        // The disk cache limit is 100 * 1024 * 1024 = 104,857,600 bytes. ImageLoader must be
        // initialised like this before any image is displayed.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration
                .Builder(this)
                .defaultDisplayImageOptions(options)
                //缓存文件的最大长度
                .diskCacheSize(100 * 1024 * 1024)
                //加载图片时的线程数
                .threadPoolSize(4)
                //打开调试日志记录
                .writeDebugLogs()
                .build();
        ImageLoader.getInstance().init(config);
    }

    private void initLogic() {
        // One shared instance is kept per logic class, and it is built with the application
        // context rather than an activity. Callers fetch it with
        // LogicFactory.getLogicByClass(UserLogic.class).
        LogicFactory.registerLogic(UserLogic.class, new UserLogic(getApplicationContext()));
        LogicFactory.registerLogic(GoodsLogic.class, new GoodsLogic(getApplicationContext()));
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        stopService(new Intent(this, ClientService.class));
    }
}
