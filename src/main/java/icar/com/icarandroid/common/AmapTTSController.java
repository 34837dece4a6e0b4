/*
 * Process-wide holder of one TextToSpeech engine: init creates the engine at most once until
 * destroy releases it, and the init callback switches it to Chinese.
 */
package icar.com.icarandroid.common;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

/**
 * 导航语音引擎，基于系统 TextToSpeech
 */
public class AmapTTSController {
    private static AmapTTSController instance;
    private final Context context;
    private TextToSpeech tts;

    private AmapTTSController(Context context) {
        // Application context, so the singleton does not keep an activity alive; later getInstance
        // calls ignore their argument.
        this.context = context.getApplicationContext();
    }

    public static synchronized AmapTTSController getInstance(Context context) {
        if (instance == null) {
            instance = new AmapTTSController(context);
        }
        return instance;
    }

    /**
     * 创建语音引擎，可用时设为中文
     */
    public void init() {
        if (tts != null) {
            return;
        }
        tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                // Engine setup finishes asynchronously; the null check covers the case where
                // destroy runs before the callback arrives.
                if (status == TextToSpeech.SUCCESS && tts != null) {
                    tts.setLanguage(Locale.CHINESE);
                }
            }
        });
    }

    /**
     * 停止并释放语音引擎
     */
    public void destroy() {
        if (tts != null) {
            tts.stop();
            tts.shutdown();
            tts = null;
        }
    }
}
