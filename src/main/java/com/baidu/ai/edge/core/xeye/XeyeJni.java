/*
 * Declares the Java side of the native "edge-xeye" library: static entry points to create a
 * detection or compute instance, run a compute on a pixel array, stop the engine, activate, and
 * build a payload. Results come back through XeyeListener, which is passed in at creation.
 * XeyeManager calls a create method first, then compute or stop.
 */
package com.baidu.ai.edge.core.xeye;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;

import com.baidu.ai.edge.core.base.BaseException;
import com.baidu.ai.edge.core.base.ISDKJni;

import java.io.IOException;

import org.json.JSONObject;

public class XeyeJni implements ISDKJni {
    static {
        try {
            System.loadLibrary("edge-xeye");
        } catch (Throwable e) { }
    }

    /**
     * Callback target given to createXeyeInstance and createXeyeComputeInstance. Results for
     * detection, classification and compute arrive as float arrays; detection and classification
     * results also carry a Bitmap.
     */
    public interface XeyeListener {
        // 检测实体、分类回调
        void onDetectionResult(float[] results, Bitmap bitmap);
        void onClassifyResult(float[] results, Bitmap bitmap);
        // 指令、错误回调
        void onComputeResult(float[] result);
        public void onError(int code, String errInfo);
    }

    /**
     * XeyeManager passes pixels filled by Bitmap.getPixels, one ARGB int per pixel in row order,
     * with width and height in that order.
     */
    public static native int compute(int[] data, int rows, int cols);

    public static native String activate(Context context, AssetManager am, JSONObject jsonObject, String source) throws BaseException, IOException;

    /**
     * Returns an int status. XeyeManager treats any value other than 0 as failure.
     */
    public static native int createXeyeInstance(Context context, AssetManager am, String appKey, String sk, String configJson, int pipelineType,
                                                int pipelineCores, String modelPath, String labelPath, XeyeListener listener);

    public static native int createXeyeComputeInstance(Context context, AssetManager am, String appKey, String sk, String configJson, int pipelineType,
                                                int pipelineCores, String modelPath, String labelPath, XeyeListener listener);

    public static native void stop();

    @Override
    public native byte[] getPayload(Context context, JSONObject jsonObject);
}
