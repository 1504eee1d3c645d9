/*
 * Registers an entity type "emp" with a text field and a base-data field, then saves a scene with
 * id 1. The scene has one object parameter naming that type and listing both fields. It prints the
 * scene's input parameters read back by that id. It then fills a period check result for person 7
 * and prints the tip of a period check of that person on one day.
 */
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Collections;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.FieldProp;
import kd.bos.entity.property.BasedataProp;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.business.rulecontrol.RuleCusControlService;
import kd.wtc.wtbs.business.web.billservice.attfile.BillAttFileService;
import kd.wtc.wtbs.common.model.billservice.BillPeriodInfoQuery;
import kd.wtc.wtbs.common.model.period.PeriodBillCheckResult;
import kd.wtc.wtbs.common.model.period.PeriodEntryBaseModel;
import kd.wtc.wtbs.common.util.Tuple;

/**
 * Lays a scene with two object fields in the store and prints its parameter tree, then checks a
 * bill date of a person whose periods leave a gap.
 */
public class Example {
    public static void main(String[] args) {
        // The type is registered under "emp", the same number that the object set at 29 carries,
        // so the sub-entry field numbers "name" and "org" name properties of this type.
        EntityMetadataCache.register(new MainEntityType("emp")
                .addProperty(new FieldProp("name", String.class, "Name"))
                .addProperty(new BasedataProp("org", "Organisation", "haos_adminorghr")));
        DynamicObject object = new DynamicObject("bos_entityobject");
        object.set("number", "emp");
        DynamicObject param = new DynamicObject("wtbd_scenerulecfg_entry");
        param.set("inputparamstype", "dynamicobject");
        param.set("inputnumber", "p1");
        param.set("inputname", "Employee");
        param.set("inputobject", object);
        // Adds one sub-entry row per listed field, in list order, under the parameter's
        // "subentryentity" collection.
        for (String field : Arrays.asList("name", "org")) {
            DynamicObject row = new DynamicObject("wtbd_scenerulecfg_subentry");
            row.set("fieldnumber", field);
            param.getDynamicObjectCollection("subentryentity").add(row);
        }
        DynamicObject scene = new DynamicObject("wtbd_scenerulecfg");
        scene.set("id", 1L);
        scene.getDynamicObjectCollection("entryentity").add(param);
        // The scene is saved before the lookup on the next line, and both use the id 1 set at 41.
        new HRBaseServiceHelper("wtbd_scenerulecfg").saveOne(scene);
        System.out.println(RuleCusControlService.getInputParam(1L));

        LocalDate today = LocalDate.now();
        PeriodBillCheckResult periods = new PeriodBillCheckResult();
        // Person 7 maps the day today+40 to the tuple (1, 100); its 100 is the key under which the
        // period entries are stored at 50.
        periods.setPersonToDateToPeriodEntryTupleMap(Collections.singletonMap(7L,
                Collections.singletonMap(today.plusDays(40), new Tuple<>(1L, 100L))));
        // The two periods run from today-5 to today+20 and from today+31 to today+60, so the
        // verify day today+40 lies inside the second one.
        periods.setPeriodEntryBaseModelList(Collections.singletonMap(100L, Arrays.asList(
                new PeriodEntryBaseModel(today.minusDays(5), today.plusDays(20)),
                new PeriodEntryBaseModel(today.plusDays(31), today.plusDays(60)))));
        BillPeriodInfoQuery query = new BillPeriodInfoQuery();
        // Person 7 and the single verify day match the keys of the map built at 48.
        query.setPersonId(7L);
        query.setVerifyDate(Collections.singleton(today.plusDays(40)));
        query.setPeriodBillCheckResult(periods);
        System.out.println(BillAttFileService.getInstance().checkBillPeriod(query).getTipInfo());
    }
}
