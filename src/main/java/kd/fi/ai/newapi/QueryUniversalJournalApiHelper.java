/*
 * Exposes two web API endpoints for universal journal data. queryUniversalJournalInfo turns the
 * client parameter into an internal query through getInnerQueryParam. It then either returns one
 * page of rows with column headers or, when page is -1, starts a background export and returns a
 * requestId at once. The client then polls queryUniversalJournalExportData with that requestId
 * until a non-empty result url comes back. Code-to-id lookups can go through static caches shared
 * by all instances, one per kind of code, which the two getIdsFromCache overloads read and fill.
 */
package kd.fi.ai.newapi;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.bill.IBillWebApiPlugin;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.openapi.common.custom.annotation.ApiController;
import kd.bos.openapi.common.custom.annotation.ApiParam;
import kd.bos.openapi.common.custom.annotation.ApiPostMapping;
import kd.bos.openapi.common.custom.annotation.ApiRequestBody;
import kd.bos.openapi.common.custom.annotation.ApiResponseBody;
import kd.bos.openapi.common.result.CustomApiResult;
import kd.bos.threads.ThreadPools;
import kd.bos.util.JSONUtils;
import kd.bos.util.StringUtils;
import kd.fi.ai.newapi.dto.UniversalJournalParam;
import kd.fi.ai.newapi.dto.UniversalJournalQueryExportDataParam;
import kd.fi.ai.newapi.dto.UniversalJournalQueryExportResponse;
import kd.fi.ai.util.DateUtil;
import kd.fi.bd.model.common.PairTuple;
import kd.fi.v2.fah.cache.common.impl.FahLRUCacheStorageImpl;
import kd.fi.v2.fah.dao.QueryUniversalJourDao;
import kd.fi.v2.fah.dto.QueryUniversalJournalParam;
import kd.fi.v2.fah.exception.FahExceptionHelper;
import kd.fi.v2.fah.util.UniversalJournalDataQueryHelper;
import kd.fi.v2.fah.utils.FahAsyncApiLogUtil;
import kd.fi.vla.fah.dao.vla.UniversalJournalDataColumnEnum;

/**
 * 定义WebApi接口
 */
@ApiController(value = "ai", desc = "综合明细账查询和导出接口")
public class QueryUniversalJournalApiHelper implements IBillWebApiPlugin {

    private static final Log logger = LogFactory.getLog(QueryUniversalJournalApiHelper.class);

    /**
     * 用于导出数据时查询导出结果接口
     */
    @ApiPostMapping("/queryUniversalJournalExportData")
    public CustomApiResult<@ApiResponseBody("查询结果") UniversalJournalQueryExportResponse> queryUniversalJournalExportData(
            @ApiRequestBody UniversalJournalQueryExportDataParam queryParam) {

        // A missing body or requestId fails with code 500 before any log lookup is made.
        if (null == queryParam || null == queryParam.getRequestId()) {
            return CustomApiResult.fail("500", "requestId is empty");
        }
        
        Long requestId = queryParam.getRequestId();
        String url = FahAsyncApiLogUtil.getApiResult(requestId);
        
        UniversalJournalQueryExportResponse result = new UniversalJournalQueryExportResponse(requestId);
        // With no non-empty result stored for this requestId, the response carries success false
        // but is still wrapped in a successful CustomApiResult, so clients must check the
        // response's own success flag.
        if (StringUtils.isNotEmpty(url)) {
            result.setUrl(url);
            result.setSuccess(true);
        } else {
            result.setSuccess(false);
        }
        return CustomApiResult.success(result);
    }

    
    /**
     * 
     * @param queryParam 查询条件
     * @return data + headName for resultInfo, or requestId when page is -1
     */
    @ApiPostMapping("/queryUniversalJournalInfo")
    public CustomApiResult<String> queryUniversalJournalInfo(
            @ApiParam(value = "查询条件参数信息", required = true, example = 
                    "{\"accountStartNumber\":\"1001\",\"bookTypeNumber\":\"01\",\"bookedDate_start\":\"2025-03-03\","
                    + "\"bookedDate_end\":\"2025-07-03\",\"orgNumberSet\":[\"00\",\"051\"],\"pageCount\":100,"
                    + "\"accountTableNumber\":\"0001\",\"accountEndNumber\":\"2001\",\"page\":1}")
            UniversalJournalParam queryParam) throws IOException {

        logger.info("QueryUniversalJournalApiHelper.queryUniversalJournalInfo:{} ", queryParam);
        // A null body is rejected with code 500 before any code-to-id database lookups in
        // getInnerQueryParam.
        if (null == queryParam) {
            return CustomApiResult.fail("500", "queryParam is empty");
        }

        QueryUniversalJournalParam param = getInnerQueryParam(queryParam);
        logger.info("QueryUniversalJournalApiHelper.getInnerQueryParam:{} ", param);
        Map<String, Object> result = new HashMap<>();
        // getInnerQueryParam copies page unchanged, so a client page of -1 selects export mode
        // instead of paging.
        if (param.getPage() == -1) {
            // The id is generated before the task is scheduled so it can be returned to the client
            // immediately and used to key the status log rows.
            long requestId = DB.genLongId("t_fah_asyn_api_status");
            // 异步执行主线程
            ThreadPools.executeOnce("UniversalJournalApi_export", () -> {
                // A status row is saved with the start time before the query runs; updateLog later
                // writes the result and end time under the same requestId.
                FahAsyncApiLogUtil.saveLog(requestId, new Date(), null, "UniversalJournalApi_export", " ");
                String apiResult = UniversalJournalDataQueryHelper.queryAndUploadData(param, requestId);
                // When the query and upload produce no result, a single-space string is written to
                // the log instead of an empty one.
                if (StringUtils.isEmpty(apiResult)) {
                    logger.error("No Data Found!");
                    apiResult = " ";
                }
                logger.info("QueryUniversalJournalApiHelper.exportUniversalJournalData requestId:{}, url:{}", requestId,
                        apiResult);
                FahAsyncApiLogUtil.updateLog(requestId, apiResult, new Date());
            });
            result.put("requestId", requestId);
        } else {
            // Synchronous mode: rows for the requested page are read directly and returned in this
            // response.
            List<Object[]> datas = UniversalJournalDataQueryHelper.queryData(param);
            if (null == datas || datas.isEmpty()) {
                return process_empty_result(datas);
            }
            // headName lists the column names from UniversalJournalDataColumnEnum alongside the
            // row arrays in data.
            result.put("headName", JSON.toJSON(UniversalJournalDataColumnEnum.getFieldNameArray()));
            result.put("data", JSON.toJSON(datas));
        }

        logger.info("QueryUniversalJournalApiHelper.end");

        // The map is serialised to a string, so the response body is JSON text holding either
        // requestId or headName and data.
        return CustomApiResult.success(JSONUtils.toString(result));
    }
    

