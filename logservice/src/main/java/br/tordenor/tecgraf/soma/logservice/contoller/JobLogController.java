/*
 * Implements both log endpoints. Each request first decodes the job and project IDs from URL-safe
 * base64. It then rejects a project path that could escape its base, and resolves which log file
 * to use through getFileToRead and the injected JobLogService. The JSON endpoint clamps length and
 * chunkLength, reads through service.readFile and copies the returned chunks into a
 * JobLogResponse. The download endpoint opens a stream from the service and copies it into the
 * HTTP response. Bad input maps to the numbered 400 codes, a missing file to 404, and a read
 * failure to 500.
 */
package br.tordenor.tecgraf.soma.logservice.contoller;

import br.tordenor.tecgraf.soma.logservice.api.JobsApi;
import br.tordenor.tecgraf.soma.logservice.api.model.DataChunk;
import br.tordenor.tecgraf.soma.logservice.api.model.JobLogPagination;
import br.tordenor.tecgraf.soma.logservice.api.model.JobLogResponse;
import br.tordenor.tecgraf.soma.logservice.service.FileChunk;
import br.tordenor.tecgraf.soma.logservice.service.FileDataRead;
import br.tordenor.tecgraf.soma.logservice.service.JobLogService;
import br.tordenor.tecgraf.soma.logservice.utils.FileUtils;
import br.tordenor.tecgraf.soma.logservice.utils.ResponseBuilder;

import io.quarkus.runtime.configuration.CharsetConverter;
import io.smallrye.config.WithConverter;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;

import javax.inject.Inject;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.StreamingOutput;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.microprofile.config.inject.ConfigProperty;
import org.jboss.logging.Logger;

public class JobLogController implements JobsApi {

    private static final Logger LOG = Logger.getLogger(JobLogController.class);

    private static final String DEFAULT_LOG_NAME = "out.log";

    /**
     * Evaluates to "out0.log", the name tried when flow node 0 has no plain out.log.
     */
    private static final String DEFAULT_LOG_NAME_FLOW = getComposedLogName(DEFAULT_LOG_NAME, 0);

    /**
     * Charset.equals compares canonical names, so an alias such as "latin1" resolves through
     * Charset.forName to ISO-8859-1 and is accepted.
     */
    private static final HashSet<Charset> SUPPORTED_CHARSETS = new HashSet<>(3);

    static {
        SUPPORTED_CHARSETS.add(StandardCharsets.ISO_8859_1);
        SUPPORTED_CHARSETS.add(StandardCharsets.US_ASCII);
        SUPPORTED_CHARSETS.add(StandardCharsets.UTF_8);
    }

    @ConfigProperty(name = "application.charset.default")
    @WithConverter(CharsetConverter.class)
    public Charset DEFAULT_CHARSET;

    @ConfigProperty(name = "application.length.default")
    Integer DEFAULT_LENGTH;

    @ConfigProperty(name = "application.length.max")
    Integer DEFAULT_MAX_LENGTH;

    @Inject
    JobLogService service;

    /**
     * Inserts the flow node ID before the last extension. The greedy first group runs up to the
     * last dot, so ("out.log", 3) gives "out3.log" and ("a.b.log", 3) gives "a.b3.log". A name
     * without a dot does not match the pattern and comes back unchanged.
     */
    private static String getComposedLogName(String logName, Integer flowNodeId) {
        String regexStr = "(.+)\\.(.+)$";
        String replacementStr = "$1" + flowNodeId + ".$2";

        return logName.replaceAll(regexStr, replacementStr);
    }

    /**
     * Accepts only a relative path that stays inside its base after normalization. "a/../b"
     * becomes "b" and passes. "a/../../b" becomes "../b", which starts with the ".." element, and
     * fails. "/etc" fails because it has a root. A string the file system cannot parse also fails.
     */
    private static boolean isConfinedRelativePath(String relativePath) {
        try {
            Path path = Paths.get(relativePath).normalize();
            return path.getRoot() == null && !path.isAbsolute() && !path.startsWith("..");
        } catch (InvalidPathException e) {
            return false;
        }
    }

