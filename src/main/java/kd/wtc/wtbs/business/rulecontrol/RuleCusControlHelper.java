/*
 * Static lookup of retrieval items by id from the "wtbd_retrievalitem" entity; the private
 * constructor keeps the class from being instantiated.
 */
package kd.wtc.wtbs.business.rulecontrol;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class RuleCusControlHelper {
	private RuleCusControlHelper() {
	}

	/**
	 * Loads the retrieval items with the given ids.
	 */
	public static List<DynamicObject> getRetrievalItemsById(Set<Long> ids) {
		HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("wtbd_retrievalitem");
		// Arrays.asList gives a fixed-size view, so callers cannot add or remove items.
		return Arrays.asList(serviceHelper.loadDynamicObjectArray(new QFilter[]{new QFilter("id", "in", ids)}));
	}
}
