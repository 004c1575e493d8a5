/*
 * Turns the outcome of a FIDO task into the SDK's own status codes and builds a table of message
 * strings for those codes. statusChange first tries a branch for the operation type (registration,
 * authentication or deregistration), then a switch shared by all operations, and finally falls
 * back to FAILED. processProp reads a Properties object and fills a map from each SDK status to
 * its text. Neither method keeps any state between calls.
 */
package com.lenovo.appsdk.util;

import com.lenovo.appsdk.task.AFidoTask;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Status changing class
 */
public class StatusChanges {
    /**
     * Selects which operation-specific result codes statusChange may return. A null value is also
     * accepted and takes the generic branch.
     */
    public static enum FIDOBusiness {
        REG,
        AUTH,
        DEREG
    }

    /**
     * Status changing
     *
     * @param business call back type
     * @param status   call back status
     * @return SDK status
     */
    public static AppSDKFIDOStatus statusChange(FIDOBusiness business, AFidoTask.Status status) {
        // Enum constants are singletons, so == is enough here. A null business fails all three
        // tests and lands in the generic else branch.
        if (FIDOBusiness.REG == business) {
            // NO_MATCH is tested before the switch so that it gives the registration-specific
            // constant. If it were left to the shared switch below, it would end as FAILED.
            if (status == AFidoTask.Status.NO_MATCH) {
                return AppSDKFIDOStatus.REG_NO_MATCH;
            }
            // A null status gets past the == test above but throws NullPointerException here,
            // because Java cannot switch on a null enum. Statuses without a case here fall out of
            // the if chain to the shared switch.
            switch (status) {
                case SUCCESS:
                    return AppSDKFIDOStatus.REG_SUCCESS;
                case FAILED:
                    return AppSDKFIDOStatus.REG_FAILED;
                case CANCELED:
                    return AppSDKFIDOStatus.REG_CANCELED;
            }
        } else if (FIDOBusiness.AUTH == business) {
            // Same as the registration branch. For example, AUTH with NO_MATCH gives
            // AUTH_NO_MATCH, while AUTH with NETWORK_TIMEOUT drops through to the shared switch
            // and gives NETWORK_TIMEOUT.
            if (status == AFidoTask.Status.NO_MATCH) {
                return AppSDKFIDOStatus.AUTH_NO_MATCH;
            }
            switch (status) {
                case SUCCESS:
                    return AppSDKFIDOStatus.AUTH_SUCCESS;
                case FAILED:
                    return AppSDKFIDOStatus.AUTH_FAILED;
                case CANCELED:
                    return AppSDKFIDOStatus.AUTH_CANCELED;
            }
        } else if (FIDOBusiness.DEREG == business) {
            // Deregistration handles only SUCCESS and FAILED. DEREG with CANCELED therefore
            // reaches the shared switch and becomes the generic CANCELED. DEREG with NO_MATCH
            // matches nothing anywhere and ends as FAILED.
            switch (status) {
                case SUCCESS:
                    return AppSDKFIDOStatus.DEREG_SUCCESS;
                case FAILED:
                    return AppSDKFIDOStatus.DEREG_FAILED;
            }
        } else {
            // Reached only when business is null, because the three enum values are handled above.
            // For example, a null business with SUCCESS returns the generic SUCCESS.
            switch (status) {
                case SUCCESS:
                    return AppSDKFIDOStatus.SUCCESS;
                case FAILED:
                    return AppSDKFIDOStatus.FAILED;
                case CANCELED:
                    return AppSDKFIDOStatus.CANCELED;
            }
        }

        // Shared mapping for every operation: each status listed here maps to the SDK constant of
        // the same name, whatever branch ran before. CANCELED is repeated here so that operations
        // without their own cancel code (DEREG) still report a cancel.
        switch (status) {
            case CANCELED:
                return AppSDKFIDOStatus.CANCELED;
            case UPDATE:
                return AppSDKFIDOStatus.UPDATE;
            case NETWORK_TIMEOUT:
                return AppSDKFIDOStatus.NETWORK_TIMEOUT;
            case INCORRECT_ORIGIN:
                return AppSDKFIDOStatus.INCORRECT_ORIGIN;
            case NOT_COMPATIBLE:
                return AppSDKFIDOStatus.NOT_COMPATIBLE;
            case APP_NOT_FOUND:
                return AppSDKFIDOStatus.APP_NOT_FOUND;
            case TRANSACTION_ERROR:
                return AppSDKFIDOStatus.TRANSACTION_ERROR;
            case TSI_ERROR:
                return AppSDKFIDOStatus.TSI_ERROR;
            case WAIT_USER_ACTION:
                return AppSDKFIDOStatus.WAIT_USER_ACTION;
            case PROTOCOL_ERROR:
                return AppSDKFIDOStatus.PROTOCOL_ERROR;
            case INSECURE_TRANSPORT:
                return AppSDKFIDOStatus.INSECURE_TRANSPORT;
            case NOT_INSTALLED:
                return AppSDKFIDOStatus.NOT_INSTALLED;
            case INSTALLED:
                return AppSDKFIDOStatus.INSTALLED;
        }
        // Catch-all for any status with no case in either switch, such as NO_MATCH under DEREG or
        // a null business.
        return AppSDKFIDOStatus.FAILED;
    }

