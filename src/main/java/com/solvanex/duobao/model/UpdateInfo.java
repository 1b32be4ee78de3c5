/*
 * Update data that MainActivity hands to VersionUtil.showUpdateDialog: an int mustUpdate flag, a
 * download URL and a description text.
 */
package com.solvanex.duobao.model;

public class UpdateInfo {
    /**
     * 是否必须更新
     */
    public int mustUpdate;
    public String downloadUrl;
    public String updateInfo;
}
