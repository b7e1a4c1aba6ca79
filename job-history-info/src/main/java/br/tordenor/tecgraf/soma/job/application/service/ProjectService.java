package br.tordenor.tecgraf.soma.job.application.service;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.NotAuthorizedException;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestClient;

/**
 * Asks the project-permission service which projects a user may see, with the user's bearer
 * token: the one given, or the one of the current request's Authorization header.
 */
@Service
public class ProjectService {

    @Value("${job.history.project.permission.check.enable}")
    private boolean checkProjectPermissionEnabled;

    @Value("${job.history.services.projectService.clientBaseUrl}")
    private String clientBaseUrl;

    @Value("${job.history.services.projectService.projectPermission.path}")
    private String projectPermissionPath;

    @Autowired
    private HttpServletRequest request;

    private final RestClient restClient = RestClient.create();

    /**
     * The projects of the user who made the current request.
     */
    public List<String> getUserProjects() {
        return getUserProjects(request.getHeader(HttpHeaders.AUTHORIZATION));
    }

    /**
     * The projects of the user with this token, given bare or as "Bearer token"; the service
     * refusing the token gives 401.
     */
    public List<String> getUserProjects(String accessToken) {
        String authorization = accessToken == null || accessToken.regionMatches(true, 0, "Bearer ", 0, 7)
                ? accessToken : "Bearer " + accessToken;
        return restClient.get()
                .uri(clientBaseUrl + projectPermissionPath)
                .headers(headers -> {
                    if (authorization != null) {
                        headers.set(HttpHeaders.AUTHORIZATION, authorization);
                    }
                })
                .retrieve()
                .onStatus(status -> status.value() == HttpStatus.UNAUTHORIZED.value(), (req, res) -> {
                    throw new NotAuthorizedException("Invalid or missing access token", "Bearer");
                })
                .body(new ParameterizedTypeReference<List<String>>() {});
    }

    /**
     * Always true when the permission check is disabled.
     */
    public boolean hasPermission(String projectId) {
        return !checkProjectPermissionEnabled || getUserProjects().contains(projectId);
    }
}