    /**
     * Builds the same headName and data shape for a null or empty row list, so clients still get
     * column names without rows. A serialisation failure is logged with its stack and returned as
     * code 502.
     */
    protected CustomApiResult<String> process_empty_result(List<Object[]> datas) {
        Map<String, Object> result = new HashMap<>(2);
        result.put("headName", JSON.toJSON(UniversalJournalDataColumnEnum.getFieldNameArray()));
        result.put("data", JSON.toJSON(datas));
        try {
            return CustomApiResult.success(JSONUtils.toString(result));
        } catch (Exception ex) {
            logger.error("--process_empty_result--502--dumpMessage:{}", FahExceptionHelper.dumpExceptionStack(ex));
            return CustomApiResult.fail("502", ex.getMessage());
        }

    }

    /**
     * Copies every client field and resolves codes to ids through QueryUniversalJourDao. Org,
     * account table and book type ids are looked up only when their code is non-empty; otherwise
     * their id setters are never called.
     */
    protected QueryUniversalJournalParam getInnerQueryParam(UniversalJournalParam queryParam) {

        QueryUniversalJournalParam param = new QueryUniversalJournalParam();
        Set<String> orgNumberSet = queryParam.getOrgNumberSet();
        param.setOrgNumberSet(orgNumberSet);
        if (null != orgNumberSet && !orgNumberSet.isEmpty()) {
            param.setOrgIdSet(QueryUniversalJourDao.getOrgIdSet(orgNumberSet));
        }
        String tableNumber = queryParam.getAccountTableNumber();
        param.setAccountTableNumber(tableNumber);
        if (StringUtils.isNotEmpty(tableNumber)) {
            param.setAccountTableId(QueryUniversalJourDao.getAccountTableId(tableNumber));
        }
        // Each date is passed on both as the original text and as the date parsed from it.
        param.setBookedDate_start_str(queryParam.getBookedDate_start());
        param.setBookedDate_start(DateUtil.getShortDateFromStr(queryParam.getBookedDate_start()));

        param.setBookedDate_end_str(queryParam.getBookedDate_end());
        param.setBookedDate_end(DateUtil.getShortDateFromStr(queryParam.getBookedDate_end()));
        String bookTypeNumber = queryParam.getBookTypeNumber();
        param.setBookTypeNumber(bookTypeNumber);
        if (StringUtils.isNotEmpty(bookTypeNumber)) {
            param.setBookTypeId(QueryUniversalJourDao.getBookTypeId(bookTypeNumber));
        }
        param.setAccountStartNumber(queryParam.getAccountStartNumber());
        param.setAccountEndNumber(queryParam.getAccountEndNumber());
        // Account ids are always looked up, even when one or both range bounds are null; the DAO
        // decides how such bounds are treated.
        param.setAccountIds(QueryUniversalJourDao.getAccountIdSet(queryParam.getAccountStartNumber(), queryParam.getAccountEndNumber()));
        param.setPage(queryParam.getPage());
        param.setPageCount(queryParam.getPageCount());
        return param;
    }

