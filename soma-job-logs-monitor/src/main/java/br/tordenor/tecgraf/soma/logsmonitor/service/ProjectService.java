/*
 * Queries a remote project service over HTTP with the caller's bearer token for the list of
 * projects the user may access, blocking until the reply arrives. hasUserProjectPermission checks
 * whether a given project id is in that list. It skips the remote call entirely when the check is
 * disabled in configuration, and wraps WebClient request and response failures in
 * ServiceException.
 */
package br.tordenor.tecgraf.soma.logsmonitor.service;

import java.time.Duration;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Service;
import org.springframework.web.reactive.function.client.WebClient;
import org.springframework.web.reactive.function.client.WebClientRequestException;
import org.springframework.web.reactive.function.client.WebClientResponseException;

import reactor.core.publisher.Mono;

@Service
public class ProjectService {

  private final Logger logger = LoggerFactory.getLogger(ProjectService.class);
  /**
   * Path resolved against the client base URL; its reply is read as the user's list of project
   * ids.
   */
  @Value("${job.logs.monitor.services.projectService.projectPermission.path}")
  private String projectsPermissionPath;

  /**
   * When false, every permission check passes without a remote call.
   */
  @Value("${job.logs.monitor.services.projectService.projectPermission.enable}")
  private Boolean projectsPermissionCheck;

  private WebClient webClient;

  /**
   * The base URL and the JSON content type header are fixed at construction and shared by every
   * request from this client.
   */
  public ProjectService(@Value("${job.logs.monitor.services.projectService.clientBaseUrl}") String clientBaseUrl) {
    this.webClient = WebClient.builder()
      .baseUrl(clientBaseUrl)
      .defaultHeader(HttpHeaders.CONTENT_TYPE, MediaType.APPLICATION_JSON_VALUE)
      .build();
  }

  public List<String> getUserProjects(String accessToken) throws WebClientResponseException {
    // Reads the body as a raw List with a 60-second timeout; block() then waits for it and returns
    // null if the body is empty.
    Mono<List> response = this.webClient
      .get()
      .uri(this.projectsPermissionPath)
      .headers(headers -> headers.setBearerAuth(accessToken))
      .retrieve()
      .bodyToMono(new ParameterizedTypeReference<List>() {
      })
      .timeout(Duration.ofMillis(60000));
    return response.block();
  }

  public boolean hasUserProjectPermission(String accessToken, String projectId) {
    try {
      if(!this.projectsPermissionCheck) {
        logger.info("Skipping project permission check");
        return true;
      }
      logger.info("Checking user permission to project %s".formatted(projectId));
      Mono<Boolean> response = this.webClient
              .get()
              .uri(this.projectsPermissionPath)
              .headers(headers -> headers.setBearerAuth(accessToken))
              .retrieve()
              .bodyToMono(new ParameterizedTypeReference<List<String>>() {
              })
              .flatMap(list -> {
                // Linear scan with exact String equality: the list [p1, p2] with projectId p2
                // yields true, and an empty list yields false.
                for (String p : list) {
                  if (p.equals(projectId)) {
                    return Mono.just(true);
                  }
                }
                return Mono.just(false);
              });

      // block() waits on the calling thread for the remote reply.
      return response.block();
    } catch(WebClientRequestException e) {
      throw new ServiceException(e.getMessage());
    } catch (WebClientResponseException ex) {
      throw new ServiceException(ex.getMessage(),ex.getRawStatusCode());
    }
  }

}
