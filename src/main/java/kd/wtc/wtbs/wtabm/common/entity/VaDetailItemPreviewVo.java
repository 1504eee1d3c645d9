/*
 * Holds one detail row of a leave day: the day, the slot's start and end, its length in days and
 * in hours, a unit and a row sequence. Every setter returns this, so a row can be built in one
 * chained expression. VaDetailPreviewVo.adjustApplyTime adds up the day and hour lengths of these
 * rows.
 */
package kd.wtc.wtbs.wtabm.common.entity;

import java.math.BigDecimal;
import java.util.Date;

/**
 * One detail row of a leave: a time slot and its length in days and hours.
 */
public class VaDetailItemPreviewVo {

    private Date date;
    private Date startTime;
    private Date endTime;
    /**
     * May stay null; adjustApplyTime then counts it as zero, and the same holds for applyTimeHour.
     */
    private BigDecimal applyTimeDay;
    private BigDecimal applyTimeHour;
    private String unit;
    /**
     * Primitive int, so 0 until setRowSeq is called.
     */
    private int rowSeq;

    public Date getDate() {
        return date;
    }

    /**
     * Returns the same instance, so calls chain, for example new
     * VaDetailItemPreviewVo().setDate(d).setStartTime(s).setEndTime(e).
     */
    public VaDetailItemPreviewVo setDate(Date date) {
        this.date = date;
        return this;
    }

    public Date getStartTime() {
        return startTime;
    }

    public VaDetailItemPreviewVo setStartTime(Date startTime) {
        this.startTime = startTime;
        return this;
    }

    public Date getEndTime() {
        return endTime;
    }

    public VaDetailItemPreviewVo setEndTime(Date endTime) {
        this.endTime = endTime;
        return this;
    }

    public BigDecimal getApplyTimeDay() {
        return applyTimeDay;
    }

    public VaDetailItemPreviewVo setApplyTimeDay(BigDecimal applyTimeDay) {
        this.applyTimeDay = applyTimeDay;
        return this;
    }

    public BigDecimal getApplyTimeHour() {
        return applyTimeHour;
    }

    public VaDetailItemPreviewVo setApplyTimeHour(BigDecimal applyTimeHour) {
        this.applyTimeHour = applyTimeHour;
        return this;
    }

    public String getUnit() {
        return unit;
    }

    public VaDetailItemPreviewVo setUnit(String unit) {
        this.unit = unit;
        return this;
    }

    public int getRowSeq() {
        return rowSeq;
    }

    public VaDetailItemPreviewVo setRowSeq(int rowSeq) {
        this.rowSeq = rowSeq;
        return this;
    }
}
