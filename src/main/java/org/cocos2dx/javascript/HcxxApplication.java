/*
 * Starts the vivo union SDK when the app process starts, but only if the user's privacy-protocol
 * agreement was already saved through SharedInfoService. The static act field holds the
 * application instance so the static helpers can reach that storage. It is set in onCreate, so
 * those helpers depend on onCreate having run. userAgreeProtocol tells the SDK and saves the
 * agreement. initVivoAD separately configures the vivo ad SDK with permissive privacy settings.
 */
package org.cocos2dx.javascript;

import android.app.Application;
import android.util.Log;

import com.vivo.mobilead.manager.VInitCallback;
import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.model.VAdConfig;
import com.vivo.mobilead.model.VCustomController;
import com.vivo.mobilead.model.VLocation;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.unionsdk.open.VivoConfigInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import org.cocos2dx.javascript.protocol.SharedInfoService;

public class HcxxApplication extends Application {

    /**
     * Set once in onCreate and used by the static helpers as their context.
     */
    public static HcxxApplication act;
    public String TAG = "TAG";


    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before initVivoUnionSDK, because userIsAgreeProtocol reads act to get the
        // stored flag.
        act = this;
        initVivoUnionSDK();
    }


    public void initVivoUnionSDK() {
        boolean isAgreeProtocol = userIsAgreeProtocol();
        // Without a saved agreement, SDK init is skipped for this launch. userAgreeProtocol does
        // not call this method itself.
        if (!isAgreeProtocol)
            return;
        Log.e(TAG, "进入SDK初始化: ");
        // 当初始化前，用户已同意隐私协议，传入true。否则，传入false。
        VivoConfigInfo configInfo = new VivoConfigInfo().setPassPrivacy(isAgreeProtocol);
        VivoUnionSDK.initSdk(this, "YOUR_APP_ID", false, configInfo);
    }


    //判断用户是否同意隐私协议
    public static boolean userIsAgreeProtocol() {
        // Reads the saved flag through act, so this only works after onCreate has set it.
        return SharedInfoService.getInstance(act).getIsAgreeProtocol();
    }

    //用户点击同意隐私协议按钮
    public static void userAgreeProtocol() {
        // Notifies the SDK first, then saves the flag so that the next launch passes the check in
        // initVivoUnionSDK.
        VivoUnionSDK.onPrivacyAgreed(act);
        SharedInfoService.getInstance(act).setIsAgreeProtocol(true);
    }

    public void initVivoAD() {
        // Every isCanUse/isCan method returns true. getLocation and getImei return null, so no
        // explicit location or IMEI is supplied.
        VAdConfig adConfig = new VAdConfig.Builder()                                            //建造者模式创建VAdConfig类对象
                .setMediaId("YOUR_MEDIA_ID")                                                    //设置媒体id
                .setDebug(false)                                                           //调试模式开关
                .setCustomController(new VCustomController() {                                      //设置个人信息保护策略
                    @Override
                    public boolean isCanUseLocation() {                                            //是否获取定位信息
                        return true;
                    }

                    @Override
                    public VLocation getLocation() {                                               //定位信息
                        return null;
                    }

                    @Override
                    public boolean isCanUsePhoneState() {                                          //是否获取手机当前的状态信息
                        return true;
                    }

                    @Override
                    public String getImei() {                                                      //获取imei码
                        return null;
                    }

                    @Override
                    public boolean isCanUseWriteExternal() {                                       //是否获取外部存储权限
                        return true;
                    }

                    @Override
                    public boolean isCanPersonalRecommend() {                                      //是否允许个性化推荐。
                        return true;
                    }

                    @Override
                    public boolean isCanUseImsi() {                                                //是否可以获取运营商信息
                        return true;
                    }

                    @Override
                    public boolean isCanUseApplist() {
                        return true;
                    }
                }).build();


        // Both callbacks are empty, so a failed init is neither logged nor retried here.
        VivoAdManager.getInstance().init(this, adConfig, new VInitCallback() {

            /**
             * SDK初始化成功的回调
             */
            @Override
            public void suceess() {
            }

            /**
             * SDK初始化失败的回调
             * @param vivoAdError 返回错误内容
             */
            @Override
            public void failed(VivoAdError vivoAdError) {
            }
        });
    }
}
