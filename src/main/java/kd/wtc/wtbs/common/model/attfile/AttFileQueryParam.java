/*
 * Holds optional filters for an attendance-file version query. Every field is boxed or a
 * reference, so null can mean the criterion is left out; the class itself applies nothing.
 */
package kd.wtc.wtbs.common.model.attfile;

import java.util.Set;

/**
 * Criteria for querying attendance-file versions. A null criterion is not applied.
 */
public class AttFileQueryParam {

    /**
     * Boxed so that null stays distinct from false.
     */
    private Boolean authCheck;

    private Boolean beCurrent;

    private String attStatus;

    /**
     * A Set, so a boid given twice counts once.
     */
    private Set<Long> setBoIds;

    public Boolean getAuthCheck() {
        return authCheck;
    }

    public void setAuthCheck(Boolean authCheck) {
        this.authCheck = authCheck;
    }

    public Boolean getBeCurrent() {
        return beCurrent;
    }

    public void setBeCurrent(Boolean beCurrent) {
        this.beCurrent = beCurrent;
    }

    public String getAttStatus() {
        return attStatus;
    }

    public void setAttStatus(String attStatus) {
        this.attStatus = attStatus;
    }

    public Set<Long> getSetBoIds() {
        return setBoIds;
    }

    public void setSetBoIds(Set<Long> setBoIds) {
        this.setBoIds = setBoIds;
    }
}
