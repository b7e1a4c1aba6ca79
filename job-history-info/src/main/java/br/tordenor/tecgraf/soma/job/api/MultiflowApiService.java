/*
 * Declares the multiflow operations: list by project, create from a Multiflow body, and read,
 * patch or delete one multiflow by its Long id. Every method returns a JAX-RS Response and gets
 * the caller's locale and SecurityContext. MultiflowApiServiceFactory supplies the implementation.
 */
package br.tordenor.tecgraf.soma.job.api;

import br.tordenor.tecgraf.soma.job.api.model.Multiflow;
import br.tordenor.tecgraf.soma.job.api.model.MultiflowPatch;

import jakarta.validation.constraints.NotNull;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.core.SecurityContext;

public abstract class MultiflowApiService {

    public abstract Response multiflowGet(@NotNull String projectId, String locale, SecurityContext securityContext)
            throws NotFoundException;

    public abstract Response multiflowMultiflowIdDelete(Long multiflowId, String locale, SecurityContext securityContext)
            throws NotFoundException;

    public abstract Response multiflowMultiflowIdGet(Long multiflowId, String locale, SecurityContext securityContext)
            throws NotFoundException;

    public abstract Response multiflowMultiflowIdPatch(Long multiflowId, MultiflowPatch multiflowPatch, String locale, SecurityContext securityContext)
            throws NotFoundException;

    public abstract Response multiflowPost(Multiflow multiflow, String locale, SecurityContext securityContext)
            throws NotFoundException;
}
