/*
 * Handles subscriptions to job log topics. It checks the session user's project permission through
 * ProjectService, resolves the log file path from the configured pattern, registers a publisher
 * with PublisherManager and attaches that publisher's listener to the job logs resource monitor.
 * Permission failures and path or subscription errors are sent back on the websocket through the
 * error notification service, and subscribe then returns false. getEvents resolves the same path
 * to read a range of stored events, while unsubscribe hands the session over to the publisher
 * manager.
 */
package br.tordenor.tecgraf.soma.logsmonitor.service;

import br.tordenor.tecgraf.soma.logsmonitor.flow.TopicPublisher;
import br.tordenor.tecgraf.soma.logsmonitor.manager.PublisherManager;
import br.tordenor.tecgraf.soma.logsmonitor.model.JobLogsTopic;
import br.tordenor.tecgraf.soma.logsmonitor.model.Topic;
import br.tordenor.tecgraf.soma.logsmonitor.model.TopicType;
import br.tordenor.tecgraf.soma.logsmonitor.model.error.ErrorType;
import br.tordenor.tecgraf.soma.logsmonitor.monitor.ResourceMonitor;
import br.tordenor.tecgraf.soma.logsmonitor.monitor.ResourceMonitorEvent;
import br.tordenor.tecgraf.soma.logsmonitor.utils.CodeUtils;
import br.tordenor.tecgraf.soma.logsmonitor.utils.FileUtils;
import br.tordenor.tecgraf.soma.logsmonitor.websocket.WebSocketNotificatioErrorService;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.web.socket.WebSocketSession;

@Service
public class JobLogsTopicService implements TopicService {

  private static final Log logger = LogFactory.getLog(JobLogsTopicService.class);

  /**
   * Root directory substituted for __ROOT__ in the pattern, and used as the containment boundary
   * when the pattern contains that token.
   */
  @Value("${job.logs.monitor.rootdir}")
  public String rootDir;

  /**
   * Path template whose __ROOT__, __PROJECT__ and __JOB__ placeholders are replaced in
   * getLogsDirPath.
   */
  @Value("${job.logs.monitor.logsdir.pattern}")
  public String logsDirPattern;

  @Autowired
  private PublisherManager publisherManager;

  /**
   * Resource ids passed to this monitor are absolute, normalized log file paths built by
   * getLogsDirPath.
   */
  @Autowired
  @Qualifier("JobLogsResourceMonitor")
  private ResourceMonitor monitor;

  @Autowired
  private ProjectService projectService;

  @Autowired
  private WebSocketNotificatioErrorService webSocketErrorService;

  @Override
  public TopicType getTopicType() {
    return TopicType.JOBLOGS;
  }

  @Override
  public boolean subscribe(Topic topic, WebSocketSession session, String subscriptionId, Long seqnum) {
    String sessionId = session.getId();
    String token = getToken(session);
    // Throws ClassCastException if the topic is not a JobLogsTopic.
    JobLogsTopic jobLogsTopic = (JobLogsTopic) topic;
    String decodedJobId = CodeUtils.decode(jobLogsTopic.getJobId());
    String decodedProjectId = CodeUtils.decode(jobLogsTopic.getProjectId());
    // The project id goes into the path only decoded, while the job id is also passed through
    // FileUtils.fixDirectoryName.
    String jobsIdDecodedFixed = FileUtils.fixDirectoryName(decodedJobId);
    String resourceId;
    try {
      // Permission is checked before any path or publisher work, so a denied user never gets a
      // publisher. A ServiceException from the remote call is reported as a resource error
      // instead.
      if(!this.userHasProjectPermission(token, decodedProjectId)) {
        this.notifyProjectPermissionError(subscriptionId,sessionId,"User has no project permission",decodedProjectId);
        return false;
      }
    } catch(ServiceException e) {
      this.notifyJobLogFileError(subscriptionId,sessionId,"Error while querying for user project permissions",e.getMessage());
      return false;
    }

    TopicPublisher publisher = null;
    try {
       // The path is resolved before publisherManager.subscribe, so a path outside the allowed
       // directories is rejected with IllegalArgumentException before any subscription is
       // registered.
       resourceId = this.getLogsDirPath(jobsIdDecodedFixed, decodedProjectId, jobLogsTopic.getLogName());
       publisher = this.publisherManager.subscribe(jobLogsTopic,seqnum, sessionId, subscriptionId);
    } catch(IllegalArgumentException e) {
      this.notifyJobLogFileError(subscriptionId,sessionId,"Error while subscribing to a topic",e.getMessage());
      return false;
    }

    // The monitor receives the requested seqnum under the timestamp key, together with the topic's
    // encoding.
    Map<String,Object> params = new HashMap<>();
    params.put("timestamp",seqnum);
    params.put("encoding",jobLogsTopic.getEncoding());
    // The listener is attached only after the publisher exists, so events read by the monitor
    // reach that publisher's listener.
    this.monitor.addListener(resourceId,publisher.getListener(),params);
    return true;
  }

