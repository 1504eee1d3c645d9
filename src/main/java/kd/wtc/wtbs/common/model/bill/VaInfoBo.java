/*
 * Gathers the fields of one leave entry that the lactation overlap check reads: the
 * attendance-file boid, start and end dates with their methods, the leave type and its special
 * fields, the per-day detail rows and the lactation slots. It is a plain mutable holder with no
 * logic of its own. The id, type and special-method fields are primitive longs, so an unset value
 * reads as 0 rather than null.
 */
package kd.wtc.wtbs.common.model.bill;

import java.util.Date;
import java.util.List;

import kd.wtc.wtbs.common.util.Tuples;
import kd.wtc.wtbs.wtabm.common.entity.VaDetailPreviewVo;

/**
 * One leave entry as the lactation overlap check reads it.
 */
public class VaInfoBo {

    /**
     * Primitive long, so 0 until setAttFileBoid is called.
     */
    private long attFileBoid;
    private Date startDate;
    private String startMethod;
    private Date endDate;
    private String endMethod;
    private Date ownDate;
    private long vacationType;
    private String specialVaType;
    private long specialVaMethod;
    /**
     * One VaDetailPreviewVo per leave day, each holding that day's detail rows and totals.
     */
    private List<VaDetailPreviewVo> detailList;
    // Occupied time slots of a lactation leave, filled by LactationCheckService.setLactationInfo.
    private List<Tuples.Tuple2<Date, Date>> lactationSlots;

    public long getAttFileBoid() {
        return attFileBoid;
    }

    public void setAttFileBoid(long attFileBoid) {
        this.attFileBoid = attFileBoid;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public String getStartMethod() {
        return startMethod;
    }

    public void setStartMethod(String startMethod) {
        this.startMethod = startMethod;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public String getEndMethod() {
        return endMethod;
    }

    public void setEndMethod(String endMethod) {
        this.endMethod = endMethod;
    }

    public Date getOwnDate() {
        return ownDate;
    }

    public void setOwnDate(Date ownDate) {
        this.ownDate = ownDate;
    }

    public long getVacationType() {
        return vacationType;
    }

    public void setVacationType(long vacationType) {
        this.vacationType = vacationType;
    }

    public String getSpecialVaType() {
        return specialVaType;
    }

    public void setSpecialVaType(String specialVaType) {
        this.specialVaType = specialVaType;
    }

    public long getSpecialVaMethod() {
        return specialVaMethod;
    }

    public void setSpecialVaMethod(long specialVaMethod) {
        this.specialVaMethod = specialVaMethod;
    }

    public List<VaDetailPreviewVo> getDetailList() {
        return detailList;
    }

    public void setDetailList(List<VaDetailPreviewVo> detailList) {
        this.detailList = detailList;
    }

    /**
     * Null until setLactationSlots is called. The stored list itself is returned, so changes made
     * through it show up here.
     */
    public List<Tuples.Tuple2<Date, Date>> getLactationSlots() {
        return lactationSlots;
    }

    public void setLactationSlots(List<Tuples.Tuple2<Date, Date>> lactationSlots) {
        this.lactationSlots = lactationSlots;
    }
}
