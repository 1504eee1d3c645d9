package kd.wtc.wtbs.business.web.billservice.plan;

/**
 * Plan service for bills; other classes borrow it as their logger name.
 */
public class BillPlanService {
}
