// Stand-in for the TopOn/AnyThink ad SDK (not served by any registry here): a plain error value.
package com.anythink.core.api;

public class AdError {
    private final String code;
    private final String desc;

    /** code is numeric text, as the SDK reports it. */
    public AdError(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public String getFullErrorInfo() {
        return "code[ " + code + " ], desc[ " + desc + " ]";
    }

    @Override
    public String toString() {
        return getFullErrorInfo();
    }
}