  private boolean userHasProjectPermission(String token, String decodedProjectId) {
    return this.projectService.hasUserProjectPermission(token, decodedProjectId);
  }


  /**
   * Sends a PROJECT_PERMISSION_ERROR with the decoded project id in the details map.
   */
  private void notifyProjectPermissionError(String subscriptionId, String sessionId, String shortErrorDescr, String projectId) {
    Map<String,Object> map = new HashMap<>();
    map.put("projectId",projectId);
    this.webSocketErrorService.onErrorNotify(sessionId,subscriptionId, ErrorType.PROJECT_PERMISSION_ERROR,shortErrorDescr,map);
  }

  /**
   * Sends a RESOURCE_ERROR with the underlying message under the details key.
   */
  private void notifyJobLogFileError(String subscriptionId, String sessionId,  String shortErrorDescr, String detailsErrorMsg) {
    Map<String,Object> map = new HashMap<>();
    map.put("details",detailsErrorMsg);
    this.webSocketErrorService.onErrorNotify(sessionId,subscriptionId, ErrorType.RESOURCE_ERROR,shortErrorDescr,map);
  }


  @Override
  public boolean unsubscribe(String sessionId, Topic topic) {
    JobLogsTopic jobLogsTopic = (JobLogsTopic) topic;
    // Always reports success, since removal is delegated entirely to the publisher manager.
    this.publisherManager.unsubscribe(jobLogsTopic,sessionId);
    return true;
  }

  @Override
  public List<ResourceMonitorEvent> getEvents(Topic topic, Long startSeqnum, Long endSeqnum) {
    JobLogsTopic jobLogsTopic = (JobLogsTopic) topic;
    String decodedJobId = CodeUtils.decode(jobLogsTopic.getJobId());
    String decodedProjectId = CodeUtils.decode(jobLogsTopic.getProjectId());
    String jobsIdDecodedFixed = FileUtils.fixDirectoryName(decodedJobId);
    String resourceId = this.getLogsDirPath(jobsIdDecodedFixed, decodedProjectId, jobLogsTopic.getLogName());
    return this.monitor.getEvents(resourceId,startSeqnum,endSeqnum);
  }


  /**
   * Substitutes the placeholders in logsDirPattern, appends fileName and returns the absolute
   * normalized file path. For example, the pattern __ROOT__/__PROJECT__/jobs/__JOB__ with rootDir
   * /data, project p1 and job j1 gives /data/p1/jobs/j1, and file out.log gives
   * /data/p1/jobs/j1/out.log.
   */
  private String getLogsDirPath(String jobId, String projectId, String fileName) {
    String logsDirPath = this.logsDirPattern;
    logsDirPath = logsDirPath.replace("__ROOT__",this.rootDir);
    logsDirPath = logsDirPath.replace("__PROJECT__",projectId);
    logsDirPath = logsDirPath.replace("__JOB__",jobId);
    logger.debug("Reading file data from path: %s".formatted(logsDirPath));
    Path logsDir = Paths.get(logsDirPath).toAbsolutePath().normalize();
    // The root bound applies only when the pattern uses __ROOT__. Because the path is normalized
    // first, a project id of ../../etc yields /etc/jobs/j1, which is outside /data and is
    // rejected.
    if (this.logsDirPattern.contains("__ROOT__")) {
      Path root = Paths.get(this.rootDir).toAbsolutePath().normalize();
      if (!logsDir.startsWith(root)) {
        throw new IllegalArgumentException("Logs directory is outside of the root directory");
      }
    }
    Path logFile = Paths.get(logsDirPath,fileName).toAbsolutePath().normalize();
    // Path.startsWith compares whole name elements, so /data/p1/jobs/j10 is not under
    // /data/p1/jobs/j1. A fileName of "..", "." or an empty name resolves outside or to the
    // directory itself and is rejected.
    if (!logFile.startsWith(logsDir) || logFile.equals(logsDir)) {
      throw new IllegalArgumentException("Log file is outside of the logs directory");
    }
    return logFile.toString();
  }

  /**
   * Decodes URL-safe Base64 and builds the string with the platform default charset; invalid input
   * throws IllegalArgumentException.
   */
  private String base64Decode(String s) throws IllegalArgumentException {
    return new String(Base64.getUrlDecoder().decode(s));
  }

  private String getToken(WebSocketSession session) {
    // Returns null when the session has no TOKEN attribute.
    return (String) session.getAttributes().get("TOKEN");
  }
}
