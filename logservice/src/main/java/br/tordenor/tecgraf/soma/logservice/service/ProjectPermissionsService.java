/*
 * Declares a MicroProfile REST client generated from this interface, with its base URL and
 * settings read from configuration under the project-permission-client key.
 */
package br.tordenor.tecgraf.soma.logservice.service;

import java.util.List;

import javax.enterprise.context.ApplicationScoped;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

import org.eclipse.microprofile.rest.client.annotation.RegisterClientHeaders;
import org.eclipse.microprofile.rest.client.inject.RegisterRestClient;

@ApplicationScoped
@RegisterRestClient(configKey = "project-permission-client")
@RegisterClientHeaders
public interface ProjectPermissionsService {

  /**
   * Expects a JSON array of project id strings.
   */
  @GET
  @Produces(MediaType.APPLICATION_JSON)
  @Path("/projects/permissions")
  List<String> getProjectPermissions();
}
