/*
 * Carries the request body of the export polling endpoint: the requestId that
 * queryUniversalJournalInfo handed out when it started an export.
 */
package kd.fi.ai.newapi.dto;

import java.io.Serializable;

import kd.bos.openapi.common.custom.annotation.ApiModel;
import kd.bos.openapi.common.custom.annotation.ApiParam;

@ApiModel
public class UniversalJournalQueryExportDataParam implements Serializable {

    private static final long serialVersionUID = 1L;

    @ApiParam("导出请求ID")
    private Long requestId;

    public Long getRequestId() {
        return requestId;
    }

    public void setRequestId(Long requestId) {
        this.requestId = requestId;
    }
}
