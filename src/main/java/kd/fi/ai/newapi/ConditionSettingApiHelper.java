/*
 * Exposes a POST endpoint that saves a condition-value configuration payload. A request passes a
 * null check first. It then passes checkPermission, which asks the permission service whether the
 * current user holds the NEW permission item on fah_condition_setting for all orgs or for at least
 * one. Only after both is the payload handed to a new ConditionSettingImportHelper. A SaveResult
 * with no errors is returned as success; otherwise the first error code is mapped through
 * mapHttpStatus and the whole error list is serialized with fastjson as the failure body. The
 * static initializer builds the immutable code-to-status table and runs the dispatch saver
 * self-check once per class load.
 */
package kd.fi.ai.newapi;

import com.alibaba.fastjson.JSON;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.bill.IBillWebApiPlugin;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.openapi.common.custom.annotation.ApiController;
import kd.bos.openapi.common.custom.annotation.ApiPostMapping;
import kd.bos.openapi.common.custom.annotation.ApiRequestBody;
import kd.bos.openapi.common.custom.annotation.ApiResponseBody;
import kd.bos.openapi.common.result.CustomApiResult;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.fi.ai.enums.PermissonType;
import kd.fi.v2.fah.dto.openapi.condition.ConditionSettingPayload;
import kd.fi.v2.fah.dto.openapi.condition.SaveError;
import kd.fi.v2.fah.dto.openapi.condition.SaveResult;
import kd.fi.v2.fah.dto.openapi.condition.SrcBillPayload;
import kd.fi.v2.fah.dto.openapi.condition.enums.UsageType;
import kd.fi.v2.fah.openapi.condition.ConditionPayloadDispatchSaver;
import kd.fi.v2.fah.openapi.condition.ConditionSettingImportHelper;

/**
 * 条件取值配置写入接口。
 *
 * <p>业务流程：</p>
 * <ol>
 *   <li>请求体为空 → 400</li>
 *   <li>入口权限校验（新增权限）→ 失败返回 403 / {@code PERMISSION_DENIED}</li>
 *   <li>委托 {@link ConditionSettingImportHelper#importPayload(ConditionSettingPayload)} 执行导入</li>
 *   <li>成功：返回 {@link SaveResult}</li>
 *   <li>失败：按首条错误码映射状态码，body 为 {@link SaveError} 列表的 JSON（见 {@link #ERROR_CODE_TO_HTTP_STATUS}）</li>
 * </ol>
 *
 * <p>RuntimeException → 500，携带异常消息（为空时为异常类名）。</p>
 *
 * <p>类加载时调用 {@code ConditionPayloadDispatchSaver.selfCheck()} 校验 {@code EventGenRuleGrp}
 * 序列化兼容性；失败仅记录错误日志。</p>
 */
@ApiController(value = "ai", desc = "\u6761\u4ef6\u53d6\u503c\u914d\u7f6e\u5199\u5165\u63a5\u53e3")
public class ConditionSettingApiHelper implements IBillWebApiPlugin {

    /**
     * The static initializer's self-check and the request handling both write to this one logger.
     */
    private static final Log logger = LogFactory.getLog(ConditionSettingApiHelper.class);

    /**
     * 错误码 → HTTP 状态码映射。
     * <p>未命中时 fallback 到 400。</p>
     */
    private static final Map<String, String> ERROR_CODE_TO_HTTP_STATUS;
    static {
        // The table holds 20 codes, so a capacity of 32 stays below the default 0.75 resize
        // threshold of 24 and the map never rehashes while it is filled.
        Map<String, String> m = new HashMap<String, String>(32);
        // HTTP 400 — 参数/引用/校验类
        m.put("FAH_PARAM_MISSING", "400");
        m.put("FAH_PARAM_INVALID", "400");
        m.put("SRCBILL_NOT_REGISTERED", "400");
        m.put("SRCBILL_ENTRY_NOT_FOUND", "400");
        m.put("SRCBILL_ENTRY_NOT_EXIST", "400");
        m.put("FIELD_NOT_EXIST", "400");
        m.put("OPERATOR_INVALID", "400");
        m.put("INVALID_NEXT_NODE", "400");
        m.put("MULTIPLE_DEFAULT_BRANCH", "400");
        m.put("EVENT_RULE_NOT_FOUND", "400");
        m.put("BASEDATA_NOT_FOUND", "400");
        m.put("FAH_VALIDATE_FAILED", "400");
        m.put("VALUE_SETTING_REF_INVALID", "400");
        m.put("VALUE_SETTING_NOT_FOUND", "400");
        m.put("VALUE_SETTING_RULE_MISMATCH", "400");
        m.put("HEAD_VALUE_SETTING_REQUIRED", "400");
        // HTTP 403 — 权限类
        m.put("PERMISSION_DENIED", "403");
        // HTTP 409 — 业务冲突 / 删除引用
        m.put("CONDITION_SETTING_EXISTS", "409");
        m.put("CONDITION_SETTING_IN_USE", "409");
        // HTTP 500 — 技术异常
        m.put("FAH_SAVE_FAILED", "500");
        // Wrapping the map makes any later put throw UnsupportedOperationException, so statuses
        // can only be defined in this block. Codes that are not listed fall back to 400 in
        // mapHttpStatus.
        ERROR_CODE_TO_HTTP_STATUS = Collections.unmodifiableMap(m);

        // EventGenRuleGrp 序列化兼容性自检（失败仅 log.error）
        try {
            // Catching Throwable here keeps a failing self-check from escaping the static
            // initializer. An escape would raise ExceptionInInitializerError and leave the class
            // unusable, so the endpoint would stop serving requests.
            ConditionPayloadDispatchSaver.selfCheck();
            logger.info("ConditionSettingApiHelper: EventGenRuleGrp serialization self-check OK.");
        } catch (Throwable t) {
            logger.error("ConditionSettingApiHelper: EventGenRuleGrp serialization self-check FAILED. "
                    + "DISPATCH_SCHEME usage may produce corrupt EVT_RULE_DATA. "
                    + "Verify EventGenRuleGrp serialVersionUID and field signatures.", t);
        }
    }

