/*
 * Request body that inherits the legacy device fields and adds a nested DeviceInfoLegacy
 * serialized as dataToUpdate, created empty by the constructor.
 */
package com.privelio.did.sdk.encryptor.devicerecognition.requests;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeviceInfo  extends DeviceInfoLegacy {

    @SerializedName("dataToUpdate")
    @Expose
    public DeviceInfoLegacy dataToUpdate;

    public DeviceInfo() {
         dataToUpdate= new DeviceInfoLegacy();
    }

    public DeviceInfoLegacy getDataToUpdate() {
        return dataToUpdate;
    }

    public void setDataToUpdate(DeviceInfoLegacy dataToUpdate) {
        this.dataToUpdate = dataToUpdate;
    }
}
