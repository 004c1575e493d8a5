package cn.com.broadlink.sdk.param.family;

import org.json.JSONObject;

/** Stand-in for the BroadLink SDK's family description. */
public class FamilyInfoParam {
    public String familyId;
    public String name;
    public String icon;
    public String version;
    public String country;
    public String province;
    public String city;

    public FamilyInfoParam() {
    }

    /** Takes the family fields of a request (familyId, name, icon, version, country, province, city). */
    public FamilyInfoParam(JSONObject json) {
        familyId = json.optString("familyId", null);
        name = json.optString("name", null);
        icon = json.optString("icon", null);
        version = json.optString("version", null);
        country = json.optString("country", null);
        province = json.optString("province", null);
        city = json.optString("city", null);
    }
}