    public Response jobsJobIdFlowNodeIdLogsGet(String jobIdBase64,
                                               Integer flowNodeId,
                                               String projectIdBase64,
                                               String logNameBase64,
                                               String encoding,
                                               Long offset,
                                               Integer length,
                                               Integer chunkLength) {

        LOG.infof("Request to get file chunk received with parameters [jobId=%s, flowNodeId=%s, projectId=%s, " +
                        "logName=%s, encoding=%s, offset=%s, length=%s, chunkLength=%s]",
                jobIdBase64, flowNodeId, projectIdBase64, logNameBase64, encoding, offset, length, chunkLength);

        LOG.debugf("Configuration Property values [default_length=%s, default_max_length=%s]",
                DEFAULT_LENGTH, DEFAULT_MAX_LENGTH);

        Charset forcedCharset;

        // A null or omitted encoding makes Charset.forName throw, and so does an unknown name, so
        // both reach the catch. In that case, and for a known but unlisted charset, forcedCharset
        // stays null and null is what readFile receives.
        try {
            forcedCharset = Charset.forName(encoding);

            if (!SUPPORTED_CHARSETS.contains(forcedCharset)) {
                forcedCharset = null;
                LOG.infof("The requested charset [%s] is unsupported. Using the default charset [%s].",
                        encoding, DEFAULT_CHARSET);
            }

        } catch (Exception e) {
            forcedCharset = null;
            LOG.infof("The requested charset [%s] is invalid. Using the default charset [%s].",
                    encoding, DEFAULT_CHARSET);
        }

        String jobId;

        try {
            // new String(byte[]) decodes the bytes with the platform default charset. The URL
            // decoder rejects standard base64 '+' and '/' characters with
            // IllegalArgumentException, which becomes error code 5.
            jobId = new String(Base64.getUrlDecoder().decode(jobIdBase64));

        } catch (IllegalArgumentException e) {
            return ResponseBuilder.buildBadRequestResponse(5);
        }

        jobId = FileUtils.fixDirectoryName(jobId);
        String projectId;

        try {
            projectId = new String(Base64.getUrlDecoder().decode(projectIdBase64));

        } catch (IllegalArgumentException e) {
            return ResponseBuilder.buildBadRequestResponse(4);
        }

        // Error code 4 covers both an undecodable project ID and one such as "../x" that would
        // leave the base directory.
        if (!isConfinedRelativePath(projectId)) {
            return ResponseBuilder.buildBadRequestResponse(4);
        }

        String fileToRead;

        try {
            // The order of checks matters: ID checks return 400 first, then file resolution maps
            // an absent file to 404 and a bad log name to 400 code 3.
            fileToRead = getFileToRead(jobId, flowNodeId, projectId, logNameBase64);

        } catch (FileNotFoundException e) {
            LOG.errorf(e.getMessage(), e);
            return Response.status(Response.Status.NOT_FOUND).build();

        } catch (IllegalArgumentException e) {
            return ResponseBuilder.buildBadRequestResponse(3);
        }

        // Example with a maximum of 1000: length=5000 becomes 1000. Then chunkLength=10 stays 10,
        // chunkLength=2000 becomes 1000, and an omitted chunkLength becomes 1000, giving a single
        // chunk.
        length = adjustLength(length);
        chunkLength = chunkLength == null
                ? length
                : Math.min(chunkLength, length);

        JobLogResponse resp = new JobLogResponse();

        JobLogPagination pagination = new JobLogPagination();
        List<DataChunk> chunks = new ArrayList<>();

        // Attaches pagination and chunks before they are filled. The response holds these same
        // objects, so the values set and the chunks added below appear in the serialized body.
        resp.pagination(pagination);
        resp.chunks(chunks);

        try {
            FileDataRead fileDataRead = service.readFile(fileToRead, jobId, projectId, forcedCharset,
                    offset, length, chunkLength);

            resp.fileEncoding(fileDataRead.getFileEncoding());
            // seqnum and totalSize both take the file length reported by the read.
            resp.seqnum(fileDataRead.getFileLength());

            pagination.totalSize(fileDataRead.getFileLength());
            // get(0) needs at least one chunk; an empty list throws IndexOutOfBoundsException,
            // which the IOException handler does not catch.
            pagination.offset(fileDataRead.getChunks().get(0).getOffset());

            int totalLength = 0;

            for (FileChunk fileChunk : fileDataRead.getChunks()) {

                totalLength += fileChunk.getLength();

                chunks.add(new DataChunk()
                        .data(fileChunk.getData())
                        .offset(fileChunk.getOffset())
                        .length(fileChunk.getLength())
                );
            }

            // Sums the byte lengths of the returned chunks, so the value reports how much was
            // actually read, not the requested length.
            pagination.length(totalLength);

        } catch (IOException e) {
            LOG.errorf(e, "Error while reading file %s", fileToRead);
            return Response.status(Response.Status.INTERNAL_SERVER_ERROR).build();
        }

        return Response.ok().entity(resp).build();
    }

