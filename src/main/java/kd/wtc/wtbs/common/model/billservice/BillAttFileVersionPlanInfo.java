/*
 * Pairs one attendance-file version id with the schedule rows that fall within it, as a mutable
 * holder.
 */
package kd.wtc.wtbs.common.model.billservice;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * One attendance-file version and the schedule rows that fall within it.
 */
public class BillAttFileVersionPlanInfo {

    /**
     * Primitive long, so 0 until it is set.
     */
    private long attFileVid;

    /**
     * Platform DynamicObject records; the list is stored and returned as given, without a copy.
     */
    private List<DynamicObject> planDyInAttFileVid;

    public long getAttFileVid() {
        return attFileVid;
    }

    public void setAttFileVid(long attFileVid) {
        this.attFileVid = attFileVid;
    }

    public List<DynamicObject> getPlanDyInAttFileVid() {
        return planDyInAttFileVid;
    }

    public void setPlanDyInAttFileVid(List<DynamicObject> planDyInAttFileVid) {
        this.planDyInAttFileVid = planDyInAttFileVid;
    }
}
