/*
 * Two POST endpoints read t_ai_daptracker on the "fi" route for the given voucher ids, keeping
 * only rows whose freverseflag equals the DEFAULT reverse status code. queryBillByVchIds returns
 * those rows grouped as voucher, then bill type, then source bill ids. queryDapTracker groups them
 * as bill type, then voucher, then bill ids. For each bill type it then asks CtBillLkServiceHelper
 * for upstream and downstream links under the current tenant and account and builds an id
 * translation map. It returns the same nested shape with each tracked id replaced by its linked
 * id, dropping ids that have no link. Both return the result as a JSONUtils string and share no
 * state.
 */
package kd.fi.ai.newapi;

import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.bill.IBillWebApiPlugin;
import kd.bos.context.RequestContext;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.SqlBuilder;
import kd.bos.entity.ctbotp.apiresponse.CtBillLkRes;
import kd.bos.entity.ctbotp.link.CtLkDownQueryArgs;
import kd.bos.entity.ctbotp.link.CtLkUpQueryArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.openapi.common.custom.annotation.ApiController;
import kd.bos.openapi.common.custom.annotation.ApiParam;
import kd.bos.openapi.common.custom.annotation.ApiPostMapping;
import kd.bos.openapi.common.result.CustomApiResult;
import kd.bos.service.ctbotp.service.CtBillLkServiceHelper;
import kd.bos.util.JSONUtils;
import kd.fi.v2.fah.constant.enums.event.EventReverseStatusEnum;

/**
 * 跨租户 DAP 查询服务接口。
 */
@ApiController(value = "ai", desc = "\u8de8\u79df\u6237dap\u5173\u7cfb\u67e5\u8be2\u63a5\u53e3")
public class DapQueryServiceApiHelper implements IBillWebApiPlugin {

    private static final Log logger = LogFactory.getLog(DapQueryServiceApiHelper.class);

    /**
     * 查询DAP关联
     *
     * @param voucherIds {
     * "voucherIds": [1756594056772732928,1756600925289465856],
     * }
     *
     * @return {
     * "code": 0,
     * "description": "",
     *   //fvoucherid->(fbilltype->fsourcebillid)
     * "data": "{"1892594356559668224":{"AR_filebill":[1884785370882130944]}}",
     * "errorCode": ""
     * }
     */
    @ApiPostMapping(value = "/queryBillByVchIds")
    public CustomApiResult<String> queryBillByVchIds(@ApiParam(value= "\u51ed\u8bc1ID\u96c6\u5408", required = true, example = "[1756594056772732928,1756600925289465856]") Set<Long> voucherIds) throws IOException {
        // An empty set is rejected with 400 before any SQL is built.
        if (voucherIds.isEmpty()) {
            return CustomApiResult.fail("400", "voucherIds is empty");
        }

        SqlBuilder sqlBuilder = new SqlBuilder();
        // The voucher ids become an IN list, and the reverse-status code is bound as a parameter
        // rather than concatenated into the SQL.
        sqlBuilder.append("select fbilltype,fsourcebillid,fvoucherid from t_ai_daptracker where ")
                .appendIn("fvoucherid", voucherIds.toArray())
                .append("and freverseflag =?", EventReverseStatusEnum.DEFAULT.getCode());

        //fvoucherid->fbilltype->fsourcebillid
        Map<Long, Map<String, Set<Long>>> result = new HashMap<>();
        // Try-with-resources closes the DataSet whether iteration finishes or throws; any
        // exception propagates to the caller unchanged.
        try (DataSet dataSet = DB.queryDataSet(this.getClass().getName(), DBRoute.of("fi"), sqlBuilder)) {
            while (dataSet.hasNext()) {
                Row row = dataSet.next();
                // The HashSet collapses duplicate rows. For example, rows (v1,AR,b1), (v1,AR,b1)
                // and (v1,AP,b2) give {v1:{AR:[b1],AP:[b2]}}. Vouchers with no matching rows are
                // simply absent, so the result can be "{}".
                result.computeIfAbsent(row.getLong("fvoucherid"), v -> new HashMap<>())
                        .computeIfAbsent(row.getString("fbilltype"), b -> new HashSet<>())
                        .add(row.getLong("fsourcebillid"));
            }
        }
        // Numeric voucher keys appear as JSON object keys, that is, as strings, in the serialized
        // data.
        return CustomApiResult.success(JSONUtils.toString(result));
    }