    public Response jobsJobIdFlowNodeIdLogsDownloadGet(String jobIdBase64,
                                                       Integer flowNodeId,
                                                       String projectIdBase64,
                                                       String token,
                                                       String logNameBase64) {

        LOG.infof("Request to download file received with parameters [jobId=%s, flowNodeId=%s, projectId=%s, " +
                        "logName=%s]",
                jobIdBase64, flowNodeId, projectIdBase64, logNameBase64);

        String jobId;

        try {
            jobId = new String(Base64.getUrlDecoder().decode(jobIdBase64));

        } catch (IllegalArgumentException e) {
            return ResponseBuilder.buildBadRequestResponse(5);
        }

        jobId = FileUtils.fixDirectoryName(jobId);

        String projectId;

        try {
            projectId = new String(Base64.getUrlDecoder().decode(projectIdBase64));

        } catch (IllegalArgumentException e) {
            return ResponseBuilder.buildBadRequestResponse(4);
        }

        // The download path repeats the same ID decoding and containment checks as the JSON
        // endpoint, with the same error codes.
        if (!isConfinedRelativePath(projectId)) {
            return ResponseBuilder.buildBadRequestResponse(4);
        }

        String fileToRead;
        String fileName;

        try {
            fileToRead = getFileToRead(jobId, flowNodeId, projectId, logNameBase64);
            fileName = service.getFileName(fileToRead, jobId, projectId);

        } catch (FileNotFoundException e) {
            LOG.errorf(e.getMessage(), e);
            return Response.status(Response.Status.NOT_FOUND).build();

        } catch (IllegalArgumentException e) {
            return ResponseBuilder.buildBadRequestResponse(3);
        }

        try {
            // The file is opened now, so a missing file still returns 404. The copying happens
            // later, when the runtime writes the StreamingOutput body.
            InputStream fileInputStream = service.getFileAsStream(fileToRead, jobId, projectId);

            // Copies in 1024-byte blocks. The finally block closes the input stream once the copy
            // ends or fails. A read error is only logged, so the client receives a truncated body
            // with a 200 status already sent.
            StreamingOutput responseOutputStream = resourceOutputStream -> {
                byte[] buffer = new byte[1024];
                int length;

                try {

                    // The loop stops on -1 at end of stream; it also stops on a zero-byte read.
                    while ((length = fileInputStream.read(buffer)) > 0)
                        resourceOutputStream.write(buffer, 0, length);

                } catch (IOException e) {
                    LOG.errorf("Erro while download log file %s", fileToRead);

                } finally {
                    fileInputStream.close();
                    resourceOutputStream.flush();
                }
            };

            // Content-Length comes from a separate service call rather than from the bytes
            // actually copied.
            return Response.ok(responseOutputStream)
                    .type(MediaType.APPLICATION_OCTET_STREAM_TYPE)
                    .header("Content-Disposition", String.format("attachment; filename=%s", fileName))
                    .header("Content-Length", service.getFileLength(fileToRead, jobId, projectId))
                    .header("Cache-Control", "private")
                    .build();

        } catch (FileNotFoundException e) {
            LOG.errorf("Log file not found %s", fileToRead);
            return Response.status(Response.Status.NOT_FOUND).build();
        }
    }

    private String getFileToRead(String jobId, Integer flowNodeId, String projectId, String logNameBase64)
            throws FileNotFoundException, IllegalArgumentException {

        String fileToRead;

        // With no logName, flow node 0 prefers "out.log" and falls back to "out0.log". Any other
        // node, such as 2, requires "out2.log". Each branch throws FileNotFoundException when no
        // readable candidate exists.
        if (StringUtils.isEmpty(logNameBase64)) {

            if (flowNodeId == 0) {

                if (service.fileExistsAndIsReadable(DEFAULT_LOG_NAME, jobId, projectId)) {
                    fileToRead = DEFAULT_LOG_NAME;

                } else if (service.fileExistsAndIsReadable(DEFAULT_LOG_NAME_FLOW, jobId, projectId)) {
                    fileToRead = DEFAULT_LOG_NAME_FLOW;

                } else {
                    throw new FileNotFoundException(String.format("Log file %s nor %s not found",
                            DEFAULT_LOG_NAME,
                            DEFAULT_LOG_NAME_FLOW));
                }

            } else {
                fileToRead = getComposedLogName(DEFAULT_LOG_NAME, flowNodeId);

                if (!service.fileExistsAndIsReadable(fileToRead, jobId, projectId)) {
                    throw new FileNotFoundException(String.format("Log file not found %s", fileToRead));
                }
            }

        } else {
            // A malformed base64 name throws IllegalArgumentException here, just like an escaping
            // path rejected below; callers map both to error code 3.
            fileToRead = new String(Base64.getUrlDecoder().decode(logNameBase64));

            if (!isConfinedRelativePath(fileToRead)) {
                throw new IllegalArgumentException(String.format("Invalid log file name %s", fileToRead));
            }

            if (!service.fileExistsAndIsReadable(fileToRead, jobId, projectId)) {
                throw new FileNotFoundException(String.format("Log file not found %s", fileToRead));
            }
        }

        return fileToRead;
    }

    /**
     * A null length gets the configured default, and a length above the maximum is cut to the
     * maximum. Every other value, including zero or a negative one, is returned unchanged.
     */
    private Integer adjustLength(Integer length) {

        if (length == null) {
            return DEFAULT_LENGTH;
        } else if (length > DEFAULT_MAX_LENGTH) {
            return DEFAULT_MAX_LENGTH;
        }

        return length;
    }
}
