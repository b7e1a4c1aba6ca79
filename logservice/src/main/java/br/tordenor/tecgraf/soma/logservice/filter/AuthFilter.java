/*
 * Authorizes each request before it reaches its resource. It takes a token from the token query
 * parameter, or failing that from the Authorization header. It then requires a URL-safe Base64
 * projectId query parameter and, when the check is enabled, asks the remote permissions service
 * whether the decoded project id belongs to the caller. Any failure aborts the request with a bad
 * request or unauthorized response, and a token taken from the query is also copied into a Bearer
 * Authorization header.
 */
package br.tordenor.tecgraf.soma.logservice.filter;

import br.tordenor.tecgraf.soma.logservice.service.ProjectPermissionsService;
import br.tordenor.tecgraf.soma.logservice.utils.ResponseBuilder;

import java.util.Base64;
import java.util.List;

import javax.annotation.Priority;
import javax.inject.Inject;
import javax.ws.rs.Priorities;
import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.container.ContainerRequestFilter;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;
import javax.ws.rs.ext.Provider;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.eclipse.microprofile.config.inject.ConfigProperty;
import org.eclipse.microprofile.rest.client.inject.RestClient;
import org.jboss.logging.Logger;

@Provider
@Priority(Priorities.AUTHORIZATION)
public class AuthFilter implements ContainerRequestFilter {

  private static final Logger LOG = Logger.getLogger(AuthFilter.class);
  @Context
  UriInfo info;
  @Inject
  @RestClient
  ProjectPermissionsService projectPermissionsService;
  /**
   * When false, checkProjectPermission allows every project without calling the remote service.
   */
  @ConfigProperty(name = "application.project.permission.check.enable")
  public boolean projectPermissionCheckEnabled;

  @Override
  public void filter(ContainerRequestContext context) {
    // A query-parameter token wins over the Authorization header, and an empty or absent result
    // from both is rejected.
    String token = getAuthToken(context);
    if (StringUtils.isEmpty(token)) {
      LOG.infof("Invalid or missing token");
      context.abortWith(ResponseBuilder.buildBadRequestResponse(6));
    } else {
      // Runs only after the token is known to be non-empty; an existing Authorization header is
      // left alone, so a header-supplied token is not wrapped again.
      addAuthTokenToHeader(context, token);
      List<String> queryParamList = info.getQueryParameters().get("projectId");
      if (CollectionUtils.isEmpty(queryParamList)) {
        LOG.infof("Mandatory projectId query parameter is missing");
        context.abortWith(ResponseBuilder.buildBadRequestResponse(4));
      } else {
        // When projectId is repeated, only its first value counts.
        String projectIdInBase64 = queryParamList.get(0);
        if (StringUtils.isEmpty(projectIdInBase64)) {
          LOG.infof("Mandatory projectId query parameter is missing");
          context.abortWith(ResponseBuilder.buildBadRequestResponse(4));
        } else {
          String projectId;
          try {
            // The URL-safe alphabet uses '-' and '_' in place of '+' and '/'; for example, the
            // unpadded "cDE" decodes to "p1".
            projectId = new String(Base64.getUrlDecoder().decode(projectIdInBase64));
          } catch (IllegalArgumentException e) {
            LOG.infof("Mandatory projectId query parameter is not in base64");
            context.abortWith(ResponseBuilder.buildBadRequestResponse(4));
            // The request is already aborted and projectId is unassigned, so the method must stop
            // here.
            return;
          }
          if (!checkProjectPermission(projectId)) {
            LOG.warnf("User not allowed to project %s", projectId);
            context.abortWith(Response.status(Response.Status.UNAUTHORIZED).build());
          }
        }
      }
    }
  }

  /**
   * When enabled, this calls the remote service on every request, and a project is allowed only if
   * its id equals an entry of the returned list exactly.
   */
  private Boolean checkProjectPermission(String projectId) {
    if (projectPermissionCheckEnabled) {
      LOG.infof("Checking user permission to project %s", projectId);
      List<String> projectPermissions = projectPermissionsService.getProjectPermissions();
      return projectPermissions.contains(projectId);
    } else {
      LOG.infof("Skipping user permission check to project %s", projectId);
      return Boolean.TRUE;
    }
  }

  private String getAuthToken(ContainerRequestContext context) {
    List<String> queryParamList = info.getQueryParameters().get("token");
    if (CollectionUtils.isEmpty(queryParamList)) {
      return context.getHeaderString(HttpHeaders.AUTHORIZATION);
    } else {
      return queryParamList.get(0);
    }
  }

  private void addAuthTokenToHeader(ContainerRequestContext context, String token) {
    if (!context.getHeaders().containsKey(HttpHeaders.AUTHORIZATION)) {
      context.getHeaders().add(HttpHeaders.AUTHORIZATION, "Bearer " + token);
    }
  }
}
