package com.baidu.ai.edge.core.infer;

import android.content.res.AssetManager;

import com.baidu.ai.edge.core.base.BaseConfig;
import com.baidu.ai.edge.core.base.CallException;
import com.baidu.ai.edge.core.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 模型预测过程的参数配置类
 *
 * <pre>
 *  核心参数：
 *  paramFileAssetPath：要加载的模型参数文件在assets里的路径
 *  paramFilePath     : 参数文件在sd卡上的路径 可代替paramFileAssetPath参数
 *
 *  高级参数
 *  thread            ：预测使用线程数，0表示使用默认核数
 * </pre>
 */
public class InferConfig extends BaseConfig {

    private String paramFileAssetPath;
    private String paramFilePath;
    private int thread = 0;
    private boolean optModel;

    public InferConfig(AssetManager assetManager, String json) throws CallException {
        super(assetManager, json);
    }

    public InferConfig(String json) throws CallException {
        super(json);
    }

    @Override
    public void parseExtra(JSONObject jsonObject) throws JSONException {
        optModel = jsonObject.optBoolean("is_opt_model", false);
        if (!optModel) {
            // getString throws JSONException when the key is absent, so non-opt configs must
            // supply it.
            paramFileAssetPath = jsonObject.getString("param_file_asset_path");
        }
        channelOrder = "CHW";
    }

    public boolean isSupportDavinciNpu() throws CallException {
        return false;
    }

    public boolean isOptModel() {
        return optModel;
    }

    public int getThread() {
        // Zero means unset: the first call caches Util.getInferCores() here, and later calls
        // return that value.
        if (thread == 0) {
            thread = Util.getInferCores();
        }
        return thread;
    }

    public String getParamFileAssetPath() {
        String filePath = paramFileAssetPath;
        if (paramFileAssetPath == null && paramFilePath != null) {
            if (!paramFilePath.startsWith("file://")) {
                paramFilePath = "file://" + paramFilePath;
            }
            filePath = paramFilePath;
        }
        return filePath;
    }

    public String getParamFilePath() {
        return paramFilePath;
    }

    public void setParamFilePath(String paramFilePath) {
        // Clearing the asset path lets getParamFileAssetPath fall back to this file path.
        paramFileAssetPath = null;
        this.paramFilePath = paramFilePath;
    }

    public void setParamFileAssetPath(String filePath) {
        paramFileAssetPath = filePath;
    }

    public void setThread(int thread) {
        this.thread = thread;
    }

}
