/*
 * Implements MultiflowApiService by answering every multiflow operation with HTTP 200 and a fresh
 * ApiResponseMessage of type OK carrying a fixed text. The bodies use none of the project id,
 * multiflow id, Multiflow or MultiflowPatch payload, locale or SecurityContext, and none throws
 * NotFoundException. A create, read, patch or delete call therefore returns the same reply.
 */
package br.tordenor.tecgraf.soma.job.api.impl;

import br.tordenor.tecgraf.soma.job.api.ApiResponseMessage;
import br.tordenor.tecgraf.soma.job.api.MultiflowApiService;
import br.tordenor.tecgraf.soma.job.api.NotFoundException;
import br.tordenor.tecgraf.soma.job.api.model.Multiflow;
import br.tordenor.tecgraf.soma.job.api.model.MultiflowPatch;

import jakarta.validation.constraints.NotNull;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.core.SecurityContext;

public class MultiflowApiServiceImpl extends MultiflowApiService {

    @Override
    public Response multiflowGet(@NotNull String projectId, String locale, SecurityContext securityContext)
            throws NotFoundException {
        // projectId is not used to filter anything, so every project gets this one reply.
        return Response.ok().entity(new ApiResponseMessage(ApiResponseMessage.OK, "magic!")).build();
    }

    @Override
    public Response multiflowMultiflowIdDelete(Long multiflowId, String locale, SecurityContext securityContext)
            throws NotFoundException {
        // The multiflowId is not checked, so deleting id 7 twice gives 200 both times.
        return Response.ok().entity(new ApiResponseMessage(ApiResponseMessage.OK, "magic!")).build();
    }

    @Override
    public Response multiflowMultiflowIdGet(Long multiflowId, String locale, SecurityContext securityContext)
            throws NotFoundException {
        // No record is looked up, so the reply holds no Multiflow fields, only the message.
        return Response.ok().entity(new ApiResponseMessage(ApiResponseMessage.OK, "magic!")).build();
    }

    @Override
    public Response multiflowMultiflowIdPatch(Long multiflowId, MultiflowPatch multiflowPatch, String locale, SecurityContext securityContext)
            throws NotFoundException {
        // The patch body is not merged into anything; a null multiflowPatch still returns 200.
        return Response.ok().entity(new ApiResponseMessage(ApiResponseMessage.OK, "magic!")).build();
    }

    @Override
    public Response multiflowPost(Multiflow multiflow, String locale, SecurityContext securityContext)
            throws NotFoundException {
        // The posted Multiflow is not stored or echoed back, so the reply holds no id for it.
        return Response.ok().entity(new ApiResponseMessage(ApiResponseMessage.OK, "magic!")).build();
    }
}
