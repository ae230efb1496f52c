/*
 * Each method builds an Event named for one step of an ad's life, and nothing is logged until
 * report is called on it, so a caller builds and reports in one chain. Event is an inner class, so
 * it reads the adType and unitId of the tracker that made it; subclasses fix adType and may add
 * their own events.
 */
package com.transsion.gamead.proguard;

/** The events every ad type reports; each is written to the log with the ad type and unit id. */
public abstract class AdTracker {
    static final String TAG = "GAD_Tracker";

    private final String adType;
    private final String unitId;

    AdTracker(String adType, String unitId) {
        this.adType = adType;
        this.unitId = unitId;
    }

    public Event showRequest() {
        return new Event("show_request");
    }

    /**
     * The flag becomes part of the event name, giving for example load_result success=true.
     */
    public Event loadResult(boolean success) {
        return new Event("load_result success=" + success);
    }

    public Event showResult(boolean success) {
        return new Event("show_result success=" + success);
    }

    public Event click() {
        return new Event("click");
    }

    public Event close() {
        return new Event("close");
    }

    public final class Event {
        private final String name;

        Event(String name) {
            this.name = name;
        }

        public void report() {
            AdLog.info(TAG, "event=" + name + " ad_type=" + adType + " unit_id=" + unitId);
        }
    }
}
