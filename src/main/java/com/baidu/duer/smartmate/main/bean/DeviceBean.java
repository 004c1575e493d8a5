/*
 * Extends the exported device bean with a product record, a category, a pairing flag, AP and BLE
 * device objects and resource data, and makes the whole object Parcelable. The Parcel constructor
 * and writeToParcel work as a pair: they must read and write the same fields in the same order,
 * inherited fields first and then this class's own. getName and getDuerfamilyProduct together give
 * a name fallback that never dereferences a null product, because the product getter creates an
 * empty one on demand.
 */
package com.baidu.duer.smartmate.main.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.baidu.duer.smartmate.connect.bean.ProductBean;
import com.baidu.duer.smartmate.duerlink.bean.DuerApDevice;
import com.baidu.duer.smartmate.duerlink.bean.DuerBleDevice;
import com.baidu.duer.smartmate.protocol.dpp.bean.Resource;
import com.google.gson.annotations.SerializedName;

public class DeviceBean extends com.baidu.duer.smartmate.out.bean.DeviceBean implements Parcelable {

    /**
     * Product id and product object are filled from the JSON keys given in the annotations; the
     * fields below have no annotation, so Gson matches them by field name.
     */
    @SerializedName("duerfamily_product_id")
    private long duerfamilyProductId;
    @SerializedName("duerfamily_product")
    private ProductBean duerfamilyProduct;
    private String category;

    /**
     * Either may stay null; writeParcelable and readParcelable carry a null through the parcel
     * unchanged.
     */
    private DuerApDevice duerApDevice = null;
    private DuerBleDevice duerBleDevice = null;

    private Resource.ResourceData resourceData;

    private boolean waittingPair;

    /**
     * Falls back to the product's name when the device's own name is null or empty; with no
     * product set, the name is read from a freshly created empty product, so this call cannot fail
     * on a null product.
     */
    @Override
    public String getName() {
        String name = super.getName();
        if (TextUtils.isEmpty(name)) {
            return getDuerfamilyProduct().getName();
        }
        return name;
    }

    public Resource.ResourceData getResourceData() {
        return resourceData;
    }

    public void setResourceData(Resource.ResourceData resourceData) {
        this.resourceData = resourceData;
    }

    /**
     * A status of 0 counts as valid; any other value, negative ones included, does not.
     */
    public boolean isValidStatus() {
        return getStatus() == 0;
    }

    public long getDuerfamilyProductId() {
        return duerfamilyProductId;
    }

    public void setDuerfamilyProductId(long duerfamilyProductId) {
        this.duerfamilyProductId = duerfamilyProductId;
    }

    /**
     * Lazily creates and keeps an empty ProductBean, so callers never get null; as a result, a
     * later writeToParcel sends that empty product rather than null.
     */
    public ProductBean getDuerfamilyProduct() {
        if (duerfamilyProduct == null) {
            duerfamilyProduct = new ProductBean();
        }
        return duerfamilyProduct;
    }

    public void setDuerfamilyProduct(ProductBean duerfamilyProduct) {
        this.duerfamilyProduct = duerfamilyProduct;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public boolean isWaittingPair() {
        return waittingPair;
    }

    public void setWaittingPair(boolean waittingPair) {
        this.waittingPair = waittingPair;
    }

    public DuerApDevice getDuerApDevice() {
        return duerApDevice;
    }

    public void setDuerApDevice(DuerApDevice duerApDevice) {
        this.duerApDevice = duerApDevice;
    }

    public DuerBleDevice getDuerBleDevice() {
        return duerBleDevice;
    }

    public void setDuerBleDevice(DuerBleDevice duerBleDevice) {
        this.duerBleDevice = duerBleDevice;
    }

    public DeviceBean() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding, removing or reordering
     * a field on one side but not the other shifts every later read.
     */
    protected DeviceBean(Parcel in) {
        this.id = in.readLong();
        this.deviceId = in.readString();
        this.name = in.readString();
        this.deviceVersion = in.readString();
        this.type = in.readString();
        this.softwareVersion = in.readString();
        this.sysVersion = in.readString();
        this.mac = in.readString();
        this.sn = in.readString();
        this.cuid = in.readString();
        this.ip = in.readString();
        this.ownerUserid = in.readString();
        this.userid = in.readString();
        this.capability = in.readString();
        // ctime and mtime travel as ints, matching writeInt on the writing side.
        this.ctime = in.readInt();
        this.mtime = in.readInt();
        this.tone = in.readString();
        this.appid = in.readString();
        this.deviceFrom = in.readString();
        this.protocolVersion = in.readString();
        this.ssid = in.readString();
        this.serverHost = in.readString();
        this.clientId = in.readString();
        this.appkey = in.readString();
        // Booleans are stored as one byte, and any nonzero byte reads back as true.
        this.onlineStatus = in.readByte() != 0;
        this.status = in.readInt();
        this.duerfamilyProductId = in.readLong();
        // The product is Java-serialized rather than parcelled, so ProductBean must stay
        // Serializable.
        this.duerfamilyProduct = (ProductBean) in.readSerializable();
        this.category = in.readString();
        // Each nested Parcelable is read with its own class's loader so that its CREATOR can be
        // found.
        this.duerApDevice = in.readParcelable(DuerApDevice.class.getClassLoader());
        this.duerBleDevice = in.readParcelable(DuerBleDevice.class.getClassLoader());
        this.resourceData = in.readParcelable(Resource.ResourceData.class.getClassLoader());
        this.waittingPair = in.readByte() != 0;

    }

    /**
     * Rebuilds instances through the Parcel constructor; the Parcelable contract requires this for
     * the type to be passed in Bundles and Intents.
     */
    public static final Creator<DeviceBean> CREATOR = new Creator<DeviceBean>() {
        @Override
        public DeviceBean createFromParcel(Parcel source) {
            return new DeviceBean(source);
        }

        @Override
        public DeviceBean[] newArray(int size) {
            return new DeviceBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flags are forwarded to the nested Parcelables so that they see the same write context.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.deviceId);
        dest.writeString(this.name);
        dest.writeString(this.deviceVersion);
        dest.writeString(this.type);
        dest.writeString(this.softwareVersion);
        dest.writeString(this.sysVersion);
        dest.writeString(this.mac);
        dest.writeString(this.sn);
        dest.writeString(this.cuid);
        dest.writeString(this.ip);
        dest.writeString(this.ownerUserid);
        dest.writeString(this.userid);
        dest.writeString(this.capability);
        dest.writeInt(this.ctime);
        dest.writeInt(this.mtime);
        dest.writeString(this.tone);
        dest.writeString(this.appid);
        dest.writeString(this.deviceFrom);
        dest.writeString(this.protocolVersion);
        dest.writeString(this.ssid);
        dest.writeString(this.serverHost);
        dest.writeString(this.clientId);
        dest.writeString(this.appkey);
        dest.writeByte(this.onlineStatus ? (byte) 1 : (byte) 0);
        dest.writeInt(this.status);
        dest.writeLong(this.duerfamilyProductId);
        dest.writeSerializable(this.duerfamilyProduct);
        dest.writeString(this.category);
        dest.writeParcelable(this.duerApDevice, flags);
        dest.writeParcelable(this.duerBleDevice, flags);
        dest.writeParcelable(this.resourceData, flags);
        dest.writeByte(this.waittingPair ? (byte) 1 : (byte) 0);
    }


}