    /**
     * 查询DAP关联
     * @param voucherIds {
     *   "voucherIds": [1756594056772732928,1756600925289465856],
     * }
     *
     * @return {
     *   "code": 0,
     *   "description": "",
     *   //fbilltype->(fvoucherid->fsourcebillid)
     *   "data": "{"AR_filebill":{"1892594356559668224":[1884785370882130944]}}",
     *   "errorCode": ""
     * }
     */
    @ApiPostMapping(value = "/queryDapTracker")
    public CustomApiResult<String> queryDapTracker(@ApiParam(value = "\u51ed\u8bc1ID\u96c6\u5408", required = true, example = "[1756594056772732928,1756600925289465856]") Set<Long> voucherIds) throws IOException {
        // As in queryBillByVchIds, an empty set is rejected before querying.
        if (voucherIds.isEmpty()) {
            return CustomApiResult.fail("400", "voucherIds is empty");
        }

        SqlBuilder sqlBuilder = new SqlBuilder();
        sqlBuilder.append("select fbilltype,fsourcebillid,fvoucherid from t_ai_daptracker where ")
                .appendIn("fvoucherid", voucherIds.toArray())
                .append("and freverseflag =?", EventReverseStatusEnum.DEFAULT.getCode());

        // fbilltype->fvoucherid->fsourcebillid
        Map<String, Map<Long, Set<Long>>> dapTrackerMap = new HashMap<>();
        // These are the same rows as in queryBillByVchIds, but nested by bill type first, because
        // the link services below are queried once per bill type.
        try (DataSet dataSet = DB.queryDataSet(this.getClass().getName(), DBRoute.of("fi"), sqlBuilder)) {
            while (dataSet.hasNext()) {
                Row row = dataSet.next();
                dapTrackerMap.computeIfAbsent(row.getString("fbilltype"), v -> new HashMap<>())
                        .computeIfAbsent(row.getLong("fvoucherid"), b -> new HashSet<>())
                        .add(row.getLong("fsourcebillid"));
            }
        }

        // Only translated ids are placed in this map. When the tracker map is empty, the link
        // services are never called and "{}" is returned.
        Map<String, Map<Long, Set<Long>>> result = new HashMap<>(dapTrackerMap.size());
        if (!dapTrackerMap.isEmpty()) {
            try {
                // fbilltype-> dirtybillId->srcbillid
                Map<String, Map<Long, Long>> allBillIdMap = new HashMap<>(dapTrackerMap.size());
                for (Map.Entry<String, Map<Long, Set<Long>>> dapTracker : dapTrackerMap.entrySet()) {
                    String billType = dapTracker.getKey();
                    // Bill ids are gathered across all vouchers of this type and deduplicated, so
                    // each id is sent to the link services once.
                    List<Long> billIds = dapTracker.getValue().values().stream()
                            .flatMap(Collection::stream).distinct().collect(Collectors.toList());
                    //dirtybillId->srcbillid
                    Map<Long, Long> billIdMap = new HashMap<>(billIds.size());

                    // The upstream query puts the current tenant, account and bill type on the
                    // target side of the link.
                    CtLkUpQueryArgs upQueryArgs = new CtLkUpQueryArgs();
                    upQueryArgs.settTenantCode(RequestContext.get().getTenantCode());
                    upQueryArgs.settAccountId(RequestContext.get().getAccountId());
                    upQueryArgs.settEntityKey(billType);
                    upQueryArgs.settBillIds(billIds);
                    List<CtBillLkRes> upBills = CtBillLkServiceHelper.getDirtBillLkUp(upQueryArgs);
                    for (CtBillLkRes upBill : upBills) {
                        // An upstream link is kept only if its source entity is the same bill type
                        // and its target id differs from its source id; it then maps target id to
                        // source id.
                        if (billType.equals(upBill.getsEntityKey()) && null != upBill.gettBillId() && !upBill.gettBillId().equals(upBill.getsBillId())) {
                            billIdMap.put(upBill.gettBillId(), upBill.getsBillId());
                        }
                    }

                    // The downstream query puts the current tenant, account and bill type on the
                    // source side.
                    CtLkDownQueryArgs downQueryArgs = new CtLkDownQueryArgs();
                    downQueryArgs.setsTenantCode(RequestContext.get().getTenantCode());
                    downQueryArgs.setsAccountId(RequestContext.get().getAccountId());
                    downQueryArgs.setsEntityKey(billType);
                    downQueryArgs.setsBillIds(billIds);
                    List<CtBillLkRes> downBills = CtBillLkServiceHelper.getDirtBillLkDown(downQueryArgs);

                    for (CtBillLkRes downBill : downBills) {
                        // A downstream link maps source id to target id. Because this loop runs
                        // after the upstream one, an entry for the same id overwrites the upstream
                        // mapping.
                        if (billType.equals(downBill.gettEntityKey()) && null != downBill.gettBillId() && !downBill.gettBillId().equals(downBill.getsBillId())) {
                            billIdMap.put(downBill.getsBillId(), downBill.gettBillId());
                        }
                    }

                    // A bill type with no links gets no entry, so its vouchers disappear from the
                    // result entirely.
                    if (!billIdMap.isEmpty()) {
                        allBillIdMap.put(billType, billIdMap);
                    }
                }

                if (!allBillIdMap.isEmpty()) {
                    for (Map.Entry<String, Map<Long, Set<Long>>> entry : dapTrackerMap.entrySet()) {
                        String billType = entry.getKey();
                        Map<Long, Long> billIdMap = allBillIdMap.get(billType);
                        if (null != billIdMap) {
                            for (Map.Entry<Long, Set<Long>> vchIdAndBillIds : entry.getValue().entrySet()) {
                                Long vchId = vchIdAndBillIds.getKey();
                                for (Long billId : vchIdAndBillIds.getValue()) {
                                    // For example, tracker AR {v1:[b1,b2]} with billIdMap {b1→s1}
                                    // yields AR {v1:[s1]}; b2 is dropped because it has no link.
                                    Long srcBillId = billIdMap.get(billId);
                                    if (null != srcBillId) {
                                        result.computeIfAbsent(billType, v -> new HashMap<>())
                                                .computeIfAbsent(vchId, b -> new HashSet<>())
                                                .add(srcBillId);
                                    }
                                }
                            }
                        }
                    }
                }
            }  catch (Exception e) {
                // Any exception from the link services or from the translation ends the request
                // with 500 and the exception message.
                return CustomApiResult.fail("500", e.getMessage());
            }

        }

        // Both the requested voucher ids and the translated result are logged at info level.
        logger.info("queryDapTracker param voucherIds:{}, result:{}", voucherIds, result);

        return CustomApiResult.success(JSONUtils.toString(result));
    }

}
