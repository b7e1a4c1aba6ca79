/*
 * Declares replica creation: replicaPost takes a single ReplicaJob and replicaBatchPost takes a
 * list of them, each answering with a JAX-RS Response.
 */
package br.tordenor.tecgraf.soma.job.api;

import br.tordenor.tecgraf.soma.job.api.model.ReplicaJob;

import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.core.SecurityContext;

import java.util.List;

public abstract class ReplicaApiService {

    public abstract Response replicaBatchPost(List<ReplicaJob> replicaJob, String locale, SecurityContext securityContext)
            throws NotFoundException;

    public abstract Response replicaPost(ReplicaJob replicaJob, String locale, SecurityContext securityContext)
            throws NotFoundException;
}