    /**
     * Process property
     *
     * @return map parameters
     */
    public static Map<AppSDKFIDOStatus, String> processProp() {
        // The Properties object is created empty here, and nothing in this method loads keys into
        // it.
        Properties editProperty = new Properties();
        Map<AppSDKFIDOStatus, String> map = new HashMap<AppSDKFIDOStatus, String>(33);
        // With no properties present, the method returns the empty map before any entry is added,
        // so callers must allow for a lookup that finds no text.
        if (editProperty.size() == 0) {
            return map;
        }
        // Each entry reads the key spelled exactly like the enum constant name and uses the
        // literal after it when that key is missing. Renaming a constant without renaming its key
        // means the stored value silently falls back to that literal.
        map.put(AppSDKFIDOStatus.SUCCESS, editProperty.getProperty("SUCCESS", "\u951f\u7f34\u7678\u62f7"));
        map.put(AppSDKFIDOStatus.REG_SUCCESS, editProperty.getProperty("REG_SUCCESS", "\u951f\u65a4\u62f7\u901a\u951f\u7f34\u7678\u62f7"));
        map.put(AppSDKFIDOStatus.AUTH_SUCCESS, editProperty.getProperty("AUTH_SUCCESS", "\u951f\u65a4\u62f7\u8bc1\u951f\u7f34\u7678\u62f7"));
        map.put(AppSDKFIDOStatus.DEREG_SUCCESS, editProperty.getProperty("DEREG_SUCCESS", "\u951f\u622a\u95ed\u6210\u7678\u62f7"));
        map.put(AppSDKFIDOStatus.CHECK_SUCCESS, editProperty.getProperty("CHECK_SUCCESS", "\u951f\u65a4\u62f7\u951f\u7f34\u7678\u62f7"));
        map.put(AppSDKFIDOStatus.FAILED, editProperty.getProperty("FAILED", "\u5931\u951f\u65a4\u62f7"));
        map.put(AppSDKFIDOStatus.REG_FAILED, editProperty.getProperty("REG_FAILED", "\u951f\u65a4\u62f7\u901a\u951f\u7f34\u7678\u62f7"));
        map.put(AppSDKFIDOStatus.AUTH_FAILED, editProperty.getProperty("AUTH_FAILED", "\u951f\u65a4\u62f7\u8bc1\u5931\u951f\u6770\uff4f\u62f7\u951f\u65a4\u62f7\u786e\u951f\u65a4\u62f7\u6307\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u786e"));
        map.put(AppSDKFIDOStatus.DEREG_FAILED, editProperty.getProperty("DEREG_FAILED", "\u951f\u622a\u618b\u62f7\u5931\u951f\u65a4\u62f7"));
        map.put(AppSDKFIDOStatus.CHECK_FAILED, editProperty.getProperty("CHECK_FAILED", "\u951f\u65a4\u62f7\u951f\u7ede\u044d\u62f7\u951f\ufffd"));
        map.put(AppSDKFIDOStatus.CANCELED, editProperty.getProperty("CANCELED", "\u53d6\u951f\u65a4\u62f7"));
        map.put(AppSDKFIDOStatus.REG_CANCELED, editProperty.getProperty("REG_CANCELED", "\u951f\u65a4\u62f7\u901a\u5931\u951f\u65a4\u62f7"));
        map.put(AppSDKFIDOStatus.AUTH_CANCELED, editProperty.getProperty("AUTH_CANCELED", "\u951f\u65a4\u62f7\u8bc1\u5931\u951f\u65a4\u62f7"));
        map.put(AppSDKFIDOStatus.NO_MATCH, editProperty.getProperty("NO_MATCH", "\u951f\u65a4\u62f7\u5339\u951f\u65a4\u62f7"));
        // The registration and authentication variants of NO_MATCH get their own entries,
        // alongside the generic NO_MATCH above. This matches the distinct constants that
        // statusChange returns for those operations.
        map.put(AppSDKFIDOStatus.REG_NO_MATCH, editProperty.getProperty("REG_NO_MATCH", "\u951f\u77eb\u4f19\u62f7\u6ce8\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u606f\u951f\u7ed3\u4ea4\u951f\u65a4\u62f7\u951f\u65a4\u62f7"));
        map.put(AppSDKFIDOStatus.AUTH_NO_MATCH, editProperty.getProperty("AUTH_NO_MATCH", "\u6307\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u7f3a\u5931"));
        map.put(AppSDKFIDOStatus.INSTALLED, editProperty.getProperty("INSTALLED", "\u652f\u951f\u65a4\u62f7\u6307\u951f\u72e1\u51e4\u62f7\u951f\u65a4\u62f7"));
        map.put(AppSDKFIDOStatus.NOT_INSTALLED, editProperty.getProperty("NOT_INSTALLED", "\u951f\u65a4\u62f7\u652f\u951f\u65a4\u62f7\u6307\u951f\u72e1\u51e4\u62f7\u951f\u65a4\u62f7"));
        map.put(AppSDKFIDOStatus.NETWORK_TIMEOUT, editProperty.getProperty("NETWORK_TIMEOUT", "\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u72b6\u6001\u951f\u94f0\u5321\u62f7\u951f\u65a4\u62f7\u6307\u951f\u65a4\u62f7"));
        map.put(AppSDKFIDOStatus.APP_NOT_FOUND, editProperty.getProperty("APP_NOT_FOUND", "\u5e94\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u6743\u5931\u951f\u65a4\u62f7"));
        // NOT_INITFIDO, ERROR_FIDOCONFIG, NOT_PARAMERROR, MFAS_RESPONSE_IS_NULL and PROTOCOL_ERROR
        // share an identical fallback literal. Without their own keys in the properties, these
        // statuses yield the same text.
        map.put(AppSDKFIDOStatus.NOT_INITFIDO, editProperty.getProperty("NOT_INITFIDO", "\u6307\u951f\u72e1\u51e4\u62f7\u951f\u4eca\u4e0d\u5321\u62f7\u951f\u65a4\u62f7"));
        map.put(AppSDKFIDOStatus.ERROR_FIDOCONFIG, editProperty.getProperty("ERROR_FIDOCONFIG", "\u6307\u951f\u72e1\u51e4\u62f7\u951f\u4eca\u4e0d\u5321\u62f7\u951f\u65a4\u62f7"));
        // From here on, several statuses fall back to the same literal and are told apart only by
        // their own property key.
        map.put(AppSDKFIDOStatus.NOT_SETFIDOCONFIG, editProperty.getProperty("NOT_SETFIDOCONFIG", ""));
        map.put(AppSDKFIDOStatus.NOT_PARAMERROR, editProperty.getProperty("NOT_PARAMERROR", "\u6307\u951f\u72e1\u51e4\u62f7\u951f\u4eca\u4e0d\u5321\u62f7\u951f\u65a4\u62f7"));
        map.put(AppSDKFIDOStatus.MFAS_RESPONSE_IS_NULL, editProperty.getProperty("MFAS_RESPONSE_IS_NULL", "\u6307\u951f\u72e1\u51e4\u62f7\u951f\u4eca\u4e0d\u5321\u62f7\u951f\u65a4\u62f7"));
        map.put(AppSDKFIDOStatus.PROTOCOL_ERROR, editProperty.getProperty("PROTOCOL_ERROR", "\u6307\u951f\u72e1\u51e4\u62f7\u951f\u4eca\u4e0d\u5321\u62f7\u951f\u65a4\u62f7"));
        map.put(AppSDKFIDOStatus.INCORRECT_ORIGIN, editProperty.getProperty("INCORRECT_ORIGIN", ""));
        map.put(AppSDKFIDOStatus.INCOMPLETE_INF, editProperty.getProperty("INCOMPLETE_INF", ""));
        map.put(AppSDKFIDOStatus.NOT_COMPATIBLE, editProperty.getProperty("NOT_COMPATIBLE", ""));
        map.put(AppSDKFIDOStatus.TRANSACTION_ERROR, editProperty.getProperty("TRANSACTION_ERROR", ""));
        map.put(AppSDKFIDOStatus.TSI_ERROR, editProperty.getProperty("TSI_ERROR", ""));
        map.put(AppSDKFIDOStatus.TOKENINFO_IS_NULL, editProperty.getProperty("TOKENINFO_IS_NULL", ""));
        map.put(AppSDKFIDOStatus.UPDATE, editProperty.getProperty("UPDATE", ""));
        map.put(AppSDKFIDOStatus.WAIT_USER_ACTION, editProperty.getProperty("WAIT_USER_ACTION", ""));
        map.put(AppSDKFIDOStatus.INSECURE_TRANSPORT, editProperty.getProperty("INSECURE_TRANSPORT", ""));
        // The map holds one entry per status placed above, keyed by the enum constant; each value
        // comes from its property or its fallback.
        return map;
    }
}
