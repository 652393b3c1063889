/*
 * Builds the JSON string that XeyeManager hands to the native engine when it creates an instance,
 * and holds a model type that defaults to 0. getXeyeConfig turns on preprocessing and the result
 * option. It then puts m and l under "resize", the three values of n under "mean" keyed by
 * channel, and o[0] under "scale".
 */
package com.baidu.ai.edge.core.xeye;

import android.content.res.AssetManager;

import com.baidu.ai.edge.core.base.BaseConfig;
import com.baidu.ai.edge.core.base.CallException;

import org.json.JSONException;
import org.json.JSONObject;

public class XeyeConfig extends BaseConfig {

    /**
     * Stays 0 until setModelType is called. XeyeManager passes this value as the pipelineCores
     * argument of the native create call.
     */
    private int modelType = 0;

    public XeyeConfig(AssetManager mgr, String modelFilePath) throws CallException {
        super(mgr, modelFilePath);
    }

    @Override
    public int getModelType() {
        return modelType;
    }

    @Override
    public void setModelType(int modelType) {
        this.modelType = modelType;
    }

    public String getXeyeConfig() {
        String res = "";
        JSONObject jo = new JSONObject();
        try {
            jo.put("enable_preprocess", 1);

            JSONObject jo_post_process = new JSONObject();
            jo_post_process.put("with_original_image", 1);
            jo.put("result", jo_post_process);

            JSONObject jo_preprocess = new JSONObject();
            JSONObject jo_resize = new JSONObject();
            jo_resize.put("height", m);
            jo_resize.put("width", l);
            jo_preprocess.put("resize", jo_resize);

            JSONObject jo_mean = new JSONObject();
            // The mean object is keyed by channel name, so the array order has to be mapped. In
            // RGB order n[0] goes to "r" and n[2] to "b". Otherwise n[0] goes to "b" and n[2] to
            // "r". n[1] is always "g".
            if (isRGB()) {
                jo_mean.put("b", n[2]);
                jo_mean.put("g", n[1]);
                jo_mean.put("r", n[0]);
            } else {
                jo_mean.put("b", n[0]);
                jo_mean.put("g", n[1]);
                jo_mean.put("r", n[2]);
            }
            jo_preprocess.put("mean", jo_mean);
            jo_preprocess.put("enable_resize", 1);
            jo_preprocess.put("enable_mean", 1);
            jo_preprocess.put("enable_scale", 1);
            jo_preprocess.put("scale", o[0]);
            jo.put("preprocess", jo_preprocess);

            res = jo.toString();
        } catch (JSONException e) {
            res = "";
            e.printStackTrace();
        }
        return res;
    }

}
