/*
 * Holds one leave day and its detail rows. The day and hour totals have no setters and are set
 * only by adjustApplyTime from the rows, so they stay null until it is called and go stale if the
 * rows change afterwards.
 */
package kd.wtc.wtbs.wtabm.common.entity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The detail rows of one leave day and their totals.
 */
public class VaDetailPreviewVo {

    private Date date;
    private String unit;
    private long dateType;
    private BigDecimal applyTimeDay;
    private BigDecimal applyTimeHour;
    /**
     * Created once and never replaced; callers add rows through getItemVos, which returns this
     * live list.
     */
    private final List<VaDetailItemPreviewVo> itemVos = new ArrayList<>(4);

    /**
     * Sets the day and hour lengths to the totals of the items; a null length counts as zero.
     */
    public void adjustApplyTime() {
        // Example: rows of 0.5 and 0.5 days with hours of 4 and null give totals of 1.0 days and 4
        // hours.
        BigDecimal day = BigDecimal.ZERO;
        BigDecimal hour = BigDecimal.ZERO;
        for (VaDetailItemPreviewVo item : itemVos) {
            if (item.getApplyTimeDay() != null) {
                day = day.add(item.getApplyTimeDay());
            }
            if (item.getApplyTimeHour() != null) {
                hour = hour.add(item.getApplyTimeHour());
            }
        }
        // Overwrites any earlier totals; with no rows both totals become zero rather than null.
        this.applyTimeDay = day;
        this.applyTimeHour = hour;
    }

    public List<VaDetailItemPreviewVo> getItemVos() {
        return itemVos;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public long getDateType() {
        return dateType;
    }

    public void setDateType(long dateType) {
        this.dateType = dateType;
    }

    public BigDecimal getApplyTimeDay() {
        return applyTimeDay;
    }

    public BigDecimal getApplyTimeHour() {
        return applyTimeHour;
    }
}