    /**
     * 保存条件取值配置。
     *
     * @param payload 条件取值配置请求体；可能为 null
     * @return 成功为 SaveResult，失败为错误状态码 + SaveError 列表 JSON 或异常消息
     */
    @ApiPostMapping("/aiGen/conditionSetting/save")
    public CustomApiResult<@ApiResponseBody("\u4fdd\u5b58\u7ed3\u679c") SaveResult> saveConditionSetting(@ApiRequestBody ConditionSettingPayload payload) {
            // null 兜底
            if (payload == null) {
                // This returns before the permission check, so checkPermission never receives a
                // null payload; it calls payload.getUsage() without a null guard.
                return CustomApiResult.fail("400", "payload is null");
            }

            // 入口权限检查
            SaveError permError = checkPermission(payload);
            if (permError != null) {
                // HTTP 403 + [permError]
                return CustomApiResult.fail("403", JSON.toJSONString(Collections.singletonList(permError)));
            }

            try {
                // A new importer is created for each request, so no importer state is shared
                // between calls.
                ConditionSettingImportHelper importer = new ConditionSettingImportHelper();
                SaveResult result = importer.importPayload(payload);

                List<SaveError> errors = result.getErrors();
                // A null error list and an empty one are both treated as success.
                if (errors == null || errors.isEmpty()) {
                    return CustomApiResult.success(result);
                }
                // 按首条错误码映射状态码 + error list body
                String httpStatus = mapHttpStatus(errors.get(0).getCode());
                String body = JSON.toJSONString(errors);
                return CustomApiResult.fail(httpStatus, body);
            } catch (RuntimeException ex) {
                logger.error("ConditionSettingApiHelper.saveConditionSetting unexpected error", ex);
                // When the exception has no message, its simple class name is sent instead; for
                // example, a bare NullPointerException produces "NullPointerException".
                String message = ex.getMessage();
                if (message == null || message.isEmpty()) {
                    message = ex.getClass().getSimpleName();
                }
                return CustomApiResult.fail("500", message);
            }
    }

    /**
     * 根据错误码返回对应 HTTP 状态码字符串。
     *
     * @param errorCode 错误码
     * @return HTTP 状态码字符串，未知或为空时为 400
     */
    static String mapHttpStatus(String errorCode) {
        // A null code and an unlisted code both give "400". For example,
        // "CONDITION_SETTING_IN_USE" gives "409" and "SOME_OTHER_CODE" gives "400".
        if (errorCode == null) {
            return "400";
        }
        String status = ERROR_CODE_TO_HTTP_STATUS.get(errorCode);
        return status != null ? status : "400";
    }

    /**
     * 同步权限校验：当前用户需在条件取值配置上拥有新增权限（全部组织或至少一个组织）。
     *
     * @return null 表示通过；非 null 为权限错误
     */
    static SaveError checkPermission(ConditionSettingPayload payload) {
        // The user comes from the request context; the app id and entity number are fixed, so only
        // the user varies between calls.
        long userId = RequestContext.get().getCurrUserId();
        String appId = "ai";
        String entityNumber = "fah_condition_setting";
        String permissionItemId = PermissonType.NEW.getPermId();
        // Permission is granted when the result reports all-org permission or a non-empty list of
        // permitted orgs. A null result counts as no permission.
        HasPermOrgResult permResult = PermissionServiceHelper.getAllPermOrgs(
                userId, appId, entityNumber, permissionItemId);
        boolean hasPermission = false;
        if (permResult != null) {
            if (permResult.hasAllOrgPerm()) {
                hasPermission = true;
            } else if (permResult.getHasPermOrgs() != null && !permResult.getHasPermOrgs().isEmpty()) {
                hasPermission = true;
            }
        }

        // The error code is PERMISSION_DENIED, which mapHttpStatus would also map to 403. The
        // message text is loaded through ResManager under key ConditionSettingApiHelper_01 in
        // resource project fi-ai-business.
        if (!hasPermission) {
            return new SaveError(
                    "PERMISSION_DENIED",
                    ResManager.loadKDString("\u5f53\u524d\u7528\u6237\u65e0\u65b0\u589e\u6761\u4ef6\u53d6\u503c\u914d\u7f6e\u7684\u6743\u9650\u3002", "ConditionSettingApiHelper_01", "fi-ai-business"));
        }

        // DISPATCH 用途仅记录调试日志，不做额外校验
        if (payload.getUsage() == UsageType.DISPATCH_SCHEME) {
            // For dispatch-scheme usage this branch only writes a debug log. A missing srcBill is
            // skipped, and the isDebugEnabled guard avoids formatting the log when debug output is
            // off.
            SrcBillPayload srcBill = payload.getSrcBill();
            if (srcBill != null) {
                if (logger.isDebugEnabled()) {
                    logger.debug("DISPATCH permission check (coarse): userId={}, billType={}",
                            userId, srcBill.getBillType());
                }
            }
        }

        // A null return means the check passed; saveConditionSetting continues to the import only
        // in that case.
        return null;
    }

}