    // 组织id
    static final Map<String, Long> OrgIdMap = new FahLRUCacheStorageImpl<>(1000);
    // 科目表
    static final Map<String, Long> AcctTableIdMap = new FahLRUCacheStorageImpl<>(1000);
    // 账簿类型
    static final Map<String, Long> AcctBookTypeIdMap = new FahLRUCacheStorageImpl<>(1000);
    // 累科目ids
    static final Map<PairTuple<String, String>, Set<Long>> AcctIdMap = new FahLRUCacheStorageImpl<>(1000);

    /**
     * Org codes are resolved on the sys route; account table, book type and account codes are
     * resolved on the gl route, as the getXFromCache methods below pair them.
     */
    static final DBRoute Sys_DbRoute = DBRoute.of("sys");
    static final DBRoute GL_DbRoute = DBRoute.of("gl");

    /**
     * Resolves organisation codes to ids through the shared org cache and the set-based
     * getIdsFromCache.
     */
    protected Set<Long> getOrgIdFromCache(Set<String> queryNumbers) {
        return getIdsFromCache(queryNumbers, Sys_DbRoute, "t_org_org", OrgIdMap);
    }

    protected Set<Long> getAcctTableIdFromCache(Set<String> queryNumbers) {
        return getIdsFromCache(queryNumbers, GL_DbRoute, "t_bd_accounttable", AcctTableIdMap);
    }

    protected Set<Long> getAcctBookTypeIdFromCache(Set<String> queryNumbers) {
        return getIdsFromCache(queryNumbers, GL_DbRoute, "t_bd_accountbookstype", AcctBookTypeIdMap);
    }

    /**
     * Resolves an account code range to ids, cached per start/end pair by the range-based
     * getIdsFromCache.
     */
    protected Set<Long> getAcctIdFromCache(String startNum, String endNum) {
        return getIdsFromCache(startNum, endNum, GL_DbRoute, "t_bd_account", AcctIdMap);
    }

    /**
     * Returns ids for the given codes, hitting the database only for codes missing from cacheMap.
     * For example, with codes {"00","051"} where only "00" is cached, its id is taken from the
     * cache and one query is made for ["051"].
     */
    protected Set<Long> getIdsFromCache(Set<String> queryNumbers, DBRoute dbRoute, String tableName,
            Map<String, Long> cacheMap) {
        // Null or empty codes, or a missing route or table, return an empty set without any query.
        if (queryNumbers == null || queryNumbers.isEmpty() || dbRoute == null || tableName == null) {
            return Collections.emptySet();
        }
        List<Long> resultIds = new LinkedList<>();
        List<String> reQueryNumber = new LinkedList<>();
        Long id = null;
        for (String num : queryNumbers) {

            // The assignment inside the condition both reads the cache and keeps the hit for
            // adding.
            if ((id = cacheMap.get(num)) != null) {
                resultIds.add(id);
            } else {
                reQueryNumber.add(num);

            }
        }
        // All misses go to the database in one batched query. Every returned entry is cached;
        // codes absent from the returned map stay uncached and are queried again on later calls.
        if (!reQueryNumber.isEmpty()) {
            Map<String, Long> requestResult = QueryUniversalJourDao.queryIdByNumber(reQueryNumber, dbRoute, tableName);
            cacheMap.putAll(requestResult);
            resultIds.addAll(requestResult.values());
        }
        // The HashSet drops duplicates, so two codes mapping to the same id yield one element.
        return new HashSet<>(resultIds);
    }

    /**
     * Caches the ids of an account code range under the (startNum, endNum) pair. A null bound is
     * allowed and becomes part of the key.
     */
    protected Set<Long> getIdsFromCache(String startNum, String endNum, DBRoute dbRoute, String tableName,
            Map<PairTuple<String, String>, Set<Long>> cacheMap) {
        if (dbRoute == null || tableName == null) {
            return Collections.emptySet();
        }

        PairTuple<String, String> key = new PairTuple<String, String>(startNum, endNum);
        Set<Long> ids = cacheMap.get(key);

        // On a hit the cached set itself is returned, so callers must not modify it.
        if (ids != null) {
            return ids;
        }
        Map<String, Long> queryResult = QueryUniversalJourDao.queryIdByNumber(startNum, endNum, dbRoute, tableName);
        ids = new HashSet<Long>(queryResult.values());
        // The cache keeps its own copy, so changes to the returned set on a miss do not reach the
        // cache.
        cacheMap.put(key, new HashSet<Long>(ids));
        return ids;

    }

}
