/*
 * Exposes one POST endpoint that checks a voucher id and forwards it through DispatchServiceHelper
 * to the SynVoucherDapSaveService business service of the "fi" cloud's "ai" app. The Boolean
 * returned by that service is passed back as the result data.
 */
package kd.fi.ai.newapi;

import kd.bos.bill.IBillWebApiPlugin;
import kd.bos.openapi.common.custom.annotation.ApiController;
import kd.bos.openapi.common.custom.annotation.ApiParam;
import kd.bos.openapi.common.custom.annotation.ApiPostMapping;
import kd.bos.openapi.common.result.CustomApiResult;
import kd.bos.servicehelper.DispatchServiceHelper;

/**
 * 跨租户 DAP 关系同步服务接口。
 */
@ApiController(value = "ai", desc = "\u8de8\u79df\u6237dap\u5173\u7cfb\u540c\u6b65")
public class DapSyncServiceApiHelper implements IBillWebApiPlugin {

    /**
     * 生成DAP关联
     * @param voucherId {
     *     "voucherId": 1756597859859100672
     * }
     *
     * @return {
     * "code": 0,
     *   "description": "",
     *   "data": true,
     *   "errorCode": "",
     *   "extra": {},
     *   "isPrintLog": false
     * }
     */
    @ApiPostMapping(value = "/syncVoucherDapSave")
    public CustomApiResult<Boolean> syncVoucherDapSave(@ApiParam(value="\u51ed\u8bc1ID", required = true, example = "1756594056772732928") Long voucherId) {
        // A null id and an id of 0 are both rejected with 400 before the remote call is made.
        if (null == voucherId || 0 == voucherId) {
            return CustomApiResult.fail("400","voucherId is empty");
        }

        // The voucher id is the only element of the argument array. The Object returned is cast to
        // Boolean and unboxed into a primitive.
        boolean result = (Boolean) DispatchServiceHelper.invokeBizService("fi", "ai", "SynVoucherDapSaveService", "syncVoucherDapSave", new Object[]{voucherId});

        return CustomApiResult.success(result);
    }

}
