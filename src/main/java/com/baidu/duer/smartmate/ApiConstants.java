package com.baidu.duer.smartmate;

/**
 * Addresses, permission names and keys of the user and location screens.
 */
public class ApiConstants {

    public static final String botGetUrl = "https://assistant.example/saiya/bot/list";
    public static final String lawUrl = "https://app.example/saiya/law/agreement.html";
    public static final String privacyLawUrl = "https://app.example/saiya/law/privacy.html";
    public static final String feedbackUrl = "https://app.example/saiya/feedback/index.html";

    /** Permission names granted to the music bot. */
    public static final String musicReadPermission = "music_read";
    public static final String albumReadPermission = "album_read";

    /** Preference keys of the last saved home and work addresses. */
    public static final String homeAddressKey = "home_address";
    public static final String companyAddressKey = "company_address";

    /** Extra keys of the map screens: the POI list handed to the list, the POI handed back. */
    public static final String poisResultKey = "pois_result";
    public static final String poiInfoKey = "poi_info";
}
