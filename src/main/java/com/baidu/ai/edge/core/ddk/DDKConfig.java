/*
 * Model configuration for the DDK backend that adds an optional V200 model asset path to the
 * inherited settings and sets the channel order to CHW.
 */
package com.baidu.ai.edge.core.ddk;

import android.content.res.AssetManager;

import com.baidu.ai.edge.core.base.BaseConfig;
import com.baidu.ai.edge.core.base.CallException;

import org.json.JSONException;
import org.json.JSONObject;

public class DDKConfig extends BaseConfig {
    // V200 模型文件的 asset 路径
    private String modelFileAssetPathV200;

    public DDKConfig() {
        super();
        // DDK使用CHW
        channelOrder = "CHW";
    }

    public DDKConfig(String jsonAssetFileName) throws CallException {
        super(jsonAssetFileName);
    }

    public DDKConfig(AssetManager assetManager, String jsonAssetFileName) throws CallException {
        super(assetManager, jsonAssetFileName);
    }

    @Override
    public void parseExtra(JSONObject jsonObject) throws JSONException {
        super.parseExtra(jsonObject);
        // DDK V200 模型
        if (jsonObject.has("model_file_asset_path_v200")) {
            modelFileAssetPathV200 = jsonObject.getString("model_file_asset_path_v200");
        }
        // DDK使用CHW
        channelOrder = "CHW";
    }

    public String getModelFileAssetPathV200() {
        return modelFileAssetPathV200;
    }

    public void setModelFileAssetPathV200(String modelFileAssetPathV200) {
        this.modelFileAssetPathV200 = modelFileAssetPathV200;
    }
}
