/*
 * Describes a resource playing on the device as a type string plus its data. It also defines
 * DataApi, a request descriptor made of an API kind, a request method and a URL, which points to
 * extra content for the resource. Type and data are set by the code that builds the object.
 * DataApi exposes only its URL for reading.
 */
package com.baidu.duer.smartmate.protocol.dpp.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A playing resource of the device ("music" or "unicast" in the cloud device info).
 */
public class Resource {
    private String type;
    private ResourceData data;

    /**
     * lrc is the only constant declared, so a DataApi can express no other kind.
     */
    public enum ApiType {
        lrc
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setData(ResourceData data) {
        this.data = data;
    }

    public static class ResourceData implements Parcelable {
        public static final Creator<ResourceData> CREATOR = new Creator<ResourceData>() {
            @Override
            public ResourceData createFromParcel(Parcel source) {
                return new ResourceData();
            }

            @Override
            public ResourceData[] newArray(int size) {
                return new ResourceData[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
        }
    }

    /**
     * An API of the resource, e.g. where its lyric is fetched.
     */
    public static class DataApi {
        /**
         * apiType and method can be set but have no getter here. Only url can be read back.
         */
        private ApiType apiType;
        private String method;
        private String url;

        public void setApiType(ApiType apiType) {
            this.apiType = apiType;
        }

        public void setMethod(String method) {
            this.method = method;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
