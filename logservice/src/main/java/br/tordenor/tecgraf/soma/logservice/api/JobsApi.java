/*
 * Declares the JAX-RS contract for reading a job's log files. The path carries a base64 job ID and
 * a flow node ID, and query parameters select the project and the log file. One GET returns a
 * window of the log as a JSON JobLogResponse split into chunks. The other GET under /download
 * streams the whole file as an octet stream. JobLogController implements this interface and
 * inherits these annotations. The Swagger annotations only describe the endpoints; they do not
 * change request handling.
 */
package br.tordenor.tecgraf.soma.logservice.api;

import br.tordenor.tecgraf.soma.logservice.api.model.JobLogResponse;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.io.File;

import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Response;

/**
 * Both operations share this template, so every request must carry both path segments. A request
 * such as /jobs/am9i/0/logs has jobId "am9i" and flowNodeId 0. The controller decodes jobId with
 * the URL-safe base64 alphabet.
 */
@Path("/jobs/{jobId}/{flowNodeId}/logs")
@Api(description = "the jobs API")
public interface JobsApi {

    /**
     * Streams the selected log file as an attachment. Bean validation rejects a negative
     * flowNodeId and a missing projectId or token before the method runs. When logName is omitted,
     * the implementation picks a default log file from flowNodeId. The documented 400 codes 3 to 6
     * match the values the controller passes to ResponseBuilder.buildBadRequestResponse. Under the
     * JAX-RS inheritance rule, adding any JAX-RS annotation to the implementing method would make
     * the container ignore all the annotations declared here.
     */
    @GET
    @Path("/download")
    @Produces({"application/octet-stream", "application/json"})
    @ApiOperation(value = "Fetch the contents of a log file of a job.", notes = "This " +
            "endpoint provides access to the contents of a job's log file.", tags = {"logs",})
    @ApiResponses(value = {
            @ApiResponse(code = 200, message = "Successful operation.",
                    response = File.class),

            @ApiResponse(code = 403, message = "if the authenticated user does not have permission to access the " +
                    "job's log file.", response = Void.class),

            @ApiResponse(code = 400, message = "bad parameters. The error code are: <br> 3. If " +
                    "a invalid base64 string was used in log file name 4. If a null or invalid base64 string was " +
                    "used " +
                    "in project ID 5. If a invalid base64 string was used in job ID. 6. If a null or invalid token " +
                    "was used. ",
                    response = br.tordenor.tecgraf.soma.logservice.api.model.Error.class)})
    Response jobsJobIdFlowNodeIdLogsDownloadGet(@ApiParam(value = "The ID of the job encoded in base64.")
            @PathParam("jobId") String jobIdBase64, @Min(0L) @ApiParam(value = "The ID of the flow node.")
            @PathParam("flowNodeId") Integer flowNodeId, @NotNull @ApiParam(value = "The ID" +
            " of a project encoded in base64.") @QueryParam("projectId") String projectIdBase64,
                                                @NotNull @ApiParam(value = "The token check download permission to the file")
                                                @QueryParam("token") String token,
                                                @ApiParam(value = "The log file name encoded in base64.") @QueryParam("logName") String logNameBase64);


    /**
     * Returns part of a log file as JSON. Only flowNodeId (minimum 0) and projectId (not null) are
     * checked by bean validation; encoding, offset, length and chunkLength are all optional. For
     * example, length=100 with chunkLength=10 asks for up to 100 bytes split into about ten chunks
     * of about 10 bytes. A negative offset counts back from the end of the file, so offset=-1
     * means the last byte. The controller clamps length to a configured maximum.
     */
    @GET
    @Produces({"application/json;", "application/json"})
    @ApiOperation(value = "Fetch the contents of a log file of a job.", notes = "This " +
            "endpoint provides access to the contents of a job's log file.", tags = {"logs",})
    @ApiResponses(value = {
            @ApiResponse(code = 200, message = "Successful operation.",
                    response = JobLogResponse.class),

            @ApiResponse(code = 403, message = "if the authenticated user does not have permission to access the " +
                    "job's log file.", response = Void.class),

            @ApiResponse(code = 400, message = "bad parameters. The error code are: <br> 1. If " +
                    "a invalid offset was used 2. If a invalid length was used 3. If " +
                    "a invalid base64 string was used in log file name 4. If a null or invalid base64 string was " +
                    "used " +
                    "in project ID 5. If a invalid base64 string was used in job ID. 6. If a null or invalid token " +
                    "was used. ",
                    response = br.tordenor.tecgraf.soma.logservice.api.model.Error.class)})
    Response jobsJobIdFlowNodeIdLogsGet(@ApiParam(value = "The ID of the job encoded in base64.") @PathParam("jobId") String jobIdBase64, @Min(0L) @ApiParam(value = "The ID of the flow node.") @PathParam("flowNodeId") Integer flowNodeId, @NotNull @ApiParam(value = "The ID" +
                    " of a project encoded in base64.") @QueryParam("projectId") String projectIdBase64,
                                        @ApiParam(value = "The log file name encoded in base64.") @QueryParam("logName") String logNameBase64,
                                        @ApiParam(value = "The charset encoding standard that will be used to open the " +
                                                "file. Note -&gt; In case the giving encoding is not supported or is invalid," +
                                                " the default charset will be used. Supported charset encoding standards -&gt; " +
                                                "[&#39;UTF-8&#39;, &#39;US-ASCII&#39;, &#39;ISO-8859-1&#39;]") @QueryParam("encoding") String encoding,
                                        @ApiParam(value = "Zero-based index of the position of the file to start" +
                                                " reading. 0 starts reading from the first byte of the file. When this offset" +
                                                " is negative it indicates the number of bytes from the end of the file, thus -1" +
                                                " is the last byte in the file. Default is the negative value of" +
                                                " parameter &#39;length&#39;, thus it reads the last " +
                                                "&#39;length&#39; bytes of the log file.")
                                        @QueryParam("offset") Long offset,
                                        @ApiParam(value = "Maximum number of bytes to read from the log (default is 8192).") @QueryParam("length") Integer length,
                                        @ApiParam(value = "Length used to break the log content. " +
                                                "For example if the requested length " +
                                                "is 100 bytes and this parameter is 10 bytes, " +
                                                "the content will be broken into 10 chunks, " +
                                                "each one containing around 10 bytes. " +
                                                "If this parameter is not provided, the result must contain a single " +
                                                "chunk with all the obtained data. ")
                                        @QueryParam("chunkLength") Integer chunkLength);

}
