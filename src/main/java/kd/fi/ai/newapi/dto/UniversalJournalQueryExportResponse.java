/*
 * The answer of the export polling endpoint: success is true, and url is set, once the export of
 * this requestId has written its file.
 */
package kd.fi.ai.newapi.dto;

import java.io.Serializable;

import kd.bos.openapi.common.custom.annotation.ApiModel;
import kd.bos.openapi.common.custom.annotation.ApiParam;

@ApiModel
public class UniversalJournalQueryExportResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    @ApiParam("导出请求ID")
    private final Long requestId;

    @ApiParam("导出文件地址")
    private String url;

    @ApiParam("是否导出完成")
    private boolean success;

    public UniversalJournalQueryExportResponse(Long requestId) {
        this.requestId = requestId;
    }

    public Long getRequestId() {
        return requestId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
